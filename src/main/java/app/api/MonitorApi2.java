/*
 * Reads air quality, filter usage and people detection history for one appliance, resets filter
 * usage with DELETE, and stores a people-monitor agreement with a PUT to the user profile
 * resource. The reads and the delete build base + "/" + encoded id + suffix from string resources.
 * If building that URL fails, it becomes an ApiException before any request is sent. The GETs
 * parse their bodies with JsonUtils, while the PUT and DELETE return nothing and only log. Filter
 * usage is read and reset through the same path, differing only in HTTP method.
 */
package app.api;

import android.content.Context;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;
import com.zennolor.SmartRAC.model.response.PeopleMonitorResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class MonitorApi2 {
    private static final String TAG = "t";
    private Context context;

    public MonitorApi2(Context context){
        if (context == null) {
            // The constructor declares no checked exception, so the AppUtils ApiException is
            // passed through rethrowUnchecked and still reaches callers as an ApiException. The
            // leading throw only satisfies the compiler; the helper itself always throws.
            throw rethrowUnchecked(new AppUtils().buildErrorForContext(context));
        } else {
            this.context = context;
        }
    }

    public AirQualityResponse getAirQualityHistory(String applianceId) throws ApiException {
        Logger.debug(TAG, "getAirQualityHistory START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_air_quality_history);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e) {
            Logger.debug(TAG, "getAirQualityHistory Exception: " + e);
            // Turning the failure into an ApiException stops the method before any GET is
            // attempted with an empty URL.
            throw new AppUtils().buildErrorForContext(this.context);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), AirQualityResponse.class);
    }

    public RoomMonitorResponse getFilterUsageStatus(String applianceId) throws ApiException {
        Logger.debug(TAG, "getAcquireFilterUsageStatus START");

        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            // This is the same suffix deleteFilterExchangeReset uses, so this GET reads the
            // resource that the DELETE resets.
            String param3 = context.getString(R.string.url_get_filter_usage);

            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getAcquireFilterUsageStatus Exception: " + e);
            throw new AppUtils().buildErrorForContext(this.context);
        }
        ApiResponse apiResponse  = apiRequest.get(this.context,url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), RoomMonitorResponse.class);
    }

    public PeopleMonitorResponse getPeopleDetectionHistory(String applianceId) throws ApiException {
        Logger.debug(TAG, "getPeopleDetectionHistory START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_people_detection_history);

            url = param1 + "/" + param2 + param3;
        }catch (Exception e){
            Logger.debug(TAG, "getPeopleDetectionHistory Exception: " + e);
            throw new AppUtils().buildErrorForContext(this.context);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), PeopleMonitorResponse.class);
    }

    public void putMonitorAgreement(PeopleMonitorAgreementRequest request) throws ApiException{
        Logger.debug(TAG, "putMonitorAgreement START");
        // The agreement goes to the fixed user profile URL, so no appliance id is involved and no
        // URL encoding can fail.
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        ApiResponse apiResponse = apiRequest.put(this.context, context.getString(R.string.url_get_user_profile), json);
        // The response is only logged when present; nothing is returned or checked.
        if (apiResponse != null) {
            Logger.debug(TAG, apiResponse.toString());
        }
    }

    public void deleteFilterExchangeReset(String applianceId) throws ApiException {
        Logger.debug(TAG, "deleteFilterExchangeReset START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_filter_usage);

            url = param1 + "/" + param2 + param3;
        }catch (Exception e){
            Logger.debug(TAG, "deleteFilterExchangeReset Exception: " + e);
            throw new AppUtils().buildErrorForContext(this.context);
        }
        // The DELETE carries no body, which is why null is passed as the payload.
        ApiResponse apiResponse = apiRequest.delete(this.context, url, null);
        Logger.debug(TAG, apiResponse.toString());
    }

    // Throws the given exception from a constructor that declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased at runtime, so the cast is unchecked and any Throwable escapes as is. At the
        // call site T is inferred as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}
