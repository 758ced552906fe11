/*
 * Checks that the home-screen widget shows the aircon last shown in the app. A one-id update
 * broadcast fills the nickname, temperature and humidity from the cloud answers. After the app
 * goes to the background, the widget refreshes again with new status values.
 */
package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class EoliaAppWidgetProviderTest {

    /** Whether the widget shows the nickname and temperature. */
    private static boolean shows(ShadowAppWidgetManager widgets, int id, String nickname, String temperature) {
        View view = widgets.getViewFor(id);
        return nickname.contentEquals(((TextView) view.findViewById(R.id.widget_device_nickname)).getText())
                && temperature.contentEquals(((TextView) view.findViewById(R.id.widget_temperature_value)).getText());
    }

    @Test
    public void updateShowsTheLastShownAirconAndAgainWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = app.get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int id = widgets.createWidget(EoliaAppWidgetProvider.class, R.layout.app_widget);
        try (LocalCloud cloud = new LocalCloud()) {
            // Two aircons are listed, but only A2, the one saved as last shown, has a status
            // answer.
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\"},"
                    + "{\"appliance_id\":\"A2\",\"nickname\":\"Bedroom\"}]}");
            cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                    + "\"operation_mode\":\"Cooling\",\"inside_temp\":26.5,\"inside_humidity\":55}");
            LocalCloud.signIn(activity);
            // The access-token flag and the last-shown id are saved before the update is sent.
            AppPrefs.saveAccessTokenFlag(activity, true);
            AppPrefs.saveLastShowAircon(activity, "A2");

            // The broadcast names the provider class and carries only this widget's id.
            activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setClass(activity, EoliaAppWidgetProvider.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            // Polls until the widget shows the expected pair; the 26.5 reading is expected to
            // appear as "26", with the fraction dropped.
            LocalCloud.idleWhile(() -> !shows(widgets, id, "Bedroom", "26"));
            TextView nickname = widgets.getViewFor(id).findViewById(R.id.widget_device_nickname);

            assertEquals("Bedroom", nickname.getText().toString());
            assertEquals("26", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_temperature_value)).getText().toString());
            assertEquals("55", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_humidity_value)).getText().toString());

            // Replaces the status answer, so a refresh shows 28.5, expected on screen as "28".
            cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                    + "\"operation_mode\":\"Cooling\",\"inside_temp\":28.5,\"inside_humidity\":60}");
            // Pausing and stopping the only activity puts the app in the background.
            app.pause().stop();
            // Advances the main looper clock by one second so delayed work runs.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            LocalCloud.idleWhile(() -> !shows(widgets, id, "Bedroom", "28"));
            assertEquals("28", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_temperature_value)).getText().toString());
        }
    }
}
