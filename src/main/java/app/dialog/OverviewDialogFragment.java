/*
 * Binds the weekly_timelines layout and gives each of its seven timeline rows the day list at the
 * same index. A tap anywhere on the root becomes an onClose call.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.WeeklyTimelineV6;
import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.ArrayList;

import app.ui.airconditioner.WeeklyTimelinesBinding;

/**
 * Overview of the whole week (argument weeklyTimerInfos: one entry list per day, first day
 * first), one timeline row per day, shown in a bottom sheet; a tap on it calls the close listener.
 */
public class OverviewDialogFragment extends Fragment {

    public interface OnCloseListener {
        void onClose();
    }

    OnCloseListener listener;

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeeklyTimelinesBinding binding = WeeklyTimelinesBinding.bind(inflater.inflate(R.layout.weekly_timelines, container, false));
        // Unchecked cast: the argument must be a list of lists; a null or missing argument leaves
        // every row with null content.
        ArrayList<ArrayList<BaseResponse>> days = (ArrayList<ArrayList<BaseResponse>>) getArguments().getSerializable("weeklyTimerInfos");
        WeeklyTimelineV6[] rows = {binding.timelineFirst, binding.timelineSecond, binding.timelineThird,
                binding.timelineFourth, binding.timelineFifth, binding.timelineSixth, binding.timelineSeventh};
        for (int i = 0; i < rows.length; i++) {
            // Rows past the end of the list get null. For example, five day lists fill rows 0 to 4
            // and give rows 5 and 6 null; lists beyond the seventh are ignored.
            rows[i].setContent(days != null && i < days.size() ? days.get(i) : null);
        }
        // The listener is read at tap time, so a null listener makes taps do nothing.
        binding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        return binding.getRoot();
    }
}
