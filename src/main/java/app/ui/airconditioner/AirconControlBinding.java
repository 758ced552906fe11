/*
 * Hand-written view binding for the aircon control layout. Each view is found once by id and kept
 * in a public field, so callers skip repeated findViewById calls. inflate creates the layout,
 * optionally attaches it, and builds the binding. The footer view gets its own
 * SimpleLayoutBinding.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.HumidifyView;

/**
 * Binding for the operation panel of one aircon (layout fragment_aircon_control).
 */
public final class AirconControlBinding implements ViewBinding {
    /**
     * The inflated layout's top view; getRoot returns it, and the constructor searches every field
     * below it.
     */
    @NonNull
    private final View rootView;

    /**
     * None of these fields is checked, so an id missing from the layout leaves its field null.
     */
    public final ScrollView scrollView;
    public final View bottomContent;
    /**
     * A nested binding around the footer view instead of a bare View, so the footer's own views
     * can be reached through it.
     */
    public final SimpleLayoutBinding footer;
    public final LinearLayout panelContainer;
    public final View leftPanel;
    public final View rightPanel;
    public final View divider;
    /**
     * The view found at R.id.modeTitle is assigned to a HumidifyView field; a view of another type
     * at that id would throw ClassCastException here.
     */
    public final HumidifyView modeTitle;
    public final TextView temperatureText;
    /**
     * A Material Slider; the text view and the up and down buttons beside it are separate fields.
     */
    public final Slider temperatureSlider;
    public final Button temperatureUpButton;
    public final Button temperatureDownButton;
    public final Button startButton;
    public final Button stopButton;
    public final Button refreshButton;
    public final Button settingButton;
    public final Button powerOnButton;
    public final Button pointOnButton;
    public final Button pointOffButton;
    public final Button priorityButton;
    public final Button appointmentButton;
    public final Button operationStopButton;
    public final Button defaultActionButton;
    public final Button scrollToggleButton;
    public final Button modeSettingButton;
    public final Button driveModeButton;
    public final Button windButton;

    /**
     * Private, so a binding only comes from inflate, always over a freshly inflated layout.
     */
    private AirconControlBinding(@NonNull View rootView) {
        this.rootView = rootView;
        scrollView = rootView.findViewById(R.id.scrollView);
        bottomContent = rootView.findViewById(R.id.bottomContent);
        // The footer id is looked up in the root, and that view is handed to
        // SimpleLayoutBinding.bind.
        footer = SimpleLayoutBinding.bind(rootView.findViewById(R.id.footer));
        panelContainer = rootView.findViewById(R.id.panelContainer);
        leftPanel = rootView.findViewById(R.id.leftPanel);
        rightPanel = rootView.findViewById(R.id.rightPanel);
        divider = rootView.findViewById(R.id.divider);
        modeTitle = rootView.findViewById(R.id.modeTitle);
        temperatureText = rootView.findViewById(R.id.temperatureText);
        temperatureSlider = rootView.findViewById(R.id.temperatureSlider);
        temperatureUpButton = rootView.findViewById(R.id.temperatureUpButton);
        temperatureDownButton = rootView.findViewById(R.id.temperatureDownButton);
        startButton = rootView.findViewById(R.id.startButton);
        stopButton = rootView.findViewById(R.id.stopButton);
        refreshButton = rootView.findViewById(R.id.refreshButton);
        settingButton = rootView.findViewById(R.id.settingButton);
        powerOnButton = rootView.findViewById(R.id.powerOnButton);
        pointOnButton = rootView.findViewById(R.id.pointOnButton);
        pointOffButton = rootView.findViewById(R.id.pointOffButton);
        priorityButton = rootView.findViewById(R.id.priorityButton);
        appointmentButton = rootView.findViewById(R.id.appointmentButton);
        operationStopButton = rootView.findViewById(R.id.operationStopButton);
        defaultActionButton = rootView.findViewById(R.id.defaultActionButton);
        scrollToggleButton = rootView.findViewById(R.id.scrollToggleButton);
        modeSettingButton = rootView.findViewById(R.id.modeSettingButton);
        driveModeButton = rootView.findViewById(R.id.driveModeButton);
        windButton = rootView.findViewById(R.id.windButton);
    }

    @NonNull
    public static AirconControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the parent only supplies layout params; attaching
        // happens by hand below.
        View root = inflater.inflate(R.layout.fragment_aircon_control, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // The binding is built after any attach; this order does not change which views
        // findViewById returns.
        return new AirconControlBinding(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        // The same view inflate created, whether or not it was attached to a parent.
        return rootView;
    }
}
