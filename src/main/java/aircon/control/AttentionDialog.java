/*
 * Shows a web page, given by the "ATTENTION_URL" argument, in a dialog that cannot be closed by
 * the back key or by touching outside. When the page finishes, the dialog shows either an error
 * layout or the content with an OK button. The shared flag loadFailed picks between them. It is
 * set by the load callback, by a URL that is not http(s), by a main-frame error and by the
 * AppUtils onDone callback, and it is read only in onPageFinished. OK saves the
 * "ATTENTION_VERSION" argument and cancel does not. Otherwise both dismiss the dialog and ask
 * MainActivityV6 to load the aircon list.
 */
package aircon.control;

import android.content.DialogInterface;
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
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import app.cache.AppPrefs;
import callback.LoadCallback;
import app.constants.ServiceConfig;
import app.dialog.BaseDialogFragment;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

public class AttentionDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private static final String TAG = "t";

    /**
     * Inflated only while null, so later onCreateView calls reuse the same view tree and its
     * WebView.
     */
    View rootView;

    Button okButton;
    /**
     * Written from several callbacks, both true and false, and read in onPageFinished, so
     * whichever write lands last before the page finishes decides the layout.
     */
    boolean loadFailed;

    private WebView webView;

    /**
     * Used both for the first load and for every link the page opens. An http(s) URL is loaded by
     * the callback that AppUtils.loadWebUrl calls. Any other value is shown as inline content
     * instead.
     */
    private void loadAttentionUrl(String attentionUrl) {

        StringUtils helper = new StringUtils();

        final String url = helper.emptyIfNoUrl(attentionUrl, "attention_url");

        // The check runs on the value returned by emptyIfNoUrl, not on the raw argument.
        if (helper.isHttpOrHttps(url)) {
            AppUtils appUtils = new AppUtils();
            appUtils.loadWebUrl(AttentionDialog.this.getActivity(), webView, url, new LoadCallback() {
                @Override
                public void onLoaded(boolean isError, int errorCode) {

                    // loadFailed takes the callback's error flag; the error layout is then chosen
                    // from it when the page finishes.
                    AttentionDialog.this.webView.loadUrl(url);
                    loadFailed = isError;
                }
            });
        } else {
            // The non-web string is rendered as page data rather than fetched. Setting loadFailed
            // makes onPageFinished show the error layout for it.
            webView.loadDataWithBaseURL(null, url,
                    "text/HTML", getString(R.string.url_format_error), null);
            loadFailed = true;
        }
    }

    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(TAG, "onCreateView START");

        // Together with onKey consuming every key, this means only the two buttons can close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.attention_dialog, container, false);
        }

        rootView.setClickable(true);

        // If the app is restarting, the bare view is returned before any listener, client or load
        // is set up.
        if (AppUtils.restartAppIfNeeded(getActivity())) {
            return rootView;
        }

        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }

        okButton = (Button) rootView.findViewById(R.id.attention_ok_button);
        okButton.setText(getActivity().getString(R.string.btn_ok));

        webView = (WebView) rootView.findViewById(R.id.attention_webview);

        // Get bundle data set during dialog creation
        Bundle bundle = getArguments();
        // A missing key gives null for either value. attentionVersion is final because the OK
        // listener captures it.
        String attentionUrl = bundle.getString("ATTENTION_URL");
        final String attentionVersion = bundle.getString("ATTENTION_VERSION");
        // The client is installed before loadAttentionUrl runs, so the first page's start, error
        // and finish events all reach it.
        webView.setWebViewClient(new UrlOverrideWebViewClient(getActivity()) {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);

                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }

                // Cancel the timer
                AppUtils.cancelWebViewTimeout();

                // Hide or Show layout according to success or not
                if (loadFailed) {
                    // The OK button is shown only with the content layout, so a failed page never
                    // offers the path that saves the agreed version.
                    rootView.findViewById(R.id.attention_dialog_layout_error).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.attention_dialog_layout_content).setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only an error of the page itself marks it as failed; failed sub-resources do not.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }

            // A link in the page is handled by the base client if it returns true. Otherwise it is
            // reloaded through loadAttentionUrl, so the same http(s) check applies and the link
            // stays inside this dialog.
            @Override
            public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                Logger.log(TAG, "shouldOverrideUrlLoading = "+url);

                if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                    return true;
                }

                loadAttentionUrl(url);
                return true;
            }
        });

        // JavaScript is on and the cache is bypassed, so each opening fetches the page again. File
        // and content URIs are blocked.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);

        loadAttentionUrl(attentionUrl);

        // The progress shown here is hidden in onPageFinished.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When onBackPressed2 returns true, the click is ignored and the dialog stays
                // open. Otherwise the version is saved before dismissing, so it is stored even
                // though the list load follows.
                if (((MainActivityV6) getActivity()).onBackPressed2()) {
                    return;
                }

                // Save the version that was last agreed to.
                AppPrefs.saveFirstMainActivity(getActivity(), attentionVersion);
                closeDialog();
                if (getActivity() instanceof MainActivityV6) {
                    ((MainActivityV6) getActivity()).loadAirconList();
                }
            }
        });

        // Click listener of cancel button
        rootView.findViewById(R.id.attention_cancel_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (((MainActivityV6) getActivity()).onBackPressed2()) {
                    return;
                }

                // Same steps as OK except that no version is saved.
                closeDialog();
                if (getActivity() instanceof MainActivityV6) {
                    ((MainActivityV6) getActivity()).loadAirconList();
                }
            }
        });

        // Mark the page as failed when the callback fires
        AppUtils.setCallback(new AppUtils.Callback() {
            // This only affects the layout if onDone runs before onPageFinished reads the flag.
            @Override
            public void onDone() {
                loadFailed = true;
            }
        });

        Logger.log(TAG, "onCreateView END");

        return rootView;
    }

    /**
     * Returning true for every key, back included, leaves the buttons as the only way to dismiss.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consume every key, including back
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen analytics are sent on every resume, not only the first.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_001_1.getTitle());
    }
}
