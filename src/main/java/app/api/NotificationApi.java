/*
 * Reads and writes notification settings. Two GETs fetch the temperature-monitor setting for an
 * appliance and message type; the checked variant throws an ApiException on an empty body. Another
 * GET fetches notification data, and its query gets a term_id only for the recommend_power type. A
 * POST sends a NotificationsRequest, and a PUT sends updates, saving returned data through
 * NotificationsResponse.saveData when that data carries a term id. URLs come from format string
 * resources filled in with URL-encoded values, and the two boolean PUTs judge success by status
 * code alone.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.NotificationsDataModel;
import com.zennolor.SmartRAC.model.request.NotificationsRequest;
import com.zennolor.SmartRAC.model.request.NotificationsUpdateRequest;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.NotificationsResponse;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class NotificationApi {
    private static final String TAG = "r";
    private Context context;

    public NotificationApi(Context context) {
        this.context = context;
    }

    /**
     * エアコン通知設定取得
     */
    public TempmonitorSettingResponse getTempmonitorSetting(String applianceId, String msgType) throws ApiException {
        Logger.debug(TAG, "getDevicesTempmonitorSetting START");
        Logger.debug(TAG, "getDevicesTempmonitorSetting START applianceId = " + applianceId);
        Logger.debug(TAG, "getDevicesTempmonitorSetting START termId = " + msgType);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // String.format fills the resource's placeholders in order: the encoded appliance id
            // first, then the message type. If encoding fails, for example on a null msgType, url
            // stays "".
            url = String.format(context.getString(R.string.url_get_termell_notifications),
                    URLEncoder.encode(applianceId, "utf-8"),
                    URLEncoder.encode(msgType, "utf-8"));
        } catch (Exception e) {
            Logger.debug(TAG, "getDevicesTempmonitorSetting Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        // The response is not logged here; the body goes straight to the parser.
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), TempmonitorSettingResponse.class);
    }

    /**
     * エアコン通知設定取得
     */
    public TempmonitorSettingResponse getTempmonitorSettingChecked(String applianceId, String msgType) throws ApiException {
        Logger.debug(TAG, "getDevicesTempmonitorSetting1 START");
        Logger.debug(TAG, "getDevicesTempmonitorSetting1 START applianceId = " + applianceId);
        Logger.debug(TAG, "getDevicesTempmonitorSetting1 START termId = " + msgType);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = String.format(context.getString(R.string.url_get_termell_notifications),
                    URLEncoder.encode(applianceId, "utf-8"),
                    URLEncoder.encode(msgType, "utf-8"));
        } catch (Exception e) {
            Logger.debug(TAG, "getDevicesTempmonitorSetting1 Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        // This check is the only difference from getTempmonitorSetting. An empty body yields the
        // AppUtils ApiException instead of a parse attempt.
        if (apiResponse.getBody().isEmpty()) {
            throw new AppUtils().buildErrorForContext(this.context);
        } else {
            return JsonUtils.parseJson(this.context, apiResponse.getBody(), TempmonitorSettingResponse.class);
        }
    }

    /**
     * ピロ君通知設定取得
     */
    public NotificationsDataModel getLocalNotifications(String applianceId, String msgType, String termId) throws ApiException {
        Logger.debug(TAG, "getLocalAllowNotification START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            String termIdStr = "";
            // recommend_power with termId "t 1" gives "&term_id=t+1", and with a null termId it
            // gives "&term_id=" with an empty value. Any other type gives "", so the third
            // placeholder is filled with nothing.
            if ("recommend_power".equals(msgType)) {
                if (termId == null) {
                    termIdStr = "&term_id=";
                } else {
                    termIdStr = "&term_id=" + URLEncoder.encode(termId, "utf-8");
                }
            } else {
                termIdStr = "";
            }
            url = String.format(context.getString(R.string.url_get_notifications),
                    URLEncoder.encode(applianceId, "utf-8"),
                    URLEncoder.encode(msgType, "utf-8"),
                    termIdStr);
        } catch (Exception e) {
            Logger.debug(TAG, "getLocalAllowNotification Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), NotificationsDataModel.class);
    }

    public NotificationsResponse postNotifications(NotificationsRequest request) throws ApiException {
        Logger.debug(TAG, "postLocalNotifications START");
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        // The body is the JSON of the request, and the URL is the fixed resource without an id.
        // The reply is parsed as a NotificationsResponse.
        ApiResponse apiResponse = apiRequest.post(this.context, context.getString(R.string.url_get_notifications_without_Id), json);
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), NotificationsResponse.class);
    }

    public Boolean putTempmonitorSetting(String applianceId, TempmonitorSettingRequest request) throws ApiException {
        Logger.debug(TAG, "putDevicesTempmonitorSetting START");
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // This format string takes one placeholder, the encoded appliance id.
            url = String.format(context.getString(R.string.url_get_termell_notifications_without_term_id), URLEncoder.encode(applianceId, "utf-8"));
        } catch (Exception e) {
            Logger.debug(TAG, "putDevicesTempmonitorSetting Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.put(this.context, url, json);
        // Only 204 counts as success here, so a 200 reply returns false.
        boolean success = (apiResponse.getStatusCode() == 204);
        return success;
    }

    public Boolean updateNotifications(NotificationsUpdateRequest request) throws ApiException {
        Logger.debug(TAG, "NotificationsUpdateRequest START");
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        ApiResponse apiResponse = apiRequest.put(this.context, context.getString(R.string.url_get_notifications_without_Id), json);
        // A body that fails to parse is caught and printed, so the status check below still
        // decides the result. TextUtils.isEmpty treats both null and "" as empty, so saveData runs
        // only with a real term id.
        try {
            String body = apiResponse.getBody();
            NotificationsResponse response = JsonUtils.fromJson(new Gson(), body, NotificationsResponse.class);
            if (response != null && !TextUtils.isEmpty(response.termId)) {
                response.saveData(this.context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unlike putTempmonitorSetting, both 200 and 204 count as success here.
        boolean success = (apiResponse.getStatusCode() == 204 || apiResponse.getStatusCode() == 200);
        return success;
    }
}
