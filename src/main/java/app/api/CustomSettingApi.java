/*
 * Reads and writes an appliance's custom settings over HTTP. Both methods build the same URL: the
 * appliance base string resource, "/", the URL-encoded appliance id, then the custom-settings
 * suffix. Each sends the request through the shared default ApiRequest, logs the response and
 * parses its body into CustomizeSettingsDataResponse with JsonUtils. The write path serializes its
 * request with a Gson that leaves out any field named appliance_id, because the id is carried in
 * the URL instead. The constructor's Context supplies the string resources and is passed to every
 * request and parse call.
 */
package app.api;

import android.content.Context;

import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.request.CustomSettingSendMsgRequest;
import com.zennolor.SmartRAC.model.response.CustomizeSettingsDataResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class CustomSettingApi {
    private static final String TAG = "p";
    private Context context;

    public CustomSettingApi(Context context) {
        this.context = context;
    }

    public CustomizeSettingsDataResponse getCustomSetting(ApplianceIdRequest request) throws ApiException{
        Logger.debug(TAG, "get START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            // URLEncoder with "utf-8" turns reserved characters into percent escapes and spaces
            // into '+'. For example, base "B", id "a b/c" and suffix "S" give "B/a+b%2FcS".
            String param2 = URLEncoder.encode(request.getApplianceId(), "utf-8");
            String param3 = context.getString(R.string.url_get_customise_settings);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getCustomSetting Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), CustomizeSettingsDataResponse.class);
    }

    public CustomizeSettingsDataResponse putCustomSetting(CustomSettingSendMsgRequest request) throws ApiException {
        Logger.debug(TAG, "Put START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();

        // The strategy skips only a field whose Java name is appliance_id, and only when
        // serializing. shouldSkipClass returning false keeps every type.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getName().equals("appliance_id"));
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        String json = JsonUtils.toJson(gson, request);
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(request.getApplianceId(), "utf-8");
            String param3 = context.getString(R.string.url_get_customise_settings);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getCustomSettingSendMsg Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.put(this.context, url, json);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), CustomizeSettingsDataResponse.class);
    }
}
