/*
 * Wraps the authentication SDK's web login, logout, stored-credential and profile calls for one
 * screen. It also turns authentication failures into localized error dialogs or a move to the
 * logoff screen. The constructor builds one AuthBuilder, which login, logout and the AuthClient
 * all share, and a CredentialsManager over device storage. saveCredentials stores a token, and
 * userCredentialLogin, getProfile and the blocking getAccessToken read it back; getProfile and
 * getAccessToken also push a freshly read access token into the onboarding manager. Failures go
 * through handleAuthError, which maps the exception via getCustomErrorByException and
 * handleLoginError to a title and message, then shows a dialog whose confirm button leads to
 * sendLogoff.
 */
package app.auth;

import android.app.Activity;
import app.error.ApiException;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import app.auth.model.AuthToken;
import app.auth.model.SessionDetails;
import app.cache.AppPrefs;
import app.constants.Defaults;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.dialog.NoticeDialog;
import app.errors.ErrorHandlingTask;
import api.ApiRequest;
import api.ApiResponse;
import net.TaskRunner;
import callback.ApiCallback;
import provider.LoginCallback;
import provider.LogoutCallback;
import account.LogoutError;
import auth.AuthException;
import credentials.TokenException;
import account.AuthBuilder;
import authapi.AuthClient;
import credentials.CredentialsManager;
import credentials.CredentialsStorage;
import logging.Logger;

import provider.WebAuthProvider;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;
import com.zennolor.SmartRAC.model.Auth0AccessToken;
import com.zennolor.SmartRAC.model.ContentToken;
import com.zennolor.SmartRAC.model.PanaAuth0Error;
import com.zennolor.SmartRAC.model.response.AuthLoginResponse;
import com.zennolor.onboardingmanager.OnboardingManager;
import com.zennolor.onboardingmanager.model.OMAppData;
import com.zennolor.onboardingmanager.model.OMCallback;
import com.zennolor.onboardingmanager.model.OMErrorNotify;
import com.zennolor.onboardingmanager.model.OMStatusNotify;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several paths cast context to Activity (runOnUiThread, dialogs, finish), so an instance is
 * expected to be created with an Activity.
 */
public class Auth0LoginHelper {

    /**
     * Lets saveCredentials report its outcome; which of the two methods may fire is filtered by
     * the STATUS_ constants.
     */
    public interface SaveCredentialsCallback {
        void onSuccess();
        void onFailure(TokenException exception);
    }

    /**
     * Filter values for saveCredentials: STATUS_ALL reports both outcomes, STATUS_SUCCESS_ONLY
     * only a successful save, STATUS_FAILURE_ONLY only a TokenException.
     */
    public static int STATUS_ALL = 0;
    public static int STATUS_SUCCESS_ONLY = 1;
    public static int STATUS_FAILURE_ONLY = 2;

    private Context context;
    private AuthClient authClient;
    private AuthBuilder authBuilder;
    private CredentialsManager credentialsManager;
    /**
     * Index of the middle (payload) segment of a dot-separated JWT of the form
     * header.payload.signature.
     */
    private static final Integer PAYLOAD_INDEX = 1;

