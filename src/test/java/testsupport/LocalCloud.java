package testsupport;

import android.app.Activity;
import android.os.AsyncTask;

import app.auth.Auth0LoginHelper;
import app.auth.model.AuthToken;
import auth.AuthException;
import provider.LoginCallback;

import cloud.CloudServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The cloud stand-in (stubs/cloud/CloudServer) for tests, each test giving the answers it needs,
 * with the Robolectric helpers the job tests share.
 */
public final class LocalCloud extends CloudServer {

    public LocalCloud() throws IOException {
        super();
    }

    /** Answers from a folder too (stubs/cloud/startup: a signed-in start-up). */
    public LocalCloud(File folder) throws IOException {
        super(folder);
    }

    /**
     * Runs the main looper, 50 ms at a time for up to 20 s, while the app's work is still pending;
     * its clock moves on with the time waited, so delayed posts run as they would on a device.
     */
    public static void idleWhile(BooleanSupplier pending) throws InterruptedException {
        // At most 400 rounds of 50 ms, i.e. 20 s; when that runs out it returns without failing,
        // so the caller's next check is what catches a timeout.
        for (int i = 0; i < 400 && pending.getAsBoolean(); i++) {
            // Real time passes so the background threads can get on, and the looper clock moves by
            // the same 50 ms.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Signs in through the app's login (the sign-in stand-in) and stores the tokens as the app does. */
    public static void signIn(Activity activity) {
        Auth0LoginHelper helper = new Auth0LoginHelper(activity);
        helper.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                helper.saveCredentials(token, Auth0LoginHelper.STATUS_ALL, null);
            }

            @Override
            public void onFailure(AuthException error) {
                // A failed sign-in fails the test from inside the callback.
                throw new AssertionError(error);
            }
        }, false);
    }

    /**
     * Waits (up to 10 s) for the app's background tasks to end first, so that none of them posts
     * its result into the next test.
     */
    @Override
    public void close() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 200 rounds of 50 ms, i.e. 10 s; the server is closed after that whether or not
        // the tasks have ended.
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        super.close();
    }
}
