/*
 * Each method builds a new environment API client from the given context and makes one call. It
 * turns a null response into the ApiException built for that context. Callers therefore receive
 * either a non-null response or an exception.
 */
package app.api2;

import app.api.EnvironmentApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.response.AirconSettingLocationsResponse;
import com.zennolor.SmartRAC.model.response.EcoPredictionResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

import logging.Logger;

public class EcoPredictionService {

  private static final String logTag = "i";

  public EcoPredictionResponse getEcoPrediction(@NonNull Context context,
      final int env,
      @NonNull final String targetMonth) throws ApiException {
    Logger.d(logTag, "fetchEcoPrediction START");
    final EnvironmentApi api = new EnvironmentApi(context);
    // env and targetMonth are passed through unchanged, with no format check here.
    EcoPredictionResponse response = api.fetchEcoPrediction(env, targetMonth);
    if (response == null) {
      // A null result counts as failure. The END log is written only on success, so a START line
      // with no matching END marks a thrown error.
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "fetchEcoPrediction END");
    return response;
  }

  public AirconSettingLocationsResponse getLocations(
      @NonNull Context context) throws ApiException {
    Logger.d(logTag, "fetchLocations START");
    final EnvironmentApi api = new EnvironmentApi(context);
    // The location list comes from the connected air conditioner devices call.
    AirconSettingLocationsResponse response = api.fetchConnectAirconDevices();

    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "fetchLocations END");
    return response;
  }

  public WeatherForecastResponse getWeatherForecast(
      @NonNull Context context,
      @NonNull String areaCode,
      @NonNull String targetTime) throws ApiException {
    Logger.d(logTag, "fetchWeatherForecast START");
    final EnvironmentApi api = new EnvironmentApi(context);
    WeatherForecastResponse response = api.fetchWeatherForecast(areaCode, targetTime);

    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "fetchWeatherForecast END");
    return response;
  }
}
