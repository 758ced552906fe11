/*
 * Fetches environment data: an eco prediction for one appliance and period, the air-conditioner
 * setting locations, and a weather forecast for an id. Each method composes a URL from string
 * resources, issues a GET through the default ApiRequest, logs the response and parses the body
 * with JsonUtils into its response type. The constructor rejects a null Context by throwing the
 * ApiException built by AppUtils, so the stored context is set whenever a method runs.
 */
package app.api;

import android.content.Context;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.AirconSettingLocationsResponse;
import com.zennolor.SmartRAC.model.response.EcoPredictionResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class EnvironmentApi {
    private static final String TAG = "u";
    private Context context;

    public EnvironmentApi(Context context) throws ApiException{
        // The null context itself is handed to buildErrorForContext. The exception that comes back
        // is thrown, and the field is left unset.
        if (context == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        this.context = context;
    }



    /**
     * 電力消費量取得
     * @throws ApiException
     */

    public EcoPredictionResponse fetchEcoPrediction(int period,String applianceId) throws ApiException{
        Logger.debug(TAG, "fetchEcoPrediction START");

        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_eco_prediction);
            String param4 = String.valueOf(period);

            // The period is appended straight after the eco-prediction suffix with no separator.
            // For example, period 7 gives base + "/" + encodedId + suffix + "7".
            url = param1 + "/" + param2 + param3 + param4;
        } catch (Exception e){
            Logger.debug(TAG, "registerGW Exception: " + e);
            // A URL-building failure becomes an ApiException here, so no request is sent with a
            // half-built URL.
            throw new AppUtils().buildErrorForContext(this.context);
        }
        ApiResponse apiResponse = apiRequest.get(this.context,url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), EcoPredictionResponse.class);
    }

    public AirconSettingLocationsResponse fetchConnectAirconDevices() throws ApiException {
        Logger.debug(TAG,"fetchConnectAirconDevices START");

        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = context.getString(R.string.url_get_airconSetting_locations);
        ApiResponse apiResponse = apiRequest.get(this.context,url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context,apiResponse.getBody(),AirconSettingLocationsResponse.class);
    }

    public WeatherForecastResponse fetchWeatherForecast(String id, String type) throws ApiException {
        Logger.debug(TAG,"fetchGWList START");

        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String apiBaseUrl = context.getString(R.string.url_get_weather_forecast);
        String url = apiBaseUrl + "/" + id;
        // "daily" appends mode=daily&day_ahead=0 and "hourly" appends mode=hourly&hour_interval=3.
        // Any other type, including null, leaves just base/id. For example, id "123" with "hourly"
        // gives base + "/123?mode=hourly&hour_interval=3"; the id is not URL-encoded.
        if ("daily".equals(type)){
            url += "?mode=" + type + "&day_ahead=0";
        }else if ("hourly".equals(type)){
            url += "?mode=" + type + "&hour_interval=3";
        }
        ApiResponse apiResponse = apiRequest.get(this.context,url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context,apiResponse.getBody(),WeatherForecastResponse.class);
    }
}
