/*
 * Shows the terms of service in a WebView and records whether the user agrees. onCreate sets up
 * the WebView and its client, loads the terms address from cached version data through loadTos,
 * and wires the buttons. The load callback, main-frame errors and the AppUtils callback all report
 * failure through hideWebView, which raises showError. onPageFinished reads and clears that flag
 * to choose between an error dialog with the reload view and showing the agreement buttons.
 * Agreeing sends the agreed version in a background task; on success it saves consent, enables
 * analytics and continues startup, while disagreeing disables analytics and leaves the flow.
 */
package com.zennolor.SmartRAC.activity.login;

import app.api.AuthAgreementsApi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.AppExitConfirmationActivity;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.StopServiceActivity;
import com.zennolor.SmartRAC.model.request.AuthAgreementsRequest;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import app.cache.AppPrefs;

import app.errors.ErrorHandlingTask;

import app.dialog.CommonDialog;

import callback.LoadCallback;

import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;

import app.error.ApiException;
import app.error.HttpErrorException;

import net.TaskRunner;

import logging.Logger;

/**
 * 利用規約画面
 */
public class AgreementActivity extends BaseActivity {
    private static final String TAG = AgreementActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and used by the button handlers and the success path of sendUserData,
     * so it must be set before any click can arrive.
     */
    FirebaseAnalytics analytics;
    private WebView webView;

    Button disagreeButton;
    Button agreeButton;

    /**
     * Set by hideWebView and read then cleared by onPageFinished, so each failure produces at most
     * one error dialog.
     */
    boolean showError;

    /**
     * Set only by the AppUtils callback; when it is set, the next failed page shows the T0004
     * dialog instead of T0306 and the flag is reset.
     */
    boolean retryPending;

    // webViewの表示失敗時のステータスコード
    int errorStatusCode;

