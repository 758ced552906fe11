package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Sends analytics hits to Firebase Analytics. A hit's fields become the event's parameters (the
 * leading '&' of a field name dropped); a screen view is logged as screen_view with the current
 * screen name, any other hit under its category.
 */
public class AnalyticsTracker {
    private final FirebaseAnalytics analytics;
    private String screenName;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        track(toBundle(hit));
    }

    /**
     * Adds the screen name into params itself on a screen view, so the caller's Bundle changes.
     */
    public void track(Bundle params) {
        String name;
        // toBundle has dropped the '&', so the hit type is read as "t", not "&t".
        if ("screenview".equals(params.getString("t"))) {
            name = FirebaseAnalytics.Event.SCREEN_VIEW;
            // Whatever setScreenName stored last; null if it was never called.
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        } else {
            // The event is named after the hit's category; a hit without one is logged as "event".
            name = params.getString("ec", "event");
        }
        analytics.logEvent(name, params);
    }

    static Bundle toBundle(Map<String, String> fields) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            bundle.putString(field.getKey().replace("&", ""), field.getValue());
        }
        return bundle;
    }
}
