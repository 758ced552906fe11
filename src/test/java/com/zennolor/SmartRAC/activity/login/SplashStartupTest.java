/*
 * Launches the app the way a launcher does, resolving the start screen from the package manager,
 * and follows the chain of screens it opens for four users: not signed in, signed in and already
 * agreed, new, and signed in with a token that lacks the expiry claim. next() takes each recorded
 * start from the application's shadow and builds that screen, so the calls must follow the order
 * in which the app starts screens. Dialog controls are found by polling the dialogs on show. One
 * test also draws each screen it reaches to a numbered PNG.
 */
package com.zennolor.SmartRAC.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import app.cache.AppPrefs;

import authapi.SignInService;

import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.LocalCloud;

/**
 * The app's start: the manifest's launcher under Robolectric with the cloud stand-in serving
 * stubs/cloud/startup and the sign-in stand-in. README "Start" runs it; each screen reached is saved
 * as target/start/N-Screen.png (native graphics, robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartupTest {

    /**
     * The test application, which launch() checks is the app's own Application subclass.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counter for saved(). JUnit 4 creates a new instance for each test, so numbering starts again
     * at 1 in every test.
     */
    private int screens;

    private EoliaSplashActivity launch() {
        assertTrue(context instanceof EoliaApplication);
        // The launcher screen as the manifest names it, started with its launch intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(EoliaSplashActivity.class.getName(), launch.getComponent().getClassName());
        return shown(Robolectric.buildActivity(EoliaSplashActivity.class, launch).setup().get());
    }

    /** Waits for the next screen the app starts and starts it as the host does. */
    private <T extends Activity> T next(LocalCloud cloud, Class<T> screen) throws Exception {
        Intent[] started = {null};
        // The one-element array lets the lambda store the intent. getNextStartedActivity removes
        // what it returns, so the intent caught in the loop has to be kept rather than fetched
        // again.
        LocalCloud.idleWhile(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null);
        // The request log is the failure message, so a wrong screen shows what the server saw. The
        // actual value is null when nothing started during the wait.
        assertEquals(cloud.requests.toString(), screen.getName(), started[0] == null ? null : started[0].getComponent().getClassName());
        return shown(Robolectric.buildActivity(screen, started[0]).setup().get());
    }

    private static <T extends Activity> T shown(T activity) {
        // isShown is false when the content root or any of its parents is hidden or not attached,
        // so a screen that does not display fails here.
        assertTrue(activity.findViewById(android.R.id.content).isShown());
        return activity;
    }

    /** Saves a PNG of the screen as it is drawn now (target/start/N-Screen.png). */
    private <T extends Activity> T saved(T activity) {
        View view = activity.getWindow().getDecorView();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // ARGB_8888 uses 4 bytes per pixel at the full display size.
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        // Measuring and laying out at exactly the display size gives the tree real bounds before
        // drawing, whatever layout pass the window did.
        view.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, display.widthPixels, display.heightPixels);
        view.draw(new Canvas(bitmap));
        // The pre-increment makes the first saved screen number 1, as in
        // 1-EoliaSplashActivity.png.
        File png = new File("target/start/" + ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/start when it is missing; an existing directory is left as it is.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // Turns the checked IOException into a test failure.
            throw new AssertionError(e);
        }
        return activity;
    }

    /** The host's web view reports the page the app loads into it as loaded. */
    private static void loaded(WebView page) throws InterruptedException {
        // Waits until the app has loaded some URL into the view.
        LocalCloud.idleWhile(() -> shadowOf(page).getLastLoadedUrl() == null);
        // Robolectric never fetches the page, so the client's onPageFinished is called by hand
        // with the last loaded URL to let code that waits for the load go on.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    /** A view of a dialog on the screen, once one holding it shows. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V dialogView(int id) throws InterruptedException {
        List<View> found = new ArrayList<>();
        // found.add is the last term of the &&, so it runs only for a showing dialog that holds
        // the id. It returns true, which makes noneMatch false and ends the wait with that view
        // stored.
        LocalCloud.idleWhile(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(id) != null && found.add(dialog.findViewById(id))));
        // If the wait ended without a match, found is empty and get(0) throws, failing the test.
        return (V) found.get(0);
    }

    /** Whether the main screen has a tab named name. */
    public static boolean showsTab(MainActivityV6 main, String name) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares by characters, so a styled CharSequence label still matches a
            // plain String.
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userWhoIsNotSignedInEndsOnTheLogoffScreenAfterTheVersionCheck() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // This test uses no stub directory: only the versions and transition URL requests are
            // answered.
            cloud.answer("GET /api/versions", "{\"apps\":{\"android\":\"60\"}}");
            cloud.answer("GET /json/transition_urls.json", "{}");
            // Clearing the first-boot flag takes the launch past the welcome screen that the
            // new-user test sees, and with no sign-in the next screen is logoff.
            AppPrefs.setFirstBootFlag(context, false);
            launch();

            next(cloud, LogoffActivity.class);

            assertTrue(cloud.requests.toString().contains("GET /api/versions"));
        }
    }

    @Test
    public void signedInUserWhoAgreedBeforeClosesTheStartupNoticeAndGoesOnToTheMainScreen() throws Exception {
        try (LocalCloud cloud = new LocalCloud(new File("stubs/cloud/startup"))) {
            // The agreement answer marks the terms as already accepted, and the notice page is
            // what the startup dialog loads.
            cloud.answer("GET /api/agreements", "{\"agreement_status\":true}");
            cloud.answer("GET /start/notification.html", "<p>Maintenance on Sunday</p>");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            AppPrefs.setFirstBootFlag(context, false);
            // The stored confirm state and main-screen choice make this user look like one who has
            // been through setup before.
            AppPrefs.saveOldConfirmState(context, true);
            AppPrefs.saveFirstMainActivity(context, "1");
            launch();
            // The startup notice is a dialog whose web view must load the notice URL from the
            // local server.
            WebView notice = dialogView(R.id.s3_webview);
            LocalCloud.idleWhile(() -> shadowOf(notice).getLastLoadedUrl() == null);
            assertEquals(cloud.url("/start/notification.html"), shadowOf(notice).getLastLoadedUrl());
            // Closes the notice, then answers the next dialog with cancel; only after both does
            // the main screen start.
            dialogView(R.id.btnS3Close).performClick();
            dialogView(R.id.cancel).performClick();

            MainActivityV6 main = next(cloud, MainActivityV6.class);
            // The tabs appear once the aircon list from the stub directory loads, so the test
            // waits for both room names.
            LocalCloud.idleWhile(() -> !showsTab(main, "Living") || !showsTab(main, "Bedroom"));
            assertTrue(cloud.requests.toString(), showsTab(main, "Living") && showsTab(main, "Bedroom"));
        }
    }

    @Test
    public void newUserLogsInAgreesToTheTermsAndReachesTheMainScreenWithBothAircons() throws Exception {
        try (LocalCloud cloud = new LocalCloud(new File("stubs/cloud/startup"))) {
            // Screens are numbered in the order saved() runs: 1 splash, 2 welcome, 3 logoff, 4
            // agreement, 5 main.
            saved(launch());
            saved(next(cloud, WelcomeActivity.class)).findViewById(R.id.button_login).performClick();
            saved(next(cloud, LogoffActivity.class)).findViewById(R.id.button_login).performClick();

            AgreementActivity agreement = next(cloud, AgreementActivity.class);
            // The agree button is checked only after the terms page is marked as loaded.
            loaded(agreement.findViewById(R.id.my_agreementTitle));
            assertTrue(agreement.findViewById(R.id.agree_btn).isShown());
            saved(agreement).findViewById(R.id.agree_btn).performClick();
            // No push token without a network: the app offers to retry or go on.
            dialogView(R.id.cancel).performClick();

            // The main screen is built from the start recorded after the cancel above.
            MainActivityV6 main = next(cloud, MainActivityV6.class);
            // A first visit shows the remote-control notice; OK goes on to the aircon list.
            loaded(dialogView(R.id.attention_webview));
            dialogView(R.id.attention_ok_button).performClick();
            LocalCloud.idleWhile(() -> !showsTab(main, "Living") || !showsTab(main, "Bedroom"));
            saved(main);
            assertTrue(cloud.requests.toString(), showsTab(main, "Living") && showsTab(main, "Bedroom"));
            // The space after the path requires that the PUT carried a body, since the log joins
            // method, path and body with spaces.
            assertTrue(cloud.requests.toString().contains("PUT /api/agreements "));
        }
    }

    @Test
    public void signedInUserWhoseTokenNamesNoSsoExpiryGoesOnToTheLogoffScreen() throws Exception {
        // Keeps the static value so the finally block can restore it; the field stays changed for
        // later tests in the same JVM otherwise.
        String namespace = SignInService.claimNamespace;
        try (LocalCloud cloud = new LocalCloud(new File("stubs/cloud/startup"))) {
            // The tenant files its app_metadata under another key, so the token holds no sso_expire.
            SignInService.claimNamespace = "https://members.example/app_metadata";
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            AppPrefs.setFirstBootFlag(context, false);
            AppPrefs.saveOldConfirmState(context, true);
            AppPrefs.saveFirstMainActivity(context, "1");
            launch();

            next(cloud, LogoffActivity.class);
        } finally {
            // Restores the namespace even when an assertion fails.
            SignInService.claimNamespace = namespace;
        }
    }
}
