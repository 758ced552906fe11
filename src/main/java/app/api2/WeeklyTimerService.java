/*
 * Fetches weekly-timer information through FeedbackApi's feedback call for one appliance and type,
 * with no null check, so the response is returned exactly as the API gives it.
 */
package app.api2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.FeedbackApi;
import app.error.ApiException;

import com.zennolor.SmartRAC.model.response.FeedBackResponse;

import logging.Logger;

public class WeeklyTimerService {
    private static final String TAG = "d";

    public FeedBackResponse fetchWeeklyTimerInfo(@NonNull Context context, @NonNull String applianceId, @NonNull String applianceType) throws ApiException {
        Logger.log(TAG, "fetchWeeklyTimerInfo START");
        FeedbackApi api = new FeedbackApi(context);
        FeedBackResponse weeklyTimerInfo = api.getFeedback(applianceId, applianceType);

        return weeklyTimerInfo;
    }

}
