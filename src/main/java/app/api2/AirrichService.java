/*
 * Wraps the Airrich endpoints: agreement registration and deletion, settings summary and detail
 * reads, and status read and update. The class holds no state; every method takes the Context,
 * builds a new API object from it and makes one call. Getters and putAirrichSetting throw the
 * error built by AppUtils when the API returns null; the agreement and status-update calls return
 * nothing and surface failures only through exceptions from the API.
 */
package app.api2;

import app.api.AirrichApi;
import app.api.MonitorApi2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.AirrichSettingRequest;
import com.zennolor.SmartRAC.model.request.AirrichStatusRequest;
import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;

import logging.Logger;

public class AirrichService {
    private static final String TAG = "c";

    public void registrationAirrichAgreement(@NonNull Context context, @NonNull String agreement_ver) throws ApiException {
        Logger.log(TAG, "registrationAirrichAgreement START");

        // Agreement body for service type "links" with the caller's version and no ext entries;
        // registration goes through MonitorApi2, while deletion below uses AirrichApi with an
        // identically built body.
        PeopleMonitorAgreementRequest peopleMonitorAgreementRequest = new PeopleMonitorAgreementRequest();
        peopleMonitorAgreementRequest.service_type = "links";
        peopleMonitorAgreementRequest.agreement_ver = agreement_ver;

        MonitorApi2 api = new MonitorApi2(context);
        api.putMonitorAgreement(peopleMonitorAgreementRequest);
    }

    public void deleteAgreement(@NonNull Context context, @NonNull String agreement_ver) throws ApiException {
        Logger.log(TAG, "deleteAgreement START");

        PeopleMonitorAgreementRequest peopleMonitorAgreementRequest = new PeopleMonitorAgreementRequest();
        peopleMonitorAgreementRequest.service_type = "links";
        peopleMonitorAgreementRequest.agreement_ver = agreement_ver;

        AirrichApi api = new AirrichApi(context);
        api.deleteAgreement(peopleMonitorAgreementRequest);
    }

    /**
     * Reads the settings without an appliance id, unlike getAirrichSetting, which fetches the
     * detail for one appliance.
     */
    public AirrichSettingResponse getAirrichSettingSummary(@NonNull Context context) throws ApiException {
        Logger.log(TAG, "getAirrichSetting START");
        AirrichApi api = new AirrichApi(context);
        AirrichSettingResponse response = api.getAirrichSetting();

        // Null is the only failure detected here; turning it into an exception means callers never
        // receive a null summary.
        if (response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        Logger.log(TAG, "getAirrichSetting END");
        return response;
    }

    public AirrichSettingDetailResponse getAirrichSetting(@NonNull Context context, @NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "getAirrichSetting START");

        AirrichApi api = new AirrichApi(context);
        AirrichSettingDetailResponse response = api.getAirrichSettingDetail(applianceId);

        if (response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        Logger.log(TAG, "getAirrichSetting END");

        return response;
    }

    public AirrichStatusResponse getAirrichStatus(@NonNull Context context, @NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getAirrichStatus START");
        AirrichApi api = new AirrichApi(context);
        AirrichStatusResponse response = api.getAirrichStatus(applianceId, applianceType);

        if (response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAirrichStatus END");

        return response;
    }

    /**
     * Sends the status change and returns nothing; both logs are written only if the API call does
     * not throw.
     */
    public void putAirrichStatus(@NonNull Context context, @NonNull AirrichStatusRequest request, @NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "putAirrichStatus START");
        AirrichApi api = new AirrichApi(context);
        api.putAirrichStatus(request, applianceId, applianceType);
        Logger.log(TAG, "putAirrichStatus END");
    }

    public AirrichSettingDetailResponse putAirrichSetting(@NonNull Context context, @NonNull AirrichSettingRequest request, @NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "putAirrichSetting START");
        AirrichApi api = new AirrichApi(context);
        // The update returns the same detail type as getAirrichSetting, and a null result is
        // treated as failure just as the getters do.
        AirrichSettingDetailResponse response = api.putAirrichSettingDetail(request, applianceId);

        if (response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "putAirrichSetting END");
        return response;
    }

}