    /**
     * 利用規約データ読み込み
     *
     * @param versionsUrl 読み込み対象のURLまたはHTML文字列
     */
    private void loadTos(String versionsUrl) {
        String tosUrl = new StringUtils().emptyIfNoUrl(versionsUrl, "tos_url");
        // Only an http or https value goes to the WebView as a URL; anything else is treated as
        // raw HTML markup.
        if (new StringUtils().isHttpOrHttps(tosUrl)) {
            // URLが「http、https」の場合、WebViewで読み込む
            new AppUtils().loadWebUrl(AgreementActivity.this, webView, tosUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int statusCode) {
                    //読み込み中
                    webView.loadUrl(tosUrl);
                    // On error the status code is kept so onPageFinished can log it, and
                    // hideWebView makes that same call take the error branch.
                    if (isError) {
                        //エラー処理
                        errorStatusCode = statusCode;
                        hideWebView(webView);
                    }
                }
            });
        } else {
            // URLが「HTML」の場合、WebViewで組み立てる
            webView.loadDataWithBaseURL(null, tosUrl, "text/HTML", this.getString(R.string.fixed_charset), null);
            hideWebView(webView);
        }
    }

    /**
     * 規約同意情報を送信する
     */
    private void sendUserData() {
        Logger.log(TAG, "sendUserData START");
        AuthAgreementsRequest agreementData = new AuthAgreementsRequest();
        // The request carries the terminal type and the terms version from cached version data,
        // which is the version the user was shown.
        agreementData.setTerminalType(3);
        VersionsResponse versionData = AppPrefs.loadVersionData(this);
        agreementData.setAgreementVer(versionData.tos.version);

        showProgress();

        ErrorHandlingTask task = new ErrorHandlingTask(this, false) {
            @Override
            protected Object doInBackground(Object v) throws ApiException {
                // The task passes an empty Void array, so v is cast to Void only to match the
                // helper's signature.
                return requestAgreements((Void) v);
            }

            @Override
            protected void handleResult(Object result) {
                // The Boolean cast makes Java pick the more specific handleResult(Boolean)
                // overload below, not this method again.
                handleResult((Boolean) result);
            }

            @Override
            protected Boolean catchException(Exception e) {
                // Only HTTP errors with a known code get a custom dialog setup; every error still
                // goes to the parent handler for the return value and dialog display.
                if (e instanceof HttpErrorException) {
                    switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                        case "E-21291-00001":
                            setDialogTitle(getString(R.string.dialog_error2));
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // For this code, confirming the dialog logs the user out.
                                    EoliaApplication.getInstance().logout();
                                }

                                @Override
                                public void onResult(boolean isSuccess) {
                                }
                            });
                            break;
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // For this code, confirming the dialog sends the same
                                    // agreement request again.
                                    sendUserData();
                                }

                                @Override
                                public void onResult(boolean isSuccess) {
                                }
                            });
                            break;
                        default:
                    }
                }
                return (Boolean) super.catchException(e);
            }

            protected Boolean requestAgreements(Void v) throws ApiException {
                AuthAgreementsApi api = new AuthAgreementsApi(AgreementActivity.this);
                return api.putAgreements(agreementData);
            }

            protected void handleResult(Boolean result) {
                // Only a true result from the server records consent; false leaves the screen as
                // it is.
                if (result) {
                    // Once this flag is saved, later disagree or cancel clicks open
                    // StopServiceActivity instead of the exit confirmation.
                    AppPrefs.saveOldConfirmState(AgreementActivity.this, true);
                    AppPrefs.saveFbAnalyticsAgreement(AgreementActivity.this, true);
                    analytics.setAnalyticsCollectionEnabled(true);

                    // Continues startup navigation, tagging the source as the agreement page.
                    StartupNavigator.proceedAfterLogin(AgreementActivity.this, null, "from_page_agree");
                }
            }
        };
        TaskRunner.execute(task, new Void[0]);

        Logger.log(TAG, "sendUserData END");
    }

    /**
     * アプリ終了確認画面を表示する
     */
    private void showAppFinishDialog() {
        Logger.log(TAG, "showAppFinishDialog START");
        startActivity(new Intent(this, AppExitConfirmationActivity.class));
        Logger.log(TAG, "showAppFinishDialog END");
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.header_back_home;
    }

    /**
     * Webview非表示
     *
     * @param v 非表示にするビュー
     */
    public void hideWebView(WebView v) {
        // Removing child views does not by itself show an error; the flag is what onPageFinished
        // acts on.
        v.removeAllViews();
        showError = true;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_agree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate START");

        // If the app has to restart, setup stops here and no views or listeners are wired.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        // ヘッダー表示処理
        setToolbarMenuVisible(false);
        setHeaderTitle(getString(R.string.header_terms));

        disagreeButton = (Button) findViewById(R.id.disagree_btn);
        agreeButton = findViewById(R.id.agree_btn);
        webView = (WebView) findViewById(R.id.my_agreementTitle);

        VersionsResponse versionData = AppPrefs.loadVersionData(this);
        analytics = EoliaApplication.getInstance().getFirebaseAnalytics();

        webView.setWebViewClient(new UrlOverrideWebViewClient(AgreementActivity.this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress shown before loading is hidden here whether the page loaded or
                // failed.
                hideProgress();
                // タイマーを停止
                AppUtils.cancelWebViewTimeout();
                // An error swaps the agreement area for the reload area; success shows the content
                // and both buttons, which stay hidden until then.
                if (showError) {
                    if (retryPending) {
                        retryPending = false;
                        new AppUtils().showT0004Dialog(AgreementActivity.this, 1);
                    } else {
                        new AppUtils().showT0306Dialog(AgreementActivity.this, 1);
                        // ステータスコードを出力する
                        Logger.log(TAG, "WebViewの表示に失敗しました。（ステータスコード：" + errorStatusCode + "）");
                    }
                    showError = false;
                    findViewById(R.id.my_agreementReloadTitle).setVisibility(View.VISIBLE);
                    findViewById(R.id.my_agreementOuter).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.my_agreementOuter).setVisibility(View.VISIBLE);
                    disagreeButton.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only an error for the page itself hides it; failed sub-resources do not.
                if (request.isForMainFrame()) {
                    hideWebView(webView);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
                // If the parent client handles the URL, it is left alone; otherwise the URL goes
                // back through loadTos, and returning true always stops the WebView from
                // navigating by itself.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                    return true;
                }
                loadTos(url);
                return true;
            }
        });

        // JavaScript is on for the terms page, the cache is bypassed so every load fetches the
        // current terms, and file and content access is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        // With no cached version data, loadTos gets null as its address.
        String tos = null;
        if (versionData != null)
            tos = versionData.tos.url;
        showProgress();
        loadTos(tos);

        // Disagree and cancel do the same thing: turn off analytics, store refusal, then choose
        // the next screen from the saved confirmation state.
        disagreeButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                analytics.setAnalyticsCollectionEnabled(false);
                AppPrefs.saveFbAnalyticsAgreement(AgreementActivity.this, false);
                if (AppPrefs.loadOldConfirmState(AgreementActivity.this)) {
                    startActivity(new Intent(AgreementActivity.this, StopServiceActivity.class));
                } else {
                    showAppFinishDialog();
                }
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                analytics.setAnalyticsCollectionEnabled(false);
                AppPrefs.saveFbAnalyticsAgreement(AgreementActivity.this, false);
                if (AppPrefs.loadOldConfirmState(AgreementActivity.this)) {
                    startActivity(new Intent(AgreementActivity.this, StopServiceActivity.class));
                } else {
                    showAppFinishDialog();
                }
            }
        });
        // The debounced listener keeps rapid taps from sending several agreement requests.
        agreeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendUserData();
            }
        });

        // The callback is registered through a static setter, so when AppUtils calls onDone it
        // marks the page failed and flags the retry case for onPageFinished.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                hideWebView(webView);
                retryPending = true;
            }
        });

        Logger.log(TAG, "onCreate END");
    }
}
