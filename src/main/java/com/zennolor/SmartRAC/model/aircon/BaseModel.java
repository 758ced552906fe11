/*
 * Empty common superclass that makes every model extending it Serializable.
 */
package com.zennolor.SmartRAC.model.aircon;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
