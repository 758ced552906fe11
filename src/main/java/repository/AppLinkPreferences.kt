/*
 * Holds one SharedPreferences in a single process-wide instance. getInstance builds it on the
 * first call under a lock, and later calls return it and ignore their argument.
 */
package repository

import android.content.SharedPreferences

/**
 * The app-link preferences ("om_preferences_app_link": first_launch_flag).
 */
class AppLinkPreferences(val prefs: SharedPreferences) {
    companion object {
        @Volatile
        private var instance: AppLinkPreferences? = null

        fun getInstance(prefs: SharedPreferences) =
            instance ?: synchronized(this) {
                instance ?: AppLinkPreferences(prefs).also { instance = it }
            }
    }
}
