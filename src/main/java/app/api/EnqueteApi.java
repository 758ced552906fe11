/*
 * Sends questionnaire answers: user details and a feeling answer, each posted as JSON to a path
 * ending in the URL-encoded questionnaire ID. The user post ignores the response entirely. The
 * feeling post parses the reply and hands back its event time.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.EnqueteFeelingRequest;
import com.zennolor.SmartRAC.model.request.EnqueteUserRequest;
import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.model.response.EnqueteFeelingResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class EnqueteApi {
    private static final String TAG = "i";

    private Context context;

    public EnqueteApi(Context context) {
        this.context = context;
    }

    /**
     * Post enquete answer user information
     *
     * @param req      Request body
     * @param enqueteId Enquete ID
     * @return Always null
     * @throws ApiException
     */
    public BaseResponse postEnqueteUser(EnqueteUserRequest req, String enqueteId) throws ApiException {
        Logger.d(TAG, "postEnqueteUser START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The path is the resource string, a slash, then the encoded ID. A build failure is
            // only logged, which leaves the URL empty.
            url = context.getString(R.string.enquate_user_path_url) + "/" + URLEncoder.encode(enqueteId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "postEnqueteUser Exception: " + e);
        }
        // The response is not read, so callers get null whatever the server replied.
        api.post(context, url, params);
        return null;
    }

    /**
     * Post a answer to feeling enquete or enquete suggestion
     *
     * @param req      Request body
     * @param enqueteId Enquete ID
     * @return Event date and time of the answer
     * @throws ApiException
     */
    public String postEnqueteFeeling(EnqueteFeelingRequest req,
                                     String enqueteId) throws ApiException {
        Logger.d(TAG, "postEnqueteFeeling START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.enquate_sensitivity_path_url) + "/" + URLEncoder.encode(enqueteId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "postEnqueteFeeling Exception: " + e);
        }

        ApiResponse response = api.post(context, url, params);
        EnqueteFeelingResponse res = JsonUtils.fromJson(context, response.getBody(),
                EnqueteFeelingResponse.class);
        // If fromJson yields null, the AppUtils error is thrown instead, so any returned value
        // comes from a parsed reply.
        if (res == null) {
            throw new AppUtils().buildErrorForContext(context);
        }
        // Only the event_datetime field of the parsed reply is passed back.
        return res.event_datetime;
    }
}
