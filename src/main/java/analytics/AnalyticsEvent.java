package analytics;

import com.zennolor.SmartRAC.model.AnalyticsFields;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics hit, built field by field (category, action, label, value, custom dimensions and
 * any other field) and handed to AnalyticsTracker as a map (build) or a Bundle (getBundle).
 */
public class AnalyticsEvent {
    protected final Map<String, String> fields = new HashMap<>();

    public AnalyticsEvent() {
        // Every hit starts as an event; ScreenViewBuilder overwrites this type with screenview.
        fields.put("&t", "event");
    }

    /**
     * Setting a name again replaces its earlier value; each setter returns this for chaining.
     */
    public AnalyticsEvent set(String name, String value) {
        fields.put(name, value);
        return this;
    }

    public AnalyticsEvent setCategory(String category) {
        return set("&ec", category);
    }

    public AnalyticsEvent setAction(String action) {
        return set("&ea", action);
    }

    public AnalyticsEvent setLabel(String label) {
        return set("&el", label);
    }

    public AnalyticsEvent setValue(long value) {
        return set("&ev", Long.toString(value));
    }

    public AnalyticsEvent setCustomDimension(int index, String value) {
        // GA dimension indexes start at 1; the names list starts at 0.
        return set(AnalyticsFields.customDimension(index - 1), value);
    }

    public Map<String, String> build() {
        // A copy, so later set calls don't change a map already handed out.
        return new HashMap<>(fields);
    }

    public Bundle getBundle() {
        return AnalyticsTracker.toBundle(fields);
    }
}
