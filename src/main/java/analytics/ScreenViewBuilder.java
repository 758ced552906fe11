package analytics;

/**
 * A screen-view hit; the screen name is the tracker's (AnalyticsTracker.setScreenName).
 */
public class ScreenViewBuilder extends AnalyticsEvent {
    public ScreenViewBuilder() {
        // Replaces the "event" type put by the superclass constructor, which runs first.
        fields.put("&t", "screenview");
    }
}
