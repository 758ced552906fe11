/*
 * Device identity record that is persisted through AppPrefs: loadData reads a saved instance for a
 * Context and saveData writes this one, and AppPrefs decides how the data is stored. The string
 * constants name the identifier fields. toString prints only the five identifier fields and leaves
 * out the flags, repair status and nickname.
 */
package com.zennolor.SmartRAC.model.aircon;

import android.content.Context;

import app.cache.AppPrefs;

import java.io.Serializable;

public class ApLaundryInfoModel implements Serializable {
    public static final String COMM_ID = "COMMID";
    public static final String HASH_GUID = "HASHGUID";
    public static final String LOCATION = "LOCATION";
    public static final String PART_ID = "PARTID";
    public static final String SERIAL_NUMBER = "SERIALNUMBER";

    public boolean initializeFlg;
    public Boolean isLogin;
    public String repairStatus;
    public String nickName;
    /**
     * The identifier fields stay null until they are assigned or loaded.
     */
    public String hashGuId = null;
    public String commId = null;
    public String location = null;
    public String partId = null;
    public String serialNumber = null;

    /**
     * Returns whatever AppPrefs.loadDeviceInfoData gives back for this Context.
     */
    public static ApLaundryInfoModel loadData(Context context) {
        return AppPrefs.loadDeviceInfoData(context);
    }

    public void saveData(Context context) {
        AppPrefs.saveDeviceInfoData(context, this);
    }

    @Override
    public String toString() {
        return "ApLaundryInfoModel{" +
                "hashGuId='" + hashGuId + '\'' +
                ", commId='" + commId + '\'' +
                ", location='" + location + '\'' +
                ", partId='" + partId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
