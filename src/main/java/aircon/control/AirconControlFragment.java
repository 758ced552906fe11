/*
 * Each instance works on the aircon at one index of MainActivityV6 and keeps that unit's base info
 * and main setting as the Aircon returns them, changing them through their setters. Buttons and
 * the slider go to listener classes that call back the methods here. Every change ends in
 * sendSetting, which points the activity's selectedIndex at this unit and runs the activity's
 * command. Temperature, drive mode and wind changes are sent only while the unit is running;
 * power, priority, point, humidity mode and user setting changes are always sent.
 */
package aircon.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.ModeSelectDialog;
import app.dialog2.SheetDialogFragment;
import app.ui.airconditioner.AirconControlBinding;

import com.google.android.material.button.MaterialButton;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.common.view.HumidifyView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;

import dialog.WindSettingDialog;
import logging.Logger;

/**
 * Operation panel of one aircon on the main screen: power, mode, temperature and point
 * operation. Changes are written to the unit's main setting and sent through the activity.
 */
public class AirconControlFragment extends Fragment {
    static final String TAG = "AirconControlFragment";
    /**
     * Argument key for the aircon's index, written by newInstance.
     */
    private static final String KEY_AIRCON_INDEX = "aircon_index";

    MainActivityV6 activity;
    AirconControlBinding binding;
    int airconIndex;
    AirconBaseInfo baseInfo;
    AirconMainSetting mainSetting;
    /**
     * Drive mode shown on the drive mode button; selectDriveMode keeps it equal to the main
     * setting's drive mode.
     */
    String mode;
    HumidifyView modeTitle;
    // While true the activity redraws the panel itself after a change.
    boolean activityManaged;
    boolean scrollToBottom;
    /**
     * Together with tempSending and the priority flag, this decides isTempChangeAllowed.
     */
    boolean tempAdjustable = true;
    boolean tempSending;
    float tempStep = 0.5f;
    int topOffset;

    public static AirconControlFragment newInstance(int index) {
        AirconControlFragment fragment = new AirconControlFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_AIRCON_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivityV6) getActivity();
        // Index 0 is used when no arguments were given.
        airconIndex = getArguments() != null ? getArguments().getInt(KEY_AIRCON_INDEX) : 0;
        binding = AirconControlBinding.inflate(inflater, container, false);
        modeTitle = binding.modeTitle;
        // Must run before the listeners and the drive mode text below, which use mode and the
        // setting objects.
        loadAircon();

