/*
 * Covers the timer editor reached from the weekly timer screen, which
 * WeeklyTimerActivityV6Test.openWeeklyTimer opens with one 07:30 timer for today. The first test
 * adds a 21:15 timer with a fixed fan level, hands the editor's result back to the weekly screen
 * and checks that saving sends both timers in one PUT. The second checks that the wind sheet
 * opened in the editor is restored when the editor is recreated.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.R;

import app.dialog2.SheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class TimerEditOrSettingActivityV6Test {

    @Test
    public void aTimerAddedInTheEditorIsSentWithTheWeekWhenSaved() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            WeeklyTimerActivityV6 weekly = WeeklyTimerActivityV6Test.openWeeklyTimer(cloud);
            // Registered after openWeeklyTimer, since only saving the week needs it.
            cloud.answer("PUT /api/appliances/A1/weekly_timer_cards", "{\"operation_token\":\"T1\"}");

            weekly.findViewById(R.id.addTimer).performClick();
            Intent editIntent = shadowOf(weekly).getNextStartedActivity();
            // Built from the intent addTimer started, so the editor receives the weekly screen's
            // extras.
            TimerEditOrSettingActivityV6 edit = Robolectric.buildActivity(TimerEditOrSettingActivityV6.class, editIntent).setup().get();
            ((TimePicker) edit.findViewById(R.id.timePicker)).setHour(21);
            ((TimePicker) edit.findViewById(R.id.timePicker)).setMinute(15);
            // The fan panel opens the wind sheet, a fragment tagged WindSettingDialog, once the
            // main looper runs.
            edit.findViewById(R.id.fanPanel).performClick();
            ShadowLooper.idleMainLooper();
            SheetDialogFragment sheet = (SheetDialogFragment) edit.getSupportFragmentManager().findFragmentByTag("WindSettingDialog");
            // The sheet's content is its first child fragment; its view holds the auto checkbox
            // and the level slider.
            View wind = sheet.getChildFragmentManager().getFragments().get(0).getView();
            ((CheckBox) wind.findViewById(R.id.autoWindLevelCheckBox)).setChecked(false);
            ((Slider) wind.findViewById(R.id.windLevelSlider)).setValue(5);
            // Closes the sheet through its own button so the chosen level is applied to the
            // editor.
            sheet.getDialog().findViewById(R.id.dialogButton).performClick();
            edit.findViewById(R.id.saveButton).performClick();
            // Hands the editor's result back to the weekly screen; without it the new timer would
            // not be in the week that is saved.
            shadowOf(weekly).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            weekly.findViewById(R.id.saveButton).performClick();
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            String put = cloud.requests.get(cloud.requests.size() - 1);
            // 21:15 and wind volume 5 come from the new timer, and 07:30 from the one already
            // listed.
            assertTrue(put, put.startsWith("PUT /api/appliances/A1/weekly_timer_cards ")
                    && put.contains("21:15") && put.contains("\"wind_volume\":5") && put.contains("07:30"));
        }
    }

    @Test
    public void theWindSheetOpenInTheEditorComesBackAfterTheScreenIsRotated() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            WeeklyTimerActivityV6 weekly = WeeklyTimerActivityV6Test.openWeeklyTimer(cloud);

            weekly.findViewById(R.id.addTimer).performClick();
            Intent editIntent = shadowOf(weekly).getNextStartedActivity();
            ActivityController<TimerEditOrSettingActivityV6> editor = Robolectric.buildActivity(TimerEditOrSettingActivityV6.class, editIntent).setup();
            editor.get().findViewById(R.id.fanPanel).performClick();
            ShadowLooper.idleMainLooper();
            // Destroys and rebuilds the editor as a rotation would; editor.get() then returns the
            // new instance.
            editor.recreate();
            ShadowLooper.idleMainLooper();

            // Looked up on the recreated activity, so finding it shows the fragment manager
            // restored the sheet.
            SheetDialogFragment sheet = (SheetDialogFragment) editor.get().getSupportFragmentManager().findFragmentByTag("WindSettingDialog");
            View wind = sheet.getChildFragmentManager().getFragments().get(0).getView();
            assertNotNull(wind.findViewById(R.id.windLevelSlider));
        }
    }
}
