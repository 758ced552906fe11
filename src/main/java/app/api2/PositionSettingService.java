/*
 * Reads and writes a position setting through the position setting API. Each call creates a new
 * client and turns a null response into the context's ApiException.
 */
package app.api2;

import app.api.PositionSettingApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.PositionSettingRequest;
import com.zennolor.SmartRAC.model.response.PositionSettingGetResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerSettingResponse;

import logging.Logger;

public class PositionSettingService {

  private static final String logTag = "g";

  public PositionSettingGetResponse getPositionSetting(
      @NonNull Context context,
      @NonNull String var) throws ApiException{
    Logger.d(logTag, "getPositionSetting START");
    final PositionSettingApi api = new PositionSettingApi(context);
    PositionSettingGetResponse response = api.getPositionSetting(var);
    // Null means failure, so this method never returns null.
    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "getPositionSetting END");
    return response;
  }

  public String putPositionSetting(
      @NonNull Context context,
      @NonNull PositionSettingRequest request,
      @NonNull String var) throws ApiException{
    Logger.d(logTag, "putPositionSetting START");
    final PositionSettingApi api = new PositionSettingApi(context);
    // The write call returns a WeeklyTimerSettingResponse, and only its operation_token is handed
    // back to the caller.
    WeeklyTimerSettingResponse response = api.putPositionSetting(request, var);
    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "putPositionSetting END");
    // Only the response object is checked, so the token itself may still be null.
    return response.operation_token;
  }
}
