/*
 * Reads feedback category data for one device with a single GET through the default ApiRequest,
 * parsing the body into a FeedBackResponse.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.FeedBackResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import logging.Logger;

import java.net.URLEncoder;

public class FeedbackApi {
    private static final String TAG = "j";

    private Context context;

    public FeedbackApi(Context context) {
        // A null context is refused here with the AppUtils error, rethrown unchecked through
        // sneakyThrow.
        if (context == null) {
            throw sneakyThrow(new AppUtils().buildErrorForContext(context));
        }
        this.context = context;
    }

    /**
     * Get feedback category data
     *
     * @param param category path
     * @return The result of HTTP communication
     */
    public FeedBackResponse getFeedback(String param, String deviceId) throws ApiException {
        Logger.d(TAG, "fetchFeedback START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The category path is inserted as given, while only the device ID is URL-encoded. The
            // result is the feedback path, a slash, the category, a slash, and the encoded ID.
            url = context.getString(R.string.feedback_path_url) + "/" + param + "/" + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "fetchFeedback Exception: " + e);
        }
        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), FeedBackResponse.class);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable propagates unchanged and the call never returns
        // normally.
        throw (T) thrown;
    }
}
