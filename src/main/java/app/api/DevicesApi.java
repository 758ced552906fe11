/*
 * Wraps the device endpoints: listing devices, reading one device's detail, and registering,
 * updating or deleting it. Each method takes the shared default ApiRequest, builds the URL from a
 * string resource plus a URL-encoded argument, and sends one request. Reads parse the response
 * body into a response model through JsonUtils. Writes return whether the status code matched one
 * expected value. If building the URL throws, the exception is only logged, and the request still
 * goes out with the empty URL the method started with.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.DevicesDetailRequest;
import com.zennolor.SmartRAC.model.request.DevicesDetailUpdateRequest;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class DevicesApi {
    private static final String TAG = "g";

    /**
     * Used to read every path resource, and passed as the first argument to each ApiRequest call
     * and to JsonUtils.fromJson.
     */
    private Context context;

    public DevicesApi(Context context) {
        this.context = context;
    }

    /**
     * Get device list
     *
     * @return The result of HTTP communication
     */
    public DevicesResponse getDevices(String group) throws ApiException {
        Logger.d(TAG, "getDevices START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // A null or empty group leaves the plain device path. Otherwise the group is
            // URL-encoded into a mode query, so a group of "a b" gives the device path followed by
            // "?mode=a+b".
            url = (group == null || "".equals(group)) ? context.getString(R.string.device_path_url) : context.getString(R.string.device_path_url) + "?mode="+ URLEncoder.encode(group, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "getDevices Exception: " + e);
        }
        ApiResponse response = api.get(context, url);
        return JsonUtils.fromJson(context, response.getBody(), DevicesResponse.class);
    }

    /**
     * Get device detail
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public DevicesDetailResponse getDevicesDetail(String deviceId) throws ApiException {
        Logger.d(TAG, "getDevices START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The encoded ID is appended to the detail path with no separator added here, so an ID
            // of "x/1" is sent as "x%2F1".
            url = context.getString(R.string.device_detail_path_url) + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "getDevicesDetail Exception: " + e);
        }
        ApiResponse response = api.get(context, url);
        return JsonUtils.fromJson(context, response.getBody(), DevicesDetailResponse.class);
    }

    /**
     * Register device detail
     *
     * @param req      Request body
     * @param deviceId Device ID
     * @throws ApiException A error of communication
     */
    public boolean postDevicesDetail(DevicesDetailRequest req, String deviceId) throws ApiException {
        Logger.d(TAG, "getDevices START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.device_detail_path_url) + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "postRegisterDevicesDetail Exception: " + e);
        }
        ApiResponse response = api.post(context, url, params);
        // Registration counts as successful only on status 200; any other code returned by post
        // gives false.
        return response.getStatusCode() == 200;
    }

    /**
     * Update device detail
     *
     * @param req      Request body
     * @param deviceId Device ID
     * @throws ApiException A error of communication
     */
    public boolean putDevicesDetail(DevicesDetailUpdateRequest req, String deviceId) throws ApiException {
        Logger.d(TAG, "getDevices START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.device_detail_path_url) + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "putUpdateDevicesDetail Exception: " + e);
        }
        ApiResponse response = api.put(context, url, params);
        // An update succeeds only on 204, a different code from the 200 that registration expects.
        return response.getStatusCode() == 204;
    }

    /**
     * Delete device
     *
     * @param deviceId Device ID
     * @param getTerminalType Terminal type
     * @throws ApiException A error of communication
     */
    public Boolean deleteDevice(String deviceId,String getTerminalType) throws ApiException {
        Logger.d(TAG, "getDevices START");
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty("terminal_type",getTerminalType);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.device_detail_path_url) + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "putUpdateDevicesDetail Exception: " + e);
        }
        ApiResponse response = api.delete(context,url,null);
        // Deletion is also judged by status 204 alone.
        return response.getStatusCode() == 204;
    }
}
