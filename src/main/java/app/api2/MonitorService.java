/*
 * Wraps the monitor API for air quality, filter usage, people detection history, the vital monitor
 * agreement and filter exchange reset. The three readers throw the context's ApiException on a
 * null response. The two write methods return nothing and pass on whatever the API throws. Only
 * START is logged.
 */
package app.api2;

import app.api.MonitorApi2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;
import com.zennolor.SmartRAC.model.response.PeopleMonitorResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

import logging.Logger;

public class MonitorService {

  private static final String logTag = "h";

  public AirQualityResponse getAirQuality(
      @NonNull Context context,
      @NonNull String applianceId) throws ApiException {
    Logger.d(logTag, "fetchAirQuality START");
    final MonitorApi2 api = new MonitorApi2(context);
    AirQualityResponse response = api.getAirQualityHistory(applianceId);
    // Air quality also fails when the daily data is missing, so callers can rely on getDaily()
    // being non-null.
    if (response == null || response.getDaily() == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    return response;
  }

  /**
   * Declares no checked exception. Even so, the ApiException from a null response, or any other
   * throwable, still reaches the caller through sneakyThrow, so callers cannot rely on the
   * signature to show it.
   */
  public RoomMonitorResponse fetchFilterUsageStatus(
      @NonNull Context context,
      @NonNull String applianceId) {
    try {
      Logger.d(logTag, "fetchAcquireFilterUsageStatus START");
      final MonitorApi2 api = new MonitorApi2(context);
      RoomMonitorResponse response = api.getFilterUsageStatus(applianceId);
      if (response == null) {
        throw new AppUtils().buildErrorForContext(context);
      }
      return response;
    } catch (Throwable thrown) {
      // Because the helper has a return type, this can be written as a throw statement, which
      // tells the compiler the method ends here.
      throw sneakyThrow(thrown);
    }
  }

  public PeopleMonitorResponse getVitalMonitor(
      @NonNull Context context,
      @NonNull String applianceId) throws ApiException {
    Logger.d(logTag, "fetchVitalMonitor START");
    final MonitorApi2 api = new MonitorApi2(context);
    PeopleMonitorResponse response = api.getPeopleDetectionHistory(applianceId);
    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    return response;
  }

  public void registerMonitorAgreement(
      @NonNull Context context,
      @NonNull String agreementVer) throws ApiException {
    Logger.d(logTag, "registrationMonitorAgreement START");
    final PeopleMonitorAgreementRequest request = new PeopleMonitorAgreementRequest();
    // The vitalmonitor service type ties this agreement to the vital monitor. VpaService sends the
    // same request type with vpa.
    request.service_type = "vitalmonitor";
    request.agreement_ver = agreementVer;
    final MonitorApi2 api = new MonitorApi2(context);
    api.putMonitorAgreement(request);
  }

  public void resetFilterExchange(
      @NonNull Context context,
      @NonNull String applianceId) throws ApiException {
    Logger.d(logTag, "filterExchangeReset START");
    final MonitorApi2 api = new MonitorApi2(context);
    api.deleteFilterExchangeReset(applianceId);
  }

  // Rethrows any throwable, including checked ones, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
