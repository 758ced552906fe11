/*
 * Shows a terms page in a WebView dialog and registers the user's agreement through VpaService
 * when confirmed. initView reads the URL and version from the arguments, wires the three buttons,
 * the WebView client and the timeout callback, and starts the load through loadVpaPage. The agreed
 * field is the state these share to mark a failed load, which onPageFinished turns into the error
 * page. Confirming runs a RegistrationTask: only its success path notifies callback.onConfirm and
 * closes the dialog. Its error path sets dialog listeners by error code before passing the
 * exception to the base task.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import app.api2.DebouncedClickListener;
import app.api2.VpaService;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import net.TaskRunner;

import callback.LoadCallback;

import logging.Logger;

public class VitalMonitorDialog extends BaseDialogFragment {

    /**
     * Empty until initView reads the arguments. A present bundle that lacks the key sets null
     * instead.
     */
    String vitalMonitorUrl = "";
    String vitalMonitorVersion = "";
    /**
     * Set true on a main-frame error, on timeout or for a target that is not http(s), and set to
     * hasError when the load check reports back. onPageFinished shows the error page while it is
     * true.
     */
    boolean agreed = false;
    View rootView;
    private static final String TAG = "g2";
    /**
     * Set through setCallback. Every call site checks it for null.
     */
    Callback callback;

    /**
     * onCancel comes from the cancel button, onClose from the back button just before dismissal,
     * and onConfirm after a successful registration.
     */
    public interface Callback {
        void onCancel();
        void onConfirm();
        void onClose();
    }

    /**
     * Called from onResume, once the view exists. It consumes the release of the back key and
     * passes on every other key event.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(
                    View v,
                    int keyCode,
                    KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                return false;
            }
        });
    }

    /**
     * Only http or https targets go through AppUtils.loadWebUrl, whose callback loads the URL and
     * sets agreed from hasError. Anything else from emptyIfNoUrl is loaded as page data and marked
     * failed, so the error page shows once it finishes.
     */
    private void loadVpaPage(final WebView webView, String url) {
        StringUtils stringUtils = new StringUtils();
        final String targetUrl = stringUtils.emptyIfNoUrl(url, "vpa_url");
        if (stringUtils.isHttpOrHttps(targetUrl)){
            AppUtils appUtils=new AppUtils();
            appUtils.loadWebUrl(getActivity(),webView, targetUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean hasError, int errorCode){
                    webView.loadUrl(targetUrl);
                    agreed = hasError;
                }
            });
        }else{
            webView.loadDataWithBaseURL(null, targetUrl, "text/HTML", getString(R.string.deviceUnknown), null);
            agreed = true;
        }
    }

    private void initView() {
        Logger.log(TAG, "initView START");
        Bundle bundle = getArguments();
        // Without arguments, both fields keep their empty defaults.
        if (bundle != null) {
            vitalMonitorUrl = bundle.getString("INTENT_VITALMONITOR_URL");
            vitalMonitorVersion = bundle.getString("INTENT_VITALMONITOR_VERSION");
        }

        Button confirmButton = rootView.findViewById(R.id.confirmButton);
        Button cancelButton = rootView.findViewById(R.id.cancelButton);
        // The close action is bound to the backButton view.
        Button closeButton = rootView.findViewById(R.id.backButton);
        final WebView webView = rootView.findViewById(R.id.webView);

        //キャンセルボタンを押した場合
        cancelButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View view){
                // Cancel notifies the callback but does not dismiss the dialog itself.
                if (callback != null) callback.onCancel();
            }
        });

        // 閉じるボタン押下
        closeButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View view){
                if (callback != null) callback.onClose();
                closeDialog();
            }
        });
        //確認ボタン
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The dialog is not closed here. onRegistered closes it only after registration
                // succeeds.
                startVpaRegistration(vitalMonitorVersion);
            }
        });

        webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getActivity() instanceof BaseActivity){
                    ((BaseActivity)getActivity()).hideProgress();
                }
                //タイマー終了
                AppUtils.cancelWebViewTimeout();

                // The log records the requested vitalMonitorUrl, not the URL that just finished
                // loading.
                if(agreed){
                    View errorLayout = rootView.findViewById(R.id.errorPage);
                    errorLayout.setVisibility(View.VISIBLE);
                    if(AppUtils.isNetworkAvailable(getActivity())){
                        Logger.log(VitalMonitorDialog.TAG, "「スマートスピーカーの利用規約」の取得に失敗しました。（ファイルパス：" + vitalMonitorUrl + "）");
                    }else{
                        Logger.log(VitalMonitorDialog.TAG, "「ネットワーク不備により、スマートスピーカーの利用規約」の取得に失敗しました。");
                    }
                }else{
                    View pageLayout = rootView.findViewById(R.id.pageLayout);
                    pageLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main document counts, and sub-resource errors leave the flag
                // unchanged.
                if (request.isForMainFrame()) {
                    agreed = true;
                }
            }
            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, final String url) {
                Logger.log(VitalMonitorDialog.TAG,"shouldOverrideUrlLoading = " + url);
                // Both branches return true, and links the parent does not handle are reloaded
                // through loadVpaPage.
                if(super.shouldOverrideUrlLoadingEolia(view, url)) {
                    // 親クラス側で処理済み
                    return true;
                }
                loadVpaPage(webView, url);
                return true;
            }

        });

        WebSettings webSettings = webView.getSettings();
        //JavaScriptの許可
        webSettings.setJavaScriptEnabled(true);
        //キャッシュ
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        // This is the initial load; the callback registered below marks it failed on timeout.
        loadVpaPage(webView, vitalMonitorUrl);

        //タイマーセット
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone(){
                agreed = true;
            }
        });
        Logger.log(TAG, "initView END");
    }

    // 同意登録
    private void startVpaRegistration(String vpaAgreementId) {
        // TaskRunner receives the version as a single-element array. Each call builds a new task,
        // so a retry from the error handler starts fresh.
        Logger.log(TAG, "registrationVpaAgreement START");
        RegistrationTask registrationTask = new RegistrationTask(getActivity());
        TaskRunner.execute(registrationTask, new String[]{vpaAgreementId});
        Logger.log(TAG, "registrationVpaAgreement END");
    }


    public void closeDialog() {
        dismiss();
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(TAG, "onCreateView START");
        //ダイアログ外をタッチして消さない
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.attention, container, false);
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
        String screenName = ServiceConfig.ScreenRegistry.MAINMENU_003_1.getTitle();
        AppUtils.sendScreenAnalytics(getActivity(), screenName);
    }

    /**
     * An inner class, so its handlers can reach the dialog's callback, closeDialog,
     * startVpaRegistration and vitalMonitorVersion.
     */
    public class RegistrationTask extends ErrorHandlingTask<String, Void, Void> {

        public RegistrationTask(Context context) {
            super(context);

            // Kept for registerVpaAgreement, which passes it to VpaService.
            context20 = context;
        }

        Context context20;

        @Override
        protected Void doInBackground(String vitalMonitorVersion) throws ApiException {
            registerVpaAgreement(vitalMonitorVersion);

            return null;
        }

        @Override
        protected void handleResult(Void result) {
            onRegistered(result);
        }

        @Override
        protected Void catchException(Exception e) {
            // HttpErrorException is tested first, so an exception of both types gets only the HTTP
            // code mapping. Codes not listed set no listener. In every case super.catchException
            // then receives the exception, after any listener has been set.
            if (e instanceof HttpErrorException) {
                switch (((HttpErrorException)e).getErrorInfo().getCode()) {
                    case "E-21291-00001":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                VitalMonitorDialog.this.getActivity().finish();
                            }
                        });

                        break;

                    case "E-21291-00006":
                        // 同意登録を再実行
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // vitalMonitorVersion here is the dialog's field, not a task
                                // parameter, so the retry reuses the version read from the
                                // arguments.
                                startVpaRegistration(vitalMonitorVersion);
                            }
                        });

                        break;
                }
            } else if (e instanceof  ApiException) {
                switch (((ApiException) e).errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        // For T0001 to T0004, the negative action only dismisses the dialog it is
                        // given; T0005 logs the user off instead.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });

                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // ログアウト
                                logoff(VitalMonitorDialog.this.getActivity());
                            }
                        });
                        break;
                }
            }
            return super.catchException(e);
        }

        protected Void registerVpaAgreement(String vitalMonitorVersion) throws ApiException {
            VpaService vpaService = new VpaService();

            vpaService.registerVpaAgreement(context20, vitalMonitorVersion);

            return null;
        }

        /**
         * The success path: onConfirm is notified before the dialog is dismissed.
         */
        protected void onRegistered(Void result) {
            if (callback != null) callback.onConfirm();
            closeDialog();
        }
    }
}
