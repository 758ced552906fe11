/*
 * A process-wide singleton from which trackers are built; the Context first given to getInstance
 * decides the context every tracker uses.
 */
package analytics;

import android.content.Context;

/**
 * Makes the app's analytics tracker.
 */
public class RemoteConfigFactory {
    private static RemoteConfigFactory instance;
    private final Context context;

    private RemoteConfigFactory(Context context) {
        // The application context outlives any Activity, so the static instance holds no screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized RemoteConfigFactory getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigFactory(context);
        }
        return instance;
    }

    /** configResId: the tracker's configuration (an xml resource). */
    public AnalyticsTracker createTracker(int configResId) {
        return new AnalyticsTracker(context);
    }
}
