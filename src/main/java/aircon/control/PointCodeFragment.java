/*
 * Puts one button on the weather area; its PointCodeClickListener is built with this fragment so
 * it can call the two open methods. openPointCodeEntry starts the device login screen with no
 * extras. openPointCodeDetail reads the current setting from MainActivityV6 and passes its point
 * code and device name to DetailedWeatherActivity.
 */
package aircon.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.DetailedWeatherActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

/**
 * The weather area of the current aircon: with no point code stored the tap leads to the entry
 * of one, otherwise to the detailed forecast for it.
 */
public class PointCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_code, container, false);
        view.findViewById(R.id.pointCodeButton).setOnClickListener(new PointCodeClickListener(this));
        return view;
    }

    void openPointCodeEntry() {
        startActivity(new Intent(getActivity(), WifiMyDeviceLoginActivity.class));
    }

    void openPointCodeDetail() {
        // The cast requires a MainActivityV6 host; point_code is read as a field and passed
        // without a check.
        AirconBaseInfo baseInfo = ((MainActivityV6) getActivity()).getCurrentSetting().getBaseInfo();
        Intent intent = new Intent(getActivity(), DetailedWeatherActivity.class);
        intent.putExtra("key_point_code", baseInfo.point_code);
        intent.putExtra("key_aircon_name", baseInfo.getDeviceName());
        startActivity(intent);
    }
}
