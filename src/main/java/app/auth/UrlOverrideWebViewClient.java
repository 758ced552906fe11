/*
 * Intercepts WebView navigation to URLs containing "tel:" and passes them to
 * JsonUtils.launchIntent; the default WebViewClient handles every other URL. Both
 * shouldOverrideUrlLoading overloads, the request-based one and the deprecated string one, route
 * through the same check.
 */
package app.auth;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlOverrideWebViewClient extends WebViewClient {

    Context context;

    public UrlOverrideWebViewClient(Context context) {
        this.context = context;
    }

    public void openLink(String url) {
        JsonUtils.openUrl(context, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if(shouldOverrideUrlLoadingEolia(view, request.getUrl().toString()))
            return true;
        else
            return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Returns true when it handled the URL, which stops the WebView from loading it. This is a
     * substring test, so "tel:" anywhere in the URL counts, not only as the scheme.
     */
    public boolean shouldOverrideUrlLoadingEolia(WebView view, String url) {
        if(url.contains("tel:")) {
            JsonUtils.launchIntent(context, url);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(shouldOverrideUrlLoadingEolia(view, url))
            return true;
        else
            return super.shouldOverrideUrlLoading(view, url);
    }
}
