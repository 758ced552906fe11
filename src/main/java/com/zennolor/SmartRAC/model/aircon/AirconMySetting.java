/*
 * Gson-mapped power-saving and dual-temperature preferences: a powerSave flag with an int level,
 * and a doubleTemp flag with int highTemp and lowTemp, each keyed by its own field name. Fields
 * start at Java defaults of false and 0 and have only plain accessors. Nothing here checks that
 * lowTemp stays below highTemp or limits the level.
 */
package com.zennolor.SmartRAC.model.aircon;

import com.google.gson.annotations.SerializedName;

public class AirconMySetting extends BaseModel {

    @SerializedName ("powerSave")
    private boolean powerSave;

    @SerializedName ("powerSaveLevel")
    private int powerSaveLevel;

    @SerializedName ("doubleTemp")
    private boolean doubleTemp;

    @SerializedName ("highTemp")
    private int highTemp;

    @SerializedName ("lowTemp")
    private int lowTemp;

    public int getHighTemp()
    {
        return highTemp;
    }

    public int getLowTemp()
    {
        return lowTemp;
    }

    public int getPowerSaveLevel()
    {
        return powerSaveLevel;
    }

    public boolean isDoubleTemp()
    {
        return doubleTemp;
    }

    public boolean isPowerSave()
    {
        return powerSave;
    }

    public void setDoubleTemp(boolean doubleTemp)
    {
        this.doubleTemp = doubleTemp;
    }

    public void setHighTemp(int highTemp)
    {
        this.highTemp = highTemp;
    }

    public void setLowTemp(int lowTemp)
    {
        this.lowTemp = lowTemp;
    }

    public void setPowerSave(boolean powerSave)
    {
        this.powerSave = powerSave;
    }

    public void setPowerSaveLevel(int powerSaveLevel)
    {
        this.powerSaveLevel = powerSaveLevel;
    }
}
