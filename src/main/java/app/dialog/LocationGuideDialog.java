/*
 * Shows a location-information guide page in a WebView, with agree and disagree buttons that
 * report to an ActionListener and close the dialog. initView takes the page URL from the
 * application's transitionUrl, and loadGuide chooses between loading the resulting string as
 * inline HTML and loading it through AppUtils.loadWebUrl. The loadFailed flag is written by
 * loadGuide, the WebViewClient's error hook and an AppUtils timeout callback. onPageFinished reads
 * it to show either the error view or the loaded page, and the back key is swallowed so that only
 * the buttons close the dialog.
 */
package app.dialog;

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

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.api2.DebouncedClickListener;
import callback.LoadCallback;
import app.constants.ServiceConfig;
import listener.ActionListener;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class LocationGuideDialog extends BaseDialogFragment {
    private static final String TAG = "v0";
    ActionListener callback;
    View rootView;
    /**
     * Written from several places and read in onPageFinished; once true, only the loadWebUrl
     * callback can set it back to false.
     */
    boolean loadFailed = false;

    private void dismissDialog() {
        // Dismisses even after the host's state has been saved, where a plain dismiss could throw.
        dismissAllowingStateLoss();
    }

    /**
     * Consumes back on ACTION_UP without any other action, so the dialog stays open until a button
     * is pressed.
     */
    private void enableBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // 戻るキーは無視する
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
    }

    private void loadGuide(WebView wv, String url) {

        StringUtils param = new StringUtils();

        // The result is checked for http or https before it is used as a URL; anything else is
        // treated as a failure and loaded as HTML text.
        final String guide_location_information_url = param.emptyIfNoUrl(url, "guide_location_information_url");

        if (!new StringUtils().isHttpOrHttps(guide_location_information_url)) {
            wv.loadDataWithBaseURL(null, guide_location_information_url, "text/HTML", getString(R.string.error_connect_fail_welcome), null);
            loadFailed = true;

        } else {

            // The URL is only loaded inside the callback, after loadWebUrl reports; its error flag
            // then replaces any earlier failure.
            new AppUtils().loadWebUrl(getActivity(), wv, guide_location_information_url, new LoadCallback() {
                @Override
                public void onLoaded(boolean error, int statusCode) {
                    wv.loadUrl(guide_location_information_url);

                    loadFailed = error;
                }
            });
        }
    }

    private void initView() {
        Logger.log(TAG, "initView START");
        Button btAgree = (Button) rootView.findViewById(R.id.bt_submit);
        Button btDisagree = (Button) rootView.findViewById(R.id.bt_i_do_not_agree);
        // Stays empty when the application has no transitionUrl, so loadGuide gets an empty string
        // to check.
        String guide_location_information_url = "" ;

        if(EoliaApplication.getInstance().transitionUrl != null)
            guide_location_information_url = EoliaApplication.getInstance().transitionUrl.guide_location_information_url;

        final WebView wv = (WebView) rootView.findViewById(R.id.wv_guide);

        btAgree.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Agreeing reports an empty string through onAction; disagreeing reports onCancel,
                // and both close the dialog even without a listener.
                if (callback != null) {callback.onAction("");}
                dismissDialog();

            }
        });

        btDisagree.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View view) {
                if (callback != null) {callback.onCancel();}
                dismissDialog();

            }
        });

        // A final copy is needed because the anonymous client below captures it for its log
        // message.
        final String guideUrl = guide_location_information_url;

        wv.setWebViewClient(new UrlOverrideWebViewClient(getActivity()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors mark the load as failed; errors on sub-resources are
                // ignored.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading = " + url);

                // Links the base client handles are left to it; every other URL is handled here,
                // and true is always returned so the WebView never navigates by itself.
                if (super.shouldOverrideUrlLoadingEolia(view, url))
                    return true;

                if (url.startsWith("http:") || url.startsWith("https:")) {    // 外部リンクを開く場合
                    wv.stopLoading();  // 外部リンクを開く時はこのページを止める
                    openLink(url);
                } else {
                    // Other schemes go back through loadGuide, which loads them only if the
                    // resulting string passes the http/https check.
                    loadGuide(wv, url);
                }

                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The progress indicator is hidden only when the host is a BaseActivity; the
                // WebView timeout is cancelled on every finished page.
                if (LocationGuideDialog.this.getActivity() instanceof BaseActivity) ((BaseActivity) LocationGuideDialog.this.getActivity()).hideProgress();
                AppUtils.cancelWebViewTimeout();

                if (loadFailed) {
                    if (AppUtils.isNetworkAvailable(LocationGuideDialog.this.getActivity())) {
                        Logger.log(TAG, "「位置情報利用説明文言」の取得に失敗しました。（ファイルパス：" + guideUrl + "）");
                    } else {
                        Logger.log(TAG, "「ネットワーク不備により、スマートスピーカーの利用規約」の取得に失敗しました。");
                    }

                    LocationGuideDialog.this.rootView.findViewById(R.id.fl_error).setVisibility(View.VISIBLE);
                } else {
                    // fl_loading is hidden only when no failure was recorded.
                    LocationGuideDialog.this.rootView.findViewById(R.id.fl_loading).setVisibility(View.GONE);
                }
            }
        });

        // JavaScript is enabled while caching and all file and content access are turned off for
        // the guide page.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowFileAccessFromFileURLs(false);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv.getSettings().setAllowContentAccess(false);

        loadGuide(wv, guideUrl);

        // Registered after the load has started; when AppUtils calls onDone the load counts as
        // failed, and this is read at the next onPageFinished.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                loadFailed = true;
            }
        });

        Logger.log(TAG, "initView END");

    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //透明
        if (rootView == null)
            rootView = inflater.inflate(R.layout.dialog_loacation_guide, container, false);
        rootView.setClickable(true);

        initView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        enableBackKey();
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_005_4.getTitle());
    }
}
