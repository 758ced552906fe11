package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class EoliaAppWidgetProviderTest {

    @Test
    public void updateShowsTheLastShownAircon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int id = widgets.createWidget(EoliaAppWidgetProvider.class, R.layout.app_widget);
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\"},"
                    + "{\"appliance_id\":\"A2\",\"nickname\":\"Bedroom\"}]}");
            cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                    + "\"operation_mode\":\"Cooling\",\"inside_temp\":26.5,\"inside_humidity\":55}");
            LocalCloud.signIn(activity);
            AppPrefs.saveAccessTokenFlag(activity, true);
            AppPrefs.saveLastShowAircon(activity, "A2");

            activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setClass(activity, EoliaAppWidgetProvider.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
            TextView nickname = widgets.getViewFor(id).findViewById(R.id.widget_device_nickname);
            for (int i = 0; i < 100 && !"Bedroom".contentEquals(nickname.getText()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                nickname = widgets.getViewFor(id).findViewById(R.id.widget_device_nickname);
            }

            assertEquals("Bedroom", nickname.getText().toString());
            assertEquals("26", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_temperature_value)).getText().toString());
            assertEquals("55", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_humidity_value)).getText().toString());
        }
    }
}
