/*
 * Displays a page in a WebView, chosen from the URL and key extras, under a title from the title
 * extra. onCreate styles the status bar and toolbar, configures the WebView client and settings,
 * and then loads the page in one of three ways. File URLs are read as asset text, http or https
 * URLs go through loadPage and AppUtils.loadWebUrl, and anything else is shown as inline HTML and
 * flagged as an error. The load paths and the AppUtils callback write pageError, pendingRetry and
 * errorCode. onPageFinished reads them and either shows a T0004 or T0306 dialog through AppUtils
 * or makes the view visible.
 */
package com.zennolor.SmartRAC.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.tutorial.TutorialActivityV6;

import java.io.File;

import callback.LoadCallback;

import logging.Logger;

/**
 * WebViewを利用する画面のActivity
 */
public class WebViewActivity extends BaseActivity {
    private final static String TAG = WebViewActivity.class.getSimpleName();
    public static final String EXTRA_URL = WebViewActivity.class.getName() + "URL";
    public static final String EXTRA_CONTENTS = WebViewActivity.class.getName() + "CONTENTS";
    public static final String EXTRA_TITLE = WebViewActivity.class.getName() + "TITLE";
    public static final String EXTRA_INVISIBLE = WebViewActivity.class.getName() + "INVISIBLE";
    public static final String EXTRA_KEY = WebViewActivity.class.getName() + "KEY";

    /**
     * Set by main-frame errors, by loadPage and by the AppUtils callback; onPageFinished reads it
     * and resets it.
     */
    boolean pageError;
    int errorCode;
    boolean firstLoad = true;
    /**
     * Set only by the AppUtils callback, together with pageError; it selects the T0004 dialog over
     * T0306 once and is then cleared.
     */
    boolean pendingRetry;

    /**
     * 画面の表示処理
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // ToolBarの設定
        getWindow().setStatusBarColor(getColor(R.color.colorBGWhite));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Toolbar toolbar = findViewById(R.id.tb_default);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        toolbar.setLayoutParams(layoutParams);

        // WebView初期化
        WebView webView = findViewById(R.id.wv_message_detail);
        webView.setWebViewClient(new UrlOverrideWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden on every page finish, whether or not an error follows.
                WebViewActivity.this.hideProgress();
                AppUtils.cancelWebViewTimeout();

                if (pageError) {
                    if (pendingRetry) {
                        pendingRetry = false;
                        // T0004用ダイアログを表示
                        new AppUtils().showT0004Dialog(WebViewActivity.this, 2);
                    } else {
                        new AppUtils().showT0306Dialog(WebViewActivity.this,2);
                        Logger.debug(TAG, "WebViewの表示に失敗しました。（ステータスコード：" + errorCode + "）");
                    }
                    pageError = false;
                    // WebViewを非表示にする
                    findViewById(R.id.wv_message_detail).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.wv_message_detail).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main document marks the page as an error; subresource failures are
                // ignored.
                if (request.isForMainFrame()) {
                    pageError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading = " + url);
                // Every URL that the base client leaves alone goes to openLink, so tapped links
                // never navigate this WebView itself.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) return true;
                super.openLink(url);
                return true;
            }
        });

        // WebViewの設定
        webView.getSettings().setJavaScriptEnabled(true); // JavaScriptを有効にする
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // キャッシュを使用しない
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        this.setHeaderTitle(title);
        FrameLayout frameLayout = findViewById(R.id.fl_top);
        // The top frame is hidden only when the title extra equals the EXTRA_INVISIBLE key string
        // itself.
        if (EXTRA_INVISIBLE.equals(title)) {
            frameLayout.setVisibility(View.GONE);
        }
        String url = this.getIntent().getStringExtra(EXTRA_URL);
        String contentsUrl = this.getIntent().getStringExtra(EXTRA_CONTENTS);
        String key = this.getIntent().getStringExtra(EXTRA_KEY);
        // The key extra is passed to emptyIfNoUrl together with the URL, and the result decides
        // which load path runs.
        url = new StringUtils().emptyIfNoUrl(url, key);

        if (url.startsWith("file://")) {
            String fileStr = new StringUtils().readAssetFile(this, new File(url)).replace("Ver.2.0.0", "Ver.7.3.3");
            Logger.debug(TAG, "fileStr=========" + fileStr);
            // An empty asset read falls back to loading the file URL in the WebView; otherwise the
            // text is shown as HTML with no base URL.
            if (fileStr == null || "".equals(fileStr)) {
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, fileStr, "text/HTML", getString(R.string.default_msg), null);
            }
        } else {
            loadPage(webView, url);
        }

        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                pageError = true;
                pendingRetry = true;
            }
        });

        Logger.debug(TAG, "onCreate END");
    }

    /**
     * WebViewを読み込み
     */
    private void loadPage(WebView webView, String contents) {
        // For http or https, the AppUtils callback loads the page and records the status and error
        // for onPageFinished. Any other string is rendered as HTML and flagged as an error, so its
        // finish shows the T0306 dialog.
        if (new StringUtils().isHttpOrHttps(contents)) {
            new AppUtils().loadWebUrl(this, webView, contents, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int statusCode) {
                    webView.loadUrl(contents);
                    errorCode = statusCode;
                    pageError = isError;
                }
            });
        } else {
            webView.loadDataWithBaseURL(null, contents, "text/HTML", getString(R.string.default_msg), null);
            pageError = true;
        }
    }


    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.view_default_toolbar;
    }

    @Override
    protected void navigateBack() {
        // When the tutorial flag is empty, the tutorial screen is started before the normal back
        // navigation runs.
        if (StringUtils.isEmpty(EoliaApplication.getInstance().tutorialFlag)) {
            Intent intent = new Intent(this, TutorialActivityV6.class);
            startActivity(intent);
        }
        super.navigateBack();
    }
}
