/*
 * Shows a dialog that loads the firmware-update precautions page into a WebView and, when the user
 * agrees, registers that agreement for one appliance and then opens the firmware update method
 * screen. onCreateView reads the appliance ID and target version from the arguments, wires the
 * three buttons and a WebView client, and then calls loadVpaUrl with the precautions URL held by
 * the application object. loadVpaUrl and the WebView client share the loadFailed flag, which
 * decides whether onPageFinished shows the network-error view or the page view. Registration runs
 * off the UI thread in FirmwareAgreementTask, whose success path saves the agreed version before
 * starting the next activity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import app.api2.DebouncedClickListener;
import app.api2.FirmwareUpdateService;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import callback.LoadCallback;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.firmware.FirmwareUpMethodActivity;
import com.zennolor.SmartRAC.model.request.FirmwareUpdateAgreementRequest;

import logging.Logger;

import net.TaskRunner;

public class FirmwareAgreementDialog extends BaseDialogFragment {
    private static final String TAG = "j0";

    View rootView;

    private WebView webView;

    Button agreeButton;

    /**
     * Written by loadVpaUrl and by main-frame errors in onReceivedError, and read in
     * onPageFinished. A later successful loadWebUrl callback can set it back to false.
     */
    boolean loadFailed;

    /**
     * Response code reported by the AppUtils.loadWebUrl callback for the last HTTP or HTTPS load.
     */
    int loadedCode;

    private String applianceId;

    private String firmwareVersion;

    /**
     * Called from onResume rather than onCreateView because getView() only returns the view after
     * onCreateView has returned. Focus is requested so key events reach this listener. It consumes
     * only the key-up of Back, so Back does not dismiss the dialog, and every other key passes
     * through.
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
     * Only HTTP or HTTPS addresses are fetched. They go through AppUtils.loadWebUrl, and its
     * callback issues WebView.loadUrl and records the failure flag and response code. Any other
     * result of emptyIfNoUrl is rendered as HTML text instead and marked as failed, so
     * onPageFinished shows the network-error view.
     */
    private void loadVpaUrl(String url) {
        final String vpaUrl = new StringUtils().emptyIfNoUrl(url, "vpa_url");
        if (new StringUtils().isHttpOrHttps(vpaUrl)) {
            new AppUtils().loadWebUrl(getActivity(), webView, vpaUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean loadFailed, int loadedCode) {
                    // The page is loaded only after loadWebUrl reports back, and the flag is
                    // written in that same callback, so onPageFinished for this load sees the
                    // result of the check.
                    webView.loadUrl(vpaUrl);
                    FirmwareAgreementDialog.this.loadFailed = loadFailed;
                    FirmwareAgreementDialog.this.loadedCode = loadedCode;
                }
            });
        } else {
            // The fourth argument is the text encoding, taken from a string resource. The base URL
            // and history URL are null.
            webView.loadDataWithBaseURL(null, vpaUrl, "text/HTML", getString(R.string.jpush_remote_notification_default_content), null);
            loadFailed = true;
        }
    }

    /**
     * ダイアログの終了
     */
    public void close() {
        dismiss();
    }

    public void registerFirmwareAgreement(String firmwareVersion) {
        Logger.log(TAG, "registrationFirmwareAgreement START");

        FirmwareUpdateAgreementRequest firmwareUpdateAgreementRequest = new FirmwareUpdateAgreementRequest();
        // A null version is sent as an empty string.
        firmwareUpdateAgreementRequest.firmware_version = firmwareVersion == null ? "" : firmwareVersion;
        FirmwareAgreementTask firmwareAgreementTask = new FirmwareAgreementTask(getActivity(), firmwareUpdateAgreementRequest, applianceId);
        // The task runs asynchronously, so the END line below is logged before the server call
        // completes.
        TaskRunner.execute(firmwareAgreementTask, new Void[0]);

        Logger.log(TAG, "registrationFirmwareAgreement END");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView START");

        // Touches outside the dialog do not close it. The transparent window background leaves
        // only the inflated layout visible.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The inflated view is kept in rootView and reused if onCreateView runs again on this
        // instance, so the layout is inflated only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firmware_agreement, container, false);
        }
        rootView.setClickable(true);

        // When AppUtils decides the app must restart, the view is returned without its buttons or
        // WebView being set up.
        if (AppUtils.restartAppIfNeeded(getActivity())) {
            return rootView;
        }

        final Button cancelButton = rootView.findViewById(R.id.cancel_agreement);
        agreeButton = (Button) rootView.findViewById(R.id.agree_setup);
        Button closeBtn = rootView.findViewById(R.id.dismiss);
        webView = (WebView) rootView.findViewById(R.id.web_view);

        // getArguments() is used without a null check, so the dialog must be created with
        // arguments. A missing or null key falls back to an empty string.
        final Bundle arguments = getArguments();
        final String precautions_of_firmware_url = EoliaApplication.getInstance().transitionUrl.getPrecautions_of_firmware_url();
        applianceId = arguments.getString("APPLIANCE_ID", "");
        firmwareVersion = arguments.getString("LATEST_FIRMWARE_VERSION", "");

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                close();
            }
        });

        agreeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The version comes from the arguments with an empty-string default, so it is
                // never null here.
                registerFirmwareAgreement(firmwareVersion);
            }
        });

        closeBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Like cancel, this only dismisses and makes no server call.
                dismiss();
            }
        });

        webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // プログレスバーを非表示
                if (FirmwareAgreementDialog.this.getActivity() instanceof BaseActivity) {
                    ((BaseActivity) FirmwareAgreementDialog.this.getActivity()).hideProgress();
                }
                AppUtils.cancelWebViewTimeout();
                // loadFailed is true when the URL was not HTTP or HTTPS, when loadWebUrl reported
                // an error, or when a main-frame error arrived before this point.
                if (loadFailed) {
                    rootView.findViewById(R.id.vpa_network_error).setVisibility(View.VISIBLE);
                    if (AppUtils.isNetworkAvailable(FirmwareAgreementDialog.this.getActivity())) {
                        Logger.log(TAG, "「本体バージョン確認ご利用上の注意」の取得に失敗しました。（ファイルパス：" + url + "）");
                    } else {
                        Logger.log(TAG, "「ネットワーク不備により、本体バージョン確認ご利用上の注意」の取得に失敗しました。");
                    }
                } else {
                    rootView.findViewById(R.id.vpa_outside).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors count, so a failing image or script inside the page does
                // not switch the dialog to the error view.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, final String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
                // If the base client handles the URL, stop there. Otherwise the link is sent
                // through loadVpaUrl, and returning true keeps the WebView from navigating on its
                // own. Every followed link therefore gets the same HTTP or HTTPS check and failure
                // tracking as the first page.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                    return true;
                }
                loadVpaUrl(url);
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the loaded page. LOAD_NO_CACHE makes each load come from the
        // network rather than from a cached copy.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // ファイル・コンテンツへのアクセスを無効化
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);

        // The first load starts only after the client and settings are in place, so its callbacks
        // and error tracking apply to it.
        loadVpaUrl(precautions_of_firmware_url);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
    }

    /**
     * Sends the agreement for one appliance and version in the background. A new instance is
     * created for each attempt and run with TaskRunner.
     */
    class FirmwareAgreementTask extends ErrorHandlingTask {
        Context context;

        FirmwareUpdateAgreementRequest request;

        String applianceId;

        public FirmwareAgreementTask(Context ct,
                                     FirmwareUpdateAgreementRequest firmwareUpdateAgreementRequest,
                                     String applianceId) {
            super(ct, true);
            context = ct;
            request = firmwareUpdateAgreementRequest;
            this.applianceId = applianceId;
        }

        @Override
        protected Object doInBackground(Object params) throws ApiException {
            // The request and appliance ID come from the fields set in the constructor.
            return registerAgreement((Void) params);
        }

        @Override
        protected void handleResult(Object doInBackgroundResult) {
            // Receives true whenever putFirmwareUpdateAgreement returned without throwing.
            openFirmwareMethod((Boolean) doInBackgroundResult);
        }

        @Override
        protected Boolean catchException(Exception e) {
            // For certain server codes, this attaches a follow-up action to the error dialog
            // before the base class handles the exception. Other exceptions and codes get only the
            // base handling, whose result is returned as a Boolean.
            if (e instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) e;
                switch (httpErrorException.getErrorInfo().getCode()) {
                    // 同意登録を再実行
                    case "E-21291-00006":
                        // For this code, confirming retries with a new task for the same appliance
                        // and version, and a false result closes the agreement dialog.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (!result) {
                                    close();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                FirmwareUpdateAgreementRequest firmwareUpdateAgreementRequest = new FirmwareUpdateAgreementRequest();
                                firmwareUpdateAgreementRequest.firmware_version = firmwareVersion;
                                FirmwareAgreementTask firmwareAgreementTask = new FirmwareAgreementTask(FirmwareAgreementDialog.this.getActivity(), firmwareUpdateAgreementRequest, FirmwareAgreementDialog.this.applianceId);
                                TaskRunner.execute(firmwareAgreementTask, new Void[0]);
                            }
                        });
                        break;

                    case "E-21291-08201":
                    case "E-21291-08203":
                    case "E-21291-08205":
                    case "E-21291-08206":
                        // For these codes, confirming the error dialog closes the agreement
                        // dialog.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                close();
                            }
                        });
                        break;
                }
            }

            return (Boolean) super.catchException(e);
        }

        /**
         * Returns true once putFirmwareUpdateAgreement returns. Any failure arrives as an
         * exception and is handled in catchException instead.
         */
        protected Boolean registerAgreement(Void params) throws ApiException {
            FirmwareUpdateService firmwareUpdateService = new FirmwareUpdateService();
            firmwareUpdateService.putFirmwareUpdateAgreement(context, request, applianceId);
            return true;
        }

        /**
         * The agreed version is stored under the appliance ID and encrypted user ID before
         * FirmwareUpMethodActivity starts, so the record exists when that screen opens. This
         * dialog is not dismissed here.
         */
        protected void openFirmwareMethod(Boolean doInBackgroundResult) {

            // データの更新
            String encryptedUserId = AppPrefs.loadUserData(context).getEncryptedUserId();
            AppPrefs.saveAgreedFirmwareUpVersion(FirmwareAgreementDialog.this.getActivity(), FirmwareAgreementDialog.this.applianceId, encryptedUserId, request.firmware_version);

            Intent intent = new Intent(FirmwareAgreementDialog.this.getActivity(), FirmwareUpMethodActivity.class);
            // The next screen receives the appliance ID under the key "appliance_id".
            intent.putExtra("appliance_id", FirmwareAgreementDialog.this.applianceId);

            FirmwareAgreementDialog.this.startActivity(intent);
        }
    }

}
