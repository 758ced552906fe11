/*
 * Tests the weekly timer screen and provides openWeeklyTimer, which the editor tests also use.
 * openWeeklyTimer registers the timer list answer, supplies version info whose URL points at the
 * LocalCloud, opens the screen from the settings menu and clears the notice sheet, whose Confirm
 * stays disabled until its WebView reports the page finished. It then waits until the list has at
 * least two items, so callers get a loaded list. The tests check today's timer row, the footer
 * that opens the week overview, and that a day whose timers are all cleaning is still listed.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import app.cache.AppPrefs;
import app.dialog2.SheetDialogFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class WeeklyTimerActivityV6Test {

    /**
     * One 07:30 cooling timer for today: day_of_week is dayIndexFromCalendar of the current
     * weekday plus 1, so the timer falls on whatever day the test runs.
     */
    static final String TIMERS = "{\"weekly_timer_enable\":true,\"weekly_timer_schedule\":[{\"time\":\"07:30:00\","
            + "\"operation_status\":true,\"operation_mode\":\"Cooling\",\"temperature\":26,\"wind_volume\":0,\"wind_direction\":0,"
            + "\"day_of_week\":" + (WeeklyTimerActivityV6.dayIndexFromCalendar(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + 1) + "}]}";

    /**
     * The weekly-timer row of the settings tab for a new user: the notice's page loads (the host's
     * WebView reports it finished), Confirm is enabled and the user confirms.
     */
    static WeeklyTimerActivityV6 openWeeklyTimer(LocalCloud cloud) throws Exception {
        return openWeeklyTimer(cloud, TIMERS);
    }

    /**
     * timers is the raw body for the weekly_timer_cards GET; it is registered before the screen
     * opens so the first load receives it.
     */
    static WeeklyTimerActivityV6 openWeeklyTimer(LocalCloud cloud, String timers) throws Exception {
        cloud.answer("GET /api/appliances/A1/weekly_timer_cards", timers);
        VersionsResponse versions = new VersionsResponse();
        versions.weekly_timer = new VersionsResponse.WeeklyTimerInfo();
        // Version 1 is the value later expected in AppPrefs after confirming the notice.
        versions.weekly_timer.weekly_timer_version = "1";
        // The notice page is served by the LocalCloud, so the WebView has a URL to load.
        versions.weekly_timer.weekly_timer_url = cloud.url("/weekly_timer_notes");
        WeeklyTimerActivityV6 activity = SettingsMenu.open(cloud, versions).open(R.id.settingItem5, WeeklyTimerActivityV6.class);
        ShadowLooper.idleMainLooper();
        // The notice sheet is tagged AttentionDialogFragment and appears after the looper idles.
        SheetDialogFragment notice = (SheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AttentionDialogFragment");
        View confirm = notice.getDialog().findViewById(R.id.positiveButton);
        assertFalse(confirm.isEnabled());
        WebView page = notice.getContentFragment().getView().findViewById(R.id.attentionWebView);
        // Robolectric's WebView does not load pages, so onPageFinished is called by hand with the
        // last loaded URL to enable Confirm.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        RecyclerView list = activity.findViewById(R.id.customRecyclerView);
        // Waits until the list holds at least the today row and the footer.
        LocalCloud.idleWhile(() -> list.getAdapter().getItemCount() < 2);
        return activity;
    }

    @Test
    public void aNewUserConfirmsTheNoticeThenSeesTodaysTimersAndTheWeek() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            WeeklyTimerActivityV6 activity = openWeeklyTimer(cloud);

            RecyclerView list = activity.findViewById(R.id.customRecyclerView);
            // One timer row plus the footer row.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.time_text)).getText().toString());
            assertTrue(((SwitchMaterial) activity.findViewById(R.id.weeklyTimerSwitch)).isChecked());
            assertEquals("1", AppPrefs.loadWeeklyTimerVersion(activity));

            // Scrolling to position 1 binds the footer so its view holder can be looked up.
            list.scrollToPosition(1);
            ShadowLooper.idleMainLooper();
            TextView footer = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_timer_button);
            assertEquals("Week overview", footer.getText().toString());
            footer.performClick();
            ShadowLooper.idleMainLooper();
            // The footer adds the overview sheet under the tag OverviewDialogFragment.
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("OverviewDialogFragment").isAdded());
        }
    }

    @Test
    public void aDayWhoseTimersAreAllCleaningIsListed() throws Exception {
        // Same weekday value as in TIMERS, used for both cleaning timers.
        String today = "\"day_of_week\":" + (WeeklyTimerActivityV6.dayIndexFromCalendar(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + 1);
        try (LocalCloud cloud = new LocalCloud()) {
            WeeklyTimerActivityV6 activity = openWeeklyTimer(cloud, "{\"weekly_timer_enable\":true,\"weekly_timer_schedule\":["
                    + "{\"time\":\"07:30:00\",\"operation_status\":true,\"operation_mode\":\"Cleaning\"," + today + "},"
                    + "{\"time\":\"19:00:00\",\"operation_status\":true,\"operation_mode\":\"Cleaning\"," + today + "}]}");

            RecyclerView list = activity.findViewById(R.id.customRecyclerView);
            // Two cleaning rows plus the footer make 3.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.time_text)).getText().toString());
        }
    }
}
