/*
 * Runs the app's startup sequence as a chain of asynchronous steps, each started from the previous
 * step's callback. onCreate starts a background data migration. Its result sends a widget-count
 * event and checks the startup notice page, which leads to a start-count check; this class calls
 * checkAppVersion when that check throws. The version result picks the update screen, the welcome
 * screen on first boot, or a session check. The session check refreshes stored credentials, may
 * detour through a browser page to renew single sign-on, loads the user profile, saves user data
 * and checks agreement status before handing off to StartupNavigator. launchedCustomTabsIntent and
 * the application's resumeTimeMillis are shared between these steps and the lifecycle callbacks.
 */
package com.zennolor.SmartRAC.activity.login;

import app.api.AuthAgreementsApi;
import app.api.VersionApi;
import app.auth.Auth0LoginHelper;
import app.auth.AppUtils;
import util.DataMigrator;
import app.auth.JsonUtils;
import app.auth.UserLoginSaver;
import app.auth.GeofenceRegionManager;
import app.auth.StringUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.api2.StartupNavigator;
import app.errors.ErrorHandlingTask;
import app.auth.model.AuthToken;
import app.auth.model.SessionDetails;
import app.error.ApiException;
import app.error.HttpErrorException;
import net.TaskRunner;
import logging.Logger;
import analytics.AnalyticsEvent;
import analytics.ScreenViewBuilder;
import analytics.AnalyticsTracker;
import ka.ConfirmListener;
import credentials.TokenException;
import auth.AuthException;
import callback.ApiCallback;
import com.google.gson.internal.LinkedTreeMap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.UserLogin;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.AuthAgreementsStatusResponse;
import com.zennolor.SmartRAC.model.response.AuthLoginResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.service.EoliaAppWidgetProvider;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EoliaSplashActivity extends BaseActivity {
    /**
     * Created in onCreate; checkSessionAndLogin still tests it for null before use.
     */
    Auth0LoginHelper credentialsHelper;
    /**
     * Set just before the single sign-on renewal page opens in a browser; onResume reads and
     * clears it to reload the profile when the user comes back.
     */
    private boolean launchedCustomTabsIntent = false;

    private final static String TAG = EoliaSplashActivity.class.getSimpleName();
    /**
     * Intent extra key; when the extra is true, getBaseLayoutId returns 0 instead of the splash
     * layout.
     */
    public final static String SPLASH_NO_VISIBLE = EoliaSplashActivity.class.getName()
            + "SplashNo_VisibleFrag";

    /**
     * Checks that the notice page URL is reachable, then passes the outcome and the same AppUtils
     * instance to handleStartupNoticeResult, which reuses it to show the page.
     */
    private void fetchStartupNotice() {

        // AppUtilsクラスのインスタンス化
        AppUtils objAppUtils = new AppUtils();

        // 起動時お知らせの読み込み、表示するURL情報を取得
        String busiUrl = ServiceConfig.getNotificationPageUrl();

        objAppUtils.checkUrlOnline(this, busiUrl, (isSuccess, responseCode) ->
                handleStartupNoticeResult(busiUrl, objAppUtils, isSuccess, responseCode));
    }

    @Override
    protected int getBaseLayoutId() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(SPLASH_NO_VISIBLE, false)) {
            return 0;
        }
        return R.layout.content_splash;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_green));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.statusbar_green));

        // Each new instance starts with no browser detour pending, so its first onResume does not
        // reload the profile.
        launchedCustomTabsIntent = false;

        FirebaseAnalytics firebaseAnalytics = EoliaApplication.getInstance().getFirebaseAnalytics();
        credentialsHelper = new Auth0LoginHelper(this);

        // Collection is switched on or off from the stored consent before this screen sends any
        // event.
        firebaseAnalytics.setAnalyticsCollectionEnabled(AppPrefs.loadFbAnalyticsAgreement(this));

        // Migration runs off the main thread, with retry disabled; the widget event and notice
        // check wait for it in handleResult.
        TaskRunner.execute(new DataMigrationTask(getApplicationContext(), false), new Void[0]);

        Logger.info(TAG, "onCreate END");
    }

    @SuppressLint("StaticFieldLeak")
    class DataMigrationTask extends ErrorHandlingTask<Void, Void, Void> {
        public DataMigrationTask(final Context context, boolean enableRetry) {
            super(context, enableRetry);
        }

        @Override
        protected Void doInBackground(Void params) {
            long timeStart = System.currentTimeMillis();

            DataMigrator.migrate();

            UserLoginSaver.saveLoginData();
            GeofenceRegionManager.migrateSettings();

            Logger.info(TAG, "DataMigrationTask pass:" + (System.currentTimeMillis() - timeStart));
            return null;
        }

        @Override
        protected void handleResult(Void nothing) {
            // Runs only after the migration steps finish, so the rest of startup sees migrated
            // data.
            sendWidgetCountAnalytics();
            fetchStartupNotice();
        }
    }

    /**
     * Chooses between auto-login and the login flow. The final log line runs before the
     * asynchronous callbacks complete.
     */
    private void checkSessionAndLogin() {
        Logger.info(TAG, "getData START");
        if (EoliaApplication.getInstance().skipAutoLogin) {
            goToLogin();
        } else if (credentialsHelper != null && credentialsHelper.hasValidCredentials()) {
            Logger.info(TAG, "hasValidCreadentials");
            credentialsHelper.userCredentialLogin(new ApiCallback<AuthToken, TokenException>() {

                private void notifyFailure(TokenException exception) {
                    credentialsHelper.handleAuthError(exception);
                }

                @Override
                public void onFailure(@NonNull TokenException exception) {
                    Logger.info(TAG, "helper.getCredentials onFailure");
                    Throwable aexception = exception.getCause();
                    if (aexception instanceof AuthException) {
                        Logger.info(TAG, "cause INSTANCE OF AuthenticationException");
                        String description = ((AuthException) aexception).getDescription();
                        Logger.info(TAG, "description == " + description);
                        // The credentials are cleared only for these two description texts. For
                        // example, a description containing "403" clears them, while any other
                        // description keeps them. In both cases handleAuthError then runs on the
                        // UI thread.
                        if (!TextUtils.isEmpty(description) &&
                                (description.contains("Unknown or invalid refresh token") || description.contains("403"))) {
                            Logger.info(TAG, "exception.getDescription() == 403");
                            credentialsHelper.clearCredentials();
                        } else {
                            Logger.info(TAG, "exception.getDescription() != 403");
                        }
                    } else {
                        Logger.info(TAG, "cause NOT INSTANCE OF AuthenticationException");
                    }
                    // Failure callbacks may arrive off the main thread, so the error handling is
                    // posted to it.
                    runOnUiThread(() -> notifyFailure(exception));
                }

                @Override
                public void onSuccess(@Nullable AuthToken credentials) {
                    // A missing token or access token is treated like having no session.
                    if (credentials == null || credentials.getAccessToken() == null) {
                        goToLogin();
                        return;
                    }

                    Logger.info(TAG, "helper.getCredentials onSuccess");

                    // A separate helper instance updates onboarding data from the new access
                    // token; credentialsHelper is used for saving below.
                    Auth0LoginHelper helper = new Auth0LoginHelper(EoliaSplashActivity.this);
                    helper.updateOnboardingData(credentials.getAccessToken());

                    // Credentials are saved before anything reads claims from the token; if the
                    // save fails, the user goes to login.
                    credentialsHelper.saveCredentials(credentials, Auth0LoginHelper.STATUS_ALL, new Auth0LoginHelper.SaveCredentialsCallback() {

                        @Override
                        public void onSuccess() {
                            String accessToken = credentials.getAccessToken();
                            try {
                                String ssoExpire = credentialsHelper.getSsoExpire(accessToken);

                                Logger.info(TAG, "ssoExpire = " + ssoExpire);
                                // Only "expiring" or "shorter" send the user to the browser
                                // renewal page built from the common content URI and the client
                                // id.
                                if (ssoExpire.equals("expiring") || ssoExpire.equals("shorter")) {
                                    String clientId = getString(R.string.auth0_client_id);
                                    String commonContentUri = credentialsHelper.getCommonContentUri(accessToken);
                                    String redirectUrl = commonContentUri + String.format("/univ/ssoHelper.html?clientId=%s", clientId);

                                    // Set before the browser opens, so the next onResume knows to
                                    // reload the profile.
                                    launchedCustomTabsIntent = true;
                                    AppUtils.sendScreenAnalytics(EoliaSplashActivity.this, ServiceConfig.ScreenRegistry.START_103.getTitle());

                                    JsonUtils.openUrlInBrowser(EoliaSplashActivity.this, redirectUrl);

                                    // The profile is not fetched here; onResume does it after the
                                    // browser returns.
                                    return;
                                }
                                // No renewal is needed, so the profile is loaded at once, without
                                // the user-id comparison.
                                fetchUserProfile(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                goToLogin();
                            }
                        }

                        @Override
                        public void onFailure(TokenException error) {
                            goToLogin();
                        }
                    });
                }
            });

        } else {
            Logger.info(TAG, "not hasValidCreadentials");
            goToLogin();
        }
        Logger.info(TAG, "getData END");
    }

    /**
     * Loads the profile, takes the app-metadata map from its extras and passes it to saveUserData.
     * With checkUserId true, it first compares the profile's member_user_id with the stored
     * encrypted user id.
     */
    private void fetchUserProfile(final boolean checkUserId) {

        credentialsHelper.getProfile(new ApiCallback<SessionDetails, AuthException>() {
            @Override
            public void onFailure(@NonNull AuthException exception) {
                Logger.info(TAG, "getUserProfile :onFailure");
                goToLogin();
            }

            @Override
            public void onSuccess(@Nullable SessionDetails credentials) {
                Logger.info(TAG, "getUserProfile :onSuccess");
                // This claim map must be present; when it is null the user goes to login.
                Map dataStr = (LinkedTreeMap) credentials.getExtras().get("https://club.panasonic.jp/userinfo/app_metadata");
                if (dataStr != null) {
                    Logger.info(TAG, "getUserProfile :onSuccess dataStr != null");
                    if (checkUserId) {
                        Logger.info(TAG, "CheckUserID");
                        String memberUserId = (String) dataStr.get("member_user_id");
                        AuthLoginResponse userLoginOld = AppPrefs.loadUserData(EoliaSplashActivity.this);
                        if (userLoginOld == null) {
                            Logger.info(TAG, "No userLoginModel in SP");
                            saveUserData(dataStr);
                        } else if (TextUtils.isEmpty(memberUserId) || (!memberUserId.equals(userLoginOld.getEncryptedUserId()))) {
                            Logger.info(TAG, "member_user_id is not same");
                            credentialsHelper.handleAuthError(null);
                        } else {
                            Logger.info(TAG, "member_user_id is same");
                            saveUserData(dataStr);
                        }
                    } else {
                        Logger.info(TAG, "NOT CheckUserID");
                        saveUserData(dataStr);
                    }
                } else {
                    Logger.info(TAG, "getUserProfile :onSuccess dataStr = null");
                    goToLogin();
                }
            }
        });

    }

    /**
     * Every login fallback in this class ends here. The wait is posted to the UI thread because
     * callers may be on callback threads.
     */
    private void goToLogin() {
        Logger.info(TAG, "goToLogin START");
        runOnUiThread(this::waitMinimumSplashTime);
    }

    /*
     *起動時お知らせの処理
     */
    private void handleStartupNoticeResult(String busiUrl, AppUtils objAppUtils,
                                           boolean isSuccess, int responseCode) {
        Logger.info(TAG, "起動時お知らせの処理開始、URL情報：" + busiUrl + "、URLへのアクセス時のresponseCode：" + responseCode);
        // responseが200の場合
        if (responseCode == HttpURLConnection.HTTP_OK) {

            objAppUtils.fetchWithCallbackAlt(this, busiUrl, new ConfirmListener() {
                @Override
                public void onFinish() {
                    // 起動カウントファイルがあるかの処理（あれば起動カウントファイルを更新）
                    try {
                        new AppUtils().checkS3CountFile(EoliaSplashActivity.this, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkAppVersion();
                    }
                }
            });
        } else {

            // 起動カウントファイルがあるかの処理（あれば起動カウントファイルを更新）
            try {
                new AppUtils().checkS3CountFile(this, true);
            } catch (Exception e) {
                e.printStackTrace();
                checkAppVersion();
            }
        }
    }

    /**
     * Delays the move to LogoffActivity, measuring from the resume time stored in onResume.
     */
    private void waitMinimumSplashTime() {
        long ts = EoliaApplication.getInstance().resumeTimeMillis;

        AppUtils.runAfterMinimumDelay(ts, 1, this::goToLogoff);
    }

    /**
     * Stores the encrypted user id and keeps common_content_uri on the application for later
     * screens, then starts the agreement check.
     */
    private void saveUserData(Map<String, String> dataStr) {
        Logger.info(TAG, "saveUserData start");
        UserLogin userLogin = new UserLogin();
        userLogin.setEncryptedUserId(dataStr.get("member_user_id"));
        EoliaApplication.getInstance().commonContentUri = dataStr.get("common_content_uri");
        Logger.info(TAG, "getUserProfile : common_content_uri: " + EoliaApplication.getInstance().commonContentUri);
        Logger.info(TAG, "getUserProfile : encryptedUserId: " + userLogin.getEncryptedUserId());
        userLogin.saveData(this);
        loginAndCheckAgreement();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestory");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenViewBuilder eventData = new ScreenViewBuilder();
        AnalyticsEvent event = new AppUtils().addCustomDimensions(eventData);
        // Each pause sends a screen-view event with the custom dimensions added by AppUtils.
        EoliaApplication.getInstance().getAnalyticsTracker().track(event.getBundle());
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume START");
        Logger.info(TAG, "Splash onResume mIsLaunchedCustomTabsIntent = " + launchedCustomTabsIntent);

        super.onResume();

        // Recorded on every resume; the minimum splash delay before logoff or welcome is measured
        // from it.
        EoliaApplication.getInstance().resumeTimeMillis = Calendar.getInstance().getTimeInMillis();

        // ブラウザでのSSO更新から戻った場合はプロフィールを取得し直す
        if (launchedCustomTabsIntent) {
            // Cleared before the fetch, so later resumes do not reload the profile again.
            launchedCustomTabsIntent = false;
            fetchUserProfile(false);
        }
        Logger.info(TAG, "onResume END");
    }

    /**
     * Counts this app's placed home-screen widgets and sends the count through both
     * AppUtils.logEvent and the analytics tracker.
     */
    private void sendWidgetCountAnalytics() {
        Logger.info(TAG, "sendAnalyticsWhenLaunch START");
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName cn = new ComponentName(this, EoliaAppWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(cn);
        // For example, two placed widgets give the string "2".
        String count = String.valueOf(appWidgetIds.length);

        Logger.info(TAG, "sendAnalyticsWhenLaunch: count = " + count);

        Bundle params = new Bundle();
        params.putString("action", "WidgetCount");
        params.putString("count", count);
        new AppUtils().logEvent(params, this);

        Map<String, String> contentInfo = new HashMap<>();
        contentInfo.put("ANALYTICE_WIDGET_COUNT", count);

        AnalyticsTracker tracker = EoliaApplication.getInstance().getAnalyticsTracker();
        AnalyticsEvent analyticsEvent = AppUtils.buildAnalyticsEvent("ANALYTICE_WIDGET_COUNT", contentInfo);
        tracker.track(analyticsEvent.getBundle());

        Logger.info(TAG, "sendAnalyticsWhenLaunch END");
    }

    /**
     * Loads version data and the transition URL table in the background. The result decides
     * between the update screen, the welcome screen and the session check.
     */
    public void checkAppVersion() {

        TaskRunner.execute(new ErrorHandlingTask<Void, Void, VersionsResponse>(this, false) {

            @Override
            protected VersionsResponse doInBackground(Void param) throws ApiException {
                VersionsResponse responseEntity = new VersionApi(EoliaSplashActivity.this).getVersions();
                VersionsResponse beforeVer = AppPrefs.loadVersionData(EoliaSplashActivity.this);
                // The new response is merged with the previously saved version data before it is
                // returned and saved.
                responseEntity = new AppUtils().updateWeatherIcons(EoliaSplashActivity.this, responseEntity, beforeVer);

                // The transition URL table is read in the same task and kept on the application
                // object.
                String jsonResponse = AppUtils.readJsonFromUrl(ServiceConfig.getJsonApiUrl() + EoliaSplashActivity.this.getString(R.string.api_trtns_mst_url), EoliaSplashActivity.this);
                EoliaApplication.getInstance().transitionUrl = JsonUtils.parseJson(EoliaSplashActivity.this, jsonResponse, TransitionUrl.class);
                return responseEntity;
            }

            @Override
            protected VersionsResponse catchException(Exception e) {
                // Only these HTTP error codes get a title and a confirm action that restarts the
                // app. Other API failures get the same title with a negative listener. Every case
                // then goes to the base handling.
                if (e instanceof HttpErrorException) {
                    String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
                    switch (errorCode) {
                        case "E-21291-00001":
                        case "E-21291-00002":
                        case "E-21291-00401":
                        case "E-21291-00402":
                            setDialogTitle(EoliaSplashActivity.this.getString(R.string.signinfw_unauthorized_dialog_title));
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    EoliaApplication.getInstance().restartApp();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else if (e instanceof ApiException) {
                    setDialogTitle(EoliaSplashActivity.this.getString(R.string.signinfw_unauthorized_dialog_title));
                    setNegativeListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean isPositive) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().restartApp();
                        }
                    });
                }
                return super.catchException(e);
            }

            @Override
            protected void handleResult(VersionsResponse responseEntity) {
                // Saved before the comparison, so the next launch reads it as the previous version
                // data.
                responseEntity.saveData(EoliaSplashActivity.this);

                // For example, "67" leads to the update screen. "66", an empty value or an
                // unparsable value like "x1" leave 66 or 0, which falls through to the normal
                // path.
                int versionCodeNew = 0;
                if (!StringUtils.isEmpty(responseEntity.apps.android)) {
                    try {
                        versionCodeNew = Integer.parseInt(responseEntity.apps.android);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                if (versionCodeNew > 66) {
                    // Androidバージョンが66より大きい場合、アップデート画面を表示する
                    new AppUtils().openUpdateScreen(EoliaSplashActivity.this);
                } else {
                    // On first boot the welcome screen opens after the same minimum delay used for
                    // logoff; otherwise the stored session is tried.
                    if (AppPrefs.loadFirstBootFlag(EoliaSplashActivity.this)) {
                        long ts = EoliaApplication.getInstance().resumeTimeMillis;
                        AppUtils.runAfterMinimumDelay(ts, 1, EoliaSplashActivity.this::goToWelcome);
                    } else {
                        checkSessionAndLogin();
                    }
                }
            }
        }, new Void[0]);
    }

    /**
     * Fetches the agreement status in the background. The end log runs right after scheduling, not
     * when the task finishes.
     */
    private void loginAndCheckAgreement() {
        Logger.info(TAG, "getAgreementStatus START");
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, AuthAgreementsStatusResponse>(this, false) {

            @Override
            protected AuthAgreementsStatusResponse doInBackground(Void param) throws ApiException {
                Logger.info(TAG, "AuthAgreementsStatusResponse START");
                AuthAgreementsStatusResponse responseEntity = new AuthAgreementsApi(EoliaSplashActivity.this).getAgreementsStatus();
                Logger.info(TAG, "AuthAgreementsStatusResponse END");
                return responseEntity;
            }

            @Override
            protected AuthAgreementsStatusResponse catchException(Exception e) {
                Logger.error(TAG, e);
                return super.catchException(e);
            }

            @Override
            protected void handleResult(AuthAgreementsStatusResponse responseEntity) {
                // A null result goes to login. Otherwise the stored user's agreement status is
                // updated when a user is stored, and a "login" event is logged.
                if (responseEntity != null) {
                    UserLogin userLogin = AppPrefs.loadUserData(EoliaSplashActivity.this);
                    if (userLogin != null) {
                        userLogin.setAgreementStatus(responseEntity.isAgreementStatus());
                        userLogin.saveData(EoliaSplashActivity.this);
                    }
                    Bundle params = new Bundle();
                    params.putString("action", "login");
                    new AppUtils().logEvent(params, EoliaSplashActivity.this);

                    // The user loaded above is passed as is, and may be null.
                    StartupNavigator.proceedAfterLogin(EoliaSplashActivity.this, userLogin, "from_page_splash");
                } else {
                    goToLogin();
                }
            }
        }, new Void[0]);
        Logger.info(TAG, "onLogin END");
    }

    private void goToWelcome() {
        Intent goToNextActivity = new Intent(EoliaSplashActivity.this, WelcomeActivity.class);
        // These flags clear the task, so back navigation cannot return to the splash.
        goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToNextActivity);
        finish();
    }

    private void goToLogoff() {
        Intent goToNextActivity = new Intent(EoliaSplashActivity.this, LogoffActivity.class);
        goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goToNextActivity);
        finish();
    }

}
