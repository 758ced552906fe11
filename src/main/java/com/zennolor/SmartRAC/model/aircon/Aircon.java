/*
 * Aircon groups everything known about one air conditioner into a single object: base registration
 * info, main and personal settings, eco data, notice settings, supported functions, and the
 * weather forecast, room monitor and firmware update responses. Getters and setters only store and
 * return references, with no copying or validation, so every holder of a returned part shares it
 * with this object. toString concatenates each part's own toString, and unset parts appear as
 * "null".
 */
package com.zennolor.SmartRAC.model.aircon;

import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

public class Aircon extends BaseModel {
    private AirconNoticeSetting airconNoticeSetting;
    private AirconBaseInfo baseInfo;
    private EcoInfo ecoInfo;
    /**
     * These three response fields (firmwareUpdateInfo, roomMonitor, weatherForecast) are public
     * and have no accessors, so callers read and assign them directly.
     */
    public FirmwareUpdateInfoResponse firmwareUpdateInfo;

    /**
     * Declared above its backing field; returns null until setFunctions has been called.
     */
    public FunctionsResponse getFunctions() {
        return functions;
    }

    private FunctionsResponse functions;
    private AirconMainSetting mainSetting;
    private AirconMySetting mySetting;

    public RoomMonitorResponse roomMonitor;

    public WeatherForecastResponse weatherForecast;

    /**
     * Leaves every part null, so each one must be set before its getter is used.
     */
    public Aircon() {
    }

    public AirconNoticeSetting getAirconNoticeSetting() {
        return airconNoticeSetting;
    }

    public AirconBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public EcoInfo getEcoInfo() {
        return ecoInfo;
    }

    public AirconMainSetting getMainSetting() {
        return mainSetting;
    }

    public AirconMySetting getMySetting() {
        return mySetting;
    }

    public void setAirconNoticeSetting(AirconNoticeSetting airconNoticeSetting) {
        this.airconNoticeSetting = airconNoticeSetting;
    }

    public void setBaseInfo(AirconBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setEcoInfo(EcoInfo ecoInfo) {
        this.ecoInfo = ecoInfo;
    }

    public void setFunctions(FunctionsResponse functions) {
        this.functions = functions;
    }

    public void setMainSetting(AirconMainSetting mainSetting) {
        this.mainSetting = mainSetting;
    }

    public void setMySetting(AirconMySetting mySetting) {
        this.mySetting = mySetting;
    }

    /**
     * Part order here differs from declaration order: baseInfo first, the three public response
     * fields last.
     */
    @Override
    public String toString() {
        return "Aircon{" +
                "baseInfo=" + baseInfo +
                ", mainSetting=" + mainSetting +
                ", mySetting=" + mySetting +
                ", ecoInfo=" + ecoInfo +
                ", airconNoticeSetting=" + airconNoticeSetting +
                ", functions=" + functions +
                ", weatherForecast=" + weatherForecast +
                ", roomMonitor=" + roomMonitor +
                ", firmwareUpdateInfo=" + firmwareUpdateInfo +
                '}';
    }
}
