/*
 * Shows remote or inline content in a WebView inside a dialog with OK, cancel and close buttons.
 * newInstance stores the content under "KEY_OK_STRING", and onCreateView configures the WebView,
 * passes the content to loadNotification and wires the buttons. Load failures, main-frame errors
 * and the AppUtils callback all call clearWebView, which sets cleared so that onPageFinished shows
 * errorLayout in place of the page. Links that UrlOverrideWebViewClient does not handle go back
 * through loadNotification. resultSent stops onDismiss from sending onResult(true) when cancel or
 * close has already sent onResult(false).
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.UrlOverrideWebViewClient;
import callback.LoadCallback;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

public class WebViewDialog extends BaseDialogFragment {

    /**
     * Log tag for this class.
     */
    private static final String TAG = "d1";

    View rootView;

    /**
     * Set by clearWebView and read by onPageFinished to choose between showing errorLayout and
     * showing the page.
     */
    boolean cleared;

    /**
     * Set by cancel and close before dismiss so that onDismiss skips its own onResult(true);
     * onDismiss then clears it again.
     */
    boolean resultSent;

    WebListener listener;
    RelativeLayout contentLayout;

    /**
     * Zero keeps the container's own height; a non-zero value overrides it.
     */
    private int height;

    Button closeButton;

    public WebViewDialog() {
    }

    // region Back Key
    private void bindBackKey() {
        // The root view takes key focus, and only the key-up of Back is consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK));
            }
        });
    }
    // endregion

    // Loads the "notification_url" target as a URL, or as inline HTML otherwise
    private void loadNotification(WebView webView, String url) {
        // StringUtils.emptyIfNoUrl derives the value to load from the given string and
        // "notification_url"; an http or https result is loaded as a URL, and anything else as
        // HTML markup.
        String notificationUrl = new StringUtils().emptyIfNoUrl(url, "notification_url");
        if (new StringUtils().isHttpOrHttps(notificationUrl)) {
            // AppUtils.loadWebUrl runs first and its callback calls loadUrl; a failed result marks
            // the view cleared, so the error layout appears when the page finishes.
            new AppUtils().loadWebUrl(getActivity(), webView, notificationUrl, new LoadCallback() {
                @Override
                public void onLoaded(boolean failed, int code) {
                    webView.loadUrl(notificationUrl);
                    if (failed) {
                        clearWebView(webView);
                    }
                }
            });
        } else {
            // The string itself is the HTML document, loaded with a null base URL and text/HTML as
            // the MIME type.
            webView.loadDataWithBaseURL(null, notificationUrl, "text/HTML", getString(2131821767), null);
            clearWebView(webView);
        }
    }

    public void setListener(WebListener listener) {
        this.listener = listener;
    }

    public void clearWebView(WebView webView) {
        // Removes the WebView's child views and marks the page as failed; the visible swap happens
        // later, in onPageFinished.
        webView.removeAllViews();
        cleared = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) rootView = inflater.inflate(R.layout.dialog_web, container, false);
        rootView.setClickable(true);
        // When restartAppIfNeeded returns true, the inflated view is returned as it is: no content
        // loads and no button is wired.
        if (AppUtils.restartAppIfNeeded(getActivity())) return rootView;

        View ok = rootView.findViewById(R.id.ok);
        View cancel = rootView.findViewById(R.id.cancel);
        View containerView = rootView.findViewById(R.id.contentLayout);
        closeButton = (Button) rootView.findViewById(R.id.close);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.noticeLayout);
        RelativeLayout errorLayout = (RelativeLayout) rootView.findViewById(R.id.errorLayoutId);
        WebView webView = (WebView) rootView.findViewById(R.id.content);
        // A UrlOverrideWebViewClient subclass that sets the cleared flag on errors and sends
        // unhandled links to loadNotification.
        webView.setWebViewClient(
                new UrlOverrideWebViewClient(getActivity()) {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Only main-frame failures mark the page as failed; errors for
                        // subresources such as images or scripts are ignored.
                        if (request.isForMainFrame()) {
                            clearWebView(webView);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The progress indicator is hidden only when the host is a BaseActivity,
                        // and the pending web view timeout in AppUtils is cancelled.
                        if (WebViewDialog.this.getActivity() instanceof BaseActivity) {
                            ((BaseActivity) WebViewDialog.this.getActivity()).hideProgress();
                        }
                        AppUtils.cancelWebViewTimeout();

                        // INVISIBLE keeps the WebView's space in the layout while errorLayout is
                        // shown; on success, errorLayout is removed with GONE and contentLayout is
                        // shown.
                        if (cleared) {
                            errorLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.INVISIBLE);
                        } else {
                            errorLayout.setVisibility(View.GONE);
                            if (webView.getVisibility() == View.INVISIBLE) {
                                webView.setVisibility(View.VISIBLE);
                            }
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
                        Logger.log(TAG, "shouldOverrideUrlLoading = " + url);
                        // Links that the base client handles stop here.
                        if (super.shouldOverrideUrlLoadingEolia(view, url)) {
                            return true;
                        }
                        // Every other link is sent through loadNotification, and true is returned
                        // in both branches.
                        loadNotification(webView, url);
                        return true;
                    }
                }
        );

        // JavaScript runs, pages load without using the cache, and access to files and content
        // URLs is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);
        Bundle args = getArguments();
        // Reads the content written by newInstance; getArguments() must be non-null.
        loadNotification(webView, args.getString("KEY_OK_STRING"));

        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        if (height != 0) lp.height = height;

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resultSent is not set here, so onDismiss follows onConfirm with onResult(true).
                if (listener != null) listener.onConfirm(getDialog());
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResult(false);
                // Set before dismiss so that onDismiss, whenever it runs, sees it and sends
                // nothing more.
                resultSent = true;
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResult(false);
                resultSent = true;
                dismiss();
            }
        });

        // A later onDone from AppUtils marks the page as failed, the same way a load error does;
        // the callback is registered on each view creation.
        AppUtils.setCallback(new AppUtils.Callback() {
            @Override
            public void onDone() {
                clearWebView(webView);
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: OK gives onConfirm and then onResult(true); cancel or close gives
        // onResult(false) only; a dismissal without any button gives onResult(true).
        if (listener != null && !resultSent) listener.onResult(true);
        // Reset so that a later showing of the same instance reports normally.
        resultSent = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindBackKey();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog window by 0.3 on the 0 to 1 scale.
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
    }

    /**
     * The listener is kept in a field, not in the arguments bundle.
     */
    public static WebViewDialog newInstance(String contentText, WebListener listener) {
        Bundle args = new Bundle();
        WebViewDialog myFragment = new WebViewDialog();
        args.putString("KEY_OK_STRING", contentText);
        myFragment.setArguments(args);
        myFragment.setListener(listener);
        return myFragment;
    }

    public interface WebListener {
        /**
         * false from cancel or close; true for any other dismissal.
         */
        void onResult(boolean result);

        /**
         * Called from the OK button while the dialog is still showing.
         */
        void onConfirm(Dialog dialog);
    }
}
