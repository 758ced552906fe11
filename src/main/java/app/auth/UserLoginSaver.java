/*
 * Reads the stored user login data through AppPrefs and has the loaded UserLogin save itself, but
 * only when AppPrefs.removeUnsafeAuthData returns true for the application instance.
 */
package app.auth;

import app.cache.AppPrefs;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.UserLogin;
import logging.Logger;

public class UserLoginSaver {
    private static final String TAG = "a";

    public static void saveLoginData() {
        EoliaApplication application = EoliaApplication.getInstance();

        if (AppPrefs.removeUnsafeAuthData(application)) {
            UserLogin requestModel = AppPrefs.loadUserData(application);

            // If the load returns null, this is logged and nothing is saved.
            if (requestModel == null) {
                Logger.d(TAG, "requestModel null");
                return;
            }
            requestModel.saveData(application);
        }
    }
}
