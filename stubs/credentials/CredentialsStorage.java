package credentials;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the store the credentials manager keeps
 * the tokens in (SharedPreferencesStorage).
 */
public class CredentialsStorage {

    private final SharedPreferences prefs;

    public CredentialsStorage(Context context) {
        prefs = context.getSharedPreferences("com.auth0.authentication.storage", Context.MODE_PRIVATE);
    }

    void store(String name, String value) {
        if (value == null) {
            prefs.edit().remove(name).apply();
        } else {
            prefs.edit().putString(name, value).apply();
        }
    }

    String retrieve(String name) {
        return prefs.getString(name, null);
    }

    void remove(String name) {
        prefs.edit().remove(name).apply();
    }
}
