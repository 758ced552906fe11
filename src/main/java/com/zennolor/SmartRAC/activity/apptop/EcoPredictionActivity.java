/*
 * Shows an electricity-charge and room-temperature prediction for a planned absence of a given
 * length. onCreate reads the absence time and appliance id from the launching intent and decides
 * whether the appliance shows decimal temperatures. It then starts an EcoPredictionTask through
 * TaskRunner. The task calls EcoPredictionService, hides the progress dialog and hands the
 * response to showEcoPrediction, which fills the screen section by section. Failures go through
 * catchException, which registers dialog listeners by error type and then delegates to the
 * superclass. The two decimal flags must be set before the fetch starts, because rendering reads
 * them.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.api2.DebouncedClickListener;
import app.api2.DisplayTextMapper;
import app.api2.EcoPredictionService;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;
import net.TaskRunner;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.response.EcoPredictionResponse;

import java.io.File;

public class EcoPredictionActivity extends BaseActivity {

    private static final String TAG = EcoPredictionActivity.class.getSimpleName();

    /**
     * Set from the appliance's "decimal" function in onCreate. When false, the goal temperature is
     * truncated to a whole number before display.
     */
    private boolean decimalMode;
    /**
     * Set from the "indoor_temp_decimal" function. It controls the format of the current inside
     * temperature and both predicted inside temperatures, and turns on the split styling in
     * setInsideTemp.
     */
    private boolean indoorDecimalMode;

    /**
     * Holds the most recently started fetch so onDestroy can cancel it. A retry from the error
     * dialog replaces this reference with a new task.
     */
    EcoPredictionTask fetchTask;
    /**
     * Absence duration from the intent, 0 when the extra is missing. It is passed to the task and
     * also formatted for tv_time.
     */
    int outTime;

    /**
     * Closes the screen without setting a result code, unlike btn_back, which sets
     * BACK_TO_MAIN_001.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // When a restart is triggered, onCreate stops here. No views are wired, no flags are set
        // and no fetch starts.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        RelativeLayout imgBtnBack = findViewById(R.id.img_btn_back);
        TextView btnDel = findViewById(R.id.btn_del);
        TextView tvTitle = findViewById(R.id.tv_title);

        // INVISIBLE rather than GONE, so the delete slot still takes its space in the header.
        btnDel.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.eco_prediction_title));

        imgBtnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EcoPredictionActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        outTime = intent.getIntExtra("INTENT_GO_TO_OUT_TIME", 0); // 外出时长
        String applianceId = intent.getStringExtra("INTENT_APPLIANCE_ID");

        AppUtils appUtils = new AppUtils();
        // Both flags come from the same appliance id. They stay false if the appliance lacks the
        // named function.
        decimalMode = appUtils.hasFunction(applianceId, "decimal");
        indoorDecimalMode = appUtils.hasFunction(applianceId, "indoor_temp_decimal");

        TextView tvTime = findViewById(R.id.tv_time);
        tvTime.setText(appUtils.formatAbsenceTime(outTime));

        // Called only after decimalMode and indoorDecimalMode are assigned, because
        // showEcoPrediction formats temperatures with them.
        fetchEcoPredictionInfo(outTime, applianceId);

        View btnGuide = findViewById(R.id.btn_guide);
        btnGuide.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.log(TAG, "go to guide page MAINMENU-058 START");
                // The guide opens only when transitionUrl exists and its guide URL is neither null
                // nor empty. Otherwise the click only logs.
                if (EoliaApplication.getInstance().transitionUrl != null
                       && EoliaApplication.getInstance().transitionUrl.getGuide_electricity_charge_prediction_url() != null
                       && !"".equals(EoliaApplication.getInstance().transitionUrl.getGuide_electricity_charge_prediction_url())) {
                    // A second double-click guard, applied after the URL checks and on top of the
                    // debounced listener.
                    if (EcoPredictionActivity.this.isDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(EcoPredictionActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl
                            .getGuide_electricity_charge_prediction_url());
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.app_top_guide));
                    startActivity(intent);
                }

                Logger.log(TAG, "go to guide page MAINMENU-058 END");
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the tracked task to cancel, passing true, when the screen is destroyed. The task
        // may still be running or waiting on a retry.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        Logger.log(TAG, "onResume()");
        super.onResume();

        // Sent on every resume, not only on first creation, so returning from the guide page
        // records the screen again.
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_058.getTitle());
    }

    private void fetchEcoPredictionInfo(int outTime, String applianceId)
    {
        Logger.log(TAG, "fetchEcoPredictionInfo START");
        // The progress dialog shown here is hidden by the task itself inside doInBackground, on
        // both success and failure.
        showProgress(getString(R.string.INI_DLG_005));

        fetchTask = new EcoPredictionTask(this, outTime, applianceId);
        // The task takes no input, so an empty Void array is passed.
        TaskRunner.execute(fetchTask, new Void[0]);
        Logger.log(TAG, "fetchEcoPredictionInfo END");
    }

    /**
     * Each response section is handled on its own. A null section leaves its views as the layout
     * defined them, while the other sections still render.
     */
    private void showEcoPrediction(EcoPredictionResponse ecoPredictionResponse) {

        TextView todayMaxTemp = findViewById(R.id.today_max_temp);
        TextView todayMinTemp = findViewById(R.id.today_min_temp);
        ImageView todayWeatherIcon = findViewById(R.id.today_weather_icon);
        ImageView tomorrowWeatherIcon = findViewById(R.id.tomorrow_weather_icon);
        TextView tvPoint = findViewById(R.id.tv_point);
        TextView predictMode = findViewById(R.id.predict_mode);
        TextView predictGoalTemp = findViewById(R.id.predict_goal_temp);
        TextView predictInsideTemp = findViewById(R.id.predict_inside_temp);
        TextView prepareChargeHint = findViewById(R.id.prepare_charge_hint);
        TextView prepareInsideHint = findViewById(R.id.prepare_inside_hint);
        TextView predictACstatus = findViewById(R.id.predict_ac_status);
        TextView predictChargeHint = findViewById(R.id.predict_charge_hint);
        TextView predictOverInside = findViewById(R.id.predict_over_inside);
        TextView predictOverHint = findViewById(R.id.predict_over_hint);
        TextView predictOverHint2 = findViewById(R.id.predict_over_hint2);
        TextView predictInsideHint = findViewById(R.id.predict_inside_hint);
        TextView predictHintTime = findViewById(R.id.predict_hint_time);

        View predictGreenCircle = findViewById(R.id.predict_green_circle);

        // The green circle is made visible only once a response has arrived.
        predictGreenCircle.setVisibility(View.VISIBLE);

        TextView tempHint = findViewById(R.id.temp_hint);
        TextView tempHintText = findViewById(R.id.temp_hint_text);

        Button backButton = findViewById(R.id.btn_back);
        // This listener is attached only when a result is rendered. Before that, btn_back has no
        // handler from this class.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setResult(ServiceConfig.RequestCode.BACK_TO_MAIN_001_REQUEST_NUM.ordinal()); // 画面returnプロセス
                EcoPredictionActivity.this.finish();
            }
        });

        if (ecoPredictionResponse.location_info != null) {
            tvPoint.setText(ecoPredictionResponse.location_info.point_name);

        }

        // At least two weather entries are needed. Index 0 supplies the max temperature and
        // today's icon; index 1 supplies the min temperature and tomorrow's icon. With fewer
        // entries the whole block is skipped.
        if (ecoPredictionResponse.weather_info != null && ecoPredictionResponse.weather_info.size() > 1) {
            try {
                Integer todayMaxTempValue = ecoPredictionResponse.weather_info.get(0).temp;
                Integer todayMinTempValue = ecoPredictionResponse.weather_info.get(1).temp;

                // A null temperature shows the empty-value string plus the degree suffix. For
                // example, 28 becomes "28" followed by the degree_celsius string.
                if(todayMaxTempValue == null){
                    todayMaxTemp.setText(String.valueOf(getString(R.string.common_value_empty)+getString(R.string.degree_celsius)));
                }else{
                    todayMaxTemp.setText(String.valueOf(todayMaxTempValue+getString(R.string.degree_celsius)));
                }
                if(todayMinTempValue == null){
                    todayMinTemp.setText(String.valueOf(getString(R.string.common_value_empty)+getString(R.string.degree_celsius)));
                }else{
                    todayMinTemp.setText(String.valueOf(todayMinTempValue+getString(R.string.degree_celsius)));
                }


                AppUtils appUtils = new AppUtils();
                File todayWeatherIconFile = null;
                // The icon file name is the weather value plus ".png". A null weather value, or a
                // null file from getWeatherIconFile, falls back to the unknown-weather drawable
                // below.
                if (ecoPredictionResponse.weather_info.get(0).weather != null) {
                    todayWeatherIconFile = appUtils.getWeatherIconFile(ecoPredictionResponse.weather_info.get(0).weather + ".png", this);
                }
                File tomorrowWeatherIconFile = null;
                if (ecoPredictionResponse.weather_info.get(1).weather!= null) {
                    tomorrowWeatherIconFile = appUtils.getWeatherIconFile(ecoPredictionResponse.weather_info.get(1).weather + ".png", this);
                }

                if (todayWeatherIconFile != null) {
                    todayWeatherIcon.setImageURI(Uri.fromFile(todayWeatherIconFile));
                } else {
                    todayWeatherIcon.setImageResource(R.drawable.common_weather_icon_unknown_medium);
                }
                if (tomorrowWeatherIconFile != null) {
                    tomorrowWeatherIcon.setImageURI(Uri.fromFile(tomorrowWeatherIconFile));
                } else {
                    tomorrowWeatherIcon.setImageResource(R.drawable.common_weather_icon_unknown_medium);
                }
            } catch (Exception e) {
                // Any exception in this block, such as a null list element, is only printed. The
                // operation and prediction sections below still render.
                e.printStackTrace();
            }
        }

        if (ecoPredictionResponse.operation_info != null) {
            DisplayTextMapper displayTextMapper = new DisplayTextMapper();

            // A null operation_mode gives an empty label. Otherwise the mode is mapped to a
            // display name and then translated.
            String mode = ecoPredictionResponse.operation_info.operation_mode == null ? ""
                    : displayTextMapper.translate(displayTextMapper.toModeDisplayName(ecoPredictionResponse.operation_info.operation_mode));

            // The Auto range bounds come from float dimension resources, not from the response.
            double minSetTemp = ResourcesCompat.getFloat(getResources(), R.dimen.common_goal_temp_min);
            double maxSetTemp = ResourcesCompat.getFloat(getResources(), R.dimen.common_goal_temp_max);

            // When the mode is Auto and the target temperature lies within the configured min and
            // max range, the screen shows the automatic temperature control label and hides the
            // target temperature. A null operation_mode is treated as not Auto.
            if ("Auto".equals(ecoPredictionResponse.operation_info.operation_mode)
                    && (minSetTemp <= ecoPredictionResponse.operation_info.temperature && ecoPredictionResponse.operation_info.temperature <= maxSetTemp))
            { // Auto，设定温度在范围内
                // Only this branch touches tempHint and tempHintText. Outside Auto-in-range they
                // keep their layout state, and the goal temperature stays visible.
                mode = displayTextMapper.translate(displayTextMapper.toModeDisplayName("AutoTempControl"));
                predictGoalTemp.setVisibility(View.GONE);
                tempHint.setVisibility(View.GONE);
                tempHintText.setText(getString(R.string.eco_prediction_room_temp));
            }

            predictMode.setText(mode); // 运转模式

            // Both values are first rounded to one decimal and may then be replaced by an int
            // cast, which truncates. For example, 26.7 shows "26.7" in decimal mode and "26"
            // otherwise, not 27.
            String goalTemp = String.valueOf(new StringUtils().roundToOneDecimal(ecoPredictionResponse.operation_info.temperature));
            String inTemp = String.valueOf(new StringUtils().roundToOneDecimal(ecoPredictionResponse.operation_info.inside_temp));
            if (!decimalMode) {
                goalTemp = String.valueOf(((int)ecoPredictionResponse.operation_info.temperature));
            }
            if (!indoorDecimalMode) {
                inTemp = String.valueOf(((int)ecoPredictionResponse.operation_info.inside_temp));
            }

            // The degree suffix is appended after the format is chosen, so it applies to both the
            // decimal and integer forms.
            goalTemp += getString(R.string.degree_celsius);
            inTemp += getString(R.string.degree_celsius);

            predictGoalTemp.setText(goalTemp); // 设定温度
            predictInsideTemp.setText(inTemp); // 推測室内温度

            // operation_status picks the hint texts. predictOverHint2 is shown only when the
            // status is on and is hidden otherwise.
            if (ecoPredictionResponse.operation_info.operation_status) {
                predictACstatus.setText(getString(R.string.light_on));
                predictOverHint.setText(getString(R.string.eco_prediction_room_temp_hint));
                predictOverHint2.setText(getString(R.string.eco_prediction_charge_hint));
                predictOverHint2.setVisibility(View.VISIBLE);
            } else {
                predictACstatus.setText(getString(R.string.light_off));
                predictOverHint.setText(getString(R.string.eco_prediction_room_temp_hint_off));
                predictOverHint2.setVisibility(View.GONE);
            }
        }

        if (ecoPredictionResponse.prediction_info != null) {
            // keep_on_prediction fills the prepare_* views. Its charge is shown as the raw
            // String.valueOf value with no formatting.
            if ( ecoPredictionResponse.prediction_info.keep_on_prediction != null) { // 电费预估
                prepareChargeHint.setText(String.valueOf(ecoPredictionResponse.prediction_info.keep_on_prediction.charge));
                String predInsideTemp = String.valueOf(new StringUtils().roundToOneDecimal(ecoPredictionResponse.prediction_info.keep_on_prediction.inside_temp));
                if (!indoorDecimalMode) {
                    predInsideTemp = String.valueOf(((int)ecoPredictionResponse.prediction_info.keep_on_prediction.inside_temp));
                }
                // The flag is passed through so the two-part styling is applied only to
                // decimal-formatted strings.
                setInsideTemp(prepareInsideHint, predInsideTemp, indoorDecimalMode);

            }

            if (ecoPredictionResponse.prediction_info.after_back_prediction != null) {
                predictChargeHint.setText(String.valueOf(ecoPredictionResponse.prediction_info.after_back_prediction.charge));
                String afterbackInsideTemp = String.valueOf(new StringUtils().roundToOneDecimal(ecoPredictionResponse.prediction_info.after_back_prediction.inside_temp));
                if (!indoorDecimalMode) {
                    afterbackInsideTemp = String.valueOf(((int)ecoPredictionResponse.prediction_info.after_back_prediction.inside_temp));
                }
                // 推测室内温度
                setInsideTemp(predictInsideHint, afterbackInsideTemp, indoorDecimalMode);

                // When over is true, the hint time gets the hour label after the duration label,
                // and predictOverInside gets its text. Otherwise predictOverInside keeps its
                // layout text.
                if(ecoPredictionResponse.prediction_info.after_back_prediction.over){
                    setStyledText(predictHintTime, String.valueOf(ecoPredictionResponse.prediction_info.after_back_prediction.duration),
                            getString(R.string.eco_prediction_duration) + getString(R.string.hour));
                    // Writes the same charge value already set just above.
                    predictChargeHint.setText(String.valueOf(ecoPredictionResponse.prediction_info.after_back_prediction.charge));

                    predictOverInside.setText(String.valueOf(getString(R.string.eco_prediction_over_hint) + getString(R.string.hour)));
                }else{
                    setStyledText(predictHintTime, String.valueOf(ecoPredictionResponse.prediction_info.after_back_prediction.duration),
                            getString(R.string.eco_prediction_duration));
                }
            }
        }
    }

    /**
     * Only style1 gets the duration_big appearance; style2 keeps the view's own style. For
     * example, with style1 "3" the span covers index 0 to 1 of the joined text.
     */
    private void setStyledText(TextView textView, String style1, String style2) {
        String tempString = style1 + style2;

        SpannableString spannableString = new SpannableString(tempString);

        int start_index = 0;
        int end_index = style1.length();
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        TextAppearanceSpan textStyle1 = new TextAppearanceSpan(this, R.style.duration_big);
        spannableString.setSpan(textStyle1, start_index, end_index, flag);

        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    // 小数表示时，末尾两位字符使用另一样式
    private void setInsideTemp(TextView removeTempPredictValue, String tempString, boolean isIndoorTempDecimal) {
        // The last two characters get the big style only when the string is longer than two
        // characters. For example, "25.5" (length 4) spans indices 2 to 4, covering ".5". Strings
        // of two characters or fewer, like "25" in integer mode, are set as plain text.
        if (isIndoorTempDecimal && tempString.length() > 2) {
            SpannableString spannableString = new SpannableString(tempString);
            int decimalMark_length_index = tempString.length() - 2;
            int dim_end_index = tempString.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            TextAppearanceSpan textStyle1 = new TextAppearanceSpan(this, R.style.content_value_inside_temp_big);
            spannableString.setSpan(textStyle1, decimalMark_length_index, dim_end_index, flag);

            removeTempPredictValue.setText(spannableString, TextView.BufferType.SPANNABLE);
        }else{
            removeTempPredictValue.setText(tempString);
        }
    }

    /**
     * An inner class, so it reads the activity's flags and calls its methods directly. Its fields
     * keep the request arguments for a retry.
     */
    class EcoPredictionTask extends ErrorHandlingTask<Void, Void, EcoPredictionResponse> {

        /**
         * Copies of the request arguments, reused when the error dialog triggers
         * fetchEcoPredictionInfo again.
         */
        int outTime;
        String applianceId;

        private EcoPredictionTask(Context context, int outTime, String applianceId) {
            super(context, false);
            this.outTime = outTime; // 外出时长
            this.applianceId = applianceId;
        }

        @Override
        protected EcoPredictionResponse doInBackground(Void input) throws ApiException {
            // hideProgress runs before the return on success and before the rethrow on failure, so
            // the dialog from fetchEcoPredictionInfo is dismissed on both paths. Rethrowing passes
            // the failure on to the task's error handling.
            try {
                EcoPredictionService ecoPredictionService = new EcoPredictionService();
                EcoPredictionResponse ecoPredictionResponse = ecoPredictionService.getEcoPrediction(EcoPredictionActivity.this, outTime, applianceId);
                hideProgress();
                return ecoPredictionResponse;
            } catch (Exception e) {
                hideProgress();
                throw e;
            }
        }

        @Override
        protected void handleResult(EcoPredictionResponse response) {
            // Rendering happens here, with the response from doInBackground.
            showEcoPrediction(response);
        }

        @Override
        protected EcoPredictionResponse catchException(Exception e) {
            // Only HttpErrorException codes are examined. Any other exception gets a negative
            // listener that closes the screen on confirm.
            if (e instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) e;
                String errorCode = httpErrorException.getErrorInfo().getCode();
                // The long list of codes shares one listener: confirming sets BACK_TO_MAIN_055 as
                // the result and closes the screen. "E-21291-00006" gets a retry listener instead.
                // Any other code registers no listener.
                switch (errorCode) {
                    case "E-21291-06101":
                    case "E-21291-06102":
                    case "E-21291-06103":
                    case "E-21291-06104":
                    case "E-21291-06105":
                    case "E-21291-06106":
                    case "E-21291-06107":
                    case "E-21291-06108":
                    case "E-21291-06109":
                    case "E-21291-06110":
                    case "E-21291-06111":
                    case "E-21291-06112":
                    case "E-21291-06113":
                    case "E-21291-06114":
                    case "E-21291-06115":
                    case "E-21291-06116":
                    case "E-21291-06117":
                    case "E-21291-06119":
                    case "E-21291-06120":
                    case "E-21291-06121":
                    case "E-21291-06123":
                    case "E-21291-06124":
                    case "E-21291-00001":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                // nop
                            }
                            @Override
                            public void onConfirm(Dialog dialog) {
                                EcoPredictionActivity.this.setResult(ServiceConfig.RequestCode.BACK_TO_MAIN_055_REQUEST_NUM.ordinal());
                                EcoPredictionActivity.this.finish();
                            }
                        });
                        break;
                    case "E-21291-00006":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                // A false result closes the screen instead of retrying.
                                if (!result) {
                                    EcoPredictionActivity.this.finish();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // The retry starts a fresh task with the same outTime and
                                // applianceId, showing progress again and replacing fetchTask.
                                fetchEcoPredictionInfo(outTime, applianceId);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // nop
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        EcoPredictionActivity.this.finish();
                    }
                });
            }
            // The listeners are registered first, so they are already in place when the superclass
            // handles the exception. Its return value is passed back unchanged.
            return super.catchException(e);
        }
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        // BaseActivity uses this layout as the screen's content, which is why onCreate can look up
        // views right after super.onCreate.
        return R.layout.activity_electric_cost_prediction;
    }

    @Override
    protected void onPostCreateBase() {
        // Adds nothing to the base behavior beyond calling it.
        super.onPostCreateBase();
    }
}
