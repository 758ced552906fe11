package com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import app.cache.AppPrefs;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class WeeklyTimerActivityV6Test {

    static final String TIMERS = "{\"weekly_timer_enable\":true,\"weekly_timer_schedule\":[{\"time\":\"07:30:00\","
            + "\"operation_status\":true,\"operation_mode\":\"Cooling\",\"temperature\":26,\"wind_volume\":0,\"wind_direction\":0,"
            + "\"day_of_week\":" + (WeeklyTimerActivityV6.dayIndexFromCalendar(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + 1) + "}]}";

    /** The weekly-timer row of the settings tab, its notice already seen. */
    static WeeklyTimerActivityV6 openWeeklyTimer(LocalCloud cloud) throws Exception {
        cloud.answer("GET /api/appliances/A1/weekly_timer_cards", TIMERS);
        VersionsResponse versions = new VersionsResponse();
        versions.weekly_timer = new VersionsResponse.WeeklyTimerInfo();
        versions.weekly_timer.weekly_timer_version = "1";
        SettingsMenu menu = SettingsMenu.open(cloud, versions);
        AppPrefs.saveWeeklyTimerVersion(menu.main, "1");
        WeeklyTimerActivityV6 activity = menu.open(R.id.settingItem5, WeeklyTimerActivityV6.class);
        RecyclerView list = activity.findViewById(R.id.customRecyclerView);
        LocalCloud.idleWhile(() -> list.getAdapter().getItemCount() < 2);
        return activity;
    }

    @Test
    public void showsTheTimersTheCloudReturnsForToday() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            WeeklyTimerActivityV6 activity = openWeeklyTimer(cloud);

            RecyclerView list = activity.findViewById(R.id.customRecyclerView);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.time_text)).getText().toString());
            assertTrue(((SwitchMaterial) activity.findViewById(R.id.weeklyTimerSwitch)).isChecked());
        }
    }
}
