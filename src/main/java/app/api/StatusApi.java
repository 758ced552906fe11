/*
 * Reads a device's status and sends remote operations, both on the same status URL built from the
 * URL-encoded device ID. Both calls use the polling ApiRequest instance rather than the default
 * one. The read parses the body into a device detail model, and the write reports acceptance as a
 * boolean.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.GuidResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class StatusApi {
    private static final String TAG = "m";

    private Context context;

    public StatusApi(Context context) {
        this.context = context;
    }

    /**
     * Get device status
     *
     * @param deviceId Device ID (guid)
     * @return The result of HTTP communication
     */
    public DevicesDetailResponse getStatus(String deviceId) throws ApiException {
        Logger.d(TAG, "get START");
        ApiRequest api = ApiRequest.getPollingInstance();
        String url = "";
        try {
            // The status resource is a format string that takes the encoded ID. A failure is only
            // logged and leaves the URL empty.
            url = String.format(context.getString(R.string.status_path_url), URLEncoder.encode(deviceId, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "putStatus Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        return JsonUtils.fromJson(context, response.getBody(), DevicesDetailResponse.class);
    }

    /**
     * Executing a Remote
     *
     * @param req      Request body
     * @param deviceId Device ID (guid)
     * @throws ApiException A error of communication
     */
    public boolean postStatus(GuidResponse req, String deviceId) throws ApiException {
        Logger.d(TAG, "post START");
        // The request object is serialized to JSON as the POST body.
        String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getPollingInstance();
        String url = "";
        try {
            url = String.format(context.getString(R.string.status_path_url), URLEncoder.encode(deviceId, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "putStatus Exception: " + e);
        }

        ApiResponse response = api.post(context, url, params);
        // The operation counts as accepted only on 202; any other status gives false.
        return response.getStatusCode() == 202;
    }
}
