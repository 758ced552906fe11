/*
 * Reads one VPA setting and the VPA list for an appliance, and writes a VPA setting. URLs are base
 * + "/" + encoded id + suffix. The single read and the write share the url_get_vpa suffix, while
 * the list uses url_get_vpas. Reads parse with JsonUtils and the write returns nothing. A null
 * Context in the constructor raises the AppUtils ApiException through rethrowUnchecked.
 */
package app.api;

import android.content.Context;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.VpaSettingRequest;
import com.zennolor.SmartRAC.model.response.VpaListResponse;
import com.zennolor.SmartRAC.model.response.VpaResponse;

import java.net.URLEncoder;

import api.ApiRequest;
import api.ApiResponse;

public class VpaApi {
    private static final String TAG = "w";
    private Context context;

    public VpaApi(Context context) {
        if (context == null) {
            // The constructor declares no checked exception, so rethrowUnchecked carries the
            // ApiException out. The leading throw only satisfies the compiler.
            throw rethrowUnchecked(new AppUtils().buildErrorForContext(context));
        } else {
            this.context = context;
        }
    }

    public VpaResponse getVpa(String applianceId) throws ApiException{
        Logger.debug(TAG, "get START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_vpa);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            // The failure is only logged; url stays "" and the GET still runs.
            Logger.debug(TAG, "getEcoCurrent Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), VpaResponse.class);
    }

    public VpaListResponse getVpaList(String applianceId) throws ApiException{
        Logger.debug(TAG, "get START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_vpas);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getEcoCurrent Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.get(this.context, url);
        // When ApiRequest returns no response this method returns null, so callers of the list
        // must handle a null result as well as exceptions.
        if (apiResponse == null) {
            return null;
        }
        Logger.debug(TAG, apiResponse.toString());
        return JsonUtils.parseJson(this.context ,apiResponse.getBody(), VpaListResponse.class);
    }

    public void putVpaSetting(VpaSettingRequest request, String applianceId) throws ApiException{
        Logger.debug(TAG, "put START");
        // The whole request is serialized as JSON, while the appliance id travels only in the URL.
        String json = JsonUtils.toJson(request);
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        String url = "";
        try{
            String param1 = context.getString(R.string.url_get_appliance);
            String param2 = URLEncoder.encode(applianceId, "utf-8");
            String param3 = context.getString(R.string.url_get_vpa);
            url = param1 + "/" + param2 + param3;
        } catch (Exception e){
            Logger.debug(TAG, "getEcoHistory Exception: " + e);
        }
        ApiResponse apiResponse = apiRequest.put(this.context, url, json);
        // The response is only logged; the result is not inspected, so problems show up only as
        // exceptions from put.
        if (apiResponse != null) {
            Logger.debug(TAG, apiResponse.toString());
        }
    }

    // Throws the given exception from a constructor that declares no checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked because T is erased. T is inferred as RuntimeException at the call
        // site, so the checked exception passes undeclared.
        throw (T) thrown;
    }
}
