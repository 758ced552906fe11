/*
 * Fetches communication data for one appliance by filling its URL-encoded id into a formatted
 * endpoint string and mapping the response body into a CommunicationsResponse.
 */
package app.api;

import android.content.Context;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.CommunicationsResponse;
import app.auth.JsonUtils;
import logging.Logger;

import java.net.URLEncoder;

public class CommunicationsApi {

    private static final String TAG = "f";

    private Context context;

    public CommunicationsApi(Context context) {
        this.context = context;
    }

    public CommunicationsResponse getCommunications(String applianceId) throws ApiException {
        Logger.log(TAG, "get START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        String path = "";
        try{
            // endpoint_communications is a format template whose placeholder receives the encoded
            // id; if formatting or encoding throws, the error is logged and the request still goes
            // out.
            path = String.format(context.getString(R.string.endpoint_communications), URLEncoder.encode(applianceId, "utf-8"));
        }catch(Exception e){Logger.log(TAG, "getStateDataRHGet Exception: "+e);}
        ApiResponse apiResponse = client.get(context, path);

        // The body is mapped without logging the response first.
        return JsonUtils.fromJson(context, apiResponse.getBody(), CommunicationsResponse.class);
    }
}
