/*
 * Reads and writes appliance data on the server: common and personal messages, a product's
 * function list, an appliance's state data and error visualization, and a PUT of a control
 * command. All calls go through the shared default ApiRequest with this instance's Context, and
 * response bodies are mapped with JsonUtils. putControlFetchCommand first looks up the target
 * unit's functions in the application's aircon list and records three support flags in instance
 * fields. It then serializes the request with a Gson exclusion strategy that reads those flags and
 * the request's drive mode to decide which fields reach the server. The flags are written before
 * serialization and read during it, so that order must be kept.
 */
package app.api;

import android.content.Context;

import api.ApiRequest;
import api.ApiResponse;
import app.api2.DisplayTextMapper;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.request.ProductCodeRequest;
import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;
import com.zennolor.SmartRAC.model.response.ControlFetchCommandResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;
import com.zennolor.SmartRAC.model.response.VisualizeErrorRHResponse;
import logging.Logger;

import java.net.URLEncoder;

public class ApplianceApi {

    /**
     * Log tag for this class.
     */
    private static final String TAG = "d";

    /**
     * Support flags filled by putControlFetchCommand and read by its exclusion strategy; they live
     * on the instance, so a flag whose function id is absent from a later list keeps its earlier
     * value.
     */
    boolean airQualitySupported = false;
    boolean nanoexSupported=false;
    boolean aiControlSupported=false;

    private Context context;

    public ApplianceApi(Context context) {
        this.context = context;
    }

