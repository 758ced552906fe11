/*
 * Thin service layer for AI-scene settings and status: each method builds a fresh HomeStatusApi or
 * NotificationApi from the Context held since construction, calls one endpoint and returns its
 * response object. Most getters and putAiSceneApproachHome turn a null response into the error
 * that AppUtils builds for the context and throw it, so callers get either a non-null result or an
 * exception. The temperature-monitor calls and the agreement registration pass results and errors
 * through unchanged. Nothing is cached between calls, so the order of calls does not matter.
 */
package app.api2;

import app.api.HomeStatusApi;
import app.api.NotificationApi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import app.error.ApiException;

import com.zennolor.SmartRAC.model.request.AiScenneApproachHomeRequest;
import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.AiSceneGetSettingResponse;
import com.zennolor.SmartRAC.model.response.AiSceneGetSupprortSleepStatusResponse;
import com.zennolor.SmartRAC.model.response.AiScenePutApproachHomeResponse;
import com.zennolor.SmartRAC.model.response.ComeHomeCardSettingResponse;
import com.zennolor.SmartRAC.model.response.ComingHomeResponseV6;
import com.zennolor.SmartRAC.model.response.OutGoingCardSettingResponse;
import com.zennolor.SmartRAC.model.response.OutGoingResponse;
import com.zennolor.SmartRAC.model.response.SleepingCardSettingResponse;
import com.zennolor.SmartRAC.model.response.SleepingStatusResponseV6;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;

import logging.Logger;

public class AiSceneService {
    private static final String TAG = "b";
    /**
     * Held for the object's lifetime and handed to every API instance and error builder; no method
     * reassigns it.
     */
    private Context context;

    public AiSceneService(Context context) {
        this.context = context;
    }

