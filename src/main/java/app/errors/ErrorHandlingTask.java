/*
 * Base for background tasks that catch failures, sort them by type and turn them into user dialogs
 * when the task ends. catchException stores the exception in one of three fields: HTTP error,
 * other API error, or anything else. onPostExecute later reads those fields and hides the progress
 * dialog through the activity's dialog handler. It then shows the matching error dialog or hands
 * the error to an ErrorListener, and only after that calls handleResult. The dialog is built from
 * the listeners and title set through the setters, so they must be set before the task finishes.
 */
package app.errors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.api2.StartupNavigator;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import app.cache.AppPrefs;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;

import api.ApiResponse;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;

import logging.Logger;

public abstract class ErrorHandlingTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {
    private static final String TAG = "c";
    private HttpErrorException apiException;
    private ApiException networkException;
    private Exception unknownException;
    private Context context;
    private CommonDialog dialog;

    /**
     * overrides the error dialog title; if empty, the default error title is used
     */
    private String dialogTitle;
    private CommonDialog.ResultListener negativeListener;
    private CommonDialog.ResultListener positiveListener;
    private ErrorListener errorListener;
    /**
     * Defaults to true, so onPostExecute stops at the first error it reports and skips
     * handleResult; with false it reports every stored error and still calls handleResult.
     */
    private boolean finishOnError = true;

    public ErrorHandlingTask(Context context) {
        super(context);
        this.context = context;
    }

    public ErrorHandlingTask(Context context, boolean loader) {
        super(context, loader);
        this.context = context;
        showProgress = loader;
    }

    /**
     * Calls the one-argument super constructor, then sets showProgress and quiet itself; with
     * quiet true, onPostExecute skips every dialog and goes straight to handleResult.
     */
    public ErrorHandlingTask(Context context, boolean silent, boolean loader) {
        super(context);
        this.context = context;
        showProgress = loader;
        quiet = silent;
    }

    @Override
    protected Result catchException(Exception e) {
        Logger.debug(TAG, "catchException START " + e.getClass().toString());
        if (e instanceof HttpErrorException) {
            apiException = (HttpErrorException) e;
        } else if (e instanceof ApiException) {
            networkException = (ApiException) e;
        } else {
            unknownException = e;
        }

        Logger.debug(TAG, "catchException END ");
        return null;
    }

