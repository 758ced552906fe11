/*
 * Robolectric test that stubs the local cloud's GET and PUT of appliance A1's custom settings and
 * opens the air-conditioner settings screen from the settings menu. It waits for the GET, flips
 * the on/off switch, and presses confirm. It then checks that the PUT turns the double temperature
 * on with 23 and 28 and keeps peak_cut at 85.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class MyAirconSettingActivityTest {

    @Test
    public void turningDoubleTemperatureOnSendsTheDefaultRangeWithThePowerSaveKept() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/appliances/A1/custom_settings", "{\"peak_cut\":85,\"double_mode_temp\":{\"status\":false}}");
            cloud.answer("PUT /api/appliances/A1/custom_settings", "{\"peak_cut\":85,\"double_mode_temp\":"
                    + "{\"status\":true,\"low\":23,\"high\":28}}");
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            MyAirconSettingActivity screen = menu.open(R.id.settingItem1, MyAirconSettingActivity.class);
            // Waiting for the GET first makes sure the screen has loaded the stored settings
            // before the switch is touched.
            SettingsMenu.awaitRequest(cloud, "GET /api/appliances/A1/custom_settings");

            View onOff = screen.findViewById(R.id.switchView);
            long now = SystemClock.uptimeMillis();
            // The switch gets a raw down/up touch pair at point (1,1) rather than performClick, so
            // the tap goes through the view's own touch handling.
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            screen.findViewById(R.id.confirmButton).performClick();
            // The loop keeps idling until any recorded request starts a PUT line.
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            String put = cloud.requests.stream().filter(r -> r.startsWith("PUT ")).findFirst().get();
            // The whole request is the failure message. The body must list low, high and status in
            // that order.
            assertTrue(put, put.startsWith("PUT /api/appliances/A1/custom_settings ") && put.contains("\"peak_cut\":85")
                    && put.contains("\"low\":23,\"high\":28,\"status\":true"));
        }
    }
}
