/*
 * Reads one flag from "alert_power_enable".
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class OutGoingCardSettingResponse extends BaseResponse	{

	/**
	 * Boolean rather than boolean, so a missing key leaves null, and callers must handle that
	 * before unboxing.
	 */
	@SerializedName(value= "alert_power_enable")
    private Boolean alertPowerEnable;


    public Boolean getAlertPowerEnable()
    {
        return alertPowerEnable;
    }

    public void setAlertPowerEnable(Boolean notice)
    {
    	this.alertPowerEnable = notice;
    }
}
