/*
 * Runs DevicesApi against a LocalCloud server on Robolectric. It checks that a signed-in user's
 * device list is parsed and that the request carries a bearer token.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zennolor.SmartRAC.model.response.DevicesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class DevicesApiTest {

    @Test
    public void signedInUserReadsTheDeviceListWithTheAccessToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalCloud cloud = new LocalCloud()) {
            // The one canned reply for the list request. Its nickname and appliance id are what
            // the assertions read back from the parsed response.
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\"}]}");
            LocalCloud.signIn(activity);

            DevicesResponse response = new DevicesApi(activity).getDevices(null);

            assertEquals("Living", response.userDeviceListModel.get(0).nickName);
            assertEquals("A1", response.userDeviceListModel.get(0).applianceId);
            // The first recorded authorization must carry the token stored by LocalCloud.signIn,
            // sent as a Bearer value.
            assertEquals(true, cloud.authorizations.get(0).startsWith("Bearer ey"));
        }
    }
}
