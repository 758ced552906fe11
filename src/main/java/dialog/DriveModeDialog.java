package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Drive mode list shown in a bottom sheet, with the labels ModeSelectDialog offers for an air
 * conditioner (argument allowAutoTemp adds automatic temperature control). A tap tells the
 * listener the label, the dehumidify label as 冷房除湿 as ModeSelectDialog does; the caller maps it
 * with DisplayTextMapper.toModeCode.
 */
public class DriveModeDialog extends Fragment {

    public interface OnDriveModeSelectedListener {
        void onDriveModeSelected(String modeName);
    }

    OnDriveModeSelectedListener listener;

    public void setOnDriveModeSelectedListener(OnDriveModeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> modes = new ArrayList<>();
        modes.add("\u81ea \u52d5");
        modes.add("\u51b7 \u623f");
        modes.add("\u6696 \u623f");
        modes.add("\u305d\u306e\u4ed6\u9664\u6e7f");
        if (getArguments() != null && getArguments().getBoolean("allowAutoTemp")) {
            modes.add("\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1");
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, modes));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            String name = modes.get(position);
            listener.onDriveModeSelected("\u305d\u306e\u4ed6\u9664\u6e7f".equals(name) ? "\u51b7\u623f\u9664\u6e7f" : name);
        });
        return listView;
    }
}