    /**
     * ログオフ画面へ遷移するリスナー.
     */
    private final LogoutCallback sessionListener = new
            LogoutCallback() {
                @Override
                public void onFailure(@NonNull LogoutError error) {
                    // Both logout outcomes lead to the logoff screen, and nothing happens when
                    // context is null. The switch is posted to the UI thread because
                    // navigateToLogoff starts and finishes activities.
                    if (context != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                navigateToLogoff();
                            }
                        });
                    }
                }
                @Override
                public void onSuccess(Void b) {
                    if (context != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                navigateToLogoff();
                            }
                        });
                    }
                }
            };

    /**
     * The AuthBuilder is set to OIDC-conformant mode before AuthClient is built from it, so the
     * client, login and logout all use the same settings.
     */
    public Auth0LoginHelper(Context context) {
        this.context = context;
        this.authBuilder = new AuthBuilder(context);
        this.authBuilder.setOidcConformant(true);
        this.authClient = new AuthClient(authBuilder);
        // A failure here is only printed and leaves credentialsManager null; saveCredentials then
        // skips the save.
        try {
            CredentialsStorage storage = new CredentialsStorage(context);
            this.credentialsManager = new CredentialsManager(
                    context, authClient, storage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * アクセストークンの取得に成功した場合のみプロフィールを取得する.
     * 取得に失敗した場合はエラー処理を行い、callbackは呼ばれない.
     */
    public void getProfile(ApiCallback<SessionDetails, AuthException> callback) {
        Logger.debug("Auth0LoginHelper", "getProfile START");
        // Reads the stored credentials first because the profile request is authorised with their
        // access token.
        userCredentialLogin(new ApiCallback<AuthToken, TokenException>() {

            @Override
            public void onSuccess(@Nullable AuthToken payload){
                // A null payload or an empty access token ends here silently, so callback is not
                // called in that case either.
                if (payload != null
                        && (!TextUtils.isEmpty(payload.getAccessToken()))) {
                    // The onboarding manager receives the token before the profile request starts.
                    updateOnboardingData(payload.getAccessToken());
                    authClient.profileRequest(payload.getAccessToken()).start(callback);
                    Logger.debug("Auth0LoginHelper", "getProfile success END");
                }
            }

            @Override
            public void onFailure(@NonNull TokenException exception){
                // handleAuthError receives the TokenException itself and looks for an
                // AuthException in its cause to choose the dialog.
                handleAuthError(exception);
                Logger.debug("Auth0LoginHelper", "getProfile failure END");
            }
        });
    }

    /**
     * サインアウト
     * @param callback result
     */
    public void logout(LogoutCallback callback) {
        Logger.debug("Auth0LoginHelper","logout START");
        // Uses the same custom URL scheme as login, so the browser's redirect after logout returns
        // to this app.
        WebAuthProvider
                .logout(authBuilder)
                .withScheme("panasonic-eolia")
                .start(context, callback);
        Logger.debug("Auth0LoginHelper","logout END");
    }

    public void fetchProfile(String accessToken,  ApiCallback<Void, AuthException> callback) {
        // Starts a token request with the given access token and reports only success or an
        // AuthException to callback; nothing is stored here.
        authClient.tokenRequest(accessToken).start(callback);
    }

    /**
     * ログイン
     * @param activity 画面インスタンス
     * @param callback result
     */
    public void login(Activity activity, LoginCallback callback,  boolean isHidePassword) {
        Logger.debug("Auth0LoginHelper","login START");
        String defaultAudience = activity.getString(R.string.default_identifier);
        // The offline_access scope asks for a refresh token, which lets stored credentials be
        // renewed later; the audience comes from a string resource.
        WebAuthProvider.Builder builder = WebAuthProvider.login(authBuilder);
        builder
                .withScheme("panasonic-eolia")
                .withScope("openid offline_access eolia.control")
                .withAudience(defaultAudience);
        builder.start(activity, callback);
    }

    /**
     * CredentialsManagerに有効な資格情報があるかを返却.
     * @return boolean
     */
    public boolean hasValidCredentials() {
        boolean bHasValidCredentials = credentialsManager.hasValidCredentials();
        return bHasValidCredentials;
    }

    /**
     * CredentialsManagerにトークンをセット
     * @param payload payload
     */
    public void saveCredentials(AuthToken payload, int expectedResultStatus,
                                SaveCredentialsCallback saveCredentialsCallback) {
        Logger.debug("Auth0LoginHelper","saveCredentials START");
        try {
            // When the manager is null nothing is stored, yet the success branch below still runs.
            if (credentialsManager != null) {
                credentialsManager.saveCredentials(payload);
            }
            // Example: with STATUS_FAILURE_ONLY a successful save calls no callback and only logs
            // the end; with STATUS_SUCCESS_ONLY a failed save likewise calls nothing and falls
            // through to the end log.
            if ((expectedResultStatus == Auth0LoginHelper.STATUS_ALL
                    || expectedResultStatus == Auth0LoginHelper.STATUS_SUCCESS_ONLY)
                    && saveCredentialsCallback != null) {
                Logger.debug("Auth0LoginHelper","save Credentials Success");
                saveCredentialsCallback.onSuccess();
            }
        }
        catch (TokenException er) {
            Logger.debug("Auth0LoginHelper","save Credentials Failed");
            if ((expectedResultStatus == Auth0LoginHelper.STATUS_ALL
                    || expectedResultStatus == Auth0LoginHelper.STATUS_FAILURE_ONLY)
                    && saveCredentialsCallback != null) {
                saveCredentialsCallback.onFailure(er);
                // The end log is skipped only when a failure callback has run.
                return;
            }
        }
        Logger.debug("Auth0LoginHelper","saveCredentials END");
    }

    /**
     * 保存した資格情報からアクセストークンを取得.
     */
    public void userCredentialLogin(ApiCallback<AuthToken, TokenException> callback) {
        Logger.debug("Auth0LoginHelper", "userCredentialLogin START");
        // Asynchronous: the result arrives through callback, not as a return value.
        credentialsManager.getCredentials(callback);
    }

    /**
     * 保存した資格情報からアクセストークンを取得し、取得完了まで待機して返却.
     * @return Auth0AccessToken
     */
    public Auth0AccessToken getAccessToken(){
        Logger.debug("Auth0LoginHelper", "getAccessToken START");
        // Blocks the calling thread until one of the two callbacks below counts the latch down,
        // which turns the asynchronous read into a return value.
        final CountDownLatch latch = new CountDownLatch(1);
        final Auth0AccessToken[] result = {null};
        // result is never null: it starts as an empty token object, so an interrupted wait returns
        // that object as it stands.
        result[0] = new Auth0AccessToken();
        credentialsManager.getCredentials(new ApiCallback<AuthToken, TokenException>() {

            @Override
            public void onSuccess(@Nullable AuthToken payload){
                Logger.debug("Auth0LoginHelper", "onSuccess");
                if (payload != null
                        && (!TextUtils.isEmpty(payload.getAccessToken()))) {
                    result[0].setAccessToken(payload.getAccessToken());
                    result[0].setLoginError(null);
                    updateOnboardingData(payload.getAccessToken());
                    Logger.debug("Auth0LoginHelper",
                            "getAccessToken : obtained");
                } else {
                    // A success without a usable token clears the result object instead of setting
                    // an error.
                    result[0].clear();
                    Logger.debug("Auth0LoginHelper",
                            "payload == null ||" +
                                    " TextUtils.isEmpty(payload.getAccessToken()");
                }
                latch.countDown();
            }

            /**
             * LoginErrorを設定.
             */
            @Override
            public void onFailure(@NonNull TokenException exception){
                Logger.debug("Auth0LoginHelper", "onFailure");
                Logger.debug("Auth0LoginHelper", "error = " + exception.toString());
                Throwable cause = exception.getCause();
                // Only a failure whose cause is an AuthException is inspected further.
                if (cause != null && (cause instanceof AuthException)) {
                    Logger.debug("Auth0LoginHelper", "cause INSTANCE OF AuthenticationException");
                    AuthException authException = (AuthException) cause;
                    String description = authException.getDescription();
                    Logger.debug("Auth0LoginHelper", "description == " + description);
                    // A description naming an unknown or invalid refresh token, or containing 403,
                    // is treated as unusable credentials, and they are deleted from storage.
                    if (!TextUtils.isEmpty(description)
                            && (description.contains("Unknown or invalid refresh token")
                            || description.contains("403"))) {
                        Logger.debug("Auth0LoginHelper", "exception.getDescription() == 403");
                        clearCredentials();
                    }
                } else {
                    Logger.debug("Auth0LoginHelper", "cause NOT INSTANCE OF AuthenticationException");
                }
                // Every failure, whatever its cause, ends with no token and the TokenException as
                // the login error.
                result[0].setAccessToken(null);
                result[0].setLoginError(exception);
                latch.countDown();
            }
        });

        try {
            // An interrupt is only printed; the method then returns whatever result holds at that
            // moment.
            latch.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        Logger.debug("Auth0LoginHelper", "getAccessToken END");
        return result[0];
    }

    /**
     * 保存した資格情報を消去.
     */
    public void clearCredentials() {
        Logger.debug("Auth0LoginHelper", "clearCredentials START");
        credentialsManager.clearCredentials();
        Logger.debug("Auth0LoginHelper", "clearCredentials END");
    }

    /**
     * エラーの中身に応じて画面制御を行う.
     * @param exception LoginError
     */
    public void handleAuthError(LogoutError exception) {
        // No dialog or screen change is made while the app is in the background.
        if (AppUtils.isAppInBackground(context)) {
            return;
        }
        // Normalises the error to an AuthException: the exception itself, else its cause, else an
        // empty AuthException. A null exception leaves it null, which getCustomErrorByException
        // turns into the generic error.
        AuthException authException = null;
        if (exception != null) {
            if (exception instanceof AuthException) {
                authException = (AuthException)exception;
            }else {
                Throwable authCause = exception.getCause();
                if (authCause instanceof AuthException) {
                    authException = (AuthException) authCause;
                } else {
                    authException = new AuthException("", "");
                }
            }
        }
        // loginError is never null here, since every path of getCustomErrorByException creates
        // one.
        PanaAuth0Error loginError = getCustomErrorByException(authException);
        // The dialog branch runs unless the current screen is LogoffActivity and the error has the
        // expired-authentication title; that single case restarts login instead. A null context
        // skips both branches.
        if (context != null && loginError != null
                && (!context.getString(R.string.custom_auth0_error_title_recognition_authentication_expired)
                        .equals(loginError.getTitle())
                || !(context instanceof LogoffActivity))) {
            // The title produced for the no-compatible-browser description selects the cancel
            // notice, which is shown directly without runOnUiThread; every other error gets the
            // general dialog.
            if (context.getString(
                    R.string.custom_auth0_error_title_error_002_tc0006)
                    .equals(loginError.getTitle())) {
                showCancelledDialog((Activity)context);
            } else {
                ((Activity)context).runOnUiThread(() -> showErrorDialog(loginError));
            }
        } else if (context instanceof LogoffActivity) {
            // ログオフ画面では再度ログインを開始する
            ((LogoffActivity) context).startLogin(false);
        }
    }

    /**
     * Confirming the notice passes the error title to sendLogoff, which either opens the logoff
     * screen with it or hands it to the logoff screen already shown.
     */
    private void showErrorDialog(PanaAuth0Error loginError) {
        CommonDialog commonDialog =
                CommonDialog.newNotice(context
                                .getString(R.string.message2006),
                        loginError.getMessage(),
                        new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean accept) {
                            }
                            @Override
                            public void onConfirm(Dialog dialog) {
                                sendLogoff(loginError.getTitle());
                            }
                        });
        commonDialog.setTitle(loginError.getTitle());
        commonDialog.show(((Activity)context).getFragmentManager(), null);
    }

    /**
     * Auth0のエラーをカスタマイズ用のエラーに変換.
     * @param loginError LoginError
     * @return PanaAuth0Error
     */
    private PanaAuth0Error handleLoginError(AuthException loginError) {
        Logger.debug("Auth0LoginHelper", "handlingLoginError handlingLoginError start ");
        Logger.debug("Auth0LoginHelper", "handlingLoginError error = " + loginError.toString());
        Logger.debug("Auth0LoginHelper",
                "handlingLoginError error.getMessage() = " + loginError.getMessage());
        Logger.debug("Auth0LoginHelper",
                "handlingLoginError error.getDescription() = " + loginError.getDescription());
        Logger.debug("Auth0LoginHelper",
                "handlingLoginError error.getCode() = " + loginError.getCode());

        // Works in two stages: the code and description choose a type string, then the type
        // chooses the localized title and message.
        PanaAuth0Error panaAuth0Error = new PanaAuth0Error();
        panaAuth0Error.setCode(loginError.getCode());

        // An empty or null description skips code matching and goes straight to the generic error.
        if (TextUtils.isEmpty(loginError.getDescription())) {
            panaAuth0Error.setType("unknown");
        } else {
            // getCode must be non-null here, since a switch on a null String throws
            // NullPointerException.
            switch (panaAuth0Error.getCode()) {
                case "access_denied":
                    panaAuth0Error.setType(getErrorTypeForAccessDenied(loginError.getDescription()));
                    break;

                case "unauthorized":
                    panaAuth0Error.setType(getErrorTypeForUnauthorized(loginError.getDescription()));
                    break;

                default:
                    panaAuth0Error.setType(getErrorTypeForOther(loginError.getDescription()));
                    break;
            }
        }

        // Types without a case here, such as api_call_failed, this_scope_is_not_allowed,
        // failed_to_get_user_data and user_does_not_exist, fall to the default and get the generic
        // title. Example: code access_denied with a description containing Permissions were not
        // granted gives type permissions_were_not_granted and the error_003_tc0002 strings.
        switch (panaAuth0Error.getType()) {
            case "cancelled_authentication_T0006":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_error_002_tc0006));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_error_002_tc0006));
                break;
            case "cancelled_authentication":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_error_002_tc0001));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_error_002_tc0001));
                break;
            case "no_compatible_browser_app_installed":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_error_003_tc0001));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_error_003_tc0001));
                break;

            case "permissions_were_not_granted":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_error_003_tc0002));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_error_003_tc0002));
                break;

            case "other_user_of_the_same_social_is_registered":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_other_user_registered));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_other_user_registered));
                break;

            case "withdrawn_from_member":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_member_is_withdrawn));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_member_is_withdrawn));
                break;

            case "please_log_in_again":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_recognition_authentication_expired));
                panaAuth0Error.setMessage(context.getString(
                        R.string
                                .custom_auth0_error_message_recognition_authentication_expired));
                break;

            case "unknown_or_invalid_refresh_token":
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_401_tc0001));
                panaAuth0Error.setMessage(context.getString(
                        R.string.custom_auth0_error_message_401_tc0001));
                break;

            case "unknown":
            default:
                panaAuth0Error.setTitle(context.getString(
                        R.string.custom_auth0_error_title_500_tc0001));
                String defaultMessage = context.getString(
                        R.string.custom_auth0_error_message_500_tc0001);
                // The raw description is appended to the generic message; an empty but non-null
                // description still adds a trailing newline.
                if (loginError.getDescription() != null) {
                    String message = defaultMessage + "\n" + loginError.getDescription();
                    panaAuth0Error.setMessage(message);
                } else {
                    panaAuth0Error.setMessage(defaultMessage);
                }
                break;
        }

        Logger.debug("Auth0LoginHelper", "handlingLoginError loginError.title = "
                + panaAuth0Error.getTitle());

        return panaAuth0Error;
    }

    /**
     * Reads a numeric code from a window at the end of the description, running from length minus
     * DEFAULT_SPAN up to length minus DEFAULT_INDEX.
     */
    private String getErrorTypeForAccessDenied(String loginError) {
        if (loginError.contains("Permissions were not granted")) {
            return "permissions_were_not_granted";
        } else {
            // Descriptions shorter than the window give unknown here; otherwise the substring
            // start would be negative and throw.
            if (loginError.length() < Defaults.DEFAULT_SPAN) {
                return "unknown";
            }
            String errorCode = loginError.substring(
                    loginError.length() - Defaults.DEFAULT_SPAN,
                    loginError.length() - Defaults.DEFAULT_INDEX);
            try {
                // Only 603 and 605 have a type in this branch; any other number, or non-digits in
                // the window, give unknown.
                int parseField = Integer.parseInt(errorCode);
                switch (parseField) {
                    case 603:
                        return "withdrawn_from_member";

                    case 605:
                        return "please_log_in_again";

                    default:
                        return "unknown";
                }
            } catch (NumberFormatException ne) {
                return "unknown";
            }
        }
    }

    /**
     * Uses the same end-window parsing as the access-denied case with more codes mapped; the two
     * text checks take precedence over any trailing number.
     */
    private String getErrorTypeForUnauthorized(String loginError) {
        if (loginError.contains("API call failed")) {
            return "api_call_failed";

        } else if (loginError.contains("Unknown or invalid refresh token")) {
            return "unknown_or_invalid_refresh_token";

        } else {
            if (loginError.length() < Defaults.DEFAULT_SPAN) {
                return "unknown";
            }
            String errorCode = loginError.substring(
                    loginError.length() - Defaults.DEFAULT_SPAN,
                    loginError.length() - Defaults.DEFAULT_INDEX);
            try {
                int parseField = Integer.parseInt(errorCode);
                switch (parseField) {
                    case 600:
                        return "this_scope_is_not_allowed";

                    case 602:
                        return "failed_to_get_user_data";

                    case 603:
                        return "withdrawn_from_member";

                    case 604:
                        return "user_does_not_exist";

                    case 605:
                        return "please_log_in_again";

                    case 606:
                        return "other_user_of_the_same_social_is_registered";

                    default:
                        return "unknown";
                }
            } catch (NumberFormatException ne) {
                return "unknown";
            }
        }
    }

    /**
     * Substring checks run in order, so the first matching text decides the type.
     */
    private String getErrorTypeForOther(String loginError){
        if (loginError.contains(
                "The user closed the browser app and the authentication was canceled")) {
            return "cancelled_authentication";

        } else if (loginError.contains("Unknown or invalid refresh token")) {
            return "unknown_or_invalid_refresh_token";
        } else if (loginError.contains("No compatible Browser application is installed.")) {
            return "cancelled_authentication_T0006";

        } else if (loginError.contains("No compatible Browser application is installed.")) {
            return "no_compatible_browser_app_installed";
        } else {
            return "unknown";
        }
    }

    /**
     * ログオフへ遷移.
     */
    private void navigateToLogoff(){
        // Skipped when already on LogoffActivity, so that screen is not started on top of itself.
        if (context != null && (!(context instanceof LogoffActivity))) {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).hideProgress();
            }
            Intent intent = new Intent(context, LogoffActivity.class);
            // These flags start the logoff screen in a fresh task and clear the existing back
            // stack, so the user cannot return to the screen being finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity)context).finish();
        }
    }

    /**
     * ログオフへ遷移.
     */
    private void sendLogoff(String errorCode){
        if (context == null) {
            return;
        }
        Logger.debug("Auth0LoginHelper", "sendLogOff: auth0ErrorCode = " + errorCode);
        // On LogoffActivity the title is handed straight to it instead of restarting the screen.
        if (!(context instanceof LogoffActivity)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).hideProgress();
            }
            Intent intent = new Intent(context, LogoffActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra carries the error title passed in by showErrorDialog, not the SDK error
            // code.
            intent.putExtra("auth0ErrorCode", errorCode);
            context.startActivity(intent);
            ((Activity)context).finish();
        } else {
            ((LogoffActivity)context).handleAuth0Error(errorCode);
        }
    }

    /**
     * キャンセル通知ダイアログを表示.
     */
    public void showCancelledDialog(Activity activity){
        // Has no result listener, so closing it triggers no logoff; it is also shown when no
        // browser can open the Custom Tab.
        CommonDialog commonDialog =
                CommonDialog.newNotice(
                        activity.getString(R.string.message2006),
                        activity.getString(
                                R.string.custom_auth0_error_message_error_002_tc0006),
                        null);
        commonDialog.setTitle(
                activity.getString(R.string.custom_auth0_error_title_error_002_tc0006));
        commonDialog.show(activity.getFragmentManager(), null);
    }

    /**
     * 通知ダイアログを表示し、画面ログを送信.
     */
    public void showOptionDialog(Activity activity, NoticeDialog.ClickCallback callback){
        // Shows a NoticeDialog wired to the caller's click callback and logs the START_004_1
        // screen view.
        NoticeDialog noticeDialog = new app.dialog.NoticeDialog();
        noticeDialog.setCallback(callback);
        noticeDialog.show(activity.getFragmentManager(), null);
        AppUtils.sendScreenAnalytics(activity,
                ServiceConfig.ScreenRegistry.START_004_1.getTitle());
    }

    /**
     * Accepts an AuthException directly or a TokenException wrapping one; anything else, including
     * null, gets the generic 500 title and message with no type or code set.
     */
    public PanaAuth0Error getCustomErrorByException(LogoutError exception) {
        Logger.debug("Auth0LoginHelper", "getCustomErrorByException start");

        if (exception != null && exception instanceof AuthException) {
            return handleLoginError((AuthException)exception);
        } else if ((exception instanceof TokenException) && exception.getCause() != null
                && (exception.getCause() instanceof
                AuthException)) {
            AuthException loginError = (AuthException) exception.getCause();
            return handleLoginError(loginError);
        }
        PanaAuth0Error getNull = new PanaAuth0Error();
        getNull.setTitle(context.getString(R.string.custom_auth0_error_title_500_tc0001));
        getNull.setMessage(
                context.getString(R.string.custom_auth0_error_message_500_tc0001));
        Logger.debug("Auth0LoginHelper", "getCustomErrorByException exception = T0121");
        return getNull;
    }

    /**
     * 現在のaccessTokenのペイロードを取得.
     */
    public JSONObject decodeJwtPayload(@NonNull String jwt) throws JSONException {
        // Splits on dots and decodes the second segment as URL-safe Base64 into JSON, turning
        // bytes into a String with the platform default charset. An empty token or one without a
        // second segment throws JSONException; invalid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        if (!jwt.isEmpty()) {
            String[] split = jwt.split("\\.");
            if (split.length >= (PAYLOAD_INDEX + 1)) {
                String payload = split[PAYLOAD_INDEX];
                String payloadBase64Decoded = new String(Base64.decode(payload, Base64.URL_SAFE));
                JSONObject payloadJsonObject = new JSONObject(payloadBase64Decoded);
                return payloadJsonObject;
            }

        }
        throw new JSONException("accessToken is empty");
    }
    /**
     * 現在のaccessTokenからコモンコンテンツURL[カスタムクレームキー]を取得.
     */
    public String getCommonContentUri(@NonNull String accessToken) throws JSONException {
        // Reads a namespaced app-metadata object from the payload's custom claims; a missing
        // object or key makes getJSONObject or getString throw JSONException.
        JSONObject paloadJsonObject = decodeJwtPayload(accessToken);
        JSONObject appMetaDataJsonObject = paloadJsonObject.getJSONObject(
                "https://club.panasonic.jp/userinfo/app_metadata");
        String commonContentUri = appMetaDataJsonObject.getString(
                "common_content_uri");
        return commonContentUri;
    }

    /**
     * 現在のaccessTokenからセッションエクスパイア[カスタムクレームキー]を取得.
     */
    public String getSsoExpire(@NonNull String accessToken) throws JSONException {
        // Same claim object as getCommonContentUri; the sso_expire value is returned as the raw
        // string.
        JSONObject paloadJsonObject = decodeJwtPayload(accessToken);
        JSONObject appMetaDataJsonObject = paloadJsonObject.getJSONObject(
                "https://club.panasonic.jp/userinfo/app_metadata");
        String sessionExpire = appMetaDataJsonObject.getString(
                "sso_expire");
        return sessionExpire;
    }

    private String getMemberUserId(String accessToken) throws JSONException {
        // A null token yields null, which isSameEncryptionCustomerId treats as a match.
        if (accessToken == null) {
            return null;
        }
        JSONObject paloadJsonObject = decodeJwtPayload(accessToken);
        JSONObject appMetaDataJsonObject = paloadJsonObject.getJSONObject(
                "https://club.panasonic.jp/userinfo/app_metadata");
        String memberUserId = appMetaDataJsonObject.getString(
                "member_user_id");
        return memberUserId;
    }

    public void getContentToken(Activity activity) {
        Logger.debug("Auth0LoginHelper", "getContentToken START");
        // The content-token fetch runs in doInBackground and its result goes to handleResult,
        // which opens the registration-change page; ErrorHandlingTask's catchException deals with
        // exceptions.
        TaskRunner.execute(new ErrorHandlingTask(context) {
            @Override
            protected ContentToken catchException(java.lang.Exception exception) {
                return (ContentToken) super.catchException(exception);
            }
            @Override
            protected Object doInBackground(Object o) throws ApiException {
                return fetchContentToken((Void) o);
            }
            @Override
            protected void handleResult(Object o) {
                openChangeRegistration((ContentToken) o);
            }

            // レスポンス取得
            protected ContentToken fetchContentToken(Void nameData) throws ApiException {
                ContentToken response = null;
                // Without a base URL or transition URL on the application, no request is made and
                // null is returned, which makes openChangeRegistration do nothing.
                if (!TextUtils.isEmpty(EoliaApplication.getInstance().baseUrl)
                        && EoliaApplication.getInstance().transitionUrl != null){
                    ApiResponse contentTokenResponse
                            = ApiRequest.getDefaultInstance().get(Auth0LoginHelper.this.context,
                            EoliaApplication.getInstance().baseUrl
                                    + EoliaApplication.getInstance().transitionUrl.getContent_token_get_uri());
                    response = JsonUtils.fromJson(Auth0LoginHelper.this.context,
                            contentTokenResponse.getBody(), ContentToken.class);
                }
                return response;
            }

            protected void openChangeRegistration(ContentToken result) {
                String urlStr;
                if (result != null && !TextUtils.isEmpty(result.getContentToken())) {
                    // The [CONTENT_TOKEN] placeholder in the change-registration path is replaced
                    // with the fetched token, then the base URL is prepended.
                    urlStr = EoliaApplication.getInstance().transitionUrl.
                            getClub_panasonic_change_registration()
                            .replace(
                                    "[CONTENT_TOKEN]", result.getContentToken());
                    urlStr = EoliaApplication.getInstance().baseUrl + urlStr;
                    try {
                        new CustomTabsIntent.Builder()
                                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT)
                                .build()
                                .launchUrl(Auth0LoginHelper.this.context, Uri.parse(urlStr));
                        AppUtils.sendScreenAnalytics(activity,
                                ServiceConfig.ScreenRegistry.MAINMENU_201.getTitle());
                    } catch (Exception e) {
                        // A missing browser shows the cancel notice; any other launch failure is
                        // dropped silently.
                        if (e instanceof ActivityNotFoundException) {
                            showCancelledDialog(activity);
                        }
                    }
                }
            }

        }, new Void[0]);
        Logger.debug("Auth0LoginHelper", "getContentToken END");
    }

    /**
     * accessTokenの会員IDと保存済みの暗号化ユーザーIDが一致するかを返却.
     * どちらかが取得できない場合も一致とみなす.
     * @param payload 資格情報
     * @return boolean
     */
    public boolean isSameEncryptionCustomerId(AuthToken payload) {
        // Unlike a missing ID, a token whose payload or member_user_id claim cannot be read yields
        // false.
        try {
            String accessToken = payload.getAccessToken();
            String memberUserId = getMemberUserId(accessToken);
            AuthLoginResponse saveUser = AppPrefs.loadUserData(context);
            String registeredUserId = null;
            if (saveUser != null) {
                registeredUserId = saveUser.getEncryptedUserId();
            }
            Logger.info("Auth0LoginHelper",
                    "isSameEncryptionCustomerId, currentId="
                            + memberUserId + ", restoredId=" + registeredUserId);
            if (memberUserId == null || registeredUserId == null
                    || memberUserId.equals(registeredUserId)) {
                return true;
            }
        } catch (JSONException je) {
            Logger.error("Auth0LoginHelper",
                    "isSameEncryptionCustomerId getEncryptionCustomerIdFromAccessToken failed, e="
                            + je.getLocalizedMessage());
        }
        return false;
    }

    /**
     * The whole access token is sent as the onboarding app data; both callbacks only log, so
     * callers are never told about a failed update.
     */
    private void setOnboardingAppData(OnboardingManager pm, String appData) {
        pm.setAppData (new OMCallback(){
            @Override
            public void onError(@NonNull OMErrorNotify notify, @Nullable OMNotifyData data) {
                Logger.debug("Auth0LoginHelper", "setAppData onError!!!!" );
            }

            @Override
            public void onStatusChanged(@NonNull OMStatusNotify notify,
                                        @Nullable OMNotifyData data) {
                if (notify == OMStatusNotify.AppDataSetComplete) {
                    Logger.debug("Auth0LoginHelper", "setAppData onStatusChanged AppDataSetComplete}" );
                } else {
                    Logger.debug("Auth0LoginHelper", "setAppData onStatusChanged Other Status !!!!" );
                }
            }
        }, new OMAppData(appData));
    }

    /**
     * Called from getProfile and getAccessToken right after an access token has been read.
     */
    public void updateOnboardingData(String token) {
        OnboardingManager onboardingManager =
                OnboardingManager.getInstance(context);
        setOnboardingAppData(onboardingManager, token);
    }

}
