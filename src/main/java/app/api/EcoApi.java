/*
 * Fetches an appliance's eco history and its current power figures through the shared default
 * ApiRequest. Both GETs build the URL from the eco path, a slash, the URL-encoded appliance ID
 * taken from the request, and then a suffix resource that selects history or current data. Each
 * parses the body into the matching model.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.EcoCurrent;
import com.zennolor.SmartRAC.model.response.EcoHistory;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import logging.Logger;

import java.net.URLEncoder;

public class EcoApi {
    private static final String TAG = "h";

    private Context context;

    public EcoApi(Context context) {
        // A null context is refused at construction, so later methods can read resources from it.
        // The error built by AppUtils is thrown through sneakyThrow because the constructor
        // declares no checked exception.
        if (context == null) {
            throw sneakyThrow(new AppUtils().buildErrorForContext(context));
        }
        this.context = context;
    }

    /**
     * Get eco informatio history.
     *
     * @param req Request body
     * @return The result of HTTP communication
     */
    public EcoHistory getEcoHistory(ApplianceIdRequest req) throws ApiException {
        Logger.d(TAG, "post START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // If encoding throws, the exception is only logged and the GET is sent to the empty
            // URL.
            url = context.getString(R.string.eco_path_url) + "/" + URLEncoder.encode(req.getApplianceId(), "utf-8") + context.getString(R.string.eco_path_json_url);
        } catch (Exception e) {
            Logger.d(TAG, "getEcoHistory Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), EcoHistory.class);
    }

    /**
     * Obtaining data on power consumption aircon is now.
     *
     * @param req Request body
     * @return The result of HTTP communication
     */
    public EcoCurrent getEcoCurrent(ApplianceIdRequest req) throws ApiException {
        Logger.d(TAG, "get START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.eco_path_url) + "/" + URLEncoder.encode(req.getApplianceId(), "utf-8") + context.getString(R.string.eco_current_path_json_url);
        } catch (Exception e) {
            Logger.d(TAG, "getEcoCurrent Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), EcoCurrent.class);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the given throwable leaves unchanged. The method never
        // returns; its RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
