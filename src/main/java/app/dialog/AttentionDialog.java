/*
 * Shows a notice page in a WebView inside a dialog that touching outside does not dismiss, and
 * lets the user confirm, close, go back or cancel. onCreateView reads the URL, the version and the
 * agreement flag from the arguments, chooses which buttons are visible, installs a WebView client
 * and starts the load through loadWeeklyTimer. The loadFailed field is the state shared by the
 * load callback, the WebView client and the timeout callback: any of them can mark the load
 * failed. onPageFinished reads that field to reveal either the error page or the page layout.
 * setupBackKey runs from onResume because it needs the view that onCreateView returned.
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
import android.widget.RelativeLayout;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.api2.DebouncedClickListener;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.QuestionnaireActivty;

import ka.ConfirmListener;

import callback.LoadCallback;

import logging.Logger;

public class AttentionDialog extends BaseDialogFragment {
    View rootView;
    private WebView webView;
    /**
     * Set true by a main-frame error, by the timeout callback or for a target that is not http(s),
     * and replaced by hasError when the load check reports back.
     */
    boolean loadFailed;
    Button confirmButton;
    /**
     * closeDialog calls onFinish on this only when it is non-null, and finishAndClose never calls
     * it.
     */
    ConfirmListener listener;
    private static final String TAG = "f2";
    /**
     * Copied from AGREEMENT_FLAG. When true, only the close button is shown and the back button
     * closes the dialog without finishing the activity.
     */
    boolean agreementFlag;

    /**
     * Needs getView(), so it must run after onCreateView. The view takes focus so that key events
     * reach the listener. Returning true for the release of KEYCODE_BACK consumes that event, and
     * every other event, including the back key's press, is passed on.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView START");
        //ダイアログ外をタッチして消さない
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated once per fragment instance, so a later onCreateView on the same instance reuses
        // this view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.attention, container, false);
        }
        rootView.setClickable(true);

        // When this returns true, the view is returned at once with no buttons, WebView client or
        // load set up.
        if (AppUtils.restartAppIfNeeded(getActivity())) return rootView;

        final Button backButton = rootView.findViewById(R.id.backButton);
        final Button cancelButton = rootView.findViewById(R.id.cancelButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        Button closeButton = rootView.findViewById(R.id.closeButton);
        final RelativeLayout bottom = rootView.findViewById(R.id.bottomLayout);

        // Arguments are required, and a missing bundle would throw here. A missing URL becomes an
        // empty string, but a missing version stays null and is passed as null to
        // saveUserEnqueteVersion on confirm.
        Bundle bundle = getArguments();
        String url = bundle.getString("ATTENTION_URL", "");
        agreementFlag = bundle.getBoolean("AGREEMENT_FLAG");
        if (agreementFlag) {
            bottom.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
        final String version = bundle.getString("ATTENTION_VERSION");

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hideProgress runs only when the host is a BaseActivity.
                if (getActivity() instanceof BaseActivity){
                    ((BaseActivity)getActivity()).hideProgress();
                }
                //タイマー終了
                AppUtils.cancelWebViewTimeout();

                // The latest mark decides. For example, after a main-frame error the error page is
                // shown, and the log line records whether the network was available.
                if(loadFailed){
                    View errorLayout = rootView.findViewById(R.id.errorPage);
                    errorLayout.setVisibility(View.VISIBLE);
                    if(AppUtils.isNetworkAvailable(getActivity())){
                        Logger.log(AttentionDialog.TAG, "「ユーザーアンケートご利用上の注意」の取得に失敗しました。（ファイルパス：" + url + "）");
                    }else{
                        Logger.log(AttentionDialog.TAG, "「ネットワーク不備により、ウィークリータイマーご利用上の注意」の取得に失敗しました。");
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
                // Sub-resource errors are ignored, so only a failed main document counts as a
                // failed load.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }
            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, final String url) {
                Logger.log(AttentionDialog.TAG,"shouldOverrideUrlLoading = " + url);
                // Both branches return true, and any link the parent client does not handle is
                // reloaded through loadWeeklyTimer with its own load check.
                if(super.shouldOverrideUrlLoadingEolia(view, url)) {
                    // 親クラス側で処理済み
                    return true;
                }
                loadWeeklyTimer(url);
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
        loadWeeklyTimer(url);


        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The version is recorded only on confirm, not on close, back or cancel.
                AppPrefs.saveUserEnqueteVersion(getActivity(), version);
                closeDialog();
            }
        });

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view){
                closeDialog();
            }
        });


        // 戻るボタン押下
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // With agreementFlag, back acts like close and notifies the listener; otherwise it
                // acts like cancel.
                if(agreementFlag){
                    closeDialog();
                }else{
                    finishAndClose();
                }
            }
        });
        //キャンセルボタンを押した場合
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view){
                finishAndClose();
            }
        });

        //タイマーセット
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                loadFailed = true;
            }
        });
        Logger.log(TAG, "onCreateView END");
        return rootView;
    }

    /**
     * Only http or https targets go through AppUtils.loadWebUrl. Its callback loads the URL and
     * sets loadFailed to hasError, so a false hasError clears an earlier failure mark. Any other
     * string from emptyIfNoUrl is loaded as page data itself and counted as failed, so the error
     * page appears once that data finishes.
     */
    private void loadWeeklyTimer(String url) {
        StringUtils stringUtils = new StringUtils();
        final String targetUrl = stringUtils.emptyIfNoUrl(url, "weekly_timer_url");
        if(stringUtils.isHttpOrHttps(targetUrl)){
            AppUtils appUtils=new AppUtils();
            appUtils.loadWebUrl(getActivity(),webView, targetUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean hasError, int errorCode){
                    webView.loadUrl(targetUrl);
                    loadFailed = hasError;
                }
            });
        }else{
            webView.loadDataWithBaseURL(null, targetUrl, "text/HTML", getString(R.string.deviceUnknown), null);
            loadFailed = true;
        }
    }

    public void closeDialog() {
        if (listener != null) listener.onFinish();
        dismiss();
    }
    /**
     * アンケート画面なら画面を終了して閉じる
     */
    public void finishAndClose() {
        // Only a QuestionnaireActivty host is finished. Any other host stays open and only the
        // dialog is dismissed.
        if (getActivity() instanceof QuestionnaireActivty) {
            getActivity().finish();
        }
        dismiss();
    }
    @Override
    public void onResume() {
        super.onResume();
        setupBackKey();
        // Screen analytics are sent on every resume, not only on first display.
        String screenName = ServiceConfig.ScreenRegistry.MAINMENU_083_1.getTitle();
        AppUtils.sendScreenAnalytics(getActivity(), screenName);
    }
}
