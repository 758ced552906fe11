/*
 * Request body that toggles gateway registration mode with a single flag.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * GW登録モードリクエスト
 */
public class GWRegisterModeRequest extends BaseRequest {

    private static final String REGISTER_MODE = "register_mode";


    /**
     * A primitive boolean cannot be null, so an unset flag is sent as false.
     */
    @SerializedName(REGISTER_MODE)
    public boolean register_mode;

}
