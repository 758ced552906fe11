/*
 * Debounced click handler on the room monitor screen that starts the AI air-quality conductor
 * settings activity, with the fragment's activity as the intent's context.
 */
package aircon.control;

import android.content.Intent;
import android.view.View;

import app.api2.DebouncedClickListener;

import com.zennolor.SmartRAC.activity.apptop.AIAirQualitySettingConductMainActivity;

class AirQualitySettingClickListener extends DebouncedClickListener {
    final RoomMonitorFragment fragment;

    AirQualitySettingClickListener(RoomMonitorFragment f) {

        fragment = f;
    }

    @Override
    public void onDebouncedClick(View view) {

        // AI空気質コンダクター設定画面へを起動
        fragment.startActivity(new Intent(fragment.getActivity(), AIAirQualitySettingConductMainActivity.class));

    }

}
