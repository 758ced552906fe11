/*
 * Fetches version information with one GET to the fixed versions resource and parses the body into
 * VersionsResponse with JsonUtils. The Context supplies the URL string and is passed to both the
 * request and the parser.
 */
package app.api;

import android.content.Context;

import app.auth.JsonUtils;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;

public class VersionApi {
    private static final String TAG = "v";
    private Context context;

    public VersionApi(Context context) {
        this.context = context;
    }

    public VersionsResponse getVersions() throws ApiException{
        Logger.debug(TAG, "get START");
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        // No id or encoding is involved, and the response is not logged before parsing.
        ApiResponse apiResponse = apiRequest.get(this.context, context.getString(R.string.url_get_versions));
        return JsonUtils.parseJson(this.context, apiResponse.getBody(), VersionsResponse.class);
    }
}
