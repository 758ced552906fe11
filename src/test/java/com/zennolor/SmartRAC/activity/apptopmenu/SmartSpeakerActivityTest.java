/*
 * Tests the smart-speaker screen opened from the settingItem7 row. The unit's link starts off and
 * its two rooms start unused. One test turns the switch on with a real touch, picks the second
 * room in VpaRoomListDialog, and confirms in SmartSpeakerDialog; it then reads the PUT recorded by
 * LocalCloud. The other test checks that a touch ending in ACTION_CANCEL leaves the switch off.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.dialog.SmartSpeakerDialog;
import app.dialog.VpaRoomListDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.SwitchView;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class SmartSpeakerActivityTest {

    /**
     * Idles the main looper so pending fragment transactions are committed. It then returns the
     * first fragment of the wanted class and fails the test if there is none.
     */
    private static <T extends Fragment> T shown(SmartSpeakerActivity screen, Class<T> dialog) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return dialog.cast(fragment);
            }
        }
        throw new AssertionError(dialog.getSimpleName() + " not shown");
    }

    /** Opens the smart-speaker row of the settings tab for a unit whose speaker link is off. */
    private static SmartSpeakerActivity openSmartSpeaker(LocalCloud cloud) throws Exception {
        // Agreement is given but the link is off, so the switch starts in the off state.
        cloud.answer("GET /api/appliances/A1/vpa", "{\"agreement_status\":true,\"vpa_enable\":false}");
        // The two rooms have types 01 and 02, in that order, and neither is in use.
        cloud.answer("GET /api/appliances/A1/vpas", "{\"room_list\":[{\"use_flg\":false,\"vpa_room_type\":\"01\","
                + "\"vpa_room_name\":\"Living room\"},{\"use_flg\":false,\"vpa_room_type\":\"02\",\"vpa_room_name\":\"Bedroom\"}]}");
        cloud.answer("PUT /api/appliances/A1/vpa", "");
        SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
        SmartSpeakerActivity screen = menu.open(R.id.settingItem7, SmartSpeakerActivity.class);
        // The room list must have arrived before the switch or the room picker is touched.
        SettingsMenu.awaitRequest(cloud, "GET /api/appliances/A1/vpas");
        return screen;
    }

    /** A finger put down on the view, then lifted (ACTION_UP) or taken by a parent (ACTION_CANCEL). */
    private static void touch(View view, int endAction) {
        long now = SystemClock.uptimeMillis();
        // Down and end share one timestamp and the point (1, 1), with no meta state, so the switch
        // sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, endAction, 1, 1, 0));
    }

    @Test
    public void switchingOnWithAChosenRoomSendsItForTheAircon() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            SmartSpeakerActivity screen = openSmartSpeaker(cloud);

            touch(screen.findViewById(R.id.topmenu_btn_status), MotionEvent.ACTION_UP);
            screen.findViewById(R.id.topmenu_place_vpa).performClick();
            ListView rooms = (ListView) shown(screen, VpaRoomListDialog.class).getView();
            // Position 1 is the second room, "Bedroom", with type 02.
            rooms.performItemClick(rooms.getChildAt(1), 1, 1);
            screen.findViewById(R.id.topmenu_btn_vpa_setting).performClick();
            shown(screen, SmartSpeakerDialog.class).getView().findViewById(R.id.btnYes).performClick();
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            String put = cloud.requests.stream().filter(r -> r.startsWith("PUT ")).findFirst().get();
            // The PUT must carry room type 02 and the link turned on.
            assertTrue(put, put.startsWith("PUT /api/appliances/A1/vpa ") && put.contains("\"vpa_room_type\":\"02\"")
                    && put.contains("\"vpa_enable\":true"));
        }
    }

    @Test
    public void aTouchOnTheSwitchThatAScrollCancelsLeavesItOff() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            SmartSpeakerActivity screen = openSmartSpeaker(cloud);

            SwitchView onOff = screen.findViewById(R.id.topmenu_btn_status);
            touch(onOff, MotionEvent.ACTION_CANCEL);
            // The clock is moved one second forward so that any delayed switch change would have
            // run before the state is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertFalse(onOff.getState());
        }
    }
}
