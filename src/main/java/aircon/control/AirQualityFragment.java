/*
 * Reads the aircon index from its arguments, asks MainActivityV6 for that unit's appliance id, and
 * starts with the versions task. Each open method shows the loading indicator before it starts a
 * task. The refresh methods read the stored responses into the text views and lay out the graph
 * again. The graph's width is viewWidth times zoomFactor and is computed again by layoutContent
 * whenever data or zoom changes; scaleInfo carries the same base width and scale.
 */
package aircon.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api2.StartupNavigator;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;
import com.zennolor.SmartRAC.model.response.PeopleMonitorResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

import net.TaskRunner;

/**
 * Monitor page of one aircon: air quality, room monitor and vital monitor, each loaded by its
 * task and drawn on a zoomable horizontal graph.
 */
public class AirQualityFragment extends Fragment {
    /**
     * Argument key for the aircon's position in MainActivityV6's list, written by newInstance.
     */
    private static final String KEY_AIRCON_INDEX = "aircon_index";

    BaseActivity baseActivity;
    String applianceId;
    AirQualityResponse airQualityResponse;
    RoomMonitorResponse roomMonitorResponse;
    PeopleMonitorResponse peopleMonitorResponse;
    HorizontalScrollView scrollView;
    View contentView;
    ScaleInfo scaleInfo = new ScaleInfo();
    /**
     * Zoom of the graph; at 1.0 the graph is exactly as wide as the visible area.
     */
    float zoomFactor = 1.0f;
    double offsetRatio;
    boolean scrollToEnd = true;
    /**
     * Width of the visible area in pixels; while it is still 0, layoutContent gives the graph a
     * width of 0.
     */
    int viewWidth;
    int viewHeight = -1;
    private View loadingIndicator;
    private TextView airQualityText;
    private TextView roomMonitorText;

    public static AirQualityFragment newInstance(int index) {
        AirQualityFragment fragment = new AirQualityFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AIRCON_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseActivity = (BaseActivity) getActivity();
        // Without arguments, index 0 is used.
        int index = getArguments() != null ? getArguments().getInt(KEY_AIRCON_INDEX) : 0;
        // The host must be a MainActivityV6, or the cast fails; the id is read once for the life
        // of this view.
        applianceId = ((MainActivityV6) getActivity()).findAircon(index).getBaseInfo().getApplianceId();
        View view = inflater.inflate(R.layout.fragment_air_quality, container, false);
        scrollView = view.findViewById(R.id.airQualityScrollView);
        contentView = view.findViewById(R.id.airQualityContent);
        loadingIndicator = view.findViewById(R.id.airQualityLoading);
        airQualityText = view.findViewById(R.id.airQualityText);
        roomMonitorText = view.findViewById(R.id.roomMonitorText);
        // While loading, the indicator covers the page and takes every touch.
        loadingIndicator.setOnTouchListener(new NoTouchListener(this));
        view.findViewById(R.id.airQualitySettingButton).setOnClickListener(new AirQualityFragmentSettingClickListener(this));
        view.findViewById(R.id.roomMonitorButton).setOnClickListener(new RoomMonitorClickListener(this));
        view.findViewById(R.id.notesConfirmButton).setOnClickListener(new NotesConfirmClickListener(this));
        // The scroll view has no size until it has been laid out, hence a global layout listener
        // rather than reading the size here.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        // Started last, once every view the page uses has been found.
        openVersions(applianceId);
        return view;
    }

    /**
     * Vital monitor agreement first; the task then opens the vital monitor or the air quality.
     */
    void openVersions(String applianceId) {
        loadingIndicator.setVisibility(View.VISIBLE);
        // The appliance id goes both to the task's constructor and as its execute argument.
        TaskRunner.execute(new VersionsTask(this, getActivity(), true, applianceId), applianceId);
    }

    void openAirQuality(String applianceId) {
        loadingIndicator.setVisibility(View.VISIBLE);
        TaskRunner.execute(new AirQualityTask(this, getActivity(), true, applianceId), applianceId);
    }

    void openRoomMonitor(String applianceId) {
        loadingIndicator.setVisibility(View.VISIBLE);
        // Here the id reaches the task only through its constructor; the execute argument is null.
        TaskRunner.execute(new RoomMonitorTask(this, getActivity(), true, applianceId), (Void) null);
    }

    void openVitalMonitor(String applianceId, String url, String version) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The id and version are added as query parameters; for example url "u", id "A1" and
        // version "2" give "u?appliance_id=A1&version=2".
        intent.putExtra(WebViewActivity.EXTRA_URL, url + "?appliance_id=" + applianceId + "&version=" + version);
        startActivity(intent);
    }

    void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    void refreshAirQualityView() {
        // A missing response clears the text instead of leaving older data on screen.
        airQualityText.setText(airQualityResponse == null ? "" : airQualityResponse.ai_status);
        layoutContent();
    }

    void refreshRoomMonitorView() {
        // The rate is shown with a percent sign, so 35 becomes "35%".
        roomMonitorText.setText(roomMonitorResponse == null ? "" : roomMonitorResponse.accumulation_rate + "%");
        layoutContent();
    }

    /**
     * The graph is as wide as the visible area times the zoom.
     */
    void layoutContent() {
        scaleInfo.baseWidth = viewWidth;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Truncated to whole pixels; a 1080px view at zoom 1.5 gives 1620.
        params.width = (int) (viewWidth * zoomFactor);
        // Setting the params again is what makes the view request a new layout.
        contentView.setLayoutParams(params);
    }

    void applyZoom(float zoom) {
        zoomFactor = zoom;
        // Kept in step with zoomFactor, and the new width is applied at once.
        scaleInfo.scale = zoom;
        layoutContent();
    }

    /**
     * The session is over: the user is sent to the login screen.
     */
    void clearSession() {
        // Leaves this screen for the logoff flow of StartupNavigator.
        StartupNavigator.openLogoff(baseActivity);
    }
}
