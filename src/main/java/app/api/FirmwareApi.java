/*
 * Reads a device's firmware update information and records the user's agreement to an update. Both
 * methods URL-encode the device ID and substitute it into a format string from resources with
 * String.format. They then send a GET or a PUT through the default ApiRequest.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.BaseRequest;
import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class FirmwareApi {
    private static final String TAG = "k";

    private Context context;

    public FirmwareApi(Context context) {
        if (context == null) {
            // A null context is rejected at construction with the AppUtils error, thrown unchecked
            // through sneakyThrow.
            throw sneakyThrow(new AppUtils().buildErrorForContext(null));
        }
        this.context = context;
    }

    /**
     * Get firmware update information
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public FirmwareUpdateInfoResponse getFirmwareUpdateInfo(String deviceId) throws ApiException {
        Logger.d(TAG, "fetchFirmwareInfo START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        FirmwareUpdateInfoResponse firmwareUpdateInfoResponse = null;
        try {
            // The parameter is replaced by its encoded form before formatting. If encoding or
            // formatting throws, the error is only logged and the URL stays empty.
            deviceId = URLEncoder.encode(deviceId, "utf-8");
            url = String.format(context.getString(R.string.firmware_path_url), deviceId);
        } catch (Exception e) {
            Logger.d(TAG, "fetchFirmwareInfo Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        // A null response skips parsing, and the method then returns null.
        if (response != null) {
            Logger.d(TAG, response.toString());
            firmwareUpdateInfoResponse = JsonUtils.fromJson(context, response.getBody(),
                    FirmwareUpdateInfoResponse.class);
        }
        return firmwareUpdateInfoResponse;
    }

    /**
     * A user agrees to firmware upgrade
     *
     * @param req      Request body
     * @param deviceId Device ID
     * @throws ApiException
     */
    public void putFirmwareAgreement(BaseRequest req, String deviceId) throws ApiException {
        Logger.d(TAG, "putFirmwareAgreement START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            deviceId = URLEncoder.encode(deviceId, "utf-8");
            url = String.format(context.getString(R.string.firmware_agreement_path_url), deviceId);
        } catch (Exception e) {
            Logger.d(TAG, "putFirmwareAgreement Exception: " + e);
        }
        // The PUT response is not read, so the method reports nothing whatever the status.
        api.put(context, url, params);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable escapes unchanged.
        throw (T) thrown;
    }
}
