package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.WebViewActivity;

/**
 * Notes to agree to before the weekly timer is used (argument ATTENTION_URL; ATTENTION_VERSION is
 * what the caller stores once agreed), shown in a bottom sheet. The page loads in a WebView; once
 * it has, nextRuleMessage is handed to the view-event listener; when it fails or takes too long,
 * the fallback contents are shown and their button_learn_more is handed to it.
 */
public class AttentionDialogFragment extends Fragment {
    static final String TAG = "AttentionDialogFragment";

    /**
     * Told which view is ready once the page has finished (see the class comment).
     */
    public interface ViewEventListener {
        void onContentReady(View view);
    }

    View rootView;
    View loadingView;
    boolean failed;
    ViewEventListener webViewListener;

    public void setViewEvent(ViewEventListener listener) {
        this.webViewListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attention, container, false);
        loadingView = rootView.findViewById(R.id.attentionLoading);
        WebView webView = rootView.findViewById(R.id.attentionWebView);
        webView.setWebViewClient(new WebPageClient(this, getActivity()));
        // This is cleared for each load, so a failure from an earlier view does not carry over.
        failed = false;
        // The progress indicator only shows when the host is a BaseActivity; other hosts load
        // without it.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
        AppUtils.setCallback(new DismissCallback(this));
        AppUtils.startWebViewTimeout(webView);
        // A missing ATTENTION_URL falls back to an empty string rather than null.
        webView.loadUrl(getArguments().getString("ATTENTION_URL", ""));
        return rootView;
    }

    /**
     * Links inside the notes open in the app's web screen.
     */
    void handleUrl(String url) {
        // The link opens in a separate WebViewActivity, so the sheet's WebView stays on the notes.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        startActivity(intent);
    }
}
