/*
 * Fetches weekly timer card data and full weekly timer data for an appliance, and saves timer
 * changes. Every method creates a new WeeklyTimerApi and makes one call. It throws the context's
 * ApiException if the response is null.
 */
package app.api2;

import app.api.WeeklyTimerApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.WeeklyTimerRequest;
import com.zennolor.SmartRAC.model.response.WeeklyTimerCardInfoResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerSettingResponse;

import logging.Logger;

public class WeeklyTimerService2 {

  private static final String logTag = "k";

  public WeeklyTimerCardInfoResponse getWeeklyTimerCardInfo(
      @NonNull Context context,
      @NonNull final String applianceId) throws ApiException{
    // Both getters log the same START and END text, so the logs do not tell them apart.
    Logger.d(logTag, "fetchWeeklyTimerInfo START");

    final WeeklyTimerApi api = new WeeklyTimerApi(context);
    WeeklyTimerCardInfoResponse info = api.getWeeklyTimerCardInfo(applianceId);
    if (info == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "fetchWeeklyTimerInfo END");
    return info;
  }

  public WeeklyTimerInfoResponse getWeeklyTimerInfo(
      @NonNull Context context,
      @NonNull final String applianceId) throws ApiException{
    Logger.d(logTag, "fetchWeeklyTimerInfo START");

    final WeeklyTimerApi api = new WeeklyTimerApi(context);
    WeeklyTimerInfoResponse timerInfo = api.getWeeklyTimerInfo(applianceId);
    if (timerInfo == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "fetchWeeklyTimerInfo END");
    return timerInfo;
  }

  /**
   * The timer is addressed by weeklyTimerId, not by applianceId. The returned operation_token is
   * the only part of the response that is kept.
   */
  public String putWeeklyTimerInfo(
      @NonNull Context context,
      @NonNull String weeklyTimerId,
      @NonNull WeeklyTimerRequest timerInfo) throws ApiException{
    Logger.d(logTag, "putWeeklyTimerInfo START");

    final WeeklyTimerApi api = new WeeklyTimerApi(context);
    WeeklyTimerSettingResponse timerSetInfo = api.putWeeklyTimerInfo(weeklyTimerId, timerInfo);
    if (timerSetInfo == null) {
      // A null response throws, so callers get the token only after a successful put.
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "putWeeklyTimerInfo END");
    return timerSetInfo.operation_token;
  }
}