    public AiSceneGetSettingResponse getAiSceneSetting(@NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "getAiSceneSetting START");
        HomeStatusApi api = new HomeStatusApi(context);
        // A null response is the only failure checked here; it becomes a thrown error below, so
        // the END log is written only on success.
        AiSceneGetSettingResponse response = api.getAiSceneSetting(applianceId);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAiSceneSetting END");
        return response;
    }

    /**
     * Same fetch-then-null-check pattern as getAiSceneSetting, but the request also carries the
     * appliance type; the outgoing, sleep and card-setting getters below follow the same shape.
     */
    public ComingHomeResponseV6 getAiSceneSupportComingHomeStatusV6(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getAiSceneSupportComingHomeStatusV6 START");
        HomeStatusApi api = new HomeStatusApi(context);
        ComingHomeResponseV6 response = api.getComingHomeDataV6(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAiSceneSupportComingHomeStatusV6 END");
        return response;
    }

    public OutGoingResponse getAiSceneSupportOutGoingStatusV6(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getAiSceneSupportOutGoingStatusV6 START");
        HomeStatusApi api = new HomeStatusApi(context);
        OutGoingResponse response = api.getOutGoingDataV6(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAiSceneSupportOutGoingStatusV6 END");
        return response;
    }

    public AiSceneGetSupprortSleepStatusResponse getAiSceneSupportSleepStatus(@NonNull String applianceId) throws ApiException {
        Logger.log(TAG, "getAiSceneSupportSleepStatus START");
        HomeStatusApi api = new HomeStatusApi(context);
        AiSceneGetSupprortSleepStatusResponse response = api.getAiSceneSupportSleepStatus(applianceId);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAiSceneSupportSleepStatus END");
        return response;
    }

    public SleepingStatusResponseV6 getAiSceneSupportSleepStatusV6(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getAiSceneSupportSleepStatusV6 START");
        HomeStatusApi api = new HomeStatusApi(context);
        SleepingStatusResponseV6 response = api.getSleepStatusV6(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getAiSceneSupportSleepStatusV6 END");
        return response;
    }

    public ComeHomeCardSettingResponse getComeHomeCardSetting(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getComeHomeCardSetting START");
        HomeStatusApi api = new HomeStatusApi(context);
        ComeHomeCardSettingResponse response = api.getComeHomeCardSetting(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getComeHomeCardSetting END");
        return response;
    }

    public OutGoingCardSettingResponse getOutGoingCardSetting(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getOutGoingCardSetting START");
        HomeStatusApi api = new HomeStatusApi(context);
        OutGoingCardSettingResponse response = api.getOutGoingCardSetting(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getOutGoingCardSetting END");
        return response;
    }

    public TempmonitorSettingResponse getTempmonitorSetting(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        NotificationApi api = new NotificationApi(context);
        // Unlike the HomeStatusApi getters, the response is returned as is, with no null check and
        // no logging.
        TempmonitorSettingResponse response = api.getTempmonitorSetting(applianceId, applianceType);

        return response;
    }


    public SleepingCardSettingResponse getSleepingCardSetting(@NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "getSleepingCardSetting START");
        HomeStatusApi api = new HomeStatusApi(context);
        SleepingCardSettingResponse response = api.getSleepingCardSetting(applianceId, applianceType);

        if(response == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        Logger.log(TAG, "getSleepingCardSetting END");
        return response;
    }

    /**
     * Declares no checked exception; the body's checked failures, including the error thrown for a
     * null response, leave through sneakyThrow unchanged instead of being wrapped.
     */
    public AiScenePutApproachHomeResponse putAiSceneApproachHome(@NonNull String applianceId, @NonNull String applianceType) {
        try {
            Logger.log(TAG, "putAiSceneApproachHome START");

            // リクエスト作成
            AiScenneApproachHomeRequest request = new AiScenneApproachHomeRequest(applianceType);

            // API実行
            HomeStatusApi api = new HomeStatusApi(context);
            // The request body is the JSON form of a request built from the appliance type alone;
            // the appliance id travels as a separate argument.
            AiScenePutApproachHomeResponse response = api.putAiSceneApproachHome(applianceId, JsonUtils.toJson(request));

            if (response == null) {
                throw new AppUtils().buildErrorForContext(context);
            }

            Logger.log(TAG, "putAiSceneApproachHome END");
            return response;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Hands the request object straight to NotificationApi and returns its Boolean result without
     * inspecting it.
     */
    public Boolean putTempmonitorSetting(@NonNull String applianceId, @NonNull TempmonitorSettingRequest request) throws ApiException {
        NotificationApi api = new NotificationApi(context);
        return api.putTempmonitorSetting(applianceId, request);
    }

    public void registrationMonitorAgreement(@NonNull String agreement_ver, @NonNull String applianceId) throws ApiException {

        Logger.log(TAG, "registrationMonitorAgreement START");

        // Builds the agreement body: service type fixed to "aiscene", the caller's agreement
        // version, and one ext entry pairing the key appliance_id with the given id.
        PeopleMonitorAgreementRequest peopleMonitorAgreementRequest = new PeopleMonitorAgreementRequest();
        // The ext list has to exist before the add below; Ext is an inner class, so it is created
        // through this request instance.
        peopleMonitorAgreementRequest.ext = new ArrayList<>();
        peopleMonitorAgreementRequest.service_type = "aiscene";
        peopleMonitorAgreementRequest.agreement_ver = agreement_ver;
        PeopleMonitorAgreementRequest.Ext ext = peopleMonitorAgreementRequest.new Ext("appliance_id", applianceId);
        peopleMonitorAgreementRequest.ext.add(ext);

        // peopleMonitorAgreementRequest整形したデータをjson形式へ変換
        String bodyText = JsonUtils.toJson(peopleMonitorAgreementRequest);

        HomeStatusApi api = new HomeStatusApi(context);
        // The JSON body and the context are passed on; no response is read, so failure shows only
        // as an exception from this call.
        api.registerMonitorAgreement(context, bodyText);
    }

    // 検査例外を宣言せずにそのまま再送出する
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime and the original throwable is
        // thrown; at the call site T is inferred as an unchecked type, so the caller needs no
        // throws clause, and the declared RuntimeException return lets it write throw
        // sneakyThrow(...) as a statement that ends the path.
        throw (T) thrown;
    }
}
