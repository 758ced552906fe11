/*
 * Checks that the firmware screen opened from the settings menu shows the current and latest
 * versions from the canned firmware answer for appliance A1. The test waits on the latest-version
 * text, which is filled only after the answer arrives, then compares both fields.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.firmware;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {

    @Test
    public void firmwareRowShowsTheVersionsTheCloudReportsForTheAircon() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/appliances/A1/firmware", "{\"current_firmware_version\":\"1.0\","
                    + "\"latest_firmware_version\":\"1.2\",\"update_status\":true,\"agreement_status\":false}");
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());

            FirmwareUpdateActivity screen = menu.open(R.id.settingItem3, FirmwareUpdateActivity.class);
            TextView latest = screen.findViewById(R.id.txtLatestVersion);
            // Waits until the latest-version field reads 1.2, the value from the answer above, so
            // the current version is read after the same update.
            LocalCloud.idleWhile(() -> !"1.2".contentEquals(latest.getText()));

            assertEquals("1.0", ((TextView) screen.findViewById(R.id.txtCurrentVersion)).getText().toString());
            assertEquals("1.2", latest.getText().toString());
        }
    }
}
