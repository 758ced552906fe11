/*
 * Public, nullable alert flags for high temperature, low temperature and power, together with a
 * home position.
 */
package com.zennolor.SmartRAC.model.aircon;

import com.zennolor.SmartRAC.model.HomePosition;

public class AirconNoticeSetting
  extends BaseModel
{
  public Boolean highTempAlert;
  public HomePosition homePosition;
  public Boolean lowTempAlert;
  public Boolean powerAlert;
}
