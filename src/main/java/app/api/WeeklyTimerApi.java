/*
 * Reads weekly timer card info and weekly timer info for an appliance, and writes weekly timer
 * info. The card-info read uses a v2 layout: v2 prefix + card-info resource + appliances resource
 * + "/" + encoded id. The other read and the write instead use base + "/" + encoded id + the same
 * card-info suffix. Reads parse into their response types, and the write parses into
 * WeeklyTimerSettingResponse. A null Context in the constructor throws the AppUtils ApiException.
 */
package app.api;

import android.content.Context;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.WeeklyTimerRequest;
import com.zennolor.SmartRAC.model.response.WeeklyTimerCardInfoResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerSettingResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class WeeklyTimerApi {
    private static final String TAG = "x";

    private Context context;

    public WeeklyTimerApi(Context context) throws ApiException {
        if (context == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        this.context = context;
    }

    public WeeklyTimerCardInfoResponse getWeeklyTimerCardInfo(String applianceId) throws ApiException{
        Logger.debug(TAG, "getWeeklyTimerInfo START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_v2);
            String param2 = context.getString(R.string.url_get_weekly_timer_card_info);
            String param3 = context.getString(R.string.url_get_appliances);
            // The "/" is built into param4, so the id comes last. For example, prefix "P", card
            // "C", appliances "A" and id "x y" give "PCA/x+y".
            String param4 = "/" + URLEncoder.encode(applianceId, "utf-8");

            url = param1 + param2 + param3 + param4;
        } catch (Exception e){
            // The failure is only logged; the GET still runs with url left as "".
            Logger.debug(TAG, "getEcoCurrent Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);

        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), WeeklyTimerCardInfoResponse.class);
    }

    public WeeklyTimerInfoResponse getWeeklyTimerInfo(String applianceId) throws ApiException{
        Logger.debug(TAG, "getWeeklyTimerInfo START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            // This is the card-info resource again, but here it comes after the id rather than
            // before it.
            String param3 = context.getString(R.string.url_get_weekly_timer_card_info);

            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getEcoCurrent Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);

        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), WeeklyTimerInfoResponse.class);
    }

    public WeeklyTimerSettingResponse putWeeklyTimerInfo(String applianceId, WeeklyTimerRequest request) throws ApiException {
        Logger.debug(TAG, "putWeeklyTimerInfo START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        // The body is serialized before the URL is built, and the appliance id goes only into the
        // path.
        String json = JsonUtils.toJson(request);
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_weekly_timer_card_info);

            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "putControlFetchCommand Exception: " + e);
        }
        // The reply is parsed without being logged first.
        ApiResponse apiResponse = apiRequest.put(this.context, url, json);

        return JsonUtils.parseJson(this.context, apiResponse.getBody(), WeeklyTimerSettingResponse.class);
    }
}
