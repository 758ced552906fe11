package com.zennolor.SmartRAC.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.cache.AppPrefs;
import app.constants.ServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class SplashStartupTest {

    @Test
    public void userWhoIsNotSignedInEndsOnTheLogoffScreenAfterTheVersionCheck() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            ServiceConfig.setStaticLaunchUrl(cloud.url("/static"));
            cloud.answer("GET /api/versions", "{\"apps\":{\"android\":\"60\"}}");
            cloud.answer("GET /json/transition_urls.json", "{}");
            AppPrefs.setFirstBootFlag(RuntimeEnvironment.getApplication(), false);
            EoliaSplashActivity splash = Robolectric.buildActivity(EoliaSplashActivity.class).setup().get();

            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                next = shadowOf(splash).peekNextStartedActivity();
            }

            assertEquals(cloud.requests.toString(), LogoffActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(true, cloud.requests.toString().contains("GET /api/versions"));
        }
    }
}
