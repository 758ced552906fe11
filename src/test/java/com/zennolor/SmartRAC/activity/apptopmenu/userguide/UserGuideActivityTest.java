/*
 * Tests two paths out of the user guide screen: the guide button opens the manual page for the
 * aircon's product code, and the chat support chain ends in a dial intent for the repair number.
 * openUserGuide sets the manual URL base before the screen is built, so both tests share that
 * setup. Each screen in the chain is built from the intent its predecessor started.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.userguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    /**
     * transitionUrl is set after SettingsMenu.open and before the guide screen opens, so the
     * screen reads a base that still holds the [PRODUCT_CODE] placeholder.
     */
    private static UserGuideActivity openUserGuide(LocalCloud cloud) throws Exception {
        SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
        EoliaApplication.getInstance().transitionUrl = JsonUtils.parseJson(menu.main,
                "{\"users_guide_urlbase\":\"https://guide.test/manual/[PRODUCT_CODE]\"}", TransitionUrl.class);
        return menu.open(R.id.settingItem9, UserGuideActivity.class);
    }

    @Test
    public void guideButtonOpensTheManualOfTheAirconsModel() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            UserGuideActivity guide = openUserGuide(cloud);

            guide.findViewById(R.id.user_guide_button).performClick();

            Intent opened = shadowOf(guide).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // [PRODUCT_CODE] in the base is replaced, so the page for the aircon opened by
            // SettingsMenu is .../manual/CS-X1/S.
            assertEquals("https://guide.test/manual/CS-X1/S", opened.getDataString());
        }
    }

    @Test
    public void supportChatsRepairPageDialsTheRepairNumber() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            UserGuideActivity guide = openUserGuide(cloud);

            guide.findViewById(R.id.user_guide_chat_button).performClick();
            ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class,
                    shadowOf(guide).getNextStartedActivity()).setup().get();
            chat.findViewById(R.id.chat_repair_button).performClick();
            ChatRepairActivity repair = Robolectric.buildActivity(ChatRepairActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup().get();
            repair.findViewById(R.id.consult_Telphone).performClick();

            Intent dial = shadowOf(repair).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The URI is tel: plus the repair number string resource, so the check holds whatever
            // that number is.
            assertEquals("tel:" + repair.getString(R.string.consult_telephone_number), dial.getDataString());
        }
    }
}
