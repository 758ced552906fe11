/*
 * Presents an agreement page for a monitoring service in a WebView and registers the user's
 * consent with the server. initView reads the URL and version from the arguments, loads the page
 * through loadMonitorUrl and wires three buttons. Agree starts MonitorRegisterTask, cancel stores
 * agreement flag 1 and reports onCancel, and exit only reports onCancel. The errorShown flag is
 * set by loading, web errors and the AppUtils callback, and decides in onPageFinished whether the
 * error message or the instruction header appears. MonitorRegisterTask calls
 * registerMonitorAgreement through TaskRunner, stores flag 0 and reports onSuccess, and on failure
 * chooses error dialog titles and actions by error code.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.api2.DebouncedClickListener;
import app.api2.MonitorService;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import net.TaskRunner;
import callback.LoadCallback;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;

public class VitalMonitorDialog3 extends BaseDialogFragment {

    private static final String TAG = "m1";

    View rootView;

    /**
     * Read only by onPageFinished. Several callbacks write it, and the last write before the page
     * finishes decides what is shown.
     */
    boolean errorShown = false;
    /**
     * Overwritten in initView when an argument bundle exists; getString yields null for a missing
     * key.
     */
    String vitalMonitorUrl = "";
    String vitalMonitorVersion = "";

    /**
     * Gets onSuccess after a successful registration and onCancel from the cancel and exit
     * buttons; it may be null, and every use checks for that.
     */
    Callback callback;

    public interface Callback {
        void onSuccess();

        void onCancel();
    }

    private void registerBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Consuming the Back key-up keeps the agreement dialog open; the user must use
                    // one of its buttons.
                    return true;
                }
                return false;
            }
        });
    }

    private void loadMonitorUrl(final WebView webView, final String url) {
        // The URL first passes through StringUtils.emptyIfNoUrl. For an http or https result,
        // AppUtils.loadWebUrl runs, and its callback then loads the URL into the WebView whatever
        // the outcome.
        final String monitorUrl = new StringUtils().emptyIfNoUrl(url, "vitalmonitor_url");
        if (new StringUtils().isHttpOrHttps(monitorUrl)) {
            new AppUtils().loadWebUrl(getActivity(), webView, monitorUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int responseCode) {
                    webView.loadUrl(monitorUrl);
                    // errorShown takes the check's error flag, so it becomes true after a failed
                    // check.
                    errorShown = isError;
                }
            });
        } else {
            // Non-web input is rendered as inline content with a null base URL and the string
            // resource as the encoding argument, and always counts as an error.
            webView.loadDataWithBaseURL(null, monitorUrl, "text/HTML", getString(R.string.ecn001_10_20), null);
            errorShown = true;
        }
    }

    private void initView() {
        Logger.debug(TAG, "initView START");
        BaseBundle extras = getArguments();
        if (extras != null) {
            vitalMonitorUrl = extras.getString("INTENT_VITALMONITOR_URL");
            vitalMonitorVersion = extras.getString("INTENT_VITALMONITOR_VERSION");
        }

        Button okButton = (Button) rootView.findViewById(R.id.agree_btn);
        Button cancelButton = (Button) rootView.findViewById(R.id.cancel);
        Button exitButton = (Button) rootView.findViewById(R.id.exit_btn);
        WebView webView = (WebView) rootView.findViewById(R.id.vitalmonitor_webview);

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancel stores agreement flag 1 before notifying. The success path in
                // onRegistered stores 0, and exit stores nothing.
                AppPrefs.saveRoomMonitorAgreementFlag(getActivity(), 1);

                if (callback != null) {
                    callback.onCancel();
                }

                closeDialog();
            }
        });

        exitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }

                closeDialog();
            }
        });

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Agree does not close the dialog itself; it closes in onRegistered once the
                // server call succeeds.
                registerMonitor(vitalMonitorVersion);
            }
        });

        // web view settings

        UrlOverrideWebViewClient webViewClient = new UrlOverrideWebViewClient(getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading = " + url);

                // The base client gets the URL first, and if it reports the URL handled, nothing
                // more happens. Otherwise the URL goes through loadMonitorUrl, so in-page links
                // pass the same http check. True is returned in both branches.
                boolean opened = super.shouldOverrideUrlLoadingEolia(view, url);

                // skip normal flow
                if (opened) {
                    return true;
                }

                loadMonitorUrl(webView, url);

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure marks the page as failed; a failing subresource such
                // as an image leaves errorShown unchanged.
                if (request.isForMainFrame()) {
                    errorShown = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Progress is hidden only when the host activity is a BaseActivity. The web view
                // timeout is cancelled because the page has finished.
                if (VitalMonitorDialog3.this.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) VitalMonitorDialog3.this.getActivity()).hideProgress();
                }
                AppUtils.cancelWebViewTimeout();
                if (errorShown) {
                    rootView.findViewById(R.id.error_message).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.instruction_header).setVisibility(View.VISIBLE);
                }
            }
        };
        webView.setWebViewClient(webViewClient);

        // JavaScript is enabled for the page, while caching and file and content access are
        // switched off.
        webView.getSettings().setJavaScriptEnabled(true);

        // security settings
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        loadMonitorUrl(webView, vitalMonitorUrl);

        // onDone sets errorShown, so a page that finishes afterwards shows the error message
        // instead of the instruction header.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                errorShown = true;
            }
        });

        Logger.debug(TAG, "initView END");
    }

    /**
     * Each call starts a new MonitorRegisterTask; RetryRegisterCallback calls this again with the
     * failed task's version.
     */
    final void registerMonitor(final String version) {
        Logger.debug(TAG, "registrationMonitorAgreement START");

        TaskRunner.run(new MonitorRegisterTask(this, getActivity(), version), new Void[0]);

        Logger.debug(TAG, "registrationMonitorAgreement END");
    }

    public void closeDialog() {
        dismiss();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_vitalmonitor, container, false);
        }

        rootView.setClickable(true);

        initView();

        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackKey();
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_033.getTitle());
    }

    // inner class for background task
    static class MonitorRegisterTask extends ErrorHandlingTask {

        /**
         * The owning dialog supplies the activity, callback and close; version is kept so a retry
         * can reuse it.
         */
        final VitalMonitorDialog3 dialog;
        final String version;

        MonitorRegisterTask(VitalMonitorDialog3 dialog, Context frontContext, String version) {
            super(frontContext);
            this.dialog = dialog;
            this.version = version;
        }

        /**
         * Adapts the generic task methods: doInBackground delegates to registerInBackground, and
         * handleResult casts the result and passes it to onRegistered.
         */
        @Override protected Object doInBackground(Object param) throws ApiException { return registerInBackground((Void) param); }
        @Override protected void handleResult(Object success) { onRegistered((Boolean) success); }

        /**
         * Shapes the error dialog before the base class handles it. For an HTTP error the error
         * code picks a title and a positive action; for example, E-21291-00006 gets a retry that
         * calls registerMonitor again. For other ApiExceptions, codes T0001 to T0004 get a title
         * and a negative action that dismisses the error dialog. Codes not listed change nothing
         * here.
         */
        @Override
        protected Boolean catchException(Exception error) {

            if ( error instanceof HttpErrorException) {
                HttpErrorException ex = (HttpErrorException) error;

                // Status 406 replaces the server message with a string resource, whatever the
                // code-based handling below adds.
                if (ex.getStatusCode() == 406) {
                    ex.getErrorInfo().setMessage(dialog.getActivity().getString(R.string.ei002_2_40));
                }

                switch (ex.getErrorInfo().getCode()) {
                case "E-21291-00000":
                case "E-21200-M0001":
                case "E-21291-00023":
                    setDialogTitle(dialog.getString(R.string.error_dialog_title));
                    setPositiveListener(new FinishActivityCallback(this));
                    break;
                case "E-21291-00001":
                    setPositiveListener(new ReturnToMainCallback(this));
                    break;
                case "E-21291-00002":
                case "E-21291-00008":
                case "E-21291-00021":
                case "E-21291-00022":
                case "E-21291-T0005":
                    setDialogTitle(dialog.getString(R.string.wai005_1_30));
                    setPositiveListener(new LogoffCallback(this));
                    break;
                case "E-21291-00006":
                    setPositiveListener(new RetryRegisterCallback(this));
                    break;
                }
            }
            else if ( error instanceof ApiException) {

                switch (((ApiException) error).errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setDialogTitle(dialog.getString(R.string.wai005_1_30));
                        setNegativeListener(new DismissCallback(this));
                        break;
                }
            }


            // Whatever the base handler returns is cast to Boolean and passed back.
            return (Boolean) super.catchException(error);
        }

        /**
         * A failure is thrown as an ApiException and reaches catchException; true is the only
         * value returned.
         */
        protected Boolean registerInBackground(Void param) throws ApiException {

            MonitorService monitorService = new MonitorService();

            monitorService.registerMonitorAgreement(dialog.getActivity(), version);
            return true;
        }


        /**
         * Stores agreement flag 0, notifies the callback if set, then closes; the success argument
         * is not inspected.
         */
        protected void onRegistered(Boolean success) {
            AppPrefs.saveRoomMonitorAgreementFlag(dialog.getActivity(), 0);

            Callback callback = dialog.callback;
            if (callback != null) {
                callback.onSuccess();
            }

            dialog.closeDialog();
        }

        /**
         * Finishes the host activity when the error dialog is confirmed; onResult does nothing.
         */
        static class FinishActivityCallback implements CommonDialog.ResultListener {
            final MonitorRegisterTask task;

            FinishActivityCallback(MonitorRegisterTask task) {
                this.task = task;
            }

            @Override
            public void onResult(boolean confirmed) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                task.dialog.getActivity().finish();
            }
        }

        static class LogoffCallback implements CommonDialog.ResultListener {
            final MonitorRegisterTask task;

            LogoffCallback(MonitorRegisterTask task) {
                this.task = task;
            }

            @Override
            public void onResult(boolean confirmed) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                Intent intent = new Intent(task.dialog.getActivity(), LogoffActivity.class);
                // The flags start LogoffActivity in a fresh task and clear the existing one, and
                // then the current activity finishes too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                task.dialog.startActivity(intent);
                task.dialog.getActivity().finish();
            }
        }

        static class ReturnToMainCallback implements CommonDialog.ResultListener {
            final MonitorRegisterTask task;

            ReturnToMainCallback(MonitorRegisterTask task) {
                this.task = task;
            }

            @Override
            public void onResult(boolean confirmed) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                // The caller receives the ordinal of BACK_MAIN_055_REQUEST_NUM as the result code
                // before the activity finishes.
                task.dialog.getActivity().setResult(ServiceConfig.RequestCode.BACK_MAIN_055_REQUEST_NUM.ordinal());
                task.dialog.getActivity().finish();
            }
        }

        // dismiss inform dialog
        static class DismissCallback implements CommonDialog.ResultListener
        {
            /**
             * Dismisses only the error dialog on confirm; the monitor dialog and its task state
             * stay as they were.
             */
            final MonitorRegisterTask task;

            DismissCallback( MonitorRegisterTask task )
            {
                this.task = task;
            }

            // not used
            @Override
            public void onResult( boolean confirmed )
            {
            }

            @Override
            public void onConfirm( Dialog dialog )
            {
                // The dialog argument is the error dialog being confirmed, not
                // VitalMonitorDialog3.
                dialog.dismiss();
            }
        }

        static class RetryRegisterCallback implements CommonDialog.ResultListener {
            final MonitorRegisterTask task;

            RetryRegisterCallback(MonitorRegisterTask task) {
                this.task = task;
            }

            @Override
            public void onResult(boolean confirmed) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                // Retries with the same version the failed task used, through a new task.
                task.dialog.registerMonitor(task.version);
            }
        }
    }
}
