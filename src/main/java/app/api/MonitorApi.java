/*
 * Reads monitoring data for one device: eco information, human detection, air quality, and the
 * operation ratio of a business area. Each method URL-encodes the device ID, substitutes it into a
 * format string resource, sends a GET through the default ApiRequest, logs the response and parses
 * the body. The first three share the MonitorItem model, so callers get the same type whichever
 * reading they ask for. The area ratio parses into AreaResponse.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.MonitorItem;
import com.zennolor.SmartRAC.pocky.model.response.AreaResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class MonitorApi {
    private static final String TAG = "o";

    /**
     * Set once by the constructor and non-null afterwards; used for resources, requests and
     * parsing.
     */
    private Context context;

    public MonitorApi(Context context) throws ApiException {
        // This constructor declares ApiException and throws the AppUtils error directly when the
        // context is null, rather than rethrowing it through a helper.
        if (context == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        this.context = context;
    }

    /**
     * Obtaining eco information on monitoring device
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public MonitorItem getEcoInformation(String deviceId) throws ApiException {
        Logger.d(TAG, "getEcoInformation START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The format resource receives the encoded ID. If encoding throws, the error is only
            // logged and the GET goes to the empty URL.
            url = String.format(context.getString(R.string.monitoring_eco_path_url), URLEncoder.encode(deviceId, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "getEcoInformation Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), MonitorItem.class);
    }

    /**
     * Obtaining HA data
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public MonitorItem getHumanDetection(String deviceId) throws ApiException {
        Logger.d(TAG, "getHumanDetection START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // Follows the same pattern as the eco request, using the human detection path format.
            url = String.format(context.getString(R.string.monitoring_human_detection_path_url), URLEncoder.encode(deviceId, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "getHumanDetection Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), MonitorItem.class);
    }

    /**
     * Obtaining data on air quality
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public MonitorItem getAirquality(String deviceId) throws ApiException {
        Logger.d(TAG, "getAirquality START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // Air quality uses its own path format but the same MonitorItem model.
            url = String.format(context.getString(R.string.monitor_airquality_path_url), URLEncoder.encode(deviceId, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "getAirquality Exception: " + e);
        }

        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), MonitorItem.class);
    }

    /**
     * Method of obtaining the operating rate of the business space
     *
     * @param deviceId Device ID
     * @return The result of HTTP communication
     */
    public AreaResponse getAreaOperationRatio(String deviceId) throws ApiException {
        Logger.d(TAG, "getAreaOperationRatio START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // Context.getString with a format argument formats the resource itself, so this
            // matches the String.format calls above.
            url = context.getString(R.string.get_area_operation_ratio, URLEncoder.encode(deviceId, "utf-8"));
            System.out.println("url = " + url);
        } catch (Exception e) {
            Logger.d(TAG, "getAreaOperationRatio Exception: " + e);
        }
        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), AreaResponse.class);
    }
}
