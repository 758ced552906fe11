/*
 * Exercises the reminder settings screen after SettingsMenu has opened it with a home position
 * pinned. Two switches are flipped by synthetic touches, saving is confirmed in a dialog, and the
 * PUT to the notifications endpoint must carry term T1 and the high-temperature alert. It then
 * opens the home-pin screen, drags its radius bar one stop and saves, and checks that the
 * coming-home row and the stored go-home radius both read 1 km once the screen resumes. The
 * helpers send raw touch events so the views' own touch handling runs.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.auth.TokenCrypto;
import app.cache.AppPrefs;
import app.dialog.MainMenuAlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class SettingReminderActivityTest {

    /**
     * A down then an up at (1,1) with the same timestamp acts as a tap, so the switch changes
     * state through its touch handling.
     */
    private static void toggle(View switchView) {
        long now = SystemClock.uptimeMillis();
        switchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        switchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Drags the bar's thumb from its first stop to the next. */
    private static void dragToSecondStop(View bar) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moving to one fifth of the bar's width is expected to land on the second stop, which the
        // test reads as 1km; a bar of zero width would not move.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() / 5f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 5f, 1, 0));
    }

    @Test
    public void savingWithHomePinnedSendsTheAlertsAndKeepsTheArea() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // Empty body for the notification PUT; only what is sent gets checked.
            cloud.answer("PUT /api/notifications/A1", "");
            ActivityController<SettingReminderActivity> controller = SettingsMenu.openRemindersAndPinHome(cloud);
            SettingReminderActivity reminders = controller.get();
            TextView homeRow = reminders.findViewById(R.id.home_radius_text);
            // Before any change, the home row ends with the 500m radius left by
            // openRemindersAndPinHome.
            assertTrue(homeRow.getText().toString(), homeRow.getText().toString().endsWith("500m"));

            toggle(reminders.findViewById(R.id.set_home_sw));
            toggle(reminders.findViewById(R.id.high_temperature_estimation_sw));
            reminders.findViewById(R.id.save_btn).performClick();
            ShadowLooper.idleMainLooper();
            // Saving shows a MainMenuAlertDialog; its decide button is what sends the PUT.
            for (Fragment dialog : reminders.getFragmentManager().getFragments()) {
                if (dialog instanceof MainMenuAlertDialog) {
                    dialog.getView().findViewById(R.id.decide_btn).performClick();
                }
            }
            // After a PUT is recorded, the last recorded request is taken as it.
            SettingsMenu.awaitRequest(cloud, "PUT ");

            String put = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(put, put.startsWith("PUT /api/notifications/A1 ") && put.contains("\"term_id\":\"T1\"")
                    && put.contains("{\"param_name\":\"alert_high\",\"param_value\":true}"));
            // The saved home latitude is stored in encoded form; decoding it must give 35.5,
            // showing that saving kept the pinned area.
            assertEquals("35.5", TokenCrypto.decodeLocationSetting(AppPrefs.loadHomePosition(reminders).location.latitude));

            reminders.findViewById(R.id.reminder_radius_button).performClick();
            HomePinActivity pin = Robolectric.buildActivity(HomePinActivity.class,
                    shadowOf(reminders).getNextStartedActivity()).setup().get();
            dragToSecondStop(pin.findViewById(R.id.homePinRadiusBar));
            assertEquals("1km", ((TextView) pin.findViewById(R.id.homePinRadiusText)).getText().toString());
            pin.findViewById(R.id.homePinSaveButton).performClick();
            // Waits until no Google API client is still connecting, so the pin screen's save has
            // finished before the reminder screen is read.
            LocalCloud.idleWhile(() -> GoogleApiClient.getAllClients().stream().anyMatch(GoogleApiClient::isConnecting));
            // Pausing and resuming makes the reminder screen read its settings again, so the
            // coming-home row can show the radius saved by the pin screen.
            controller.pause().resume();
            TextView comingHomeRow = reminders.findViewById(R.id.scene_radius_text);
            assertTrue(comingHomeRow.getText().toString(), comingHomeRow.getText().toString().endsWith("1km"));
            // 1 km is stored as 1000 metres and compared with no tolerance.
            assertEquals(1000f, AppPrefs.loadGoHomePosition(reminders).radius, 0f);
        }
    }
}
