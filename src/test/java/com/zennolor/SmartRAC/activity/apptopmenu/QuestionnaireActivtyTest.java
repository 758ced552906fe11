/*
 * Drives the questionnaire screen opened from the settings menu against a LocalCloud stub for
 * appliance A1. collectRows gathers the answer rows from the list's view tree, the test clicks the
 * third row and submits, then reads the last recorded request and expects a POST carrying user_age
 * 3.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivtyTest {

    /**
     * Depth-first walk that adds each view whose id is layout_child to rows in layout order and
     * does not descend into such a view; views of other ids with no children are skipped, so rows
     * stays empty when nothing matches.
     */
    private static void collectRows(View view, List<View> rows) {
        if (view.getId() == R.id.layout_child) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    @Test
    public void submittingSendsTheCheckedAnswerForTheAppliance() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("POST /api/enquetes/user/A1", "{}");
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            QuestionnaireActivty activity = menu.open(R.id.settingItem10, QuestionnaireActivty.class);
            // Lets queued main-thread work run so the expandable list has built its rows before
            // they are collected.
            ShadowLooper.idleMainLooper();
            List<View> rows = new ArrayList<>();
            collectRows(activity.findViewById(R.id.lst_questionnaire), rows);

            // Index 2 is the third collected row, and the assertion below expects it to produce
            // user_age 3.
            rows.get(2).performClick();
            activity.findViewById(R.id.btn_submit).performClick();
            // Waits until some recorded request is a POST; the last recorded request is then taken
            // as that POST.
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("POST "));

            String post = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(cloud.requests.toString(), post.startsWith("POST /api/enquetes/user/A1 ")
                    && post.contains("\"user_age\":3"));
        }
    }
}
