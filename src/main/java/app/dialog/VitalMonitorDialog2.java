/*
 * Shows an agreement dialog that loads a terms page into a WebView and lets the user agree,
 * decline or just close it. Agree runs AgreementRegisterTask, which registers the agreement for
 * the given version. Decline runs RegisterAirrichTask, which calls deleteAgreement for that
 * version. After either succeeds, the matching Listener callback fires and the dialog closes.
 * Close reports onClose and dismisses without any server call. The page URL and version come from
 * the arguments, and the loadFailed flag is shared by loadVpaUrl, the WebView client and an
 * AppUtils callback to choose between the error view and the page view when loading finishes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

import app.api2.AirrichService;
import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import callback.LoadCallback;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

import net.TaskRunner;

public class VitalMonitorDialog2 extends BaseDialogFragment {
    private static final String TAG = "i";

    /**
     * Optional receiver of the outcome. Every use is null-checked, so the dialog also works
     * without one.
     */
    Listener listener;

    View rootView;

    /**
     * Set to true by a non-HTTP(S) URL, by a main-frame error or by the AppUtils callback, and
     * overwritten by the loadWebUrl result. It is read in onPageFinished.
     */
    boolean loadFailed = false;

    /**
     * Starts empty and is replaced in initView from the arguments. It is also used in the failure
     * log message.
     */
    String url = "";

    /**
     * Version sent by both tasks and by the retry path. It starts empty and is replaced in
     * initView.
     */
    String version = "";

    /**
     * Called from onResume, once getView() returns the view. It consumes only the key-up of Back
     * and passes all other keys through.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // バックキー無効
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    /**
     * Called from onCreateView after rootView exists. Without arguments, url and version keep
     * their empty defaults. If arguments exist but lack a key, getString returns null for that
     * field.
     */
    private void initView() {
        Logger.log(TAG, "initView START");

        //Nullの可能性があるためチェック
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("INTENT_VITALMONITOR_URL");
            version = arguments.getString("INTENT_VITALMONITOR_VERSION");
        }

        Button agreeButton = (Button)rootView.findViewById(R.id.agree_setup);
        Button cancelButton = (Button)rootView.findViewById(R.id.cancel_agreement);
        Button closeBtn = (Button)rootView.findViewById(R.id.dismiss);
        WebView webview = (WebView) rootView.findViewById(R.id.web_view);

        // Declining runs RegisterAirrichTask with the version. Only that task's success path calls
        // listener.onCancel and closes the dialog.
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TaskRunner.execute(
                    new RegisterAirrichTask(getActivity()),
                    new String[]{version}
                );
            }
        });

        // Reports onClose before dismissing and makes no server call.
        closeBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                close();
            }
        });

        agreeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                registerAirrichAgreement(version);
            }
        });

        webview.setWebViewClient(new UrlOverrideWebViewClient(getActivity()){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // プログレスバーを非表示
        if (VitalMonitorDialog2.this.getActivity() instanceof BaseActivity) {
            ((BaseActivity) VitalMonitorDialog2.this.getActivity()).hideProgress();
        }
        AppUtils.cancelWebViewTimeout();
        if (loadFailed) {
            if (AppUtils.isNetworkAvailable(VitalMonitorDialog2.this.getActivity())) {
                // Logs the page address stored in the dialog's field, not the url passed to this
                // callback.
                Logger.log(TAG, "「スマートスピーカーの利用規約」の取得に失敗しました。（ファイルパス：" + VitalMonitorDialog2.this.url + "）");
            } else {
                Logger.log(TAG, "「ネットワーク不備により、スマートスピーカーの利用規約」の取得に失敗しました。");
            }
            rootView.findViewById(R.id.vpa_network_error).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.vpa_outside).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame errors mark the load as failed, so a broken sub-resource does not switch
        // the dialog to the error view.
        if (request.isForMainFrame()) {
            loadFailed = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingEolia(WebView view, final String url) {
        Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
        // If the base client handles the URL, stop there. Otherwise the link goes through
        // loadVpaUrl, and returning true keeps the WebView from navigating by itself, so followed
        // links get the same checks as the first page.
        if (super.shouldOverrideUrlLoadingEolia(view, url)) {
            return true;
        }
        loadVpaUrl(webview, url);
        return true;
            }
        });

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // ファイル・コンテンツへのアクセスを無効化
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);

        // The first load starts only after the client and settings are installed.
        loadVpaUrl(webview, url);
        // AppUtils invokes onDone from outside this class. When it does, loadFailed becomes true,
        // so the next onPageFinished shows the error view.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                VitalMonitorDialog2.this.loadFailed = true;
            }
        });
        Logger.log(TAG, "initView END");
    }

    /**
     * Takes the WebView as a parameter because this class keeps no WebView field. HTTP and HTTPS
     * addresses go through AppUtils.loadWebUrl, whose callback loads the page and stores only its
     * error flag. Other values are rendered as HTML text, with the encoding taken from a string
     * resource, and the load is marked failed.
     */
    private void loadVpaUrl(WebView webview, String url) {
        final WebView webView = webview;
        final String vpaUrl = new StringUtils().emptyIfNoUrl(url, "vpa_url");
        if (new StringUtils().isHttpOrHttps(vpaUrl)) {
            new AppUtils().loadWebUrl(getActivity(), webView, vpaUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int responseCode) {
                    webView.loadUrl(vpaUrl);
                    VitalMonitorDialog2.this.loadFailed = isError;
                }
            });
        } else {
            webView.loadDataWithBaseURL(null, vpaUrl, "text/HTML", getString(R.string.jpush_remote_notification_default_content), null);
            loadFailed = true;
        }
    }

    /**
     * Runs asynchronously, so the END line is logged before the server responds. The E-21291-00006
     * retry path also calls this, reusing the version field.
     */
    private void registerAirrichAgreement(String version) {
        Logger.log(TAG, "registrationAirrichAgreement START");

        TaskRunner.execute(
            new AgreementRegisterTask(getActivity()),
            new String[]{version}
        );

        Logger.log(TAG, "registrationAirrichAgreement END");
    }

    public void close() {
        dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onClose fires when the close button is pressed, onCancel after the decline request succeeds,
     * and onAgree after the agreement request succeeds.
     */
    public interface Listener {
        void onClose();

        void onCancel();

        void onAgree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView START");

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_vital_monitor_agreement, container, false);
        }
        rootView.setClickable(true);

        initView();

        Logger.log(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_062_1.getTitle());
    }

    /**
     * Registers the agreement for a version in the background. A new instance is created for each
     * attempt.
     */
    public class AgreementRegisterTask extends ErrorHandlingTask {
        Context context;

        public AgreementRegisterTask(Context ct) {
            super(ct);
            context = ct;
        }

        @Override
        protected Object doInBackground(Object params) throws ApiException {
            // params is cast to String, which matches the new String[]{version} that callers pass
            // to TaskRunner.
            return registerAgreement((String) params);
        }

        @Override
        protected void handleResult(Object doInBackgroundResult) {
            // registerAgreement returns null, so this casts null to Void.
            onAgreeSelected((Void) doInBackgroundResult);
        }

        /**
         * Tells HTTP errors apart from other ApiExceptions first, because they carry their code in
         * different places: getErrorInfo().getCode() versus errorCode. For known codes it attaches
         * a follow-up action, then leaves the rest of the handling and the returned value to the
         * base class.
         */
        @Override
        protected Void catchException(Exception e) {
            if (e instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) e;
                switch (httpErrorException.getErrorInfo().getCode()) {

                    case "E-21291-00001":
                        // Confirming finishes the host activity, not only this dialog.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                VitalMonitorDialog2.this.getActivity().finish();
                            }
                        });
                        break;

                    // 同意登録を再実行
                    case "E-21291-00006":
                        // Confirming starts a fresh registration with the current version field.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                registerAirrichAgreement(VitalMonitorDialog2.this.version);
                            }
                        });
                        break;
                }
            } else if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;

                switch (apiException.errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        // These codes use the negative listener. Confirming only dismisses the
                        // error dialog and leaves the agreement dialog open.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        // Confirming logs off through the inherited logoff, passing the enclosing
                        // dialog's activity reached via getOuter.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                logoff(getOuter().getActivity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            return (Void) super.catchException(e);
        }

        protected Void registerAgreement(String version) throws ApiException {
            AirrichService airrichService = new AirrichService();
            airrichService.registrationAirrichAgreement(context, version);
            return null;
        }

        /**
         * The listener is told before close() is called.
         */
        protected void onAgreeSelected(Void result) {
            if (listener != null) listener.onAgree();
            close();
        }
        final VitalMonitorDialog2 getOuter() {
            return VitalMonitorDialog2.this;
        }
    }

    /**
     * Started by the decline button. Its registerAgreement calls AirrichService.deleteAgreement
     * for the version, and its error handling matches AgreementRegisterTask except that it has no
     * retry case.
     */
    public class RegisterAirrichTask extends ErrorHandlingTask {
        Context context;

        public RegisterAirrichTask(Context ct) {
            super(ct);
            context = ct;
        }

        @Override
        protected Object doInBackground(Object params) throws ApiException {
            // As in AgreementRegisterTask, params must be the version string.
            return registerAgreement((String) params);
        }

        @Override
        protected void handleResult(Object doInBackgroundResult) {
            onCancelSelected((Void) doInBackgroundResult);
        }

        @Override
        protected Void catchException(Exception e) {
            if (e instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) e;
                // Only E-21291-00001 has an HTTP error action here, and confirming it finishes the
                // host activity.
                switch (httpErrorException.getErrorInfo().getCode()) {

                    case "E-21291-00001":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                VitalMonitorDialog2.this.getActivity().finish();
                            }
                        });
                        break;
                }
            } else if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;

                switch (apiException.errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        // Confirming only dismisses the error dialog and leaves the agreement
                        // dialog open.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        // Confirming logs off through the base class, using the enclosing dialog's
                        // activity.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                logoff(getOuter().getActivity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            return (Void) super.catchException(e);
        }

        /**
         * Returns null once deleteAgreement returns. A failure arrives as an exception and is
         * handled in catchException instead.
         */
        protected Void registerAgreement(String version) throws ApiException {
            AirrichService airrichService = new AirrichService();
            airrichService.deleteAgreement(context, version);
            return null;
        }

        /**
         * The listener hears about the decline before the dialog closes.
         */
        protected void onCancelSelected(Void result) {
            if (listener != null) listener.onCancel();
            close();
        }
        final VitalMonitorDialog2 getOuter() {
            return VitalMonitorDialog2.this;
        }
    }

}
