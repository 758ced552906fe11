/*
 * Request body that carries the firmware_version string, sent with the base request fields.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class FirmwareUpdateAgreementRequest extends BaseRequest{
    static final String FIRMWARE_VERSION = "firmware_version";

    @SerializedName(FIRMWARE_VERSION)
    public String firmware_version;
}
