/*
 * First-time gateway registration body: the name and password sent under gw_name and gw_password.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * GWの初回登録リクエスト
 */
public class GWRegisterRequest extends BaseRequest {

    private static final String GW_NAME = "gw_name";
    private static final String GW_PASSWORD = "gw_password";


    @SerializedName(GW_NAME)
    public String gw_name;

    @SerializedName(GW_PASSWORD)
    public String gw_password;

}
