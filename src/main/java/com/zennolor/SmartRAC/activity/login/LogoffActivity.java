/*
 * Drives sign-in and sign-out for the login screen and the chain of calls that follows a
 * successful sign-in. onCreate picks one path: a pending automatic login, a logout after certain
 * error codes passed in the intent, or a logout when stored credentials are valid. Sign-in runs
 * the login callback, then saveCredentials, an optional notice dialog, getProfile, and a
 * background task that loads agreement status before StartupNavigator moves on. Sign-out captures
 * a refresh token, logs out, and ends in clearLocalData. The application's isAuthProcessing flag
 * is raised when either chain starts and lowered by several of its exits.
 */
package com.zennolor.SmartRAC.activity.login;

import app.api.AuthAgreementsApi;
import app.api.VersionApi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.auth.Auth0LoginHelper;
import app.auth.AppUtils;
import app.auth.GeofenceRegionManager;
import app.auth.JsonUtils;
import app.auth.model.AuthToken;
import app.auth.model.SessionDetails;
import app.api2.StartupNavigator;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.dialog.NoticeDialog;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;
import app.error.HttpErrorException;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.AppExitConfirmationActivity;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.UserLogin;
import com.zennolor.SmartRAC.model.response.AuthAgreementsStatusResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import net.TaskRunner;

import auth.AuthException;
import account.LogoutError;
import credentials.TokenException;
import callback.ApiCallback;
import provider.LoginCallback;
import provider.LogoutCallback;

import logging.Logger;

import com.google.gson.internal.LinkedTreeMap;

public class LogoffActivity extends BaseActivity {
    private static final String TAG = LogoffActivity.class.getSimpleName();
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;
    private Space topSpacer, middleSpacer, bottomSpacer;
    /**
     * Guards the global-layout listener so the spacers are enlarged only once. Each layout-params
     * change causes another layout pass, which would otherwise add the space again.
     */
    private boolean layoutAdjusted = false;
    /**
     * Filled by the credential callback in logout and read by revokeTokenAndLogout; it stays null
     * until that callback succeeds with a payload.
     */
    private String refreshToken;

    Auth0LoginHelper authManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authManager = new Auth0LoginHelper(this);

        initViews();

