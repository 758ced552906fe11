/*
 * Parses server JSON into TransitionUrl through JsonUtils. Snake_case keys fill the matching
 * fields, keys that are absent leave their fields null, and input that is not a JSON object gives
 * null. The test also checks the app_name string resource.
 */
package com.zennolor.SmartRAC.model.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class TransitionUrlTest {

    @Test
    public void readsServerKeysIntoTheAnnotatedFields() {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"about_app_url\":\"https://example.test/about\","
                + "\"guide_vitalmonitor_history_url\":\"https://example.test/vital\"}";

        TransitionUrl url = JsonUtils.parseJson(context, json, TransitionUrl.class);

        assertEquals("https://example.test/about", url.getAboutAppUrl());
        // The vital monitor URL is read straight from the public field, while the about URL goes
        // through its getter.
        assertEquals("https://example.test/vital", url.guide_vitalmonitor_history_url);
        assertNull(url.check_user_url);
        // A JSON array instead of an object yields null rather than an exception.
        assertNull(JsonUtils.parseJson(context, "[1,2]", TransitionUrl.class));
        assertEquals("Smart RAC", context.getString(R.string.app_name));
    }
}
