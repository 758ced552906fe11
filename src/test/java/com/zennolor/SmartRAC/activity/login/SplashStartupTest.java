package com.zennolor.SmartRAC.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.cache.AppPrefs;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.activity.EoliaApplication;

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
            Context context = RuntimeEnvironment.getApplication();
            assertTrue(context instanceof EoliaApplication);
            AppPrefs.setFirstBootFlag(context, false);
            // The launcher screen as the manifest names it, started with its launch intent.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertEquals(EoliaSplashActivity.class.getName(), launch.getComponent().getClassName());
            EoliaSplashActivity splash = Robolectric.buildActivity(EoliaSplashActivity.class, launch).setup().get();
            assertTrue(splash.findViewById(android.R.id.content).isShown());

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
