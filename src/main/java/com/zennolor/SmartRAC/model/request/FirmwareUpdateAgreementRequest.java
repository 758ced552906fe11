package com.zennolor.SmartRAC.model.request;

import json.JsonName;

/**
 * Carries the firmware version the user agrees to update to.
 */
public class FirmwareUpdateAgreementRequest extends BaseRequest{
    static final String FIRMWARE_VERSION = "firmware_version";

    @JsonName(FIRMWARE_VERSION)
    public String firmware_version;
}
