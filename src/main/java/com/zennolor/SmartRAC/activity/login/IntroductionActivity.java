/*
 * Shows a page from an intent URL in a WebView and reports load failures as dialogs plus an
 * offline view. loadPageContent chooses between a checked URL load and inline HTML, and the
 * WebView client routes each further navigation back through it. The loadFailed and
 * pendingNavigation flags carry the outcome to onPageFinished, which picks the dialog. When opened
 * with page "fromPage_EoliaSplash", the toolbar adds a login action.
 */
package com.zennolor.SmartRAC.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.auth.UrlOverrideWebViewClient;
import app.auth.StringUtils;
import app.auth.AppUtils;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import callback.LoadCallback;

import logging.Logger;

public class IntroductionActivity extends BaseActivity {
    private static final String TAG = IntroductionActivity.class.getSimpleName();

    private String page = "1";

    public static final String PAGE = IntroductionActivity.class.getName() + "PAGE";

    public static final String URL = IntroductionActivity.class.getName() + "URL";

    public static final String CONTENTS = IntroductionActivity.class.getName() + "CONTENTS";
    public static final String TITLE = IntroductionActivity.class.getName()
            + "TITLE";
    /**
     * Set by failed checks, inline content, main-frame errors or the AppUtils callback;
     * onPageFinished reads and resets it.
     */
    boolean loadFailed;
    /**
     * When set along with loadFailed, onPageFinished shows the T0004 dialog instead of T0306.
     */
    boolean pendingNavigation;

    /**
     * http or https content is checked through AppUtils before loading, with its error flag and
     * response code recorded. Other content is shown as HTML and counted as a failure, so
     * onPageFinished shows an error.
     */
    private void loadPageContent(final WebView webView, String url) {
        String content = new StringUtils().emptyIfNoUrl(url, "about_app_url");

        if (new StringUtils().isHttpOrHttps(content)) {
            new AppUtils().loadWebUrl(IntroductionActivity.this, webView, content, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int responseCode) {
                    webView.loadUrl(content);
                    // The check's error flag is what onPageFinished later reads as a failure.
                    loadFailed = isError;
                    statusCode = responseCode;

                }
            });
        } else {
            webView.loadDataWithBaseURL(null, content, "text/HTML", getString(R.string.about_eolia_suffix), null);

            loadFailed = true;
        }
    }

    /**
     * Response code from the last URL check; it is only logged.
     */
    int statusCode;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // Setup stops here if AppUtils restarted the app.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        Intent intent = getIntent();
        // The extra may be absent, so the comparison below calls equals on the literal.
        page = intent.getStringExtra(PAGE);

        // “fromPage_EoliaSplash”の場合
        if ("fromPage_EoliaSplash".equals(page)) {

            setToolbarLayout(R.layout.toolbar_back_name_login);
            TextView loginButton = getSupportActionBar().getCustomView().findViewById(R.id.toolbar_txt_login);

            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent;
                    // The login action opens LogoffActivity and closes this screen.
                    intent = new Intent(IntroductionActivity.this, LogoffActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        setBackButtonVisible(true);

        final WebView webView = (WebView) findViewById(R.id.fragment_introduction_webview);

        webView.setWebViewClient(new UrlOverrideWebViewClient(this) {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                hideProgress();
                AppUtils.cancelWebViewTimeout();
                // WebViewの取得失敗した場合
                if (loadFailed) {
                    // A pending navigation is consumed once; either dialog is followed by the
                    // offline view.
                    if (pendingNavigation) {
                        pendingNavigation = false;

                        new AppUtils().showT0004Dialog(IntroductionActivity.this, 1);

                    } else {
                        new AppUtils().showT0306Dialog(IntroductionActivity.this, 1);

                        Logger.info(TAG, "WebViewの表示に失敗しました。" + "（ステータスコード：" + statusCode + "）");
                    }


                    loadFailed = false;
                    findViewById(R.id.error_offline).setVisibility(View.VISIBLE);


                } else {

                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favion) {
                super.onPageStarted(view, url, favion);
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(final WebView view, final String url) {
                Logger.info(TAG, "shouldOverrideUrlLoading = " + url);
                // Links not taken by the base client are loaded through loadPageContent, so they
                // get the same check; returning true stops the WebView loading them itself.
                if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                    return true;
                }

                loadPageContent(webView, url);

                return true;
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors mark the page failed; failures of images or scripts are
                // ignored.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }


        });

        webView.getSettings().setJavaScriptEnabled(true);
        // With no cache, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        setHeaderTitle(getIntent().getStringExtra(TITLE));

        loadPageContent(webView, getIntent().getStringExtra(URL));


        // Registered after the first load starts; onDone sets both flags, so the next finished
        // page shows the T0004 dialog.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                loadFailed = true;
                pendingNavigation = true;
            }
        });
        Logger.info(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the first-boot flag on every resume; the splash screen reads this flag when
        // choosing the welcome screen.
        AppPrefs.setFirstBootFlag(IntroductionActivity.this, false);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.fragment_introduction;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.toolbar_back_name_stk;
    }

}
