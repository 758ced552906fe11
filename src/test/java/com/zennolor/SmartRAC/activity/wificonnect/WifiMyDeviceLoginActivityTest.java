/*
 * Fills in the profile screen for a newly found aircon and checks that saving posts the nickname,
 * location point and installation place to that device's endpoint and then opens the main screen.
 * The master data comes from scripted answers. pick() opens a chooser and takes its first row, so
 * the expected values in the POST are the first entries of those answers.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class WifiMyDeviceLoginActivityTest {

    @Test
    public void savingTheProfilePostsTheDeviceAndOpensTheMainScreen() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /json/device_login.json", "{\"default_name\":\"My aircon\",\"room_list\":[{\"room_id\":\"R1\",\"room_text\":\"Living room\"}]}");
            cloud.answer("GET /api/masters/shop_categories", "{\"shop_category_list\":[{\"shop_category_id\":\"S1\",\"shop_category_name\":\"Store\"}]}");
            cloud.answer("GET /api/aircon_setting_locations", "{\"locations_list\":[{\"pref_code\":\"01\",\"pref_name\":\"North\","
                    + "\"point_list\":[{\"point_code\":\"P1\",\"point_name\":\"Town\"}]}]}");
            // The save POST to device A1 is answered with an empty JSON object.
            cloud.answer("POST /api/devices/A1", "{}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            // The application singleton outlives each test's Application: drop master data other tests cached.
            EoliaApplication app = EoliaApplication.getInstance();
            app.setCategoryResponse(null);
            app.airconSettingLocations = null;
            app.masterRoom = null;
            // Only the appliance id and product code are set; the id decides the POST path
            // /api/devices/A1.
            DevicesDetailResponse dataSource = new DevicesDetailResponse();
            dataSource.applianceId = "A1";
            dataSource.productCode = "CS-X1";
            Intent intent = new Intent().putExtra("dataSource", dataSource);
            WifiMyDeviceLoginActivity activity = Robolectric.buildActivity(WifiMyDeviceLoginActivity.class, intent).setup().get();
            TextView shopCategory = activity.findViewById(R.id.tv_shop_category);
            TextView nickname = activity.findViewById(R.id.et_nickname);
            // The shop category and the default name come from separate requests, so the wait
            // lasts until both have reached their views.
            LocalCloud.idleWhile(() -> !("Store".contentEquals(shopCategory.getText()) && "My aircon".contentEquals(nickname.getText())));
            // The prefecture chooser's first row is North (01); its only point, P1, is the
            // point_code the POST is expected to carry.
            pick(activity, R.id.pref_text);
            // The installation place chooser's first row is room R1, expected as inst_place_id.
            pick(activity, R.id.instPlace);

            activity.findViewById(R.id.btn_simple).performClick();
            Intent next = null;
            // Up to 100 passes of 50 ms real sleep plus 100 ms of looper time each. If no start
            // appears, next stays null and the final class check cannot pass.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(activity).getNextStartedActivity();
            }

            // The save is taken to be the last request the server logged, the one just before the
            // main screen starts.
            String post = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(post, post.startsWith("POST /api/devices/A1 ") && post.contains("\"nickname\":\"My aircon\"")
                    && post.contains("\"point_code\":\"P1\"") && post.contains("\"inst_place_id\":\"R1\""));
            assertEquals(MainActivityV6.class.getName(), next.getComponent().getClassName());
        }
    }

    private static void pick(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the chooser the click just opened; position 0 is its first row.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }
}
