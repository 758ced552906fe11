/*
 * Fields map to JSON keys of the same name; versions stay strings and both flags default to false.
 */
package com.zennolor.SmartRAC.model.response;

public class FirmwareUpdateInfoResponse extends BaseResponse
{

    /** アップデート状態 */
    public boolean update_status;

    /** 同意状態 */
    public boolean agreement_status;

    /** 現行ファームウェアバージョン */
    public String current_firmware_version;

    /** 最新ファームウェアバージョン */
    public String latest_firmware_version;


}