        // The automatic path passes isNew false. The flag is cleared after the call returns, so a
        // recreated activity does not start a second automatic login.
        if (EoliaApplication.getInstance().autoLoginPending) {
            startLogin(false);
            EoliaApplication.getInstance().autoLoginPending = false;
        } else {
            // An error code passed in the intent takes precedence over the stored-credential
            // check. Codes not listed in handleAuth0Error leave the screen waiting for a button
            // press.
            String auth0ErrorCode = getIntent().getStringExtra("auth0ErrorCode");

            if (auth0ErrorCode != null) {
                Logger.debug(TAG, "onCreate: auth0ErrorCode = " + auth0ErrorCode);
                handleAuth0Error(auth0ErrorCode);
            } else if (authManager.hasValidCredentials()) {
                logout();
            }
        }
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_logoff;
    }

    /**
     * Final step of every logout path; revokeTokenAndLogout reaches it whatever the result. It
     * lowers the processing flag and hides progress before the clearing calls, and it skips the
     * file cache when the application has none.
     */
    private void clearLocalData() {

        EoliaApplication.getInstance().isAuthProcessing = false;

        hideProgress();

        authManager.clearCredentials();

        GeofenceRegionManager.stopRegionObservation2(this);
        GeofenceRegionManager.stopLocationMonitoring(this);

        new AppUtils().clearAllData(this);
        AppPrefs.saveNotificationState(this, null);

        if (EoliaApplication.getInstance().fileCache != null)
            EoliaApplication.getInstance().fileCache.clear();

    }

    /**
     * Last step of sign-in, called from fetchProfile after the user id is saved. The task's
     * background step loads agreement status and version data. handleResult stores the status on
     * the saved user and navigates on, and errors pass through catchException.
     */
    private void fetchAgreementStatus() {
        Logger.debug(TAG , "getAgreementStatus START");
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, AuthAgreementsStatusResponse>(this, false) {
            @Override
            protected AuthAgreementsStatusResponse catchException(Exception e) {
                Logger.error(TAG, e);

                if(e instanceof HttpErrorException) {
                    HttpErrorException httpErrorEx = (HttpErrorException) e;
                    String code = httpErrorEx.getErrorInfo().getCode();

                    int errID = -1;
                    switch (code) {
                        case "E-21291-00101":
                            errID = 0;
                            break;
                        case "E-21291-T0102":
                            errID = 1;
                            break;
                        case "E-21291-00401":
                            errID = 2;
                            break;
                        case "E-21291-00402":
                            errID = 3;
                            break;
                        case "E-21291-00001":
                            errID = 5;
                            break;
                    }

                    // Unknown server error: the dialog button resets the application
                    if (errID == 5) {
                        setDialogTitle(getString(R.string.txt_error_unknown));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().restartApp();
                            }
                        });
                    }
                }

                // Returning the base result keeps the task's normal error handling; the setup
                // above only adjusts the dialog's title and listener.
                return super.catchException(e);
            }

            @Override
            protected AuthAgreementsStatusResponse doInBackground(Void v) throws ApiException {
                return loadAgreementStatus(v);
            }

            @Override
            protected void handleResult(AuthAgreementsStatusResponse agreementsStatusResponse) {
                handleAgreementStatus(agreementsStatusResponse);
            }

            // Besides the agreement status, this fetches the latest versions and merges them with
            // the cached copy through updateWeatherIcons. Only the cached weather_icon field is
            // replaced and saved, and only when both the cached data and the merge result are
            // non-null. A failure in either API call throws ApiException before the return.
            protected AuthAgreementsStatusResponse loadAgreementStatus(Void v) throws ApiException {

                Logger.debug(TAG, "AuthAgreementsStatusResponse START");

                AuthAgreementsApi api = new AuthAgreementsApi(LogoffActivity.this);
                AuthAgreementsStatusResponse response = api.getAgreementsStatus();


                VersionApi versionApi = new VersionApi(LogoffActivity.this);
                VersionsResponse latesVersions = versionApi.getVersions();

                VersionsResponse cachedVersions = AppPrefs.loadVersionData(LogoffActivity.this);
                AppUtils appUtils = new AppUtils();
                VersionsResponse versionsResponse = appUtils.updateWeatherIcons(LogoffActivity.this, latesVersions, cachedVersions);
                if (cachedVersions != null && versionsResponse != null) {
                    cachedVersions.weather_icon = versionsResponse.weather_icon;
                    cachedVersions.saveData(LogoffActivity.this);
                }

                Logger.debug(TAG, "AuthAgreementsStatusResponse END");
                return response;
            }

            // A null response ends the chain with no navigation. If no user is stored, the
            // agreement flag is not saved, but the login event is still logged and navigation
            // still runs with a null user.
            protected void handleAgreementStatus(AuthAgreementsStatusResponse response) {
                if (response != null) {
                    UserLogin userLogin = AppPrefs.loadUserData(LogoffActivity.this);
                    if (userLogin != null) {
                        userLogin.setAgreementStatus(response.isAgreementStatus());
                        userLogin.saveData(LogoffActivity.this);
                    }

                    Bundle params = new Bundle();
                    params.putString("action", "login");

                    AppUtils appUtils = new AppUtils();
                    appUtils.logEvent(params, LogoffActivity.this);

                    StartupNavigator.proceedAfterLogin(LogoffActivity.this, userLogin, "from_page_login");

                }
            }
        });
        Logger.debug(TAG, "onLogin END");

    }

    /**
     * Passes isNew true, while the automatic path in onCreate passes false.
     */
    private void onLoginClicked(View view) {
        startLogin(true);
    }

    /**
     * Opens the introduction without finishing this screen; the introduction's next button starts
     * a new LogoffActivity and finishes itself.
     */
    private void onIntroClicked(View view) {
        Intent intent = new Intent(LogoffActivity.this, IntroductionActivityV6.class);
        startActivity(intent);
    }

    /**
     * Wires both buttons and registers a one-time layout listener that enlarges three spacers so
     * the content fills the scroll view's height.
     */
    private void initViews() {
        findViewById(R.id.button_login).setOnClickListener(this::onLoginClicked);
        findViewById(R.id.button_intro).setOnClickListener(this::onIntroClicked);

        scrollView = findViewById(R.id.scroll_view);
        contentLayout = findViewById(R.id.ll_content);
        topSpacer = findViewById(R.id.s1);
        middleSpacer = findViewById(R.id.s2);
        bottomSpacer = findViewById(R.id.s3);

        // The listener is attached to the view with this raw resource id; it runs after every
        // global layout but acts only on the first.
        View rootView = findViewById(2131297404);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutAdjusted) return;
                layoutAdjusted = true;

                int svHeight = scrollView.getHeight();
                int llHeight = contentLayout.getHeight();

                ViewGroup.LayoutParams param1 = topSpacer.getLayoutParams();
                ViewGroup.LayoutParams param2 = middleSpacer.getLayoutParams();
                ViewGroup.LayoutParams param3 = bottomSpacer.getLayoutParams();

                Logger.debug(TAG, "svHeight = " + svHeight);
                Logger.debug(TAG, "llHeight = " + llHeight);
                Logger.debug(TAG, "s1Height = " + param1.height);
                Logger.debug(TAG, "s2Height = " + param2.height);
                Logger.debug(TAG, "s3Height = " + param3.height);

                // Spread the unused vertical space evenly over the three spacers
                if (svHeight - llHeight > 3) {
                    // Integer division drops the remainder. A scroll view 1000 px tall holding 700
                    // px of content gives each spacer 100 px more, and a 5 px gap gives 1 px each.
                    // A gap of 3 px or less, or content taller than the scroll view, leaves the
                    // spacers unchanged.
                    int spaceHeight = (svHeight - llHeight) / 3;
                    Logger.debug(TAG, "spaceHeight = " + spaceHeight);

                    param1.height += spaceHeight;
                    param2.height += spaceHeight;
                    param3.height += spaceHeight;


                    // Setting the params back is what requests a new layout with the larger
                    // heights.
                    topSpacer.setLayoutParams(param1);
                    middleSpacer.setLayoutParams(param2);
                    bottomSpacer.setLayoutParams(param3);
                }
            }

        });

    }


    /**
     * Final stage of logout, run after authManager.logout reports either success or failure. With
     * a refresh token captured, it calls fetchProfile with that token and clears local data on the
     * UI thread whatever the result. With a null or empty token, it clears at once.
     */
    private void revokeTokenAndLogout() {
        Logger.debug(TAG, "dealWithLogout()");

        if (!TextUtils.isEmpty(refreshToken)) {
            authManager.fetchProfile(refreshToken, new ApiCallback<Void, AuthException>() {
                @Override
                public void onSuccess(@Nullable Void aVoid) {
                    Logger.debug(TAG, "revokeToken callback onSuccess");
                    runOnUiThread(this::onRevokeSucceeded);
                }

                @Override
                public void onFailure(@NonNull AuthException exception) {
                    Logger.debug(TAG, "revokeToken callback onFailure");
                    runOnUiThread(this::onRevokeFailed);
                }

                private void onRevokeSucceeded() {
                    clearLocalData();
                }

                private void onRevokeFailed() {
                    clearLocalData();
                }
            });
        } else {
            clearLocalData();
        }

    }

    /**
     * Opens the exit confirmation screen as a separate activity; this activity is not finished.
     */
    private void showExitDialog() {
        Logger.debug(TAG, "showAppFinishDialog START");
        Intent intent = new Intent(LogoffActivity.this, AppExitConfirmationActivity.class);
        startActivity(intent);
        Logger.debug(TAG, "showAppFinishDialog END");
    }

    /**
     * Replaces the default back action, so back never closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Only the four listed codes trigger a logout; a null or any other code does nothing.
     */
    public void handleAuth0Error(String auth0ErrorCode) {
        if (auth0ErrorCode != null) {
            Logger.debug(TAG, "layoutByAuth0Error: auth0ErrorCode = " + auth0ErrorCode);
            switch (auth0ErrorCode) {
                case "E-21291-T0113":
                case "E-21291-T0115":
                case "E-21291-T0116":
                case "E-21291-T0120":
                    logout();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * isNew is passed through to authManager.login. The processing flag and progress indicator are
     * raised before the call. onFailure lowers both, while the success path lowers only the flag,
     * in onTokenObtained.
     */
    public void startLogin(boolean isNew) {

        Logger.debug(TAG, "login() needLogin: " + isNew);

        EoliaApplication.getInstance().isAuthProcessing = true;
        showProgress();

        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.START_101.getTitle());

        authManager.login(this, new LoginCallback() {
            @Override
            public void onSuccess(@NonNull AuthToken payload) {
                // A token without an access token is treated as a failed login, and
                // handleAuthError receives null.
                if (payload == null || TextUtils.isEmpty(payload.getAccessToken())) {
                    runOnUiThread(() -> authManager.handleAuthError(null));
                    return;
                }
                runOnUiThread(() -> onTokenObtained(payload));
            }

            // Runs on the UI thread. Credentials are saved with STATUS_ALL first, and the profile
            // is fetched only after the save succeeds. When isSameEncryptionCustomerId reports a
            // different customer, fetchProfile waits until the option dialog's button is pressed.
            private void onTokenObtained(AuthToken payload) {
                EoliaApplication.getInstance().isAuthProcessing = false;
                Logger.debug(TAG, "login END onSuccess");
                Logger.debug(TAG, "getIdToken： " + !TextUtils.isEmpty(payload.getIdToken()));
                Logger.debug(TAG, "getAccessToken: " + !TextUtils.isEmpty(payload.getAccessToken()));
                Logger.debug(TAG, "getRefreshToken: " + !TextUtils.isEmpty(payload.getRefreshToken()));
                Logger.debug(TAG, "getExpiresAt: " + payload.getExpiresAt());
                Logger.debug(TAG, "getExpiresIn: " + payload.getExpiresIn());

                authManager.updateOnboardingData(payload.getAccessToken());
                authManager.saveCredentials(payload, Auth0LoginHelper.STATUS_ALL, new Auth0LoginHelper.SaveCredentialsCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug(TAG, "saveCredentials Success");

                        if(!authManager.isSameEncryptionCustomerId(payload)) {
                            authManager.showOptionDialog(
                                    LogoffActivity.this,
                                    new NoticeDialog.ClickCallback() {
                                        @Override
                                        public void onClick4(NoticeDialog noticeDialog) {
                                            noticeDialog.dismiss();
                                            fetchProfile();
                                        }
                                    }
                            );
                        } else {
                            fetchProfile();
                        }

                    }

                    @Override
                    public void onFailure(TokenException exception) {
                        Logger.debug(TAG, "saveCredentials Failed");
                        runOnUiThread(() -> authManager.handleAuthError(exception));
                    }
                });
            }


            @Override
            public void onFailure(@NonNull AuthException exception) {
                EoliaApplication.getInstance().isAuthProcessing = false;

                hideProgress();

                Logger.debug(TAG, "login END onFailure: " + exception.getMessage());
                runOnUiThread(() -> authManager.handleAuthError(exception));
            }

        }, isNew);

    }


    /**
     * Does nothing when authManager is null. refreshToken is filled only by the first callback,
     * and both outcomes of the logout call continue to revokeTokenAndLogout.
     */
    public void logout() {
        Logger.debug(TAG, "logout START");

        if (authManager != null) {

            EoliaApplication.getInstance().isAuthProcessing = true;
            showProgress();


            authManager.userCredentialLogin(new ApiCallback<AuthToken, TokenException>() {
                @Override
                public void onSuccess(@Nullable AuthToken payload) {
                    if (payload != null) {
                        refreshToken = payload.getRefreshToken();
                    } else {
                        Logger.debug(TAG, "payload is" + "Null.");
                    }
                }

                @Override
                public void onFailure(@NonNull TokenException exception) {
                    Logger.debug(TAG, "getToken onFailure");
                }
            });



            authManager.logout(new LogoutCallback() {
                @Override
                public void onSuccess(Void payload) {
                    Logger.debug(TAG, "logout callback onSuccess");
                    revokeTokenAndLogout();
                }

                @Override
                public void onFailure(@NonNull LogoutError error) {
                    Logger.debug(TAG, "logout callback onFailure");
                    revokeTokenAndLogout();
                }
            });

            Logger.debug(TAG, "logout END");
        }
    }

    /**
     * Reads the app-metadata entry from the profile extras. It stores the member user id as the
     * encrypted user id in a fresh UserLogin and the common content URI on the application
     * singleton, then starts fetchAgreementStatus. A profile without extras goes to
     * handleAuthError(null); a failed request hides progress first.
     */
    private void fetchProfile() {
        authManager.getProfile(new ApiCallback<SessionDetails, AuthException>() {
            @Override
            public void onSuccess(@Nullable SessionDetails payload) {
                Logger.debug(TAG, "getProfile success");
                if (payload != null && payload.getExtras() != null) {

                    Logger.debug(TAG, "payload!=null and payload.getExtraInfo() !=null");
                    // The value is cast to LinkedTreeMap, the map type Gson produces for JSON
                    // objects, so both fields below are read as strings from that map.
                    LinkedTreeMap payloadExtraInfo = (LinkedTreeMap) payload.getExtras().get("https://club.panasonic.jp/userinfo/app_metadata");

                    // Only the encrypted user id is set on this new object before it is saved.
                    UserLogin userLoginFixed = new UserLogin();

                    userLoginFixed.setEncryptedUserId((String) payloadExtraInfo.get("member_user_id"));
                    EoliaApplication.getInstance().commonContentUri = (String) payloadExtraInfo.get("common_content_uri");


                    Logger.debug(TAG, "getUserProfile : common_content_uri: " + EoliaApplication.getInstance().commonContentUri);
                    Logger.debug(TAG, "getUserProfile : encryptedUserId: " + userLoginFixed.getEncryptedUserId());

                    userLoginFixed.saveData(LogoffActivity.this);

                    fetchAgreementStatus();


                } else {
                    Logger.debug(TAG, "payload = null or  payload.getExtraInfo() ==null");
                    authManager.handleAuthError(null);
                }
            }

            @Override
            public void onFailure(@NonNull AuthException exception) {
                Logger.debug(TAG, "AuthenticationException code : " + exception.getCode() + ", description : " + exception.getDescription());
                hideProgress();
                authManager.handleAuthError(exception);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Same first-boot clearing as the introduction screen: the flag is reset once, and later
        // resumes find it already false.
        if (AppPrefs.loadFirstBootFlag(this))
            AppPrefs.setFirstBootFlag(this, false);

    }
}