    /**
     * GETs the common message list from a fixed endpoint with no path parameters.
     */
    public CommonMsgListResponse getCommonMessages() throws ApiException {
        Logger.log(TAG, "post START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        path = context.getString(R.string.endpoint_common_messages);
        ApiResponse apiResponse = client.get(context, path);
        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), CommonMsgListResponse.class);
    }

    public FunctionsResponse getFunctions(ProductCodeRequest request) throws ApiException {
        Logger.log(TAG, "post START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // Path: functions endpoint, "/", URL-encoded product code, then the aircon type list
            // suffix.
            path = context.getString(R.string.endpoint_functions) + "/" + URLEncoder.encode(request.getProductCode(), "utf-8") + context.getString(R.string.endpoint_aircon_type_list);
        }catch(Exception e){Logger.log(TAG, "getFunctions Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);

        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), FunctionsResponse.class);
    }

    /**
     * Like getCommonMessages, but reads the personal messages endpoint and maps the body into the
     * nested PersonalMessages type.
     */
    public CommonMsgListResponse.PersonalMessages getCommonPersonalMessages() throws ApiException {
        Logger.log(TAG, "getCommonPersonalMessages START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        path = context.getString(R.string.endpoint_messages);
        ApiResponse apiResponse = client.get(context, path);
        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), CommonMsgListResponse.PersonalMessages.class);
    }

    public StateDataRHResponse getStateDataRH(ApplianceIdRequest request) throws ApiException {
        Logger.log(TAG, "getStateDataRHGet START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // Same state_data_rh path as the PUT in putControlFetchCommand, so reads and writes of
            // state data address one resource.
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(request.getApplianceId(), "utf-8") + context.getString(R.string.endpoint_state_data_rh);
        }catch(Exception e){Logger.log(TAG, "getStateDataRHGet Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        Logger.log(TAG, apiResponse.toString());
        Logger.log(TAG, "getStateDataRHGet END");
        return JsonUtils.fromJson(context, apiResponse.getBody(), StateDataRHResponse.class);
    }

    public VisualizeErrorRHResponse getVisualizeErrorRH(ApplianceIdRequest request) throws ApiException {
        Logger.log(TAG, "post START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // Path: appliance endpoint, "/", encoded appliance id, then the visualized error
            // suffix.
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(request.getApplianceId(), "utf-8") + context.getString(R.string.endpoint_visualized_error_rh);
        }catch(Exception e){Logger.log(TAG, "getVisualizeErrorRHPost Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), VisualizeErrorRHResponse.class);
    }

    public ControlFetchCommandResponse putControlFetchCommand(ControlFetchCommandRHRequest request) throws ApiException {
        Logger.log(TAG, "putControlFetchCommand START");
        FunctionsResponse functionsResponse=new FunctionsResponse();
        // Finds the aircon whose base info id equals the request's id; the first match wins and
        // the loop stops there, and if none matches, the empty FunctionsResponse made above is
        // used.
        for(Aircon object: EoliaApplication.getInstance().appInfo.getAirconArray()){
            if(object.getBaseInfo().getApplianceId().equals(request.getApplianceId())){
                functionsResponse=object.getFunctions();
                break;
            }
        }

        for( FunctionsResponse.Function object:functionsResponse.getAc_function_list()){

            // Only the three listed function ids change a flag, each taking the boolean from
            // isFunction_name; other ids are ignored.
            switch(object.getFunction_id()){
                case "airquality":
                    airQualitySupported=object.isFunction_name();
                    break;

                case "nanoex":
                    nanoexSupported=object.isFunction_name();
                    break;

                case "ai_control":
                    aiControlSupported=object.isFunction_name();
                    break;
            }
        }
        new AppUtils().getApplianceType(request.getApplianceId());
        String payloadJSON ;
        // Leave out fields that do not apply to the current mode or to the unit's functions
        Gson gson = new GsonBuilder()


                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    // Returns true to leave a field out; Gson asks while building the adapter for
                    // the request's class, and a new Gson is built on every call, so the flags set
                    // above are seen fresh each time.
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                        DisplayTextMapper displayTextMapper = new DisplayTextMapper();
                        // The drive mode is converted to its display name, and that name, not the
                        // raw mode, picks the branch below.
                        String currentMode =displayTextMapper.toModeDisplayName(request.getDriveMode());

                        // In the four listed mode names, only operation_token, operation_mode and
                        // circulation are written; every other field, including applianceId, is
                        // left out.
                        if("おそうじ".equals(currentMode) || "おでかけクリーン".equals(currentMode) || "においケア".equals(currentMode) || "においケア ねらって脱臭".equals(currentMode)){
                            switch (fieldAttributes.getName()) {
                                case "operation_token":
                                case "operation_mode":
                                case "circulation":
                                    return false;
                                default:
                                    return true;
                            }
                        }else{
                            switch (fieldAttributes.getName()) {

                                // applianceId is never written to the body; it travels in the URL
                                // path instead.
                                case "applianceId":
                                   return true;

                                case "nanoex":
                                case "airquality":
                                            // Both fields are kept when at least one feature is
                                            // supported, and the unsupported one is set to false
                                            // first; for example, airquality supported and nanoex
                                            // not gives a body with nanoex false. When neither is
                                            // supported, both are left out.
                                            if(airQualitySupported || nanoexSupported){
                                                if(airQualitySupported && !nanoexSupported) {
                                                    request.setNanoex(false);
                                                }
                                                else if(!airQualitySupported && nanoexSupported){
                                                    request.setAirquality(false);
                                                }
                                                return false;
                                            }
                                            return  true;

                                case "humidity":
                                    // humidity is written only when the display name equals the
                                    // listed mode name; in every other mode it is left out.
                                    if("除 湿".equals(currentMode)){
                                        return false;
                                    }else {
                                        return true;
                                    }

                                // Any other field is written as usual.
                                default:
                                    return false;
                            }

                        }

                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        // No class is excluded as a whole; all filtering is by field name.
                        return false;
                    }
                })
                .create();

        if(gson instanceof Gson) {
            // The payload is built through JsonUtils with the filtered Gson, and the resulting
            // JSON is logged before it is sent.
            payloadJSON = JsonUtils.toJson (gson,  request);
        } else {
            payloadJSON = gson.toJson(request);
        }

        Logger.log(TAG, payloadJSON);

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // The encoded appliance id goes into the path; if encoding fails, the error is only
            // logged.
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(request.getApplianceId(), "utf-8") + context.getString(R.string.endpoint_state_data_rh);
        }catch(Exception e){Logger.log(TAG, "putControlFetchCommand Exception: "+e);}
        ApiResponse apiResponse = client.put(context, path, payloadJSON);
        // A null response means the request failed; it is reported as the AppUtils error.
        if (apiResponse == null) {
            Logger.log(TAG, "putControlFetchCommand no response");
            throw new AppUtils().buildErrorForContext(context);
        }
        // Parses the server's reply to the command.
        return JsonUtils.fromJson(context, apiResponse.getBody(), ControlFetchCommandResponse.class);
    }
}
