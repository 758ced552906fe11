/*
 * Shows the screen that follows signing out and performs the sign-out as soon as it is created.
 * onCreate builds the login helper, applies an optional title, hides the back button and calls
 * logout. logout marks authentication as in progress, shows a progress indicator and starts a
 * token request and a server logout side by side. Either logout outcome leads to dealWithLogout,
 * which calls fetchProfile with the stored refresh token when one exists and then runs
 * clearSession, or runs it at once when there is no token. The home button finishes every activity
 * and moves the task to the background.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.AppUtils;
import app.auth.GeofenceRegionManager;
import app.auth.JsonUtils;
import app.auth.Auth0LoginHelper;
import app.auth.model.AuthToken;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import account.LogoutError;
import auth.AuthException;
import credentials.TokenException;
import callback.ApiCallback;
import provider.LogoutCallback;

import logging.Logger;
import app.cache.AppPrefs;

/**
 * ログアウト画面用クラス
 */
public class ThankYouForYourUseActivity extends BaseActivity {
    /**
     * ログ用タグ
     */
    private static final String TAG = com.zennolor.SmartRAC.activity.apptopmenu.ThankYouForYourUseActivity.class.getSimpleName();
    /**
     * Extra key made of the full class name plus "title"; when the starting intent has no string
     * under it, the header keeps the layout's title.
     */
    public static final String TITLE_EXTRA_KEY = com.zennolor.SmartRAC.activity.apptopmenu.ThankYouForYourUseActivity.class.getName() + "title";
    private Auth0LoginHelper sessionManager;
    /**
     * Written only by the token callback and read by dealWithLogout; null or empty means
     * fetchProfile is skipped and the session is cleared straight away.
     */
    private String refreshToken;

    /**
     * ログアウト処理
     */
    private void logout() {
        Logger.logInfo(TAG, "logout START");
        if (null != sessionManager) {
            // Stays true until clearSession resets it, which happens on every path through
            // dealWithLogout.
            EoliaApplication.getInstance().isAuthProcessing = true;
            showProgress();
            // The token request and the logout request are started together; the refresh token is
            // read later in dealWithLogout only if this callback has already stored it.
            sessionManager.userCredentialLogin(new ApiCallback<AuthToken, TokenException>() {
                @Override
                public void onSuccess(@Nullable AuthToken tokenResponsePayload) {
                    if (null != tokenResponsePayload) {
                        refreshToken = tokenResponsePayload.getRefreshToken();
                    } else {
                        Logger.logInfo(TAG, "payload is Null.");
                    }
                }

                @Override
                public void onFailure(@NonNull TokenException exception) {
                    Logger.logInfo(TAG, "getToken onFailure");
                }
            });

            // Success and failure both lead to the same cleanup, so local data is wiped even when
            // the server logout fails.
            sessionManager.logout(new LogoutCallback() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.logInfo(TAG, "logout callback onSuccess");
                    dealWithLogout();
                }

                @Override
                public void onFailure(@NonNull LogoutError logoutError) {
                    Logger.logInfo(TAG, "logout callback onFailure");
                    dealWithLogout();
                }
            });
            Logger.logInfo(TAG, "logout END");
        }
    }

    private void dealWithLogout() {
        Logger.logDebug(TAG, "dealWithLogout()");
        if (!TextUtils.isEmpty(refreshToken)) {
            // refreshTokenがとれたときだけrevokeToken()を呼ぶ
            sessionManager.fetchProfile(refreshToken, new ApiCallback<Void, AuthException>() {
                @Override
                public void onSuccess(@Nullable Void aVoid) {
                    Logger.logInfo(TAG, "revokeToken callback onSuccess");
                    // Both outcomes post clearSession to the main thread, so cleanup happens there
                    // whether or not the request succeeds.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            clearSession();
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull AuthException logoutError) {
                    Logger.logInfo(TAG, "revokeToken callback onFailure");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            clearSession();
                        }
                    });
                }
            });
        } else {
            // Without a refresh token the cleanup runs directly on whichever thread delivered the
            // logout callback.
            clearSession();
        }

    }


    private void clearSession() {
        // Resets the in-progress flag and hides the progress indicator before clearing stored
        // credentials, stopping geofence and location monitoring, wiping app data and notification
        // state, and emptying the file cache when one exists.
        EoliaApplication.getInstance().isAuthProcessing = false;
        hideProgress();
        sessionManager.clearCredentials();
        GeofenceRegionManager.stopRegionObservation2(this);
        GeofenceRegionManager.stopLocationMonitoring(this);
        new AppUtils().clearAllData(this);
        AppPrefs.saveNotificationState(this, null);
        if (EoliaApplication.getInstance().fileCache != null) {
            EoliaApplication.getInstance().fileCache.clear();
        }
    }


    /**
     * ラベルの設定やボタンの設定などviewの状態の設定を行う。
     *
     * @param savedInstanceState{Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, "onCreate START");
        sessionManager = new Auth0LoginHelper(this);
        // The helper is created before this check; when the check returns true the method leaves
        // before the title, back button and logout are set up.
        if (AppUtils.restartAppIfNeeded(this)) return;
        String title = getIntent().getStringExtra(TITLE_EXTRA_KEY);
        if (title != null) {
            setHeaderTitle(title);
        }
        setBackButtonVisible(false);
        logout();

        Button buttonHome = findViewById(R.id.btnLinkDeviceList);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebug(TAG, "onClick START");
                // Finishes every open activity and then moves the task to the background rather
                // than opening another screen.
                EoliaApplication.getInstance().finishAllActivities();
                moveTaskToBack(true);
                Logger.logDebug(TAG, "onClick END");
            }
        });
        Logger.logDebug(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_thank_you_use_action_bar;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.thank_you_for_your_use;
    }
}
