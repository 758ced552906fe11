package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.auth.AppUtils;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer.WeeklyTimerActivityV6;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

/**
 * Weekly timer page of the main screen's auto menu: the notes on using the weekly timer in a
 * WebView, with an error page when loading fails or takes too long, and the way into the timer
 * settings.
 */
public class WeeklyTimerFragment extends Fragment {
    static final String TAG = "WeeklyTimerFragment";
    private static final String KEY_AIRCON_INDEX = "aircon_index";

    /**
     * Told when the error page has been made visible.
     */
    public interface ErrorListener {
        void onErrorShown(LinearLayout errorLayout);
    }

    View rootView;
    View progressView;
    boolean loadFailed;
    ErrorListener listener;

    /**
     * index is the aircon position that is passed to MainActivityV6.findAircon when the settings
     * button is tapped.
     */
    public static WeeklyTimerFragment newInstance(int index) {
        WeeklyTimerFragment fragment = new WeeklyTimerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AIRCON_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weekly_timer, container, false);
        progressView = rootView.findViewById(R.id.weeklyTimerProgress);
        // The aircon is looked up at tap time, not when the view is built. The host must be a
        // MainActivityV6, or the cast throws ClassCastException.
        rootView.findViewById(R.id.weeklyTimerSettingButton).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), WeeklyTimerActivityV6.class).putExtra("applianceId",
                        ((MainActivityV6) getActivity()).findAircon(getArguments().getInt(KEY_AIRCON_INDEX)).getBaseInfo().getApplianceId())));
        WebView webView = rootView.findViewById(R.id.weeklyTimerWebView);
        webView.setWebViewClient(new TimerWebClient(this, getActivity()));
        // The notes URL comes from saved version data, not from the arguments.
        VersionsResponse versions = AppPrefs.loadVersionData(getActivity());
        // This is cleared for each load, so a failure from an earlier view does not carry over.
        loadFailed = false;
        AppUtils.setCallback(new TimerReadyListener(this));
        AppUtils.startWebViewTimeout(webView);
        webView.loadUrl(versions.weekly_timer.weekly_timer_url);
        return rootView;
    }

    /**
     * Links inside the notes open in the app's web screen.
     */
    void handleOverrideUrl(String url) {
        // The link opens in a separate WebViewActivity, so this page stays on the notes.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        startActivity(intent);
    }
}
