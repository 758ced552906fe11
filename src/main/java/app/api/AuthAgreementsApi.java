/*
 * Reads and updates agreement status on one agreements endpoint: a GET whose body is mapped with
 * JsonUtils, and a PUT of a JSON-serialized request whose result is reduced to a success flag.
 */
package app.api;

import android.content.Context;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.JsonUtils;
import app.error.ApiException;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.AuthAgreementsRequest;
import com.zennolor.SmartRAC.model.response.AuthAgreementsStatusResponse;
import logging.Logger;

public class AuthAgreementsApi {

    private static final String TAG = "e";

    private Context context;

    public AuthAgreementsApi(Context context) {
        this.context = context;

    }

    public AuthAgreementsStatusResponse getAgreementsStatus() throws ApiException {
        Logger.log(TAG, "getAgreementsStatus START");

        ApiRequest client = ApiRequest.getDefaultInstance();

        // No path parameters; the endpoint string resource is used as is.
        ApiResponse apiResponse = client.get(context, context.getString(R.string.endpoint_agreements));
        return JsonUtils.fromJson(context, apiResponse.getBody(), AuthAgreementsStatusResponse.class);
    }

    public boolean putAgreements(AuthAgreementsRequest request) throws ApiException {

        Logger.log(TAG, "put START");
        String payloadJSON = JsonUtils.toJson(request);

        ApiRequest client = ApiRequest.getDefaultInstance();
        ApiResponse apiResponse = client.put(context, context.getString(R.string.endpoint_agreements), payloadJSON);
        // Only status 204 counts as success; any other code, including 200, gives false.
        return apiResponse.getStatusCode() == 204;

    }
}
