/*
 * Shows a read-only summary of one air conditioner's current state in a dialog: mode with
 * temperature or humidity, timer, AI control label, ventilation or air-quality cleaning, ozone,
 * paired humidifier, airflow and wind direction. onCreateView inflates the layout once, wires the
 * two buttons and calls initView. initView reads every value from the fragment arguments and the
 * application-wide appliance list, then sets visibility, text and drawables. It assigns driveMode,
 * aiControlOn and applianceType before isAiControlAvailable reads them. onResume installs a key
 * listener that swallows the back key.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import app.api2.DisplayTextMapper;
import app.auth.AppUtils;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.json.OperationMode;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;

import java.util.HashMap;

import listener.ActionListener;

import logging.Logger;

public class AirconStatusDialog extends BaseDialogFragment {

    View rootView;
    private static final String TAG = "s1";

    ActionListener listener;

    /**
     * Raw mode label from the arguments, such as "暖 房"; it is kept as a field because
     * isAiControlAvailable maps it through DisplayTextMapper after initView sets it.
     */
    String driveMode;

    int humidity;
    String airFlow;
    String windShieldHit;
    String windDirectionHorizon;
    /**
     * Display flags from the arguments: airFlowShow above zero lets the airflow label replace the
     * level icon, windShieldHitShow gates the shield-hit text, and windDirectionHorizonShow from 1
     * to 3 picks which horizontal image table and name mapping apply.
     */
    int airFlowShow;
    boolean windShieldHitShow;
    int windDirectionHorizonShow;

    /**
     * Set in initView from windDirectionHorizonShow and indexed by windLeftRightValue, which the
     * name switches compute for the chosen table.
     */
    Integer[] windImages;
    /**
     * Table for windDirectionHorizonShow 1; its order matches that name mapping, so "spot" is
     * index 1 and "to_right" is 6, and reordering entries changes which icon each name shows.
     */
    Integer[] windLevelImages = new Integer[] {
            R.drawable.rey_s_left_right_front,
            R.drawable.rey_s_left_right_spot,
            R.drawable.rey_s_left_right_wide,
            R.drawable.rey_s_left_right_to_left,
            R.drawable.rey_s_left_right_nearby_left,
            R.drawable.rey_s_left_right_nearby_right,
            R.drawable.rey_s_left_right_to_right,
    };
    /**
     * Table for windDirectionHorizonShow 2, ordered far left to far right so the names map to
     * indexes 0 to 4.
     */
    Integer[] leftRightImagesB = new Integer[] {
            R.drawable.rey_s_left_right_to_left,
            R.drawable.rey_s_left_right_nearby_left,
            R.drawable.rey_s_left_right_front,
            R.drawable.rey_s_left_right_nearby_right,
            R.drawable.rey_s_left_right_to_right,
    };
    /**
     * Swing variants for windDirectionHorizonShow 3, indexed by the same 0-to-4 mapping as
     * leftRightImagesB.
     */
    Integer[] horizonSwingImages = new Integer[] {
            R.drawable.reya_s_left_swing,
            R.drawable.reya_s_s_l,
            R.drawable.reya_s_s_l_s,
            R.drawable.reya_s_s_r_s,
            R.drawable.reya_s_s_r,
    };
    /**
     * Indexed by the windDirection argument minus one and shown in imgLeftRight, so values 1 to 6
     * use indexes 0 to 5; the value 0 is shown as a dash instead.
     */
    Integer[] upDownImages = new Integer[]{
            R.drawable.up_1,
            R.drawable.up_2,
            R.drawable.up_3,
            R.drawable.up_4,
            R.drawable.up_5,
            R.drawable.dwon_1
    };

    /**
     * Filled from the ai_control function flag and the applianceType argument in initView;
     * isAiControlAvailable returns false when the flag is off or the type is 2.
     */
    boolean aiControlOn;
    int applianceType;

    /**
     * Gives the root view focus so it receives key events, then consumes the back key's up event,
     * so back never closes this dialog and only the buttons do. It runs from onResume, after
     * onCreateView has produced the view that getView returns.
     */
    private void setupKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when AI control is supported, the type is not 2, the mode translates
     * through DisplayTextMapper, the mode table for the stored product code holds that mode, and
     * that mode's "none" entry marks both ai_control and econavi exclusivity as "asis".
     */
    private boolean isAiControlAvailable() {
        if (!aiControlOn || 2 == applianceType) return false;
        String api2Mode = new DisplayTextMapper().translate(driveMode);
        if (api2Mode == null) return false;
        // Uses the product code last saved in preferences, not the productCode argument that
        // initView reads.
        String productCode = AppPrefs.loadLastProductCode(getActivity());
        HashMap<String, HashMap<String, OperationMode>> modeMap = EoliaApplication.getInstance().operationModes.get(productCode);
        HashMap<String, OperationMode> operationModeHashMap = null;
        if (modeMap != null && modeMap.containsKey(api2Mode)) {
            operationModeHashMap = modeMap.get(api2Mode);
        }
        if (operationModeHashMap == null) return false;
        OperationMode operationMode = operationModeHashMap.get("none");
        return !TextUtils.isEmpty(operationMode.getExclusive().getAi_control())
                && !TextUtils.isEmpty(operationMode.getExclusive().getEconavi())
                && operationMode.getExclusive().getAi_control().equals("asis")
                && operationMode.getExclusive().getEconavi().equals("asis");
    }

    private void initView(){

        Logger.log(TAG, "initView START");

        TextView txtStatus = rootView.findViewById(R.id.txtStatus);
        TextView txtAiControl = rootView.findViewById(R.id.txt_ai_control);
        ImageView imgWind = rootView.findViewById(R.id.imgWind);
        ImageView imgLeftRight = rootView.findViewById(R.id.imgLeftRight);
        ImageView imgUpDown = rootView.findViewById(R.id.imgUpDown);
        TextView txtTime = rootView.findViewById(R.id.txtTime);
        TextView txtOzone = rootView.findViewById(R.id.txtOzone);
        TextView txtVentilationValue = rootView.findViewById(R.id.txt_ventilation_value);
        TextView txtAirFlow = rootView.findViewById(R.id.txtAirFlow);
        // Uniform auto-sizing lets long airflow labels shrink from 16sp down to 2sp in 1sp steps
        // to fit the view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(txtAirFlow, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                txtAirFlow, 2, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        TextView txtLeftRightDash = rootView.findViewById(R.id.txtLeftRightDash);
        TextView txtLeftRightAuto = rootView.findViewById(R.id.txtLeftRightAuto);
        TextView txtWindShieldHit = rootView.findViewById(R.id.txtWindShieldHit);
        TextView tvOzone = rootView.findViewById(R.id.txtOzoneTitle);
        View layoutOzone = rootView.findViewById(R.id.layoutOzone);
        View layout_ventilation = rootView.findViewById(R.id.layout_ventilation);
        TextView txt_ventilation = rootView.findViewById(R.id.txt_ventilation);

        View constant = rootView.findViewById(R.id.constant);
        View otherState = rootView.findViewById(R.id.other_state);
        TextView txtOtherState = rootView.findViewById(R.id.txt_other_state);

        // Every displayed value comes from the arguments bundle; a missing string key reads as
        // null and a missing int or boolean as 0 or false.
        Bundle bundle = this.getArguments();
        String applianceId = bundle.getString("applianceId");

        boolean addHumidityShow = bundle.getBoolean("add_humidity_show");
        // The humidity add-on row stays hidden unless the caller sets add_humidity_show; its text
        // joins mode and value with " : ".
        if (addHumidityShow) {
            RelativeLayout addHumidityLayout = rootView.findViewById(R.id.add_humidity_layout);
            addHumidityLayout.setVisibility(View.VISIBLE);

            TextView addHumidityText = rootView.findViewById(R.id.add_humidity_text);
            String textMode = bundle.getString("add_humidity_mode");
            String textValue  = bundle.getString("add_humidity_value");
            addHumidityText.setText(textMode + " : " + textValue);
        }

        driveMode = bundle.getString("drive_mode");

        Logger.log(TAG, "state = " + driveMode);

        // Starts as the raw label, so modes not listed below are shown unchanged; listed spaced
        // labels lose the space and gain a trailing " : ", e.g. "冷 房" with temperature "26" later
        // becomes "冷房 : 26".
        String driveModeShow = driveMode;

        if("暖 房".equals(driveMode)) {
            driveModeShow = "暖房 : ";
        } else if("冷 房".equals(driveMode)) {
            driveModeShow = "冷房 : ";
        } else if("自 動".equals(driveMode)){
            driveModeShow = "自動 : ";
        }else if("停 止".equals(driveMode)) {
            driveModeShow = "停止 : ";
        } else if ("送 風".equals(driveMode)) {
            driveModeShow = "送風 : ";
        } else if ("除 湿".equals(driveMode)) {
            driveModeShow = "除湿 : ";
        } else if ("冷房除湿".equals(driveMode)) {
            driveModeShow = "冷房除湿 : ";
        } else if ("衣類乾燥".equals(driveMode)) {
            driveModeShow = "衣類乾燥 : ";
        }

        // 加湿空気清浄機連携表示: 連携がONかつ運転モードが暖房かつ「うるおい暖房」の場合
        AppUtils AppUtils = new AppUtils();
        // Looks up the paired humidifier entry for this appliance; its row appears only when
        // pairing is enabled, the mode is "暖 房" and the caller set the "うるおい暖房" flag, and it shows
        // the partner's product code and name on two lines.
        AirrichSettingResponse.AcListBean acListBean = AppUtils.findAcBean(applianceId);
        if (acListBean != null) {
            if (acListBean.operation_enabled && driveMode.equals("暖 房") && bundle.getBoolean("うるおい暖房")) {
                View airrichlayout = rootView.findViewById(R.id.airrich_layout);
                airrichlayout.setVisibility(View.VISIBLE);
                TextView airrichText = rootView.findViewById(R.id.txt_airrich);
                airrichText.setText("加湿空気清浄機 : " + acListBean.airrich_product_code + "\n" + acListBean.airrich_name);
            }
        }

        String timeInt = bundle.getString("timer_value");
        String temperature = bundle.getString("temperature");
        // Ozone and cleaning arrive as booleans and become the shared on and off strings here.
        String txtOzoneValue = bundle.getBoolean("ozone") ? getString(R.string.station_work_on) : getString(R.string.station_work_off);
        String txtCleaningValue = bundle.getBoolean("airQulalityCleaning") ? getString(R.string.station_work_on) : getString(R.string.station_work_off);
        String ventilationValue = bundle.getString("ventilation_value");
        int imgLeftRightValue = bundle.getInt("windDirection");
        int imgWindValue = bundle.getInt("windLevel");
        airFlow = bundle.getString("air_flow");
        humidity = bundle.getInt("humidity");
        windShieldHit = bundle.getString("wind_shield_hit");
        windDirectionHorizon = bundle.getString("wind_direction_horizon");
        airFlowShow = bundle.getInt("air_flow_show");
        windShieldHitShow = bundle.getBoolean("wind_shield_hit_show");
        windDirectionHorizonShow = bundle.getInt("wind_direction_horizon_show");
        String productCode = bundle.getString("productCode");
        String aiControlValue = bundle.getString("aiControl");
        applianceType = bundle.getInt("applianceType");

        txtTime.setText(timeInt);

        // Capability flags start off and turn on only through matching entries in the appliance's
        // function list.
        aiControlOn = false;
        boolean isVentilationModel = false;
        boolean isAirQuality = false;
        boolean isOzone = false;

        // If no appliance in the application's list has the argument's product code, the newly
        // constructed FunctionsResponse stays in use; otherwise the first match's functions
        // replace it.
        FunctionsResponse functions = new FunctionsResponse();
        for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()) {
            if (aircon.getBaseInfo().getProductCode().equals(productCode)) {
                functions = aircon.getFunctions();
                break;
            }
        }

        if (functions != null) {
            // Each known function id copies that entry's isFunction_name value into its flag;
            // unknown ids are ignored and a later duplicate id overwrites an earlier one.
            for (FunctionsResponse.Function f : functions.getAc_function_list()) {
                switch (f.getFunction_id()) {
                    case "airquality":
                        isAirQuality = f.isFunction_name();
                        break;
                    case "nanoex":
                        isOzone = f.isFunction_name();
                        break;
                    case "ventilation":
                        isVentilationModel = f.isFunction_name();
                        break;

                    case "ai_control":
                        aiControlOn = f.isFunction_name();
                        break;
                }
            }
        }

        // Mode picks the layout: the first case group shows only the mode text, temperature modes
        // show mode plus temperature, "除 湿" shows humidity, and any other label shows mode plus
        // temperature with no AI label.
        if (driveMode != null) {
            switch ((driveMode)) {
                // These modes have no setpoint, so other_state carries driveModeShow alone; none
                // of them are in the rewrite list above, so the raw label appears.
                case "においケア":
                case "おでかけクリーン":
                case "おそうじ":
                case "においケア ねらって脱臭":
                    constant.setVisibility(View.GONE);
                    otherState.setVisibility(View.VISIBLE);
                    txtOtherState.setText(driveModeShow);
                    break;

                case "冷 房":
                case "暖 房":
                case "自 動":
                case "冷房除湿":
                    constant.setVisibility(View.VISIBLE);
                    otherState.setVisibility(View.GONE);
                    if (acListBean != null) {
                        if (acListBean.operation_enabled && driveMode.equals("暖 房") && bundle.getBoolean("うるおい暖房")) {  // うるおい暖房の場合は運転モードが "うるおい暖房"と表示する
                            txtStatus.setText("うるおい暖房" + "\n" + temperature);
                        } else {
                            txtStatus.setText(driveModeShow + temperature);
                        }
                    } else {
                        txtStatus.setText(driveModeShow + temperature);
                    }
                    // The AI label is revealed only when the check passes; otherwise txtAiControl
                    // is not touched here.
                    if (isAiControlAvailable()) {
                        txtAiControl.setVisibility(View.VISIBLE);
                        txtAiControl.setText(getAiControlLabel(aiControlValue));
                    }
                    break;

                case "除 湿":
                    constant.setVisibility(View.VISIBLE);
                    otherState.setVisibility(View.GONE);
                    // Dehumidify shows the humidity argument with a percent sign, e.g. 55 gives
                    // "除湿 : 55%".
                    txtStatus.setText(driveModeShow + humidity + "%");
                    if (isAiControlAvailable()) {
                        txtAiControl.setVisibility(View.VISIBLE);
                        txtAiControl.setText(getAiControlLabel(aiControlValue));
                    }
                    break;

                case "衣類乾燥":
                    constant.setVisibility(View.VISIBLE);
                    otherState.setVisibility(View.GONE);
                    txtStatus.setText(driveModeShow + temperature);
                    if (isAiControlAvailable()) {
                        txtAiControl.setVisibility(View.VISIBLE);
                        txtAiControl.setText(getAiControlLabel(aiControlValue));
                    }
                    break;

                default:
                    constant.setVisibility(View.VISIBLE);
                    otherState.setVisibility(View.GONE);
                    txtStatus.setText(driveModeShow + temperature);
                    break;
            }
        }

        // One row serves both ventilation and air-quality cleaning: a ventilation model gets the
        // ventilation title and ventilation_value, winning when both flags are set, while an
        // air-quality-only model keeps the layout's title and shows the cleaning on or off text.
        if (isAirQuality || isVentilationModel) {
            layout_ventilation.setVisibility(View.VISIBLE);
            txt_ventilation.setVisibility(View.VISIBLE);
            txtVentilationValue.setVisibility((View.VISIBLE));
            if (isVentilationModel) {
                txt_ventilation.setText(R.string.rey_ventilation);
                txtVentilationValue.setText(ventilationValue);
            } else {
                txtVentilationValue.setText(txtCleaningValue);
            }
        } else {
            layout_ventilation.setVisibility(View.GONE);
            txt_ventilation.setVisibility(View.GONE);
            txtVentilationValue.setVisibility((View.GONE));
        }

        // Ozone row visibility follows the nanoex flag; its on or off text is set either way.
        if (isOzone){
            layoutOzone.setVisibility(View.VISIBLE);
            tvOzone.setVisibility(View.VISIBLE);
            txtOzone.setVisibility(View.VISIBLE);
        } else {
            layoutOzone.setVisibility(View.GONE);
            tvOzone.setVisibility(View.GONE);
            txtOzone.setVisibility(View.GONE);
        }

        txtOzone.setText(txtOzoneValue);

        // AirFlow //
        switch (imgWindValue) {
            // Levels 1 to 5 pick the matching detail icon; 0 or any other value hides the icon
            // while keeping its space and shows a dash instead.
            case 1:
                imgWind.setImageResource(R.drawable.rey_s_detail_1);
                break;
            case 2:
                imgWind.setImageResource(R.drawable.rey_s_detail_2);
                break;
            case 3:
                imgWind.setImageResource(R.drawable.rey_s_detail_3);
                break;
            case 4:
                imgWind.setImageResource(R.drawable.rey_s_detail_4);
                break;
            case 5:
                imgWind.setImageResource(R.drawable.rey_s_detail_5);
                break;
            case 0:
            default:
                imgWind.setVisibility(View.INVISIBLE);
                txtAirFlow.setText(getString(R.string.dash));
                txtAirFlow.setVisibility(View.VISIBLE);
        }

        // When airflow labels are enabled and the value is set, the label from the application's
        // airflow map replaces both the level icon and any dash; it runs after the level switch so
        // it wins.
        if (airFlowShow > 0 && !airFlow.equals("not_set")) {
            txtAirFlow.setText(EoliaApplication.getInstance().airflowLabels.get(airFlow));
            imgWind.setVisibility(View.INVISIBLE);
            txtAirFlow.setVisibility(View.VISIBLE);
        }

        // Shield-hit text comes from the English-keyed label map and is removed from the layout
        // when disabled or "not_set".
        if (windShieldHitShow && !windShieldHit.equals("not_set")) {
            txtWindShieldHit.setText((String) EoliaApplication.getInstance().airflowLabelsEn.get(windShieldHit));
            txtWindShieldHit.setVisibility(View.VISIBLE);
        } else {
            txtWindShieldHit.setVisibility(View.GONE);
        }

        // Left & Right //
        imgLeftRight.setVisibility(View.INVISIBLE);
        // All four direction views start invisible so each branch below only reveals the ones it
        // uses.
        txtLeftRightDash.setVisibility(View.INVISIBLE);
        imgUpDown.setVisibility(View.INVISIBLE);
        txtLeftRightAuto.setVisibility(View.INVISIBLE);

        // Without horizontal direction display only the vertical value matters: 0 shows a dash,
        // otherwise upDownImages supplies the icon, e.g. windDirection 3 shows index 2.
        if (windDirectionHorizonShow == 0) {
            if (imgLeftRightValue == 0) {
                txtLeftRightDash.setVisibility(View.VISIBLE);
                txtLeftRightDash.setText(getString(R.string.dash));
            } else {
                imgLeftRight.setVisibility(View.VISIBLE);
                imgLeftRight.setImageResource(upDownImages[imgLeftRightValue - 1]);
            }
        } else {
            // An empty horizontal value is treated as "auto", which leads to the dash-only or
            // vertical-only branches below.
            if (TextUtils.isEmpty(windDirectionHorizon)) {
                windDirectionHorizon = "auto";
            }

            // Selects the table for the name mapping that follows; case 0 cannot occur inside this
            // else branch, and values outside 1 to 3 assign nothing.
            switch (windDirectionHorizonShow){
                case 0:
                    windImages = new Integer[]{};
                    break;
                case 1:
                    windImages = windLevelImages;
                    break;
                case 2:
                    windImages = leftRightImagesB;
                    break;
                case 3:
                    windImages = horizonSwingImages;
                    break;
            }

            // -1 marks a name with no index in the active table, such as "swing" or "auto"; for
            // such names the swing check or the bounds check below skips the lookup. Table 1 maps
            // "front" to 0 and "to_right" to 6, while tables 2 and 3 share the left-to-right order
            // 0 to 4.
            int windLeftRightValue = -1;
            if (windDirectionHorizonShow == 1) {
                switch (windDirectionHorizon) {
                    case "to_left":
                        windLeftRightValue = 3;
                        break;
                    case "nearby_left":
                        windLeftRightValue = 4;
                        break;
                    case "spot":
                        windLeftRightValue = 1;
                        break;
                    case "nearby_right":
                        windLeftRightValue = 5;
                        break;
                    case "wide":
                        windLeftRightValue = 2;
                        break;
                    case "to_right":
                        windLeftRightValue = 6;
                        break;
                    case "front":
                        windLeftRightValue = 0;
                        break;
                }
            } else if (windDirectionHorizonShow == 2 || windDirectionHorizonShow == 3) {
                switch (windDirectionHorizon) {
                    case "to_left":
                        windLeftRightValue = 0;
                        break;
                    case "nearby_left":
                        windLeftRightValue = 1;
                        break;
                    case "front":
                        windLeftRightValue = 2;
                        break;
                    case "nearby_right":
                        windLeftRightValue = 3;
                        break;
                    case "to_right":
                        windLeftRightValue = 4;
                        break;
                }
            }

            // Four cases from vertical value zero or not and horizontal "auto" or not: zero with
            // auto shows only a dash, zero with a direction shows the dash plus the horizontal
            // icon in imgUpDown, nonzero with auto shows the vertical icon plus a dash in
            // txtLeftRightAuto, and otherwise both icons appear.
            if (imgLeftRightValue == 0 && (windDirectionHorizon.equals("auto"))) {
                txtLeftRightDash.setText(getString(R.string.dash));
                txtLeftRightDash.setVisibility(View.VISIBLE);
            } else if (imgLeftRightValue == 0 && !(windDirectionHorizon.equals("auto"))) {
                txtLeftRightDash.setText(getString(R.string.dash));
                txtLeftRightDash.setVisibility(View.VISIBLE);
                imgUpDown.setVisibility(View.VISIBLE);

                if ("swing".equals(windDirectionHorizon)) {
                    // Swing has its own icon, with the _s variant for table 3; it is checked
                    // before the index lookup because the name switches give "swing" no index.
                    imgUpDown.setImageResource(windDirectionHorizonShow == 3 ? R.drawable.rey_s_s_up_s : R.drawable.rey_s_s_up);
                } else if (windLeftRightValue > -1 && windLeftRightValue < windImages.length) {
                    imgUpDown.setImageResource(windImages[windLeftRightValue]);
                } else {
                    Logger.log(TAG, "windLeftRightValue error:" + windLeftRightValue);
                }
            } else if (imgLeftRightValue != 0 && (windDirectionHorizon.equals("auto"))) {
                imgLeftRight.setVisibility(View.VISIBLE);
                imgLeftRight.setImageResource(upDownImages[imgLeftRightValue - 1]);

                txtLeftRightAuto.setText(getString(R.string.dash));
                txtLeftRightAuto.setVisibility(View.VISIBLE);
            } else {
                imgLeftRight.setVisibility(View.VISIBLE);
                imgLeftRight.setImageResource(upDownImages[imgLeftRightValue - 1]);
                imgUpDown.setVisibility(View.VISIBLE);

                if ("swing".equals(windDirectionHorizon)) {
                    imgUpDown.setImageResource(windDirectionHorizonShow == 3 ? R.drawable.rey_s_s_up_s : R.drawable.rey_s_s_up);
                } else if (windLeftRightValue > -1 && windLeftRightValue < windImages.length) {
                    imgUpDown.setImageResource(windImages[windLeftRightValue]);
                } else {
                    Logger.log(TAG, "windLeftRightValue error:" + windLeftRightValue);
                }
            }
        }

        Logger.log(TAG, "initView END");
    }

    /**
     * Maps the aiControl argument to a label: "comfortable" and "comfortable_econavi" get their AI
     * labels, and null or any other value shows the off label.
     */
    private String getAiControlLabel(String opValue) {
        if (opValue != null) {
            if (opValue.equals("comfortable")) {
                return "AI 快適";
            } else if (opValue.equals("comfortable_econavi")) {
                return "AI エコナビ";
            }
        }
        return "AI オフ";
    }

    public void closeDialog(){
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger.log(TAG, "onCreateView START");

        // Outside taps do not dismiss, and the window background is made fully transparent so only
        // the layout's own shape shows.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The view is inflated once per instance and reused if onCreateView runs again; initView
        // still reruns each time to refresh from the arguments.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_aircon_status, container, false);
        }

        rootView.setClickable(true);

        Button btnOk = rootView.findViewById(R.id.btnYes);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK sends an empty action string to the listener when one is set, then closes in
                // either case.
                if (listener != null) {
                    listener.onAction("");
                }
                closeDialog();
            }
        });

        View btnCancel = rootView.findViewById(R.id.btnNo);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        // initView runs after rootView exists, since every view lookup goes through it.
        initView();

        Logger.log(TAG, "onCreateView END");

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupKeyListener();
    }
}
