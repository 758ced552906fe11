/*
 * Firmware-update service with two stateless calls: sending the user's update agreement for an
 * appliance and fetching that appliance's update information. Each builds a FirmwareApi from the
 * given Context; only the fetch checks its result, throwing the AppUtils-built error when it is
 * null.
 */
package app.api2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import app.api.FirmwareApi;

import com.zennolor.SmartRAC.model.request.FirmwareUpdateAgreementRequest;
import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;

import logging.Logger;

/**
 * ファームウェアアップデート
 */
public class FirmwareUpdateService {
    private static final String TAG = "e";

    // ファームアップ同意
    public void putFirmwareUpdateAgreement(@NonNull Context context, @NonNull FirmwareUpdateAgreementRequest firmwareUpdateAgreementRequest, @NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "putFirmwareUpdateAgreement START");
        FirmwareApi api = new FirmwareApi(context);
        // Returns nothing, so a failed agreement shows only as an exception from the API call.
        api.putFirmwareAgreement(firmwareUpdateAgreementRequest, applianceId);
        Logger.log(TAG, "putFirmwareUpdateAgreement END");
    }

    // ファームアップ情報取得
    public FirmwareUpdateInfoResponse fetchFirmwareUpdateInfo(@NonNull Context context, @NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "fetchWeeklyTimerInfo START");
        FirmwareApi api = new FirmwareApi(context);
        FirmwareUpdateInfoResponse firmWareUpdateInfo = api.getFirmwareUpdateInfo(applianceId);

        // Null is turned into a thrown error, so callers always get a non-null result or an
        // exception.
        if (firmWareUpdateInfo == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "fetchWeeklyTimerInfo END");

        return firmWareUpdateInfo;
    }

}
