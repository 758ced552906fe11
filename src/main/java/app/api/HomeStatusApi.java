/*
 * Reads and writes scene data for one appliance: AI scene settings, sleep support status, and
 * come-home, going-out and sleeping cards and data. It also sends a PUT for approaching home and
 * one for the people-monitor agreement. It takes the default ApiRequest once in the constructor
 * and reuses that client for every call. Each path comes from a format template resource; the
 * appliance id is URL-encoded before it is filled in, while the scene id is inserted as given.
 * Responses are mapped with JsonUtils into the matching model.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.JsonUtils;
import app.error.ApiException;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.AiSceneGetSettingResponse;
import com.zennolor.SmartRAC.model.response.AiSceneGetSupprortSleepStatusResponse;
import com.zennolor.SmartRAC.model.response.AiScenePutApproachHomeResponse;
import com.zennolor.SmartRAC.model.response.ComeHomeCardSettingResponse;
import com.zennolor.SmartRAC.model.response.ComingHomeResponseV6;
import com.zennolor.SmartRAC.model.response.OutGoingCardSettingResponse;
import com.zennolor.SmartRAC.model.response.OutGoingResponse;
import com.zennolor.SmartRAC.model.response.SleepingCardSettingResponse;
import com.zennolor.SmartRAC.model.response.SleepingStatusResponseV6;
import logging.Logger;

import java.net.URLEncoder;

public class HomeStatusApi {
    /**
     * Taken once when the object is built; every method below shares it.
     */
    private ApiRequest client;
    private Context context;
    private static final String TAG = "b";

    public HomeStatusApi(Context context){
        this.context = context;
        client = ApiRequest.getDefaultInstance();
    }

    public AiSceneGetSettingResponse getAiSceneSetting(String applianceId) throws ApiException {
        Logger.log(TAG, "getAiSceneSetting START");

        String path = "";
        try {
            // Template with one placeholder for the encoded appliance id.
            path = String.format(context.getString(R.string.endpoint_ai_scene_setting), URLEncoder.encode(applianceId, "utf-8"));
        }catch(Exception e){Logger.log(TAG, "getAiSceneSetting Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), AiSceneGetSettingResponse.class);
    }

    public AiSceneGetSupprortSleepStatusResponse getAiSceneSupportSleepStatus(String applianceId) throws ApiException{
        Logger.log(TAG, "getAiSceneSupportSleepStatus START");

        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_ai_scene_support_sleep_status) , URLEncoder.encode(applianceId, "utf-8"));
        }catch(Exception e){Logger.log(TAG, "getAiSceneSupportSleepStatus Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), AiSceneGetSupprortSleepStatusResponse.class);
    }

    /**
     * Lint's format-argument check is suppressed for this template, which receives two arguments:
     * the encoded appliance id and the raw sceneId.
     */
    @SuppressLint("StringFormatMatches")
    public ComeHomeCardSettingResponse getComeHomeCardSetting(String applianceId,String sceneId) throws ApiException {
        Logger.log(TAG, "getComeHomeCardSetting START");

        String path = "";
        try {
            // sceneId is not URL-encoded, so it must already be valid as a path segment.
            path = String.format(context.getString(R.string.endpoint_come_home_card_setting), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getComeHomeCardSetting Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), ComeHomeCardSettingResponse.class);
    }
//V6
    public ComingHomeResponseV6 getComingHomeDataV6(String applianceId,String sceneId) throws ApiException {
        Logger.log(TAG, "getComingHomeDataV6 START");

        String path = "";
        try {
            // Same two-argument pattern as getComeHomeCardSetting, applied to the come-home data
            // template.
            path = String.format(context.getString(R.string.endpoint_come_home), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getComingHomeDataV6 Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), ComingHomeResponseV6.class);
    }

    @SuppressLint("StringFormatMatches")
    public OutGoingCardSettingResponse getOutGoingCardSetting(String applianceId,String sceneId) throws ApiException {
        Logger.log(TAG, "getOutGoingCardSetting START");

        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_out_going_card_setting), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getOutGoingCardSetting Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), OutGoingCardSettingResponse.class);
    }

    /**
     * Going-out counterpart of getComingHomeDataV6, with the format arguments in the same order.
     */
    public OutGoingResponse getOutGoingDataV6(String applianceId,String sceneId) throws ApiException {
        Logger.log(TAG, "getOutGoingDataV6 START");
        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_out_going), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getOutGoingDataV6 Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), OutGoingResponse.class);
    }

    /**
     * Sleeping counterpart: applianceId is encoded and sceneId is passed through unchanged.
     */
    public SleepingStatusResponseV6 getSleepStatusV6(String applianceId,String sceneId) throws ApiException{

        Logger.log(TAG, "getSleepStatusV6 START");
        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_sleeping_status), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getSleepStatusV6 Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), SleepingStatusResponseV6.class);
    }

    @SuppressLint("StringFormatMatches")
    public SleepingCardSettingResponse getSleepingCardSetting(String applianceId,String sceneId) throws ApiException {
        // Reads the sleeping card setting with the same argument order as the come-home and
        // going-out card reads.
        Logger.log(TAG, "getComeHomeCardSetting START");

        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_sleeping_card_setting), URLEncoder.encode(applianceId, "utf-8"),sceneId);
        } catch (Exception e){Logger.log(TAG, "getComeHomeCardSetting Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        return JsonUtils.fromJson(context, apiResponse.getBody(), SleepingCardSettingResponse.class);
    }

    /**
     * The body is a JSON string the caller has already built; it is sent unchanged and the
     * response is parsed.
     */
    public AiScenePutApproachHomeResponse putAiSceneApproachHome(String applianceId, String aiSceneApproachHomePutRequest) throws ApiException {
        Logger.log(TAG, "putAiSceneApproachHome START");

        String path = "";
        try {
            path = String.format(context.getString(R.string.endpoint_ai_scene_approach_home) , URLEncoder.encode(applianceId, "utf-8"));
        }catch(Exception e){Logger.log(TAG, "putAiSceneApproachHome Exception: "+e);}
        ApiResponse apiResponse = client.put(context, path,aiSceneApproachHomePutRequest);
        return JsonUtils.fromJson(context, apiResponse.getBody(), AiScenePutApproachHomeResponse.class);
    }


    /**
     * Uses the Context argument, which shadows the field, both to read the endpoint and for the
     * PUT; the client is still the one from the constructor, and the response is only logged when
     * present.
     */
    public void registerMonitorAgreement(@NonNull Context context, @NonNull String payloadJSON) throws ApiException {
        Logger.log(TAG, "registrationMonitorAgreement START");

        String path = "";
        try {
            // Fixed endpoint with no placeholders, so no format call is needed.
            path = context.getString(R.string.endpoint_people_monitor_agreement);
        }catch(Exception e){Logger.log(TAG, "getAiSceneSupportSleepStatus Exception: "+e);}
        ApiResponse apiResponse = client.put(context, path, payloadJSON);
        if (apiResponse!=null) {
            Logger.log(TAG, apiResponse.toString());
        }
    }
}
