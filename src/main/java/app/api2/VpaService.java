/*
 * Reads VPA information for one item or as a list, updates VPA settings, and records the VPA
 * agreement. The two readers throw the context's ApiException on a null response. putVpaSetting
 * and registerVpaAgreement return nothing and only pass on what the API throws.
 */
package app.api2;

import app.api.MonitorApi2;
import app.api.VpaApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.request.VpaSettingRequest;
import com.zennolor.SmartRAC.model.response.VpaListResponse;
import com.zennolor.SmartRAC.model.response.VpaResponse;

import logging.Logger;

public class VpaService {

  private static final String logTag = "j";

  public VpaResponse getVpaInfo(
      @NonNull Context context,
      @NonNull String var) throws ApiException{
    Logger.d(logTag, "getVpaInfo START");
    final VpaApi api = new VpaApi(context);
    VpaResponse response = api.getVpa(var);
    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "getVpaInfo END");
    return response;
  }

  public VpaListResponse getVpaInfoList(
      @NonNull Context context,
      @NonNull String var) throws ApiException{
    Logger.d(logTag, "getVpaInfoList START");
    final VpaApi api = new VpaApi(context);
    // Uses the same null check as the single-item read. The list contents are not inspected, so an
    // empty list is returned as is.
    VpaListResponse response = api.getVpaList(var);
    if (response == null) {
      throw new AppUtils().buildErrorForContext(context);
    }
    Logger.d(logTag, "getVpaInfoList END");
    return response;
  }

  public void putVpaSetting(
      @NonNull Context context,
      @NonNull VpaSettingRequest requestBody,
      @NonNull String applianceId) throws ApiException{
    Logger.d(logTag, "putVpaSetting START");
    final VpaApi api = new VpaApi(context);
    // No response is checked here, so success means only that the API did not throw.
    api.putVpaSetting(requestBody, applianceId);
    Logger.d(logTag, "putVpaSetting END");
  }

  public void registerVpaAgreement(
      @NonNull Context context,
      @NonNull String agreementVer) throws ApiException {
    // The agreement goes through the monitor API, not VpaApi, with service type vpa. The log text
    // is the same as in MonitorService's agreement call.
    Logger.d(logTag, "registrationMonitorAgreement START");
    final PeopleMonitorAgreementRequest request = new PeopleMonitorAgreementRequest();
    request.service_type = "vpa";
    request.agreement_ver = agreementVer;
    final MonitorApi2 api = new MonitorApi2(context);
    api.putMonitorAgreement(request);
  }
}
