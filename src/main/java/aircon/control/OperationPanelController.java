/*
 * Holds the drawer's menu panel and keeps it in step with refreshPanel calls, which may come
 * before or after the view exists. refreshPanel always stores its arguments and touches the views
 * only once onCreateView has bound them. onCreateView then replays the last stored call. The
 * my-setting row opens MyAirconSettingActivity for the stored applianceId.
 */
package aircon.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.MyAirconSettingActivity;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

/**
 * The drawer's menu panel. It names the unit on show and offers its own settings only where
 * the unit has the my_setting function.
 */
public class OperationPanelController extends Fragment {
    private TextView deviceName;
    private View mySettingItem;
    private String applianceId;
    /**
     * The latest refreshPanel arguments, kept for onCreateView to replay.
     */
    private AirconBaseInfo lastBaseInfo;
    private boolean lastHasMySetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        deviceName = view.findViewById(R.id.drawerDeviceName);
        mySettingItem = view.findViewById(R.id.drawerMySetting);
        // applianceId is read at tap time, so the row opens the unit of the latest refreshPanel
        // call, or null if there has been none.
        mySettingItem.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyAirconSettingActivity.class);
            intent.putExtra("applianceId", applianceId);
            startActivity(intent);
        });
        // Applies a refreshPanel call that came before the view was built.
        if (lastBaseInfo != null) {
            refreshPanel(lastBaseInfo, lastHasMySetting);
        }
        return view;
    }

    public void refreshPanel(AirconBaseInfo baseInfo, boolean hasMySetting) {
        applianceId = baseInfo.getApplianceId();
        lastBaseInfo = baseInfo;
        lastHasMySetting = hasMySetting;
        // deviceName is null until onCreateView runs; the values stored above are applied there.
        if (deviceName == null) {
            return;
        }
        deviceName.setText(baseInfo.getDeviceName());
        mySettingItem.setVisibility(hasMySetting ? View.VISIBLE : View.GONE);
    }
}
