/*
 * Lets the user create or edit one weekly timer entry for the air conditioner whose applianceId
 * comes in the intent, and hands the result back to the calling screen. onCreate reads the intent
 * extras and the appliance's function flags, builds the views, and calls loadTimerState.
 * loadTimerState fills the working timerInfo, either from the passed timer or from the unit's
 * current main setting, and snapshots it into originalTimerInfo. The time picker, power radios,
 * day boxes, slider and the drive-mode and wind sheets each write into timerInfo and refresh the
 * save button. saveTimer runs an overlap check through ScheduleUtil; with no overlap it returns
 * the before and after timer and day sets and finishes.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.ModeColors;
import app.auth.ScheduleUtil;
import app.auth.StringUtils;
import app.auth.TimeFormat;

import app.cache.AppPrefs;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.json.OperationInitialValue;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;

import app.dialog.CommonDialog;
import dialog.DriveModeDialog;
import dialog.WindSettingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.dialog2.SheetDialogFragment;

import app.api2.DisplayTextMapper;

import app.constants.ServiceConfig;

import logging.Logger;

/**
 * Serves as the click listener for the save, temperature up/down, mode and fan controls, and as
 * the checked-change listener for the seven day boxes.
 */
public class TimerEditOrSettingActivityV6 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String logTag = TimerEditOrSettingActivityV6.class.getSimpleName();

    View coolPanel;
    View heatPanel;
    View dryPanel;
    MaterialButton saveButton;
    ModeColors temperatureController;
    /**
     * Snapshot of timerInfo made by a JSON round trip. It is passed to the overlap check, returned
     * as "timer_info_before", and supplies day_of_week and time to createDefaultTimerInfo, so it
     * must be set before the power radio can be switched on.
     */
    WeeklyTimerInfoResponse.WeeklyTimerInfo originalTimerInfo;
    /**
     * Mode code of the unit's current drive mode, set by loadDriveModeFromAircon.
     * updateTemperaturePicker uses it only while timerInfo is still null.
     */
    private String defaultDriveMode;
    private String driverModeDefault;
    /**
     * Day boxes in Monday-to-Sunday order. The list index is the day index used by weekInfo,
     * checkedDaysBefore, checkedDaysAfter and currentIndex.
     */
    private ArrayList<CheckBox> dayCheckBoxes;
    /**
     * Last confirmed wind values. applyWindValuesForMode writes them back on every mode change, so
     * passing through a mode that zeroes the wind does not lose the user's choice.
     */
    private int originalWindDirection;
    private Slider temperatureSlider;
    private int originalWindLevel;
    private TextView temperatureText;
    /**
     * Either "wall" or the installation_type stored for the unit. "floor" together with
     * supportsVerticalWind9 switches the wind direction icons to their floor variants.
     */
    private String installationType;
    ImageView tempUpButton;
    ImageView tempDownButton;
    RadioButton offRadio;
    RadioButton onRadio;
    RadioGroup powerRadioGroup;
    TextView operationModeText;
    LinearLayout driveModeRow;
    TextView verticalWindText;
    ImageView verticalWindIcon;
    LinearLayout fanPanel;
    TextView horizontalWindText;
    ImageView horizontalWindIcon;
    LinearLayout modePanel;
    LinearLayout detailPanel;
    /**
     * Working timer that every handler edits and saveTimer returns. It is null only when creating
     * a new timer, until loadTimerState builds it.
     */
    WeeklyTimerInfoResponse.WeeklyTimerInfo timerInfo;

    /**
     * 機器ID
     */
    String applianceId;
    /**
     * 時刻選択
     */
    TimePicker timePicker;
    /**
     * リモコンタイマー一覧
     */
    ArrayList<WeeklyTimerInfoResponse.RemoteControlTimerInfo> remoteControlTimers;
    /**
     * 温度の小数点設定対応フラグ
     */
    boolean decimalSupported;
    /**
     * blast機能対応フラグ
     */
    boolean blastSupported;
    /**
     * cleaning機能対応フラグ
     */
    boolean cleaningSupported;
    /**
     * Forwarded unchanged to the wind setting sheet.
     */
    private boolean supportsWindVSwing;
    /**
     * Taken from the intent. When the extra is absent, it falls back to the function list stored
     * for the unit.
     */
    private boolean supportsVerticalWind9;
    private Context context;
    /**
     * Temperature range and step, read from dimension resources in onCreate. They must be loaded
     * before loadTimerState, because refreshAirconUi hides the temperature panel for values
     * outside [minTemperature, maxTemperature].
     */
    private float maxTemperature;
    private float minTemperature;
    private float temperatureStep;
    LinearLayout temperaturePanel;
    View temperatureNotice;
    /**
     * Per-day lists of existing timers from the intent, indexed like dayCheckBoxes. They are used
     * to find which days may be chosen and for the overlap check.
     */
    ArrayList<ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo>> weekInfo = new ArrayList<>();
    int selectPosition = -1;
    /**
     * When 0 or more, loadTimerState restores the day boxes from checkedDaysBefore.
     */
    int selectDay = -1;
    /**
     * Day index that loadTimerState additionally checks. -1 means none.
     */
    int currentIndex = 0;
    boolean airFlowSupported = false;
    public int windLevelMin = 1;
    public int windLevelMax = 5;
    /**
     * True when an existing timer was passed in. It picks the toolbar title and whether the save
     * button starts disabled.
     */
    boolean isEditMode = false;
    /**
     * Set when the passed timer's mode code is "Stop". Turning power on then replaces the timer
     * with createDefaultTimerInfo instead of restoring the stopped mode.
     */
    boolean wasStopped = false;
    /**
     * Set when the user chooses off. The next switch to on rebuilds a default timer and clears the
     * flag.
     */
    boolean wasPoweredOff = false;
    /**
     * Day indexes selected before editing; an empty set when the intent has none. The after set
     * starts as a copy and is rebuilt by onCheckedChanged on every box change.
     */
    public HashSet<Integer> checkedDaysBefore = null;
    public HashSet<Integer> checkedDaysAfter = null;
    /**
     * When false, every day box is disabled, so only the preset days can apply.
     */
    public boolean multipleDaysEditable = false;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_timer_edit_or_setting_v6;
    }

    /**
     * Shows or hides the panel that opens the vertical wind setting together with heatPanel. Used
     * for cleaning mode, which has no wind settings.
     */
    private void setModePanelVisible(boolean visible) {
        modePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        heatPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the ModeColors controller and tints the slider for the current mode. Before
     * loadTimerState creates timerInfo, it falls back to the unit's drive mode and 20.
     * onDriveModeSelected calls setMode on this controller, so this must run first.
     */
    private void updateTemperaturePicker() {
        if (timerInfo != null) {
            temperatureController = new ModeColors(timerInfo.operation_mode, timerInfo.temperature);
            ModeColors.applyEnabledTints(temperatureController, temperatureSlider, timerInfo.temperature);
            return;
        }
        temperatureController = new ModeColors(defaultDriveMode);
        ModeColors.applyEnabledTints(temperatureController, temperatureSlider, 20);
    }

    /**
     * Shown when saveTimer finds an overlap. The screen stays open so the user can change the time
     * or days.
     */
    private void showConfirmDialog() {
        Logger.log(logTag, "showT0901 START");

        String confirmText = getString(R.string.confirm_text);
        String message = getString(R.string.h_maincontrol_017);

        CommonDialog dialog = CommonDialog.newNotice(confirmText, message, null);
        dialog.setTitle(getString(R.string.hkapp_017));
        dialog.show(getFragmentManager(), null);

        Logger.log(logTag, "showT0901 END");
    }

    /**
     * Syncs the screen to timerInfo's mode. A running timer whose name maps to 停止 gets an empty
     * name and falls into the default branch, so it becomes auto mode. しっとり冷房 is rewritten to
     * cool-mode defaults, and any unlisted name to auto defaults. The temperature panel is shown
     * only for in-range values. Checking a power radio can fire onPowerToggled through onRadio's
     * listener when its state changes.
     */
    private void refreshAirconUi() {
        Logger.log(logTag, "startOrSoptAirconUIDisplay START");
        String mode = new DisplayTextMapper().toModeDisplayName(timerInfo.operation_mode);
        Logger.log(logTag, "operationMode === " + mode);
        if (timerInfo.operation_status) if ("停 止".equals(mode)) mode = "";
        switch (mode) {
            case "しっとり冷房":
                applyCoolModeDefaults();
                break;
            case "停 止":
            case "冷 房":
            case "暖 房":
            case "自 動":
            case "送 風":
            case "おそうじ":
            case "冷房除湿":
                break;
            default:
                applyAutoModeDefaults();
                mode = "自 動";
                break;
        }
        double temp = timerInfo.temperature;
        if (temp >= minTemperature && temp <= maxTemperature) {
            temperatureSlider.setValue((float) temp);
            // For exactly 16.0 the change handler is called directly, so the text and tint are
            // refreshed alongside the slider value.
            if (timerInfo.temperature == 16.0) {
                onTemperatureChanged(temperatureSlider, (float) timerInfo.temperature);
            }
            setTemperaturePanelVisible(true);
        } else {
            setTemperaturePanelVisible(false);
        }
        setOperationModeText(new DisplayTextMapper().toModeDisplayName(timerInfo.operation_mode));
        updateWindIcons();
        if (wasStopped) {
            powerRadioGroup.check(offRadio.getId());
        } else {
            powerRadioGroup.check(onRadio.getId());
            // Fan mode has no temperature. Cleaning has no temperature, mode or fan panel. Every
            // other mode shows all three.
            switch (mode) {
                case "送 風":
                    setTemperaturePanelVisible(false);
                    break;
                case "おそうじ":
                    setTemperaturePanelVisible(false);
                    setModePanelVisible(false);
                    setFanPanelVisible(false);
                    break;
                default:
                    setTemperaturePanelVisible(true);
                    setModePanelVisible(true);
                    setFanPanelVisible(true);
                    break;
            }
            operationModeText.setVisibility(View.VISIBLE);
        }
        Logger.log(logTag, "startOrSoptAirconUIDisplay END");
    }

    /**
     * The save button is enabled only while at least one day box is checked. The time, temperature
     * and wind have no effect here.
     */
    private void updateSaveButton() {
        saveButton.setEnabled(isAnyDaySelected());
    }

    /**
     * Despite its name, returns the overlap result. It builds one checked flag per day box in
     * index order and passes them, with the before/after timers, the earlier day set and the
     * remote-control timers, to ScheduleUtil.isTimeConflict. True makes saveTimer show the notice
     * instead of returning.
     */
    private boolean hasTimerChanges() {
        final ArrayList<Boolean> checkedFlags = new ArrayList<>();
        for (CheckBox checkBox : dayCheckBoxes) {
            checkedFlags.add(checkBox.isChecked());
        }
        return ScheduleUtil.isTimeConflict(weekInfo, checkedFlags, originalTimerInfo, timerInfo, checkedDaysBefore, remoteControlTimers);
    }

    /**
     * Serializes to JSON and parses back to get a separate object, so later edits to timerInfo do
     * not reach originalTimerInfo.
     */
    private WeeklyTimerInfoResponse.WeeklyTimerInfo copyTimerInfo(WeeklyTimerInfoResponse.WeeklyTimerInfo source) {
        String json = JsonUtils.toJson(source);
        return JsonUtils.fromJson(json, WeeklyTimerInfoResponse.WeeklyTimerInfo.class);
    }

    /**
     * Relies on isEditMode already being set, which onCreate does before initViews.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (isEditMode) {
            toolbar.setTitle(getString(R.string.h_edittimer_001));
        } else {
            toolbar.setTitle(getString(R.string.h_timer_002));
        }
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Zeroes temperature and wind, then copies them from the app-wide default list entry whose
     * mode code matches auto. The labeled block is only an early exit: with no list, no match or
     * no default_value, the zeros stay. For example, when no default is found, the temperature
     * stays 0.0 and the panel is hidden unless 0.0 lies within the range.
     */
    private void applyAutoModeDefaults() {
        // 自動運転のタイマー上の温度・風向・風量の初期値をセットする。
        timerInfo.temperature = 0.0;
        timerInfo.wind_direction = 0;
        timerInfo.wind_volume = 0;

        l1:
        {
            if (EoliaApplication.getInstance().operationInitialValue != null) {
                ArrayList<OperationInitialValue.Operation> defaultOperationList = EoliaApplication.getInstance().operationInitialValue.default_operation_list;
                if (defaultOperationList == null) break l1;
                for (OperationInitialValue.Operation value : defaultOperationList) {
                    if (new DisplayTextMapper().toModeCode("自 動").equals(value.operation_mode)) {
                        if (value.default_value == null) break l1;
                        timerInfo.temperature = value.default_value.temperature;
                        timerInfo.wind_direction = value.default_value.wind_direction;
                        timerInfo.wind_volume = value.default_value.wind_volume;
                        break l1;
                    }
                }
            } else {
                break l1;
            }
        }
        timerInfo.operation_mode = new DisplayTextMapper().toModeCode("自 動");
        setTemperaturePanelVisible(true);
        if (timerInfo.temperature >= minTemperature && timerInfo.temperature <= maxTemperature) {
            setTemperaturePanelVisible(true);
            temperatureSlider.setValue((float) timerInfo.temperature);
        } else {
            setTemperaturePanelVisible(false);
        }
    }

    /**
     * Same lookup as applyAutoModeDefaults but for cool mode. refreshAirconUi uses it to turn a
     * しっとり冷房 timer into a plain cool timer.
     */
    private void applyCoolModeDefaults() {
        // 冷房のタイマー上の温度・風向・風量の初期値をセットする。
        timerInfo.temperature = 0.0;
        timerInfo.wind_direction = 0;
        timerInfo.wind_volume = 0;

        l2:
        {
            if (EoliaApplication.getInstance().operationInitialValue != null) {
                ArrayList<OperationInitialValue.Operation> defaultOperationList = EoliaApplication.getInstance().operationInitialValue.default_operation_list;
                if (defaultOperationList == null) break l2;
                for (OperationInitialValue.Operation value : defaultOperationList) {
                    if (new DisplayTextMapper().toModeCode("冷 房").equals(value.operation_mode)) {
                        if (value.default_value == null) break l2;
                        timerInfo.temperature = value.default_value.temperature;
                        timerInfo.wind_direction = value.default_value.wind_direction;
                        timerInfo.wind_volume = value.default_value.wind_volume;
                        break l2;
                    }
                }
            } else {
                break l2;
            }
        }
        timerInfo.operation_mode = new DisplayTextMapper().toModeCode("冷 房");
        setTemperaturePanelVisible(true);
        if (timerInfo.temperature >= minTemperature && timerInfo.temperature <= maxTemperature) {
            setTemperaturePanelVisible(true);
            temperatureSlider.setValue((float) timerInfo.temperature);
        } else {
            setTemperaturePanelVisible(false);
        }
    }


    /**
     * Fills only fields that are negative, taking them from the default list entry for the given
     * display name. For example, temperature -1 with wind_volume 3 gets the mode's default
     * temperature and keeps volume 3. It returns without change when no list, entry or
     * default_value exists.
     */
    private void fillMissingDefaults(String operationMode) {
        // 未設定（負の値）の温度・風向・風量に運転モードの初期値をセットする。
        if (EoliaApplication.getInstance().operationInitialValue != null) {
            ArrayList<OperationInitialValue.Operation> defaultOperationList = EoliaApplication.getInstance().operationInitialValue.default_operation_list;
            if (defaultOperationList == null) return;
            for (OperationInitialValue.Operation value : defaultOperationList) {
                if (new DisplayTextMapper().toModeCode(operationMode).equals(value.operation_mode)) {
                    if (value.default_value == null) return;
                    if (timerInfo.wind_direction < 0)
                        timerInfo.wind_direction = value.default_value.wind_direction;
                    if (timerInfo.wind_volume < 0)
                        timerInfo.wind_volume = value.default_value.wind_volume;
                    if (timerInfo.temperature < 0)
                        timerInfo.temperature = value.default_value.temperature;
                    return;
                }
            }
        }
    }

    /**
     * Finds the unit by appliance id and reads installation_type from its stored function data. It
     * keeps "wall" when the unit is not found or the field is null.
     */
    private String getInstallationType(String applianceId) {
        String installation_type = "wall";
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        for (Aircon aircon : airconArray) {
            if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                FunctionsResponse functionsResponse = AppPrefs.loadFunction(this, aircon.getBaseInfo().getProductCode());
                if (functionsResponse.installation_type != null) {
                    installation_type = functionsResponse.installation_type;
                }
                break;
            }
        }
        return installation_type;
    }

    /**
     * Returns the flag of the "wind_vertical9_of_heating" entry in the unit's stored function
     * list. It returns false when the unit or the entry is absent.
     */
    private boolean supportsVerticalWind9OfHeating(String applianceId) {
        boolean function_name = false;
        FunctionsResponse functionsResponse = null;
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        for (Aircon aircon : airconArray) {
            if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                functionsResponse = AppPrefs.loadFunction(this, aircon.getBaseInfo().getProductCode());
                break;
            }
        }

        if (functionsResponse != null) {
            for (FunctionsResponse.Function function : functionsResponse.getAc_function_list()) {
                if (function != null && function.getFunction_id().equals("wind_vertical9_of_heating")) {
                    function_name = function.isFunction_name();
                    break;
                }
            }
        }
        return function_name;
    }


    /**
     * Fresh powered-on auto timer at the original day and time, with 20.0 degrees and wind level
     * and direction both 3. It needs originalTimerInfo to be non-null.
     */
    private WeeklyTimerInfoResponse.WeeklyTimerInfo createDefaultTimerInfo() {
        WeeklyTimerInfoResponse.WeeklyTimerInfo info;
        info = new WeeklyTimerInfoResponse.WeeklyTimerInfo();
        info.operation_mode = new DisplayTextMapper().toModeCode("自 動");
        info.day_of_week = originalTimerInfo.day_of_week;
        info.time = originalTimerInfo.time;
        info.operation_status = true;
        info.temperature = 20.0;
        info.wind_volume = info.wind_direction = 3;
        info.autoAdd = false;
        return info;
    }

    /**
     * Maps wind direction 1 (auto) and 2 to 5 (positions 1 to 4) to icons, using floor variants
     * when both floor conditions hold. For example, 3 on a supported floor unit gives
     * vertical_9_floor_2. Other values give -1, but updateWindIcons only calls this for 1 to 5.
     */
    private int getWindDirectionIcon(int direction) {
        boolean supportedfloor = installationType.equals("floor") && supportsVerticalWind9;
        switch (direction) {
            case 1:
                return supportedfloor ? R.drawable.wind_direction_state_vertical_9_floor_auto : R.drawable.wind_direction_state_auto;
            case 2:
                return supportedfloor ? R.drawable.wind_direction_state_vertical_9_floor_1 : R.drawable.wind_direction_state_1;
            case 3:
                return supportedfloor ? R.drawable.wind_direction_state_vertical_9_floor_2 : R.drawable.wind_direction_state_2;
            case 4:
                return supportedfloor ? R.drawable.wind_direction_state_vertical_9_floor_3 : R.drawable.wind_direction_state_3;
            case 5:
                return supportedfloor ? R.drawable.wind_direction_state_vertical_9_floor_4 : R.drawable.wind_direction_state_4;
        }
        return -1;
    }

    /**
     * Levels 1 to 5 map to their icons and anything else gives -1. updateWindIcons never passes
     * values outside 1 to 5.
     */
    private int getWindVolumeIcon(int level) {

        switch (level) {
            case 1:
                return R.drawable.air_volume_state_1;
            case 2:
                return R.drawable.air_volume_state_2;
            case 3:
                return R.drawable.air_volume_state_3;
            case 4:
                return R.drawable.air_volume_state_4;
            case 5:
                return R.drawable.air_volume_state_5;
        }
        return -1;
    }

    /**
     * The listeners are attached here, before loadTimerState sets any values. Its programmatic
     * setValue, setChecked and setHour calls therefore run the same handlers as user input.
     */
    private void initViews() {
        // Time Picker
        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // Panel Views
        detailPanel = findViewById(R.id.detailPanel);
        // Power Controls
        powerRadioGroup = findViewById(R.id.powerRadioGroup);
        onRadio = findViewById(R.id.onRadio);
        // Only onRadio has a listener. Selecting offRadio unchecks onRadio, which fires it with
        // false.
        onRadio.setOnCheckedChangeListener((v, b) -> onPowerToggled(v, b));
        offRadio = findViewById(R.id.offRadio);
        // Day Checkboxes
        dayCheckBoxes = new ArrayList<>();
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxMonday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxTuesday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxWednesday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxThursday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxFriday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxSaturday));
        dayCheckBoxes.add((CheckBox) findViewById(R.id.checkBoxSunday));
        // Set listener for each day checkbox
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            CheckBox checkBox = dayCheckBoxes.get(i);
            checkBox.setOnCheckedChangeListener(this);
        }
        // Temperature Controls
        temperatureSlider = findViewById(R.id.temperatureSlider);
        tempUpButton = findViewById(R.id.tempUpButton);
        tempUpButton.setOnClickListener(this);
        tempDownButton = findViewById(R.id.tempDownButton);
        tempDownButton.setOnClickListener(this);
        temperatureText = findViewById(R.id.temperatureText);
        // The handler ignores fromUser, so code-driven value changes also write the temperature
        // into timerInfo.
        temperatureSlider.addOnChangeListener((slider, value, fromUser) -> onSliderChanged(slider, value, fromUser));
        // Operation Mode
        operationModeText = findViewById(R.id.operationModeText);
        horizontalWindText = findViewById(R.id.horizontalWindText);
        horizontalWindIcon = findViewById(R.id.horizontalWindIcon);
        verticalWindText = findViewById(R.id.verticalWindText);
        verticalWindIcon = findViewById(R.id.verticalWindIcon);
        driveModeRow = findViewById(R.id.driveModeRow);
        driveModeRow.setOnClickListener(v -> onDriveModeRowClick(v));
        modePanel = findViewById(R.id.modePanel);
        modePanel.setOnClickListener(this);
        fanPanel = findViewById(R.id.fanPanel);
        fanPanel.setOnClickListener(this);
        temperaturePanel = findViewById(R.id.temperaturePanel);
        temperatureNotice = findViewById(R.id.temperatureNotice);
        coolPanel = findViewById(R.id.coolPanel);
        heatPanel = findViewById(R.id.heatPanel);
        dryPanel = findViewById(R.id.dryPanel);
        // Save Button
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        // Listeners
        timePicker.setOnTimeChangedListener((v, hour, minute) -> onTimeChanged(v, hour, minute));
        // Toolbar
        setupToolbar();
    }

    /**
     * Stops at the first checked box and returns false when none is checked.
     */
    private boolean isAnyDaySelected() {
        for (CheckBox checkBox : dayCheckBoxes) {
            if (checkBox.isChecked()) return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Off marks the timer as stopped and remembers that it was switched off. On restores running:
     * in edit mode, a timer that was stored as Stop or was switched off here is rebuilt as a
     * default timer, and otherwise the original mode is restored. In create mode only a prior
     * switch-off triggers the rebuild. Afterwards the text, slider, tint, wind icons and save
     * button are refreshed.
     */
    private void onPowerToggled(CompoundButton v, boolean isChecked) {
        detailPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (!isChecked) {
            wasPoweredOff = true;
            timerInfo.operation_status = false;
            timerInfo.operation_mode = new DisplayTextMapper().toModeCode("停 止");
        } else {
            timerInfo.operation_status = true;
            if (isEditMode) {
                if (wasStopped) {
                    timerInfo = createDefaultTimerInfo();
                    wasStopped = false;
                } else if (wasPoweredOff) {
                    wasPoweredOff = false;
                    timerInfo = createDefaultTimerInfo();
                } else
                    timerInfo.operation_mode = originalTimerInfo.operation_mode;
            } else if (wasPoweredOff) {
                wasPoweredOff = false;
                timerInfo = createDefaultTimerInfo();
            }
        }
        setOperationModeText(new DisplayTextMapper().toModeDisplayName(timerInfo.operation_mode));
        setTemperatureSliderValue((float) timerInfo.temperature);
        updateTemperaturePicker();
        updateWindIcons();
        updateSaveButton();
        switch (timerInfo.operation_mode) {
            case "送 風":
                setTemperaturePanelVisible(false);
                break;
            case "おそうじ":
                setTemperaturePanelVisible(false);
                setModePanelVisible(false);
                setFanPanelVisible(false);
                break;
            default:
                setTemperaturePanelVisible(true);
                setModePanelVisible(true);
                setFanPanelVisible(true);
                break;
        }
    }


    private void onSliderChanged(Slider v, float value, boolean fromUser) {
        onTemperatureChanged(v, value);
        updateSaveButton();
    }

    private void onDriveModeRowClick(View v) {
        showDriveModeDialog();
    }

    /**
     * Reads hour and minute back from the picker. For example, 7:30 gives 450 minutes, which
     * TimeFormat turns into the stored time string.
     */
    private void onTimeChanged(TimePicker v, int hour, int minute) {
        int totalMinutes = v.getHour() * 60 + v.getMinute();
        timerInfo.time = new TimeFormat().minutesToTime(totalMinutes);
        updateSaveButton();
    }

    /**
     * modeName is a display name from the sheet and is converted to a mode code. Missing values
     * are filled only when the temperature is negative. applyWindValuesForMode then sets the wind
     * and temperature for the new mode before refreshAirconUi redraws, and refreshAirconUi may
     * still swap in cool or auto defaults.
     */
    private void onDriveModeSelected(SheetDialogFragment sheet, String modeName) {
        timerInfo.operation_mode = new DisplayTextMapper().toModeCode(modeName);
        temperatureController.setMode(timerInfo.operation_mode);
        sheet.dismissAllowingStateLoss();
        if (timerInfo.temperature < 0) fillMissingDefaults(modeName);
        applyWindValuesForMode(modeName);
        ModeColors.applyEnabledTints(temperatureController, temperatureSlider, timerInfo.temperature);
        refreshAirconUi();
        updateSaveButton();
    }

    private void onWindSettingConfirmed(WindSettingDialog windSettingDialog, SheetDialogFragment sheet, View view) {

        final int windLevel = windSettingDialog.getSelectedWindLevel();
        // A checked auto box stores direction 0, which updateWindIcons shows as text rather than
        // an icon.
        int windDirection = windSettingDialog.getWindDirectionBinding().autoWindDirectionCheckBox.isChecked() ? 0 : windSettingDialog.getSelectedWindDirection();

        Logger.log(logTag, "windDirection ============" + windDirection);
        Logger.log(logTag, "windLevel ============" + windLevel);
        timerInfo.wind_volume = windLevel;
        timerInfo.wind_direction = windDirection;
        // Remembered so that later mode changes through applyWindValuesForMode keep this choice.
        originalWindLevel = windLevel;
        originalWindDirection = windDirection;
        updateWindIcons();
        updateSaveButton();
        sheet.dismissAllowingStateLoss();
    }

    /**
     * Runs once the sheet's view exists. It hides the tab layout and header, relabels the button,
     * and wires it to onWindSettingConfirmed.
     */
    private void setupWindSettingView(WindSettingDialog windSettingDialog, SheetDialogFragment sheet, View view) {
        view.findViewById(R.id.windPermitTabLayout).setVisibility(View.GONE);
        view.findViewById(R.id.dialogHeader).setVisibility(View.GONE);
        MaterialButton confirmButton = view.findViewById(R.id.dialogButton);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(v -> onWindSettingConfirmed(windSettingDialog, sheet, v));
    }

    /**
     * Fills timerInfo and sets up the screen from it. The snapshot, the radio state and the save
     * button state all depend on the order of steps below.
     */
    private void loadTimerState() {
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            dayCheckBoxes.get(i).setEnabled(multipleDaysEditable);
        }
        l1:
        {
            // New timer: start at the current time and copy the unit's live setting when it is
            // running or cleaning, otherwise use the stop mode. ナノイー is treated as fan mode. Fan
            // copies only the wind, cleaning copies nothing, and other modes also copy the
            // temperature.
            if (timerInfo == null) {
                timerInfo = new WeeklyTimerInfoResponse.WeeklyTimerInfo();
                timerInfo.time = new TimeFormat().getCurrentTime();
                calendar.setTime(new Date());
                ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
                for (Aircon aircon : airconArray) {
                    if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                        AirconMainSetting airconSetting = aircon.getMainSetting();
                        timerInfo.operation_status = true;
                        if (airconSetting != null && (airconSetting.getStatus() || "おそうじ".equals(airconSetting.getDriveMode()))) {
                            String mode = airconSetting.getDriveMode();
                            Logger.log(logTag, "operationMode === " + mode);
                            if ("ナノイー".equals(mode)) mode = "送 風";
                            switch (mode) {
                                case "送 風":
                                    // Directions of 51 or more are reduced by 50, so 53 is stored
                                    // as 3.
                                    timerInfo.wind_direction = airconSetting.getWindDirection() >= 51 ? airconSetting.getWindDirection() - 50 : airconSetting.getWindDirection();
                                    timerInfo.wind_volume = airconSetting.getWindLevel();
                                    break;
                                case "おそうじ":
                                    break;
                                default:
                                    timerInfo.temperature = airconSetting.getTemperature();
                                    timerInfo.wind_direction = airconSetting.getWindDirection() >= 51 ? airconSetting.getWindDirection() - 50 : airconSetting.getWindDirection();
                                    timerInfo.wind_volume = airconSetting.getWindLevel();
                                    break;
                            }
                            timerInfo.operation_mode = new DisplayTextMapper().toModeCode(mode);
                        } else
                            timerInfo.operation_mode = new DisplayTextMapper().toModeCode("停 止");
                        // Leaves the block after the first unit whose id matches.
                        break l1;
                    }
                }
            }
        }

        String mode = new DisplayTextMapper().toModeDisplayName(timerInfo.operation_mode);
        // Cleaning and fan timers carry no temperature, and cleaning also carries no wind.
        switch (mode) {
            case "おそうじ":
                timerInfo.wind_direction = timerInfo.wind_volume = 0;
                if (isEditMode) timerInfo.temperature = 0.0;
                break;
            case "送 風":
                timerInfo.temperature = 0.0;
                break;
        }
        int minutes = new TimeFormat().toMinutes(timerInfo.time);

        // Splits total minutes into the picker fields. For example, 450 gives minute 30 and hour
        // 7.
        timePicker.setMinute(minutes % 60);
        timePicker.setHour(minutes / 60);
        // Days outside the set returned by ScheduleUtil.everyDay are disabled, even when
        // multipleDaysEditable enabled them above.
        HashSet<Integer> choiceDaySet = ScheduleUtil.everyDay(weekInfo, originalTimerInfo);
        for (int dayIndex = 0; dayIndex < weekInfo.size(); dayIndex++) {
            if (!choiceDaySet.contains(dayIndex))
                dayCheckBoxes.get(dayIndex).setEnabled(false);
        }
        if (selectDay >= 0) {
            for (int i = 0; i < weekInfo.size(); i++) {
                // Each setChecked that changes a box also fires onCheckedChanged, which rebuilds
                // checkedDaysAfter.
                dayCheckBoxes.get(i).setChecked(checkedDaysBefore.contains(i));
            }
            if (currentIndex != -1)
                dayCheckBoxes.get(currentIndex).setChecked(true);
        }
        // Snapshot taken before refreshAirconUi and the wind defaults below, so it keeps the
        // loaded values.
        if (timerInfo != null) originalTimerInfo = copyTimerInfo(timerInfo);
        refreshAirconUi();
        if (timerInfo.wind_direction == null) timerInfo.wind_direction = 3;
        if (timerInfo.wind_volume == null) timerInfo.wind_volume = 3;
        // Stop and cleaning timers get 3/3 as the remembered wind. A later switch to a running
        // mode then starts from level 3 and direction 3 instead of 0.
        if (mode.equals("停 止") || mode.equals("おそうじ")) {
            timerInfo.wind_direction = timerInfo.wind_volume = 3;
        }
        originalWindDirection = timerInfo.wind_direction;
        originalWindLevel = timerInfo.wind_volume;

        // Runs last so it overrides any updateSaveButton calls fired while loading. An edited
        // timer starts disabled until the user changes something.
        saveButton.setEnabled(!isEditMode);
    }

    /**
     * Converts the unit's current drive mode to a mode code for updateTemperaturePicker.
     */
    private void loadDriveModeFromAircon() {
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        for (Aircon aircon : airconArray) {
            if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                AirconMainSetting airconSetting = aircon.getMainSetting();
                defaultDriveMode = new DisplayTextMapper().toModeCode(airconSetting.getDriveMode());
            }
        }
    }

    private void setOperationModeText(String mode) {
        // An empty name leaves the previous text in place.
        if (!mode.isEmpty()) operationModeText.setText(mode);
    }

    private void setTemperaturePanelVisible(boolean visible) {
        temperaturePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        temperatureNotice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * setValue also fires the slider listener, which writes the value back into timerInfo.
     */
    private void setTemperatureSliderValue(float value) {
        temperatureText.setText(String.format(Locale.US, "%.1f", value));
        temperatureSlider.setValue(value);
    }

    private void onTemperatureChanged(Slider slider, float value) {
        // Locale.US keeps '.' as the decimal mark on any device. For example, 20 shows as "20.0"
        // and 22.5 as "22.5".
        temperatureText.setText(String.format(Locale.US, "%.1f", value));
        timerInfo.temperature = value;
        ModeColors.applyEnabledTints(temperatureController, slider, timerInfo.temperature);
    }

    private void setFanPanelVisible(boolean visible) {
        fanPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        dryPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Nulls are turned into 0 and written back to timerInfo. Values 1 to 5 show an icon, and any
     * other value, including 0 for auto, shows the hal_001 text.
     */
    private void updateWindIcons() {
        // Wind Volume
        if (timerInfo.wind_volume == null) {
            timerInfo.wind_volume = 0;
        }
        switch (timerInfo.wind_volume) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                horizontalWindText.setVisibility(View.GONE);
                horizontalWindIcon.setVisibility(View.VISIBLE);
                horizontalWindIcon.setImageResource(getWindVolumeIcon(timerInfo.wind_volume));
                break;
            default:
                horizontalWindText.setVisibility(View.VISIBLE);
                horizontalWindIcon.setVisibility(View.GONE);
                horizontalWindText.setText(getString(R.string.hal_001));
        }
        // Wind Direction
        if (timerInfo.wind_direction == null) timerInfo.wind_direction = 0;

        switch (timerInfo.wind_direction) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                verticalWindText.setVisibility(View.GONE);
                verticalWindIcon.setVisibility(View.VISIBLE);
                verticalWindIcon.setImageResource(getWindDirectionIcon(timerInfo.wind_direction));
                break;
            default:
                verticalWindText.setVisibility(View.VISIBLE);
                verticalWindIcon.setVisibility(View.GONE);
                verticalWindText.setText(getString(R.string.hal_001));
        }
    }

    /**
     * Restores the remembered wind, then sets the temperature by mode: 0.0 for fan, everything
     * zeroed for cleaning, and otherwise the slider value, or 20.0 when the slider reads 0.
     */
    private void applyWindValuesForMode(String mode) {
        timerInfo.wind_direction = originalWindDirection;
        timerInfo.wind_volume = originalWindLevel;

        switch (mode) {
            case "送 風":
                timerInfo.temperature = 0.0;
                break;
            case "おそうじ":
                timerInfo.wind_direction = timerInfo.wind_volume = 0;
                timerInfo.temperature = 0.0;
                break;
            default:
                if (temperatureSlider.getValue() == 0)
                    timerInfo.temperature = 20.0;
                else
                    timerInfo.temperature = temperatureSlider.getValue();
                break;
        }
    }

    /**
     * isVertical is true from modePanel and false from fanPanel. The wind values are unboxed into
     * the bundle, and loadTimerState and updateWindIcons have replaced any nulls by then.
     */
    public void showWindSetting(boolean isVertical) {
        Logger.log(logTag, "windSettingClick START " + isVertical);

        WindSettingDialog windSettingDialog = new WindSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("air_flow_show_boolean", airFlowSupported);
        bundle.putInt("windLevelValue", timerInfo.wind_volume);
        bundle.putInt("WindDirectionValue", timerInfo.wind_direction);
        bundle.putBoolean("showWindLevelOrWindDirection", isVertical);
        bundle.putBoolean("IS_SUPPORT_WIND_V_SWINIG", supportsWindVSwing);
        bundle.putString("installation_type", installationType);
        bundle.putBoolean("is_support_wind_vertical9_of_heating", supportsVerticalWind9);
        windSettingDialog.setArguments(bundle);
        SheetDialogFragment sheet = SheetDialogFragment.createWithLayout(windSettingDialog, R.layout.v3_dialog_editdate);
        sheet.setBackgroundColor(getResources().getColor(R.color.v3_dialog_modal_background_color, getTheme()));
        sheet.setContentBackgroundColor(getResources().getColor(R.color.v3_dialog_background_color, getTheme()));
        // The button can only be wired once the sheet has built its view, so setup is deferred to
        // this callback.
        sheet.setOnViewEvent(view -> setupWindSettingView(windSettingDialog, sheet, view));

        sheet.show(getSupportFragmentManager(), WindSettingDialog.class.getSimpleName());
        Logger.log(logTag, "windSettingClick END");
    }

    /**
     * Re-reads the picker time and the slider temperature into timerInfo, and forces the stop mode
     * when off is selected. On overlap it only shows the notice. Otherwise it returns the
     * before/after timers and day sets as extras with result code 0 and closes.
     */
    public void saveTimer() {
        // 登録ボタンをクリックした場合の処理
        int minutes = timePicker.getHour() * 60 + timePicker.getMinute();
        timerInfo.time = new TimeFormat().minutesToTime(minutes);
        Logger.log(logTag, "timerInfo.time ======= " + timerInfo.time);
        timerInfo.temperature = temperatureSlider.getValue();
        if (offRadio.isChecked()) {
            timerInfo.operation_mode = new DisplayTextMapper().toModeCode("停 止");
        }
        boolean hasOverlap = hasTimerChanges();
        if (hasOverlap) {
            // 重複ある場合の処理
            showConfirmDialog();
        } else {
            // 重複ない場合、結果を返して画面を閉じる
            Intent intent = new Intent();
            String timerJson = JsonUtils.toJson(timerInfo);
            final ArrayList<Integer> checkedDayList = new ArrayList<>();
            intent.putExtra("timer_info_before", originalTimerInfo);
            intent.putExtra("timer_info_after", timerInfo);
            intent.putExtra("checked_day_list_before", checkedDaysBefore);
            intent.putExtra("checked_day_list_after", checkedDaysAfter);
            setResult(0, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rebuilds checkedDaysAfter from every box, not only the one that changed, so the set always
     * matches the current boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        for (int i = 0; i < dayCheckBoxes.size(); i++) {
            if (dayCheckBoxes.get(i).isChecked()) {
                checkedDaysAfter.add(i);
            } else {
                checkedDaysAfter.remove(i);
            }
        }
        updateSaveButton();
    }

    /**
     * Up and down move the slider by temperatureStep, within the temp_min and temp_max resources.
     * For example, with a step of 0.5, 22.0 becomes 21.5. The slider listener then updates the
     * text, tint and timerInfo.
     */
    @Override
    public void onClick(View view) {
        Logger.log(logTag, "onClick START");
        switch (view.getId()) {
            // 登録ボタンの場合
            case R.id.saveButton:
                saveTimer();
                break;
            case R.id.modePanel:
                showWindSetting(true);
                break;
            case R.id.fanPanel:
                showWindSetting(false);
                break;
            // 温度ダウンボタンの場合
            case R.id.tempDownButton:
                if (temperatureSlider.getValue() > ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_min)) {
                    temperatureSlider.setValue((float) (temperatureSlider.getValue() - temperatureStep));
                }
                break;
            // 温度アップボタンの場合
            case R.id.tempUpButton:
                if (temperatureSlider.getValue() < ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_max)) {
                    temperatureSlider.setValue((float) (temperatureSlider.getValue() + temperatureStep));
                }
                break;
            default:
                break;
        }
        Logger.log(logTag, "onClick END");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(logTag, "onCreate START");

        // 再起動
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        context = this;
        applianceId = getIntent().getStringExtra("applianceId");
        supportsWindVSwing = getIntent().getBooleanExtra("IS_SUPPORT_WIND_V_SWINIG", false);
        timerInfo = (WeeklyTimerInfoResponse.WeeklyTimerInfo) getIntent().getSerializableExtra("timer_info_before");
        driverModeDefault = getIntent().getStringExtra("driver_mode_default");
        installationType = getInstallationType(applianceId);
        // The intent value wins. The stored function list is the fallback.
        supportsVerticalWind9 = getIntent().getBooleanExtra("is_support_wind_vertical9_of_heating", supportsVerticalWind9OfHeating(applianceId));
        if (defaultDriveMode != null) {
            defaultDriveMode = new DisplayTextMapper().toModeCode(driverModeDefault);
        }

        if (timerInfo != null) {
            isEditMode = true;
            // Only the code "Stop" marks the passed timer as stopped.
            if (timerInfo.operation_mode.equals("Stop")) wasStopped = true;
            originalTimerInfo = copyTimerInfo(timerInfo);
        } else originalTimerInfo = null;
        initViews();
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.v3_theme_color_white));
        // 空調機の運転モードを読み込む
        loadDriveModeFromAircon();
        updateTemperaturePicker();
        weekInfo = (ArrayList<ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo>>) getIntent().getSerializableExtra("weekInfo");
        selectPosition = getIntent().getIntExtra("select_position", -1);
        selectDay = getIntent().getIntExtra("select_day", -1);
        currentIndex = getIntent().getIntExtra("current_index", -1);
        checkedDaysBefore = (HashSet<Integer>) getIntent().getSerializableExtra("checked_day_list_before");
        if (checkedDaysBefore == null) {
            checkedDaysBefore = ScheduleUtil.newIntSet();
        }
        // Starts as a copy, so unchanged boxes keep their earlier days.
        checkedDaysAfter = new HashSet<>(checkedDaysBefore);
        multipleDaysEditable = getIntent().getBooleanExtra("enable_multiple_days_edit", true);
        remoteControlTimers = (ArrayList<WeeklyTimerInfoResponse.RemoteControlTimerInfo>) getIntent().getSerializableExtra("remoteControlTimers");
        decimalSupported = new AppUtils().hasFunction(applianceId, "decimal");
        blastSupported = new AppUtils().hasFunction(applianceId, "blast");
        cleaningSupported = new AppUtils().hasFunction(applianceId, "cleaning");
        // Air flow options count as supported if either of the two function ids is present.
        boolean airFlowModes = new AppUtils().hasFunction(applianceId, "air_flow_quiet_powerful_long") || new AppUtils().hasFunction(applianceId, "air_flow_quiet_powerful");
        airFlowSupported = airFlowModes;
        maxTemperature = ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_max);
        minTemperature = ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_min);
        // Decimal support picks the temp_step resource. Otherwise the temp_step_default resource
        // is used.
        if (decimalSupported) {
            temperatureStep = ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_step);
        } else {
            temperatureStep = ResourcesCompat.getFloat(context.getResources(), R.dimen.temp_step_default);
        }
        // 画面データのロード
        loadTimerState();

        Logger.log(logTag, "onCreate END");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_toolbar, menu);

        return true;
    }

    /**
     * Home closes the screen. The guide item opens the weekly timer guide at the "#weekly2" anchor
     * in a web view, only when a URL is configured and the network is reachable, and logs a screen
     * analytics event.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_url:
                if (EoliaApplication.getInstance().transitionUrl != null
                        && StringUtils.isNotEmpty(EoliaApplication.getInstance().transitionUrl.guide_weeklytimer_url)) {
                    if (AppUtils.checkNetwork(this)) {
                        final String WEBVIEW_URL = EoliaApplication.getInstance().transitionUrl.guide_weeklytimer_url + "#weekly2";
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, WEBVIEW_URL);
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.hkapp_liveeco_001));
                        startActivity(intent);

                        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_060.getTitle());
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the screen analytics event on every resume, not only the first.
     */
    @Override
    public void onResume() {

        super.onResume();

        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_081.getTitle());
    }

    /**
     * The bundle is filled after setArguments, but the fragment holds the same Bundle object, so
     * these values still reach the dialog. The selection listener passes the chosen display name
     * and the sheet to onDriveModeSelected, which dismisses it.
     */
    public void showDriveModeDialog() {
        Logger.log(logTag, "driveModeClick START");

        DriveModeDialog driveModeDialog = new DriveModeDialog();
        Bundle bundle = new Bundle();
        driveModeDialog.setArguments(bundle);

        bundle.putString("type", "TimerEditOrSetting");
        bundle.putString("applianceId", applianceId);
        bundle.putBoolean("allowAutoTemp", false);

        SheetDialogFragment sheet = SheetDialogFragment.create(driveModeDialog);
        sheet.setBackgroundColor(getResources().getColor(R.color.v3_theme_color_gold, getTheme()));
        sheet.show(getSupportFragmentManager(), DriveModeDialog.class.getSimpleName());

        driveModeDialog.setOnDriveModeSelectedListener((driveMode) -> onDriveModeSelected(sheet, driveMode));
        Logger.log(logTag, "driveModeClick END");
    }

}
