/*
 * Watches the page in AttentionDialogFragment's WebView. A main-frame load error sets the
 * fragment's failed flag. When loading finishes, the client hides the activity's progress
 * indicator, cancels the WebView timeout, and either reveals the fallback contents panel or hands
 * the next-rule message view to the fragment's listener. URLs the base client does not handle go
 * to the fragment's handleUrl, and the method returns true for every URL.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.auth.AppUtils;
import app.auth.UrlOverrideWebViewClient;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

class WebPageClient extends UrlOverrideWebViewClient {

    final AttentionDialogFragment fragment;

    WebPageClient(AttentionDialogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) fragment.getActivity()).hideProgress();
        }
        // Cancelled on every finish, whether the page failed or not.
        AppUtils.cancelWebViewTimeout();

        // failed is set earlier by onReceivedError or by DismissCallback.
        if(fragment.failed) {

            LinearLayout contentsLayout = fragment.rootView.findViewById(R.id.linear_contents);
            contentsLayout.setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);
            if(fragment.webViewListener != null) {
                // On failure the listener gets the learn-more button inside the fallback panel
                // instead of the message view.
                fragment.webViewListener.onContentReady(contentsLayout.findViewById(R.id.button_learn_more));
            }

            // Only the log text depends on connectivity; the UI is the same either way.
            if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
                Logger.info(AttentionDialogFragment.TAG, "「ウィークリータイマーご利用上の注意」の取得に失敗しました。（ファイルパス：" + url + "）");
            } else {
                Logger.info(AttentionDialogFragment.TAG, "「ネットワーク不備により、ウィークリータイマーご利用上の注意」の取得に失敗しました。");
            }
        } else if (fragment.webViewListener != null) {
            fragment.webViewListener.onContentReady(fragment.rootView.findViewById(R.id.nextRuleMessage));
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Errors for subresources are ignored; only a failed main document marks the page as
        // failed.
        if (request.isForMainFrame()) {
            fragment.failed = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
        Logger.info(AttentionDialogFragment.TAG, "shouldOverrideUrlLoading = " + url);

        if (super.shouldOverrideUrlLoadingEolia(view, url)) return true;

        // Not handled by the base client: let the fragment handle the URL
        fragment.handleUrl(url);

        return true;
    }
}
