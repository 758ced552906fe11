/*
 * Sends messages with HTTP PUT: a common message addressed by appliance id and message id, and a
 * personal message to one fixed resource path. Each request object is serialized with a default
 * Gson through JsonUtils. The raw ApiResponse is returned unparsed, so callers read the status and
 * body themselves.
 */
package app.api;

import android.content.Context;

import logging.Logger;

import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.CommonMsgTransmissionRequest;
import com.zennolor.SmartRAC.model.request.PersonalMessageRequest;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;

/**
 * ピロ君メッセージ通信クラス
 */
public class MessageApi {
    private static final String TAG = "q";
    private Context context;

    public MessageApi(Context context){
        this.context = context;
    }

    public ApiResponse putCommonMessage(String applianceId, CommonMsgTransmissionRequest request) throws ApiException {
        Logger.debug(TAG, "put START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_messages);
            // Only the message id goes through URLEncoder; the appliance id is inserted as given.
            String param2 = applianceId;
            String param3 = URLEncoder.encode(request.getMessage_id(), "utf-8");
            // For example, base "M", appliance "A1" and message id "x y" give "M/A1/x+y".
            url = param1 + "/" + param2 + "/" + param3;
        } catch (Exception e){
            // The failure is only logged; the PUT below still runs with url left as "".
            Logger.debug(TAG, "getCommonMsgListPost Exception: " + e);
        }
        // A default Gson is built per call, and it omits null fields from the JSON body.
        ApiResponse apiResponse = apiRequest.put(this.context, url, app.auth.JsonUtils.toJson(new Gson(), request));
        Logger.debug(TAG, apiResponse.toString());
        return apiResponse;
    }

    public ApiResponse putPersonalMessage(PersonalMessageRequest request) throws ApiException {
        Logger.debug(TAG, "putPersonalMessage START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            url = context.getString(R.string.url_personal_messages);
        } catch (Exception e){
            Logger.debug(TAG, "putPersonalMessage Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.put(this.context, url, app.auth.JsonUtils.toJson(new Gson(), request));
        Logger.debug(TAG, apiResponse.toString());
        return apiResponse;
    }
}
