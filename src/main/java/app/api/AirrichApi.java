/*
 * Wraps the Airrich appliance endpoints in blocking calls. Each call builds a URL path from string
 * resources, sends it through the shared default ApiRequest client, logs the response and maps its
 * body with JsonUtils into a response model. Every method follows the same order: log the start,
 * build the path with URL-encoded mode and appliance id segments, call GET, PUT or DELETE, then
 * parse. The Context given to the constructor is the only state. It is used to read endpoint
 * resources and is passed as the first argument of every client and JsonUtils call.
 */
package app.api;

import android.content.Context;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.AirrichSettingRequest;
import com.zennolor.SmartRAC.model.request.AirrichStatusRequest;
import com.zennolor.SmartRAC.model.request.PeopleMonitorAgreementRequest;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;
import logging.Logger;

import java.net.URLEncoder;

public class AirrichApi {

    /**
     * Short tag passed to Logger.log by every method in this class.
     */
    private static final String TAG = "c";
    private Context context;

    /**
     * Rejects a null Context before it is stored, so later getString calls never run against a
     * missing context; the error comes from AppUtils.buildErrorForContext.
     */
    public AirrichApi(Context context)  {
        try {
            if (context == null) {
                throw new AppUtils().buildErrorForContext(context);
            }
            this.context = context;
        } catch (Throwable thrown) {
            // Any throwable from the block, including the built error, leaves through rethrow
            // unchanged, so a checked exception can escape a constructor that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * GETs the settings from the appliance endpoint joined with the endpoint_PNAEM suffix, with no
     * appliance id in the path.
     */
    public AirrichSettingResponse getAirrichSetting () throws ApiException {
        Logger.log(TAG, "get START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // A failure while building the path is only logged and not rethrown; the request below
            // is still sent.
            path = context.getString(R.string.endpoint_appliance) + context.getString(R.string.endpoint_PNAEM);
        }catch(Exception e){Logger.log(TAG, "getEcoCurrent Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);
        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), AirrichSettingResponse.class);
    }

    public AirrichStatusResponse getAirrichStatus(String mode, String applianceId) throws ApiException {
        Logger.log(TAG, "get START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            // Path shape: appliance endpoint, "/", encoded mode, status endpoint, "/", encoded
            // appliance id; for example a mode "a b" becomes "a+b", because URLEncoder uses form
            // encoding.
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(mode, "utf-8") + context.getString(R.string.endpoint_setting_status) + "/" + URLEncoder.encode(applianceId, "utf-8");
        }catch(Exception e){Logger.log(TAG, "getEcoCurrent Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);

        // A null response yields null rather than an exception, so callers must check the result.
        if (apiResponse == null) {
            return null;
        }

        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), AirrichStatusResponse.class);
    }

    /**
     * Sends the request as JSON to the same status path that getAirrichStatus reads; the response
     * body is only logged, never parsed.
     */
    public void putAirrichStatus(AirrichStatusRequest airrichStatusRequest, String mode, String applianceId) throws ApiException {
        Logger.log(TAG, "put START");
        String payloadJSON = JsonUtils.toJson(airrichStatusRequest);

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(mode, "utf-8") + context.getString(R.string.endpoint_setting_status) + "/" + URLEncoder.encode(applianceId, "utf-8");
        }catch(Exception e){Logger.log(TAG, "getEcoHistory Exception: "+e);}
        ApiResponse apiResponse = client.put(context, path, payloadJSON);
        if (apiResponse!=null) {
            Logger.log(TAG, apiResponse.toString());
        }
    }


    /**
     * Uses the same endpoint_PNAEM suffix as getAirrichSetting, but inserts the encoded appliance
     * id as a path segment to read one unit's detail.
     */
    public AirrichSettingDetailResponse getAirrichSettingDetail (String applianceId) throws ApiException {
        Logger.log(TAG, "get START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(applianceId, "utf-8") + context.getString(R.string.endpoint_PNAEM);
        }catch(Exception e){Logger.log(TAG, "getEcoCurrent Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);

        Logger.log(TAG, apiResponse.toString());
        return JsonUtils.fromJson(context, apiResponse.getBody(), AirrichSettingDetailResponse.class);
    }

    /**
     * PUT counterpart of getAirrichSettingDetail on the identical path; it returns the parsed
     * detail that the server sends back.
     */
    public AirrichSettingDetailResponse putAirrichSettingDetail(AirrichSettingRequest airrichSettingRequest, String applianceId) throws ApiException {
        Logger.log(TAG, "put START");
        String payloadJSON = JsonUtils.toJson(airrichSettingRequest);

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try {
            path = context.getString(R.string.endpoint_appliance) + "/" + URLEncoder.encode(applianceId, "utf-8") + context.getString(R.string.endpoint_PNAEM);
        }catch(Exception e){Logger.log(TAG, "getEcoHistory Exception: "+e);}
        ApiResponse apiResponse = client.put(context, path, payloadJSON);
        // The null check covers only logging; a null response returns null below.
        if (apiResponse!=null) {
            Logger.log(TAG, apiResponse.toString());
        }

        return apiResponse == null ? null : JsonUtils.fromJson(context, apiResponse.getBody(), AirrichSettingDetailResponse.class);
    }

    /**
     * Sends a DELETE to the people-monitor agreement endpoint with the request serialized to JSON
     * as the body; no path segment is encoded here.
     */
    public void deleteAgreement(PeopleMonitorAgreementRequest peopleMonitorAgreementRequest) throws ApiException {
        Logger.log(TAG, "deleteAgreement START");

        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        ApiResponse apiResponse = apiRequest.delete(context, context.getString(R.string.endpoint_people_monitor_agreement), JsonUtils.toJson(peopleMonitorAgreementRequest));
        if (apiResponse!=null) {
            Logger.log(TAG, apiResponse.toString());
        }
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler
        // treats the path as ending.
        throw (T) thrown;
    }

}
