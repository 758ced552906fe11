/*
 * Robolectric test of the power-save screen: the stubbed GET reports peak_cut 100 with the double
 * temperature on at 20–27. The test waits until the level label is filled, opens the
 * ModeSelectDialog, and taps its "75%" row. It then waits past the screen's tap guard and taps
 * back. The PUT must carry peak_cut 75 with 20, 27 and true unchanged. The row helper finds dialog
 * rows by their shown text.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.ModeSelectDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class PowerSaveSelectActivityTest {

    /**
     * Stored settings returned by the stubbed GET, with the double temperature on so the test can
     * check it survives the save.
     */
    static final String SETTINGS = "{\"peak_cut\":100,\"double_mode_temp\":{\"status\":true,\"low\":20,\"high\":27}}";

    /** The text view showing text inside view, or null. */
    public static View row(View view, String text) {
        // contentEquals compares the CharSequence content, so a TextView holding styled text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first, in child order, and returns the first match. The instanceof
        // check in the condition skips the loop for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void choosing75PercentSendsItWithTheDoubleTemperatureKept() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/appliances/A1/custom_settings", SETTINGS);
            cloud.answer("PUT /api/appliances/A1/custom_settings", "{\"peak_cut\":75,\"double_mode_temp\":"
                    + "{\"status\":true,\"low\":20,\"high\":27}}");
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            PowerSaveSelectActivity screen = menu.open(R.id.settingItem6, PowerSaveSelectActivity.class);
            TextView level = screen.findViewById(R.id.peakcut_text);
            // An empty label means the GET answer has not been applied yet.
            LocalCloud.idleWhile(() -> level.getText().length() == 0);

            screen.findViewById(R.id.linearLayoutEditText).performClick();
            // Idling the main looper lets the dialog fragment attach and build its view before it
            // is searched.
            ShadowLooper.idleMainLooper();
            for (Fragment dialog : screen.getFragmentManager().getFragments()) {
                if (dialog instanceof ModeSelectDialog) {
                    row(dialog.getView(), "75%").performClick();
                }
            }
            assertEquals("75%", level.getText().toString());
            // The screen drops a second tap within a second of the first.
            Thread.sleep(1100);
            // Going back is what sends the PUT; there is no confirm button on this screen.
            screen.findViewById(R.id.back_setting).performClick();
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            String put = cloud.requests.stream().filter(r -> r.startsWith("PUT ")).findFirst().get();
            assertTrue(put, put.startsWith("PUT /api/appliances/A1/custom_settings ") && put.contains("\"peak_cut\":75")
                    && put.contains("\"low\":20,\"high\":27,\"status\":true"));
        }
    }
}
