/*
 * Handles the weekly timer WebView for its owning WeeklyTimerFragment, reading and writing that
 * fragment's loadFailed flag, rootView, progressView, listener and TAG directly. A main-frame load
 * error marks the owner as failed. When a page finishes, the timeout is cancelled. If the owner is
 * marked failed, the error layout is shown, the progress view is hidden, the owner's listener is
 * told, and a log line records whether the network was available. Links the parent client does not
 * handle are passed to the owner's handleOverrideUrl. A successful finish changes no layout here.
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

import com.zennolor.SmartRAC.R;

import logging.Logger;

class TimerWebClient extends UrlOverrideWebViewClient {
    final WeeklyTimerFragment owner;

    TimerWebClient(final WeeklyTimerFragment ownerIn, Context contextIn){
        super(contextIn);
        owner = ownerIn;
    }

    // WebViewClientのオーバーライド
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //タイマー終了
        AppUtils.cancelWebViewTimeout();

        if(owner.loadFailed){
            LinearLayout errorLayout = owner.rootView.findViewById(R.id.weeklyTimerErrorPage);
            errorLayout.setVisibility(View.VISIBLE);
            owner.progressView.setVisibility(View.GONE);

            if (owner.listener != null) owner.listener.onErrorShown(errorLayout);

            if(AppUtils.isNetworkAvailable(owner.getActivity())){
                Logger.log(owner.TAG, "「ウィークリータイマーご利用上の注意」の取得に失敗しました。（ファイルパス：" + url + "）");
            }else{
                Logger.log(owner.TAG, "「ネットワーク不備により、ウィークリータイマーご利用上の注意」の取得に失敗しました。");
            }
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            owner.loadFailed = true;
        }
    }
    @Override
    public boolean shouldOverrideUrlLoadingEolia(WebView view, final String url) {
        Logger.log(owner.TAG,"shouldOverrideUrlLoading = " + url);
        if(super.shouldOverrideUrlLoadingEolia(view, url)) {
            // 親クラス側で処理済み
            return true;
        }
        owner.handleOverrideUrl(url);
        // Both branches return true.
        return true;
    }
}
