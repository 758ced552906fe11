/*
 * Builds a request body that lists air conditioners by appliance id, each paired with its
 * operation token. setData turns a list of Device objects into AirconOff entries and reads each
 * token from AppPrefs. The result is stored under the ac_list key for Gson.
 */
package com.zennolor.SmartRAC.model.request;

import android.content.Context;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.model.response.Entity.Device;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AirconOffRequestList extends BaseRequest {
    private static final String AC_LIST = "ac_list";

    /**
     * 机器列表
     */
    @SerializedName(AC_LIST)
    private ArrayList<AirconOff> ac_list;

    public ArrayList<AirconOff> getAc_list() {
        return ac_list;
    }

    public void setAc_list(ArrayList<AirconOff> ac_list) {
        this.ac_list = ac_list;
    }

    /**
     * Replaces ac_list with a new list holding one entry per device, in iteration order. An empty
     * input gives an empty list, and a null input throws NullPointerException in the loop. Each
     * token is looked up by the same appliance id that is written into the entry.
     */
    public void setData(final ArrayList<Device> devices, Context context) {
        ArrayList<AirconOff> list = new ArrayList<>();
        for (Device device : devices) {
            AirconOff airconOff = new AirconOff();
            airconOff.setAppliance_id(device.getApplianceId());
            airconOff.setOperation_token(AppPrefs.loadOperationTokenList(context, device.getApplianceId()));
            list.add(airconOff);
        }
        setAc_list(list);
    }

    /**
     * 机器信息
     */
    public class AirconOff extends BaseRequest {
        private static final String APPLIANCE_ID = "appliance_id";
        private static final String OPERATION_TOKEN = "operation_token";

        /**
         * 机器id
         */
        @SerializedName(APPLIANCE_ID)
        private String appliance_id;

        /**
         * 操作令牌
         */
        @SerializedName(OPERATION_TOKEN)
        private String operation_token;

        public String getAppliance_id() {
            return appliance_id;
        }

        public String getOperation_token() {
            return operation_token;
        }

        public void setAppliance_id(String appliance_id) {
            this.appliance_id = appliance_id;
        }

        public void setOperation_token(String operation_token) {
            this.operation_token = operation_token;
        }

    }
}