    /**
     * NEW_TASK with CLEAR_TASK starts LogoffActivity as the root of a fresh task and drops the
     * other activities in it. The stored user data and access-token flag are then cleared before
     * the calling activity finishes.
     */
    public void logoff(Activity activity) {
        Intent intentLogoff = new Intent(activity, LogoffActivity.class);
        intentLogoff.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intentLogoff);
        AppPrefs.saveUserData(activity, null);
        AppPrefs.saveAccessTokenFlag(activity, false);
        // スライドイン/スライドアウトのアニメーション設定
        activity.overridePendingTransition(R.anim.slide_in_left_to_right,
                R.anim.slide_out_left_to_right);
        activity.finish();

    }

    /**
     * Uses dialogTitle when it is non-empty, else the generic error title, and passes the
     * exception's errorCode to setTitle after construction; the negative listener is attached, not
     * the positive one.
     */
    public void showErrorDialog(BaseActivity activity, ApiException e) {
        String title = activity.getString(R.string.dialog_title_error);
        CommonDialog dialog = CommonDialog.newNotice(StringUtils.isNotEmpty(dialogTitle) ? dialogTitle : title, e.getMessage(),
                negativeListener);
        dialog.setTitle(e.errorCode);
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * Codes in this list get a confirm-style dialog in showApiError instead of a plain notice.
     */
    String[] knownErrorCodes = {"E-21291-00006", "E-21291-00106", "E-21291-00702", "E-21291-01114",
            "E-21291-01214", "E-21291-01302", "E-21291-01402", "E-21291-01503",
            "E-21291-01607", "E-21291-01717", "E-21291-01903", "E-21291-02011",
            "E-21291-02303", "E-21291-02307", "E-21291-02604", "E-21291-02605", "E-21291-02705",
            "E-21291-02706"};

    /**
     * Picks a positive-button action from the response code, then shows the message. Some groups
     * overwrite positiveListener, while the groups guarded by a null check keep a listener already
     * set through setPositiveListener. Codes that match no case keep whatever listener is set,
     * possibly none.
     */
    public void showApiError(BaseActivity activity, HttpErrorException e) {
        ApiResponse er = e.getErrorInfo();

        final String code = er.getCode();
        String message = er.getMessage();

        // A null code becomes the empty string because switching on a null String throws
        // NullPointerException; the empty string matches no case.
        switch (code == null ? "" : code) {
            case "E-21291-00000":
            case "E-21291-00023":
            case "E-21200-M0001":
                // This group also replaces dialogTitle, which stays on the task, so the caution
                // title is used below instead of the error title.
                dialogTitle = activity.getString(R.string.dialog_title_caution);
                positiveListener = new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean ok) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        EoliaApplication.getInstance().resetAppState();
                    }
                };
                break;
            case "E-21291-00008":
            case "E-21291-00021":
            case "E-21291-00022":
            case "E-21291-T0103":
            case "E-21291-00002":
                // The null check keeps a listener the caller supplied; only when there is none
                // does confirming call StartupNavigator.openLogoffIfNeeded.
                if (positiveListener == null) {
                    positiveListener = new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean ok) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            StartupNavigator.openLogoffIfNeeded(activity);
                        }
                    };
                }
                break;
            case "E-21291-00003":
            case "E-21291-T0005":
            case "E-21291-00004":
            case "E-21291-00005":
            case "E-21291-00007":
            case "E-21291-00009":
            case "E-21291-00010":
            case "E-21291-T0102":
                // These codes always replace the listener, so confirming calls
                // StartupNavigator.openLogoff whatever listener was set before.
                positiveListener = new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean ok) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        StartupNavigator.openLogoff(activity);
                    }
                };
                break;
            case "E-21291-T0113":
            case "E-21291-T0115":
            case "E-21291-T0116":
            case "E-21291-T0120":
                positiveListener = new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean ok) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        Logger.debug(TAG, "onClick START " + code);
                        StartupNavigator.openLogoffIfNeeded(activity);
                    }
                };
                break;
            case "E-21291-T0121":
            case "E-21291-T0122":
            case "E-21291-T0123":
            case "E-21291-T0124":
                positiveListener = new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean ok) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        Logger.debug(TAG, "onClick START " + code);
                        StartupNavigator.openLogoffOnce(activity);
                    }

                };
                break;
            case "E-21291-00001":
            case "E-21291-00019":
                // Same pattern as the group above: a caller's listener wins, otherwise confirming
                // calls StartupNavigator.openMain.
                if (positiveListener == null) {
                    positiveListener = new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean ok) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            StartupNavigator.openMain(activity);
                        }
                    };
                }
                break;


        }

        // Only the notice branch uses this title; the confirm branch passes fixed resource titles.
        String title = activity.getString(R.string.dialog_title_error);
        if (StringUtils.isNotEmpty(dialogTitle)) {
            title = dialogTitle;
        }

        if (JsonUtils.contains(knownErrorCodes, code)) {
            // Gets the notice and error title strings, the message and the positive listener.
            dialog = CommonDialog.newConfirm(activity.getString(R.string.dialog_title_notice),
                    activity.getString(R.string.dialog_title_error), message, positiveListener);
            dialog.setTitle(code);
            dialog.show(activity.getFragmentManager(), null);
        } else {
            dialog = CommonDialog.newNotice(title, message, positiveListener);
            dialog.setTitle(code);
            dialog.show(activity.getFragmentManager(), null);
        }
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setNegativeListener(CommonDialog.ResultListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(CommonDialog.ResultListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setErrorListener(ErrorListener l) {
        this.errorListener = l;
    }

    @Override
    protected void onPostExecute(Result o) {
        Logger.debug(TAG, "onPostExecute START " + o);

        if (context instanceof BaseActivity && !quiet) {
            BaseActivity activity = (BaseActivity) context;
            if (showProgress) {
                // Hides the loader with a message whose visible flag is false, the bundle shape
                // DialogMessageHandler reads; this happens before any error dialog is shown.
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putBoolean(activity.getString(R.string.dialog_progress_visible_key), false);
                msg.setData(data);
                activity.getDialogHandler().sendMessage(msg);
            }
            if (apiException != null) {
                // For HTTP 406 the code and message are replaced with the app-version resources,
                // so both the listener and showApiError see the rewritten values.
                if (apiException.getStatusCode() == 406) {
                    apiException.getErrorInfo().setCode(context.getString(R.string.error_code_app_version));
                    apiException.getErrorInfo().setMessage(context.getString(R.string.error_string_update_your_app));
                }
                if (errorListener != null) {
                    errorListener.onError(apiException);
                } else {
                    showApiError(activity, apiException);
                }
                if (finishOnError) {
                    return;
                }
            }
            if (networkException != null) {
                if (errorListener != null) {
                    errorListener.onError(networkException);
                } else {
                    showErrorDialog(activity, networkException);
                }
                if (finishOnError) {
                    return;
                }
            }
            if (unknownException != null) {
                // An unknown exception always gets a plain notice with its message and no
                // listener; errorListener is not consulted, and setTitle receives an empty string.
                CommonDialog errorDialog = CommonDialog.newNotice(context.getString(R.string.dialog_title_error), unknownException.getMessage(), null);
                errorDialog.setTitle("");
                errorDialog.show(activity.getFragmentManager(), null);
                if (finishOnError) {
                    return;
                }
            }
        }
        handleResult(o);

        Logger.debug(TAG, "onPostExecute END");
    }

    public ErrorHandlingTask setFinishOnError(boolean finish) {
        finishOnError = finish;
        return this;
    }

    /**
     * Set through setErrorListener, it replaces the built-in dialogs for HTTP and API errors and
     * receives the exception after any 406 rewrite.
     */
    public interface ErrorListener {
        void onError(ApiException e);
    }
}
