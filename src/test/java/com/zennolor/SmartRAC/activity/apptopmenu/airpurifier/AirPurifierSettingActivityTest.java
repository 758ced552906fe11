/*
 * Walks the air purifier link flow from the settings menu against canned cloud answers for
 * appliance A1. The status row first shows the unlinked text. The list screen is built from the
 * intent the setting screen started, a purifier is picked and confirmed, and its result is handed
 * back through receiveResult so the status row shows the chosen purifier. Registering through the
 * confirmation dialog must then send a PUT carrying the chosen device and the link pattern.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.airpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.HumidifyDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierSettingActivityTest {

    @Test
    public void linkingAPurifierFromTheCloudsListSendsItForTheAircon() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // Answers with one purifier, P1, marked unlinked with registration_flag true;
            // link_pattern unlinked is what the status text awaited below reflects.
            cloud.answer("GET /api/appliances/A1/airrich", "{\"agreement_status\":true,\"link_pattern\":\"unlinked\","
                    + "\"link_list\":[{\"airrich_device_id\":\"P1\",\"airrich_name\":\"Purifier\","
                    + "\"airrich_product_code\":\"F-X1\",\"link\":\"unlinked\",\"registration_flag\":true}]}");
            cloud.answer("GET /api/appliances/airrich", "{}");
            cloud.answer("PUT /api/appliances/A1/airrich", "{\"link_pattern\":\"linked_to_registered\"}");
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            AirPurifierSettingActivity setting = menu.open(R.id.settingItem2, AirPurifierSettingActivity.class);
            TextView status = setting.findViewById(R.id.tv_status);
            String unlinked = setting.getString(R.string.led_setting_status_unlinked);
            // Waiting for the unlinked string shows the GET answer has been applied before the
            // list is opened.
            LocalCloud.idleWhile(() -> !unlinked.contentEquals(status.getText()));

            setting.findViewById(R.id.rl_list).performClick();
            // The started activity is only recorded, so its intent is used to build the list
            // screen and is passed back with the result later.
            Intent listIntent = shadowOf(setting).getNextStartedActivity();
            AirPurifierListActivity list = Robolectric.buildActivity(AirPurifierListActivity.class, listIntent).setup().get();
            assertEquals("Living", ((TextView) list.findViewById(R.id.text_device_name)).getText().toString());
            ListView purifiers = list.findViewById(R.id.linkedDeviceListView);
            // Selects the first row, the only purifier P1, before confirming.
            purifiers.performItemClick(purifiers.getChildAt(0), 0, 0);
            list.findViewById(R.id.btnConfirm).performClick();
            // Delivers the list screen's result code and intent to the setting screen as if it had
            // returned; without this the status row would keep the unlinked text.
            shadowOf(setting).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            // Name and product code from the link_list answer, joined as name(code): Purifier and
            // F-X1 give Purifier(F-X1).
            assertEquals("Purifier(F-X1)", status.getText().toString());

            setting.findViewById(R.id.btn_regist).performClick();
            ShadowLooper.idleMainLooper();
            // The register button shows a HumidifyDialog; clicking Yes on each one found is what
            // sends the PUT.
            for (Fragment dialog : setting.getFragmentManager().getFragments()) {
                if (dialog instanceof HumidifyDialog) {
                    dialog.getView().findViewById(R.id.btnYes).performClick();
                }
            }
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            // Takes the first recorded PUT; get fails the test if there is none.
            String put = cloud.requests.stream().filter(r -> r.startsWith("PUT ")).findFirst().get();
            assertTrue(put, put.startsWith("PUT /api/appliances/A1/airrich ") && put.contains("\"airrich_device_id\":\"P1\"")
                    && put.contains("\"link_pattern\":\"linked_to_registered\""));
        }
    }
}
