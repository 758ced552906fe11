package com.zennolor.SmartRAC.activity.apptopmenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zennolor.SmartRAC.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivtyTest {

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
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("POST /api/enquetes/user/A1", "{}");
            LocalCloud.signIn(start);
            Intent intent = new Intent(start, QuestionnaireActivty.class).putExtra("INTENT_APPLIANCE_ID", "A1");
            QuestionnaireActivty activity = Robolectric.buildActivity(QuestionnaireActivty.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            List<View> rows = new ArrayList<>();
            collectRows(activity.findViewById(R.id.lst_questionnaire), rows);

            rows.get(2).performClick();
            activity.findViewById(R.id.btn_submit).performClick();
            LocalCloud.idleWhile(() -> cloud.requests.isEmpty());

            assertTrue(cloud.requests.toString(), cloud.requests.size() == 1
                    && cloud.requests.get(0).startsWith("POST /api/enquetes/user/A1 ")
                    && cloud.requests.get(0).contains("\"user_age\":3"));
        }
    }
}
