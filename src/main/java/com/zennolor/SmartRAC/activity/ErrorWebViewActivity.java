/*
 * Shows an air conditioner's error detail page in a WebView. The first URL is built from the
 * configured error detail base URL, the product code and the device error code. openUrl loads http
 * or https content through AppUtils.loadWebUrl, which reports failure and a response code through
 * a callback. Any other content is rendered as HTML and counted as a failed load. On page finish,
 * the WebViewClient shows one of two dialogs and hides the WebView if loadFailed was set, then
 * clears the flag. webView, currentUrl and initialUrl are static, so every instance of this
 * activity shares them.
 */
package com.zennolor.SmartRAC.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.constants.ServiceConfig.ScreenRegistry;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

import java.net.URLEncoder;

import callback.LoadCallback;

import logging.Logger;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;

public class ErrorWebViewActivity extends BaseActivity {

    private static final String TAG = "ErrorWebViewActivity";

    /**
     * Built from the class name so this key cannot clash with other extras; onCreate reads a
     * Serializable AirconBaseInfo from it.
     */
    public static final String EXTRA_AIRCON_BASE_INFO = ErrorWebViewActivity.class.getName() + "AirconBaseInfo";
    /**
     * Static, so the WebView assigned by the latest onCreate is the one every callback and method
     * below acts on.
     */
    private static WebView webView;

    /**
     * エラーか判定
     */
    boolean loadFailed;

    /**
     * リロード
     */
    boolean reloadRequested;

    /**
     * ステータスコード
     */
    int statusCode;

    /**
     * webviewのカレント位置
     */
    private static String currentUrl;

    /**
     * 初期表示
     */
    private static String initialUrl;

    private void openUrl(String url) {
        // Content that is not http or https is treated as HTML markup and shown inline. Marking
        // that as a failure makes onPageFinished hide the view and show a dialog.
        final String content = new StringUtils().emptyIfNoUrl(url, "error_detail_url");
        if (new StringUtils().isHttpOrHttps(content)) {
            new AppUtils().loadWebUrl(this, webView, content, new LoadCallback() {
                @Override
                public void onLoaded(boolean failed, int responseCode) {
                    // The WebView load starts only after loadWebUrl reports back. On failure, the
                    // response code is kept for the log line in onPageFinished.
                    webView.loadUrl(content);
                    if (failed) {
                        statusCode = responseCode;
                        markLoadFailed();
                    }
                }
            });
        } else {
            webView.loadDataWithBaseURL(null, content, "text/HTML", getString(R.string.string_encoding_utf8), null);
            markLoadFailed();
        }
    }

    public void markLoadFailed() {
        loadFailed = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        webView = (WebView) findViewById(R.id.error_web_view);
        webView.setWebViewClient(new UrlOverrideWebViewClient(this) {

            @Override
            public void onPageFinished(WebView view, String url) {

                Logger.log(TAG, "onPageFinished = " + url);
                super.onPageFinished(view, url);

                // currentUrl is updated on both start and finish, so onReceivedError and
                // navigateBack compare against the page actually being shown.
                currentUrl = url;
                // タイマーをキャンセルします
                AppUtils.cancelWebViewTimeout();
                ErrorWebViewActivity.this.hideProgress();

                // エラーか判定
                if (loadFailed) {
                    // reloadRequested is set together with loadFailed by the AppUtils callback, so
                    // that case shows the T0004 dialog instead of T0306. Both flags are cleared,
                    // so the next finished page is judged afresh.
                    if (reloadRequested) {
                        reloadRequested = false;
                        new AppUtils().showT0004Dialog(ErrorWebViewActivity.this, 2);
                    } else {
                        new AppUtils().showT0306Dialog(ErrorWebViewActivity.this, 2);
                        Logger.log(TAG, "WebViewの表示に失敗しました。（ステータスコード：" + statusCode + "）");
                    }
                    loadFailed = false;
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.log(TAG, "onPageStarted = " + url);
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }

            /**
             * エラーを受信
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only errors for the current main page count. Errors for subresources, whose
                // request URL differs, leave the page visible.
                if (currentUrl.equals(request.getUrl().toString())) {
                    markLoadFailed();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
                // Links into the configured repair URL stop the current load and go to openLink
                // instead of this WebView.
                if (url.contains(EoliaApplication.getInstance().transitionUrl.getClub_panasonic_repair_url())) {
                    webView.stopLoading();
                    openLink(url);
                    return true;
                }

                // Every path returns true, so the WebView never navigates by itself. URLs the
                // superclass does not take are loaded through openUrl.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                    return true;
                }

                openUrl(url);

                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // ファイル取得を不許可に設定。
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // ContentProviderを使用してファイル取得を不許可に設定。
        webView.getSettings().setAllowContentAccess(false);

        final FrameLayout frameLayout = findViewById(R.id.loading_layout);
        frameLayout.setVisibility(View.GONE);

        final AirconBaseInfo airconInfo = (AirconBaseInfo) getIntent().getSerializableExtra(EXTRA_AIRCON_BASE_INFO);
        // initialUrl is set only when the error detail base URL is non-empty. Otherwise it keeps
        // the static value from an earlier instance, or null, and openUrl receives that.
        if (EoliaApplication.getInstance().transitionUrl != null
                && EoliaApplication.getInstance().transitionUrl.getError_detail_url() != null && !"".equals(EoliaApplication.getInstance().transitionUrl.getError_detail_url())) {
            // Example: base B, product code P, error code E and suffix S give B + "P/page/E" + S,
            // then "?MN=P&REGISTURL=" plus the encoded repair URL.
            initialUrl = EoliaApplication.getInstance().transitionUrl.getError_detail_url() + airconInfo.getProductCode() + "/page/" + airconInfo.device_error_code
                    + getString(R.string.message_device_error_banner_suffix);
            // If encoding throws, the exception is only logged, and initialUrl keeps whatever was
            // appended before the failure.
            try {
                initialUrl += "?MN=" +
                        URLEncoder.encode(airconInfo.getProductCode(), "utf-8");

                initialUrl += "&REGISTURL=" +
                        URLEncoder.encode(EoliaApplication.getInstance().transitionUrl.getClub_panasonic_repair_url(), "utf-8");
            } catch (Exception e) {
                Logger.log(TAG, "firstUrls Exception: " + e);
            }

        }
        openUrl(initialUrl);

        // The callback is registered statically on AppUtils. When it fires, the next page finish
        // is handled as a requested reload.
        AppUtils.setCallback(new AppUtils.Callback() {

            @Override
            public void onDone() {
                markLoadFailed();
                reloadRequested = true;
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen analytics are sent on each resume, not only on first creation.
        AppUtils.sendScreenAnalytics(this, ScreenRegistry.MAIN_013.getTitle());
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.club_panasonic_detail_webview;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.header_simple;
    }

    @Override
    public void navigateBack() {
        Logger.log(TAG, "onBackButton START");
        if (initialUrl == null || initialUrl.equals(currentUrl)) {
            finish();
        } else {
            if (loadFailed) {
                findViewById(R.id.layoutError).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadFailed = false;
            }
            webView.goBack();
        }
    }
}
