/*
 * Reads and writes an appliance's position settings, both at base + "/" + encoded appliance id +
 * the position-settings suffix. The GET parses the body into PositionSettingGetResponse. The PUT
 * sends the request as JSON and parses the reply into WeeklyTimerSettingResponse. The constructor
 * throws the AppUtils ApiException on a null Context, so every method can read the stored context.
 */
package app.api;

import android.content.Context;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.PositionSettingRequest;
import com.zennolor.SmartRAC.model.response.PositionSettingGetResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerSettingResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class PositionSettingApi {
    private static final String TAG = "s";
    private Context context;

    public PositionSettingApi(Context context) throws ApiException {
        if (context == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        this.context = context;
    }

    public PositionSettingGetResponse getPositionSetting(String applianceId) throws ApiException {
        Logger.debug(TAG, "get START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_position_settings);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            // The failure is only logged; the GET still runs with url left as "".
            Logger.debug(TAG, "getEcoCurrent Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), PositionSettingGetResponse.class);
    }
    
    public WeeklyTimerSettingResponse putPositionSetting(PositionSettingRequest request, String applianceId) throws ApiException{
        Logger.debug(TAG, "put START");
        // The request is serialized before the URL is built, using JsonUtils' own serializer, so
        // every field of the request is sent.
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_position_settings);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getEcoHistory Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.put(this.context, url, json);
        if (apiResponse != null) {
            Logger.debug(TAG, apiResponse.toString());
        }
        // The reply is read as a WeeklyTimerSettingResponse, the same type that
        // WeeklyTimerApi.putWeeklyTimerInfo returns.
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), WeeklyTimerSettingResponse.class);
    }
}
