/*
 * Sends one DELETE to a fixed endpoint and reports whether the server accepted it.
 */
package app.api;

import android.content.Context;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.BaseRequest;
import logging.Logger;

public class DeleteApi {
    private static final String TAG = "a";

    private Context context;

    public DeleteApi(Context context){
        this.context = context;
    }

    public boolean delete(BaseRequest deleteRequest) throws ApiException {
        Logger.log(TAG, "delete START");

        ApiRequest client = ApiRequest.getDefaultInstance();
        // The request goes out with a null body.
        ApiResponse apiResponse = client.delete(context, context.getString(R.string.endpoint_delete),null);

        Logger.log(TAG, apiResponse.toString());
        // Both 200 and 204 count as success; any other status returns false.
        return apiResponse.getStatusCode() == 204 || apiResponse.getStatusCode() == 200;
    }
}
