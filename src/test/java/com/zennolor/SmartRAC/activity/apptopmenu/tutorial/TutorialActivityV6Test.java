/*
 * Checks that tapping the first topic of the tutorial menu opens the web view screen with the
 * operation guide URL. The application's transitionUrl is set from a JSON holding only
 * guide_operation_menu1_url before the screen is opened, so the URL is in place when the screen
 * reads it.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityV6Test {

    @Test
    public void firstTopicOpensItsGuidePage() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            // Must run before the tutorial screen opens; the other URL fields stay unset.
            EoliaApplication.getInstance().transitionUrl = JsonUtils.parseJson(menu.main,
                    "{\"guide_operation_menu1_url\":\"https://guide.test/operation\"}", TransitionUrl.class);
            TutorialActivityV6 tutorial = menu.open(R.id.settingItem8, TutorialActivityV6.class);

            ListView topics = tutorial.findViewById(R.id.menu_list);
            // Position 0 is the topic expected to open guide_operation_menu1_url.
            topics.performItemClick(topics.getChildAt(0), 0, 0);

            assertEquals("https://guide.test/operation",
                    shadowOf(tutorial).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        }
    }
}