        binding.startButton.setOnClickListener(new StartClickListener(this));
        binding.stopButton.setOnClickListener(new StopClickListener(this));
        binding.refreshButton.setOnClickListener(new RefreshClickListener(this));
        binding.settingButton.setOnClickListener(new OpenMyAirconSettingClickListener(this));
        binding.powerOnButton.setOnClickListener(new PowerOnClickListener(this));
        binding.pointOnButton.setOnClickListener(new EnableToggleClickListener(this));
        binding.pointOffButton.setOnClickListener(new DisableToggleClickListener(this));
        binding.priorityButton.setOnClickListener(new PriorityCheckClickListener(this));
        binding.appointmentButton.setOnClickListener(new ExperienceAppointmentClickListener(this));
        binding.operationStopButton.setOnClickListener(new OperationStopClickListener(this));
        binding.defaultActionButton.setOnClickListener(new DefaultActionClickListener(this));
        binding.scrollToggleButton.setOnClickListener(new ScrollToggleClickListener(this));
        binding.modeSettingButton.setOnClickListener(new ModeSettingClickListener(this));
        binding.temperatureUpButton.setOnClickListener(new TemperatureIncreaseClickListener(this));
        binding.temperatureDownButton.setOnClickListener(new TemperatureDecreaseClickListener(this));
        binding.temperatureSlider.addOnSliderTouchListener(new TemperatureSliderListener(this));
        binding.modeTitle.setOnClickListener(new TitleModeClickListener(this));
        binding.driveModeButton.setText(mode);
        binding.driveModeButton.setOnClickListener(v -> showDriveModeDialog());
        binding.windButton.setOnClickListener(v -> showWindSetting());
        // These layout callbacks run after each layout pass, once the views have their sizes.
        binding.bottomContent.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightLayoutListener(this));
        binding.leftPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarWidthLayoutListener(this));
        // Runs last, so the slider and the text show the stored temperature before the view is
        // returned.
        applyTemperatureUi();
        return binding.getRoot();
    }

    private void loadAircon() {
        // The base info and the setting are read only here, once per created view.
        Aircon aircon = activity.findAircon(airconIndex);
        baseInfo = aircon.getBaseInfo();
        mainSetting = aircon.getMainSetting();
        mode = mainSetting.getDriveMode();
    }

    void adjustScroll(int availableHeight) {
        // This is a minimum, not a fixed height, so taller content still grows past it.
        binding.bottomContent.setMinimumHeight(availableHeight);
    }

    void showTemperature(float value) {
        // Shown as Java prints a float, for example 26.5 or 26.0.
        binding.temperatureText.setText(String.valueOf(value));
    }

    /**
     * Puts the slider and the text on the temperature of the main setting.
     */
    void applyTemperatureUi() {
        float value = (float) mainSetting.getTemperature();
        // Only a value within the slider's range is set, because the Material Slider does not
        // accept one outside it; with a 16 to 30 slider, 35.0 leaves the thumb where it was while
        // the text still shows 35.0.
        if (value >= binding.temperatureSlider.getValueFrom() && value <= binding.temperatureSlider.getValueTo()) {
            binding.temperatureSlider.setValue(value);
        }
        showTemperature(value);
    }

    /**
     * Takes and shows the temperature now on the slider; a running unit gets it at once.
     */
    void syncTemperature() {
        // The slider's value becomes the setting's temperature before it is shown and sent.
        mainSetting.setTemperature(binding.temperatureSlider.getValue());
        showTemperature(binding.temperatureSlider.getValue());
        sendIfRunning();
    }

    boolean isTempChangeAllowed() {
        // All three must hold: adjustable, no send in progress, and no priority setting; for
        // example, priority on blocks a change even when nothing is being sent.
        return tempAdjustable && !tempSending && !mainSetting.getPrioritySetting();
    }

    void setSliderLocked(boolean locked) {
        // A locked slider is disabled and ignores touches until it is unlocked.
        binding.temperatureSlider.setEnabled(!locked);
    }

    /**
     * Takes the unit's user setting as the new main setting and sends it.
     */
    void applyUserSetting(Aircon aircon) {
        // The given unit's main setting is taken over and then marked as a user setting before it
        // is sent.
        mainSetting.setMainSetting(aircon.getMainSetting());
        mainSetting.setIsUserSetting(true);
        sendSetting();
    }

    /**
     * Turns priority on whatever it was before, unlike togglePriority, which flips it.
     */
    void confirmPriority() {
        mainSetting.setPrioritySetting(true);
        sendSetting();
    }

    void togglePriority() {
        mainSetting.setPrioritySetting(!mainSetting.getPrioritySetting());
        sendSetting();
    }

    boolean hasPoint() {
        // A null code and an empty code both count as having no point.
        return baseInfo.point_code != null && !baseInfo.point_code.isEmpty();
    }

    void resetPoint() {
        // Clears the point here only; nothing is sent.
        baseInfo.setPointCode(null);
    }

    void setPointOperation(String pointCode, boolean on) {
        // The code is stored before the status, so the send carries both.
        baseInfo.setPointCode(pointCode);
        mainSetting.setStatus(on);
        sendSetting();
    }

    void setOperationSwitch(boolean on) {
        mainSetting.setStatus(on);
        sendSetting();
    }

    void setPointSwitch(boolean on) {
        // Without a point code the switch does nothing and nothing is sent.
        if (hasPoint()) {
            setPointOperation(baseInfo.point_code, on);
        }
    }

    void selectMode(int index) {
        // The title shows the new mode before the setting is sent.
        modeTitle.withMode(index);
        mainSetting.setHumidity(index);
        sendSetting();
    }

    /**
     * Opens the main screen's drive mode list (MAIN_008) for this unit.
     */
    void showDriveModeDialog() {
        ModeSelectDialog dialog = new ModeSelectDialog();
        Bundle args = new Bundle();
        // The list type and the appliance id are passed to the dialog as arguments.
        args.putString("type", "airCondition");
        args.putString("applianceId", baseInfo.getApplianceId());
        dialog.setArguments(args);
        // The chosen mode comes back through selectDriveMode.
        dialog.setModeListener(this::selectDriveMode);
        // Uses the platform fragment manager, whereas the wind sheet uses the support one.
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * Takes the chosen drive mode with the temperature and wind last saved for it.
     */
    void selectDriveMode(String driveMode) {
        // Null means nothing was saved for this appliance and mode, and the current temperature
        // and wind are kept.
        AirconMainSetting saved = activity.getMainSetting2(baseInfo.getApplianceId(), driveMode);
        if (saved != null) {
            mainSetting.setTemperature(saved.getTemperature());
            mainSetting.setWindLevel(saved.getWindLevel());
            mainSetting.setWindDirection(saved.getWindDirection());
        }
        // The mode is set after the saved values, so setting, field and button agree before the
        // slider is redrawn.
        mainSetting.setDriveMode(driveMode);
        mode = driveMode;
        binding.driveModeButton.setText(driveMode);
        // Redraws the slider and text with the temperature that may have come from the saved
        // setting.
        applyTemperatureUi();
        sendIfRunning();
    }

    /**
     * Opens the wind volume sheet; a checked "auto" box stands for 0.
     */
    void showWindSetting() {
        WindSettingDialog windSettingDialog = new WindSettingDialog();
        Bundle args = new Bundle();
        // The sheet opens on the current wind level.
        args.putInt("windLevelValue", mainSetting.getWindLevel());
        windSettingDialog.setArguments(args);
        SheetDialogFragment sheet = SheetDialogFragment.createWithLayout(windSettingDialog, R.layout.v3_dialog_editdate);
        sheet.setOnViewEvent(view -> {
            MaterialButton confirmButton = view.findViewById(R.id.dialogButton);
            confirmButton.setText(R.string.confirm);
            confirmButton.setOnClickListener(v -> {
                // The level is read when confirm is tapped, not when the sheet opens.
                mainSetting.setWindLevel(windSettingDialog.getSelectedWindLevel());
                // Allowing state loss keeps a tap that comes after the state was saved from
                // throwing.
                sheet.dismissAllowingStateLoss();
                sendIfRunning();
            });
        });
        // The class's simple name serves as the fragment tag.
        sheet.show(activity.getSupportFragmentManager(), WindSettingDialog.class.getSimpleName());
    }

    /**
     * A running unit gets a changed setting at once; a stopped one takes it with the next start.
     */
    void sendIfRunning() {
        // getStatus is true while the unit is on.
        if (mainSetting.getStatus()) {
            sendSetting();
        }
    }

    void startOperation() {
        // Start and stop both go through setOperationSwitch, so they are sent whether or not the
        // unit was running.
        setOperationSwitch(true);
    }

    void stopOperation() {
        setOperationSwitch(false);
    }

    /**
     * Stops the unit; a linked air purifier gets the reason as its mode.
     */
    void updateOperationOff(String reason) {
        // The reason is only written to the log; the unit is then switched off and the setting
        // sent.
        Logger.log(TAG, "updateOperationOff " + reason);
        mainSetting.setStatus(false);
        sendSetting();
    }

    void updateOperationOn(String reason) {
        Logger.log(TAG, "updateOperationOn " + reason);
        // The reason is stored as the setting's air_rich value before the status is set and the
        // setting sent.
        mainSetting.setAir_rich(reason);
        mainSetting.setStatus(false);
        sendSetting();
    }

    void refreshAircon() {
        // Finds this unit through findAircon, takes its position in airconList, and passes the
        // element of getAirconList at that position, with null as the second argument.
        activity.refreshSelectedAircon(activity.getAirconList().get(activity.airconList.indexOf(activity.findAircon(airconIndex))), null);
    }

    private void sendSetting() {
        // indexOf compares with equals; if the unit is no longer in airconList, the result is -1
        // and that becomes selectedIndex.
        activity.selectedIndex = activity.airconList.indexOf(activity.findAircon(airconIndex));
        // runCommand takes no unit argument, so selectedIndex is set first, as AirconListener does
        // before each of its sends.
        activity.runCommand(false);
    }
}
