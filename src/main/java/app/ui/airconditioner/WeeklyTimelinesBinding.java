/*
 * Binds a LinearLayout that holds seven WeeklyTimelineV6 children, from timeline_first to
 * timeline_seventh. There is no inflate method, so the caller supplies an already inflated view.
 * The root is used as both rootView and container. bind looks up each timeline in turn and stops
 * at the first one missing, reporting its resource name in a NullPointerException.
 */
package app.ui.airconditioner;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.WeeklyTimelineV6;

public final class WeeklyTimelinesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final WeeklyTimelineV6 timelineFirst;

    @NonNull
    public final WeeklyTimelineV6 timelineSecond;

    @NonNull
    public final WeeklyTimelineV6 timelineThird;

    @NonNull
    public final WeeklyTimelineV6 timelineFourth;

    @NonNull
    public final WeeklyTimelineV6 timelineFifth;

    @NonNull
    public final WeeklyTimelineV6 timelineSixth;

    @NonNull
    public final WeeklyTimelineV6 timelineSeventh;

    @NonNull
    public static WeeklyTimelinesBinding bind(@NonNull View view) {
        // The cast runs before any lookup. A root of the wrong type therefore throws
        // ClassCastException even when every timeline is present.
        LinearLayout container = (LinearLayout) view;
        WeeklyTimelineV6 timelineFirst;
        // id is overwritten before each of the seven lookups, so that at the failure path it names
        // the first timeline not found.
        int id = R.id.timeline_first;
        timelineFirst = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
        if (timelineFirst != null) {
            id = R.id.timeline_second;
            WeeklyTimelineV6 timelineSecond = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
            if (timelineSecond != null) {
                id = R.id.timeline_third;
                WeeklyTimelineV6 timelineThird = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
                if (timelineThird != null) {
                    id = R.id.timeline_fourth;
                    WeeklyTimelineV6 timelineFourth = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
                    if (timelineFourth != null) {
                        id = R.id.timeline_fifth;
                        WeeklyTimelineV6 timelineFifth = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
                        if (timelineFifth != null) {
                            id = R.id.timeline_sixth;
                            WeeklyTimelineV6 timelineSixth = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
                            if (timelineSixth != null) {
                                id = R.id.timeline_seventh;
                                WeeklyTimelineV6 timelineSeventh = (WeeklyTimelineV6) ViewBindings.findChildViewById(view, id);
                                if (timelineSeventh != null) {
                                    // The root appears twice because rootView and container are
                                    // the same LinearLayout. The timelines go in first-to-seventh
                                    // order, matching the constructor's parameters.
                                    return new WeeklyTimelinesBinding(container, container, timelineFirst, timelineSecond, timelineThird, timelineFourth, timelineFifth, timelineSixth, timelineSeventh);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if only the fifth timeline is missing, the chain stops with id equal to
        // R.id.timeline_fifth, and the message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private WeeklyTimelinesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull WeeklyTimelineV6 timelineFirst, @NonNull WeeklyTimelineV6 timelineSecond, @NonNull WeeklyTimelineV6 timelineThird, @NonNull WeeklyTimelineV6 timelineFourth, @NonNull WeeklyTimelineV6 timelineFifth, @NonNull WeeklyTimelineV6 timelineSixth, @NonNull WeeklyTimelineV6 timelineSeventh) {
        this.rootView = rootView;
        this.container = container;
        this.timelineFirst = timelineFirst;
        this.timelineSecond = timelineSecond;
        this.timelineThird = timelineThird;
        this.timelineFourth = timelineFourth;
        this.timelineFifth = timelineFifth;
        this.timelineSixth = timelineSixth;
        this.timelineSeventh = timelineSeventh;
    }
}
