package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.R;

/**
 * Wind volume or wind direction choice shown in a bottom sheet (argument showWindLevelOrWindDirection:
 * true shows the direction). Levels and directions run 1 to 5; a checked "auto" box stands for 0, and
 * a value of 0 in the arguments (windLevelValue, WindDirectionValue) opens with it checked. The caller
 * reads the views back when its confirm button is pressed.
 */
public class WindSettingDialog extends Fragment {

    /**
     * Filled in onCreateView; every field is null until the view exists.
     */
    public static final class WindLevelViews {
        public CheckBox autoWindLevelCheckBox;
        public Slider windLevelSlider;
    }

    public static final class WindDirectionViews {
        public CheckBox autoWindDirectionCheckBox;
        public RadioGroup windDirectionGroup;
    }

    /**
     * Final, so a holder fetched through the getters before onCreateView later holds the views.
     */
    private final WindLevelViews windLevelBinding = new WindLevelViews();
    private final WindDirectionViews windDirectionBinding = new WindDirectionViews();

    public WindLevelViews getWindLevelBinding() {
        return windLevelBinding;
    }

    public WindDirectionViews getWindDirectionBinding() {
        return windDirectionBinding;
    }

    /** The chosen wind level, 1 to 5; 0 when "auto" is checked. */
    public int getSelectedWindLevel() {
        // The view must exist before this is called. The slider's float value is truncated, so 3.0
        // gives 3.
        return windLevelBinding.autoWindLevelCheckBox.isChecked() ? 0 : (int) windLevelBinding.windLevelSlider.getValue();
    }

    /** The checked direction button's position in its group, from 1; 0 when "auto" or none is checked. */
    public int getSelectedWindDirection() {
        if (windDirectionBinding.autoWindDirectionCheckBox.isChecked()) return 0;
        RadioGroup group = windDirectionBinding.windDirectionGroup;
        // With no button checked the id is -1, findViewById gives null and indexOfChild gives -1,
        // so the result is 0. The group must hold only the direction buttons, in order.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())) + 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wind_setting, container, false);
        // No arguments read as an empty bundle, so both values are 0 and both auto boxes start
        // checked.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        windLevelBinding.autoWindLevelCheckBox = view.findViewById(R.id.autoWindLevelCheckBox);
        windLevelBinding.windLevelSlider = view.findViewById(R.id.windLevelSlider);
        windDirectionBinding.autoWindDirectionCheckBox = view.findViewById(R.id.autoWindDirectionCheckBox);
        windDirectionBinding.windDirectionGroup = view.findViewById(R.id.windDirectionGroup);

        // The keys differ in case ("windLevelValue", "WindDirectionValue"); callers must write
        // exactly these.
        int level = args.getInt("windLevelValue");
        windLevelBinding.autoWindLevelCheckBox.setChecked(level == 0);
        // With auto checked the slider keeps its layout value. A level must lie in the slider's
        // range.
        if (level > 0) windLevelBinding.windLevelSlider.setValue(level);
        int direction = args.getInt("WindDirectionValue");
        windDirectionBinding.autoWindDirectionCheckBox.setChecked(direction == 0);
        if (direction > 0) {
            RadioGroup group = windDirectionBinding.windDirectionGroup;
            // Direction n checks the nth child, so 3 checks the third button; n must not exceed
            // the button count.
            group.check(group.getChildAt(direction - 1).getId());
        }
        // A missing key reads as false and shows the level panel.
        boolean showDirection = args.getBoolean("showWindLevelOrWindDirection");
        view.findViewById(R.id.windLevelPanel).setVisibility(showDirection ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.windDirectionPanel).setVisibility(showDirection ? View.VISIBLE : View.GONE);
        return view;
    }
}
