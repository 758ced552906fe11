/*
 * Loads and draws one unit's room monitor page, chaining two background loads and sizing a
 * horizontally scrolling graph. onCreateView resolves the appliance id from the index argument. It
 * then wires touch, click and layout listeners, each built with this fragment, and starts
 * FetchRoomMonitorTask. renderRoomMonitor shows the accumulation rate and then starts
 * FetchAirQualityTask. The graph width is contentWidth times scaleInfo.scale, recomputed by
 * updateLayout whenever the scale or the base width changes.
 */
package aircon.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.response.AirQualityResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;

import net.TaskRunner;

/**
 * Room monitor page of one aircon's room: the monitor detail and its air quality on a zoomable
 * horizontal graph.
 */
public class RoomMonitorFragment extends Fragment {
    static final String TAG = "RoomMonitorFragment";
    private static final String KEY_AIRCON_INDEX = "aircon_index";

    MainActivityV6 hostActivity;
    String selectedRoomId;
    AirQualityResponse airQualityResponse;
    RoomMonitorResponse roomMonitorResponse;
    HorizontalScrollView scrollView;
    View contentView;
    /**
     * scale multiplies contentWidth in updateLayout; setupLayout copies contentWidth into
     * baseWidth.
     */
    ScaleInfo scaleInfo = new ScaleInfo();
    double offsetRatio;
    /**
     * Starts true, before any layout has happened.
     */
    boolean scrollToEnd = true;
    int contentWidth;
    int screenWidth;
    private TextView roomMonitorText;
    private TextView airQualityText;

    public static RoomMonitorFragment newInstance(int index) {
        RoomMonitorFragment fragment = new RoomMonitorFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AIRCON_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = (MainActivityV6) getActivity();
        // Without arguments, the first unit, index 0, is used.
        int index = getArguments() != null ? getArguments().getInt(KEY_AIRCON_INDEX) : 0;
        // The room id is the appliance id of the unit at that index; findAircon and the cast
        // require a MainActivityV6 host.
        selectedRoomId = hostActivity.findAircon(index).getBaseInfo().getApplianceId();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        View view = inflater.inflate(R.layout.fragment_room_monitor, container, false);
        scrollView = view.findViewById(R.id.roomMonitorScrollView);
        contentView = view.findViewById(R.id.roomMonitorContent);
        roomMonitorText = view.findViewById(R.id.roomMonitorText);
        airQualityText = view.findViewById(R.id.airQualityText);
        view.findViewById(R.id.roomMonitorCover).setOnTouchListener(new TouchConsumerListener(this));
        view.findViewById(R.id.airQualityCover).setOnTouchListener(new TouchConsumerSecondListener(this));
        view.findViewById(R.id.roomDetailButton).setOnClickListener(new OpenDetailClickListener(this));
        view.findViewById(R.id.airQualitySettingButton).setOnClickListener(new AirQualitySettingClickListener(this));
        // The listener is called on the scroll view's layout passes and is given this fragment.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new RoomLayoutListener(this));
        // The first load starts here, while the view is still being created.
        openDetail(selectedRoomId);
        return view;
    }

    void openDetail(String roomId) {
        // TaskRunner gets null as the argument; the room id travels in the task's constructor.
        TaskRunner.execute(new FetchRoomMonitorTask(this, getActivity(), true, roomId), (Void) null);
    }

    void reloadAirQuality(String roomId) {
        // Here the room id goes to the constructor and also as the task's argument.
        TaskRunner.execute(new FetchAirQualityTask(this, getActivity(), true, roomId), roomId);
    }

    /**
     * The air quality follows once the room monitor is drawn.
     */
    void renderRoomMonitor() {
        // A null response clears the text; otherwise a rate of 42 shows as "42%".
        roomMonitorText.setText(roomMonitorResponse == null ? "" : roomMonitorResponse.accumulation_rate + "%");
        // Runs after the text is set, so the air quality load follows every room monitor render,
        // even a blank one.
        reloadAirQuality(selectedRoomId);
    }

    void updateAirQualityView() {
        // A null response clears the text; otherwise ai_status is shown as it is.
        airQualityText.setText(airQualityResponse == null ? "" : airQualityResponse.ai_status);
        updateLayout();
    }

    void setupLayout() {
        // Records the current content width as the base before the layout is resized.
        scaleInfo.baseWidth = contentWidth;
        updateLayout();
    }

    /**
     * The graph is as wide as the visible area times the scale.
     */
    void updateLayout() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The cast truncates: contentWidth 1080 at scale 1.5 gives 1620, and at 0.33 gives 356,
        // because the .4 is dropped.
        params.width = (int) (contentWidth * scaleInfo.scale);
        contentView.setLayoutParams(params);
    }

    void applyZoom(float zoom) {
        // No range check is made here; zoom is used directly as the multiplier.
        scaleInfo.scale = zoom;
        updateLayout();
    }
}
