/*
 * Lets the user turn a dual-temperature mode on or off for one air conditioner and pick an upper
 * and a lower temperature on a two-thumb circular seek bar, then saves the choice through a
 * custom-setting API. onCreate wires the views and starts CustomSettingsTask, whose response is
 * stored in customizeSettings and applied to the screen by initData. The confirm button builds a
 * request and runs AirconSettingSendTask; on success that task logs a control event, re-reads the
 * aircon's state through AirconStateTask and calls initData again. Each task writes
 * EoliaApplication's shared networkErrorCode before its API call, and the error handlers branch on
 * that value to pick a dialog action, so the write has to happen before the call.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import app.api.ApplianceApi;
import app.api.CustomSettingApi;
import app.cache.AppPrefs;
import app.api2.DebouncedClickListener;
import app.api2.DeviceErrorHelper;
import app.constants.ServiceConfig;
import app.dialog.ActionDialogFragment;
import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import api.ApiResponse;
import logging.Logger;
import net.TaskRunner;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.JsonUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.common.view.CircleSeekTwoThumb;
import com.zennolor.SmartRAC.common.view.SwitchView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.request.CustomSettingSendMsgRequest;
import com.zennolor.SmartRAC.model.response.CustomizeSettingsDataResponse;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one appliance, chosen by the "applianceId" intent extra; the fields below are shared
 * between the UI listeners, the tasks and initData, so a task result changes what the next confirm
 * click sends.
 */
public class MyAirconSettingActivity extends BaseActivity {
    static final String TAG = "MyAirconSettingActivity";

    /**
     * Two-thumb seek bar: its plain progress carries the lower temperature and its arc progress
     * the upper one, as the change listener in onCreate maps them.
     */
    CircleSeekTwoThumb circleSeekBar;
    SwitchView switchView;
    TextView titleText;
    RelativeLayout backLayout;

    /**
     * Last settings known for the appliance; starts as an empty response, is replaced by
     * CustomSettingsTask on load and by AirconSettingSendTask after a send, and its peak-cut value
     * is echoed back in every confirm request.
     */
    CustomizeSettingsDataResponse customizeSettings;
    String applianceId;
    View progressView;
    Button confirmButton;

    /**
     * Bounds handed to the seek bar; maxTemp is also the upper limit in the range checks in
     * onSwitchOn and initData.
     */
    final int maxTemp = 30;
    final int minTemp = 16;
    /**
     * Current thumb values, rewritten on every seek bar change and reset to 0 by a confirm with
     * the switch off; initData and onSwitchOn replace them with the defaults when out of range.
     */
    int upperTemp;
    int lowerTemp;
    /**
     * Fallbacks used when the current pair is out of range; initData overwrites them with the last
     * dual-temperature setting saved in AppPrefs for this appliance, if any.
     */
    int defaultUpperTemp = 28;
    int defaultLowerTemp = 23;

    final int tempStep = 5;

    /**
     * Set by initData from the server and by the confirm click from the switch; sendControlAction
     * and the analytics event both report it.
     */
    boolean doubleModeOn;
    /**
     * When true, initData disables the confirm text colour, greys the switch and shows the
     * operation-priority layout.
     */
    boolean operationPriority;

    String offText = "オフ";

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_my_aircon_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any view is bound when AppUtils decides the app must restart, so nothing
        // below may assume this activity is usable in that case.
        if (AppUtils.restartAppIfNeeded(MyAirconSettingActivity.this)) return;

        Logger.log(TAG, "onCreate" + " START");

        backLayout = findViewById(R.id.backLayout);
        titleText = findViewById(R.id.title);
        //使い方リンクを表示
        findViewById(R.id.txtHowToUse).setVisibility(View.VISIBLE);
        progressView = findViewById(R.id.progress_view);
        confirmButton = findViewById(R.id.confirmButton);
        // The controls start hidden behind the progress view until the first settings load;
        // initData hides the progress view again unless operation priority is on.
        findViewById(R.id.controlLayout).setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        titleText.setText("ダブル温度設定");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDoubleClick()) return;
                closeActivity();
            }
        });

        circleSeekBar = (CircleSeekTwoThumb) findViewById(R.id.circle_dual_seekbar);
        switchView = (SwitchView) findViewById(R.id.switchView);
        // An empty response here lets the confirm click read getPeak_cut before the first load
        // finishes.
        customizeSettings = new CustomizeSettingsDataResponse();

        // Turning the switch off only hides the labels; the thumb values stay until confirm, which
        // then sends 0/0.
        switchView.setOnStateChangedListener(new SwitchView.ToggleListener() {
            @Override
            public void onSwitchOff() {
                circleSeekBar.setLabelsVisible(false);
            }

            @Override
            public void onSwitchOn() {
                // Valid pair means upper in 21..30 and lower in 16..25; if either is out, both
                // fall back together. Example: upper 26, lower 27 fails on lower > 25, so the pair
                // becomes 28/23 (or the last saved pair).
                if (upperTemp < 21 || upperTemp > maxTemp || lowerTemp < 16 || lowerTemp > 25) {
                    upperTemp = defaultUpperTemp;
                    lowerTemp = defaultLowerTemp;
                }
                // The arc (upper) is placed before the plain progress (lower), matching the
                // listener mapping below.
                circleSeekBar.setArcProgress(upperTemp);
                circleSeekBar.setProgress(lowerTemp);
                circleSeekBar.setLabelsVisible(true);
            }
        });

        circleSeekBar.setOnSeekBarChangeListener(new CircleSeekTwoThumb.ArcChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                // The float is truncated by the int cast, so a thumb at 24.7 stores 24.
                lowerTemp = (int) progress;
            }

            @Override
            public void onProgressTwoChanged(float progressTwo) {
                upperTemp = (int) progressTwo;
            }
        });
        // Bounds are set after the listener is attached, so any callback they trigger already
        // updates the fields.
        circleSeekBar.setProgressMax(maxTemp);
        circleSeekBar.setProgressMin(minTemp);

        circleSeekBar.setLabelsVisible(false);

        // The appliance id must be present in the launching intent's extras; every request and
        // lookup on this screen keys off it.
        applianceId = getIntent().getExtras().getString("applianceId");

        // A confirm builds the request from the current fields and the switch, sends it, and
        // records analytics at once rather than after the server answers.
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isDoubleClick()) return;

                // With the switch off the request carries status false and both temperatures 0; a
                // later initData sees 0 < 21 and shows the default pair instead.
                doubleModeOn = true;
                if (!switchView.getState()) {
                    upperTemp = 0;
                    lowerTemp = 0;
                    doubleModeOn = false;
                }

                // The request carries the dual-temperature block, the appliance id, the current
                // peak-cut value and the operation token saved for this appliance.
                CustomSettingSendMsgRequest msgRequest = new CustomSettingSendMsgRequest();
                CustomSettingSendMsgRequest.DoubleModeTemp doubleModeTemp =
                        new CustomSettingSendMsgRequest.DoubleModeTemp();

                doubleModeTemp.setTemperatureMax(upperTemp);
                doubleModeTemp.setTemperatureMin(lowerTemp);
                doubleModeTemp.setStatus(doubleModeOn);
                msgRequest.setApplianceId(applianceId);
                msgRequest.setDouble_mode_temp(doubleModeTemp);
                msgRequest.setPeak_cut(customizeSettings.getPeak_cut());
                // The token comes from AppPrefs; AirconSettingSendTask saves a new one from each
                // successful response and from error extras, so the next send uses the latest.
                msgRequest.setOperation_token(AppPrefs.loadOperationTokenList(MyAirconSettingActivity.this, applianceId));

                // Starts the asynchronous send; the lines after it run without waiting for its
                // result.
                sendCustomSettings(msgRequest);

                // Looks up the product code by appliance id; with no break, the last matching
                // aircon wins, and with no match the empty string is what gets normalised.
                String model = "";
                for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray())
                    if (applianceId.equals(aircon.getBaseInfo().getApplianceId()))
                        model = aircon.getBaseInfo().getProductCode();
                model = AppUtils.normalizeProductCode(model);
                //アナリティクスにイベントを記録
                Map<String, String> addParam = new HashMap<>();
                addParam.put("model", model);
                if (doubleModeOn) {
                    addParam.put("drive", "ON");
                } else {
                    addParam.put("drive", "OFF");
                }
                // Temperatures are logged as sent, so an off confirm records upper 0 and lower 0.
                addParam.put("upper", "" + upperTemp);
                addParam.put("lower", "" + lowerTemp);
                EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("doubleTemp", addParam).build());
            }
        });
        findViewById(R.id.howToUseLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link does nothing unless a guide URL is configured and not empty; only then
                // are the double-click and network checks applied.
                if (EoliaApplication.getInstance().transitionUrl != null &&
                        EoliaApplication.getInstance().transitionUrl.getGuide_double_mode_temp_url() != null &&
                        !"".equals(EoliaApplication.getInstance().transitionUrl.getGuide_double_mode_temp_url())) {

                    if (isDoubleClick()) return;

                    if (!AppUtils.checkNetwork(MyAirconSettingActivity.this)) return;
                    Intent intent = new Intent(
                            MyAirconSettingActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.getGuide_double_mode_temp_url());
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.message_title_howtouse));
                    startActivity(intent);
                    // The how-to-use screen view is logged only when the web page was actually
                    // started.
                    AppUtils.sendScreenAnalytics(MyAirconSettingActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_098.getTitle());
                }
            }
        });

        // First load of the appliance's settings; its result drives initData.
        fetchCustomSettings(applianceId);

        Logger.log(TAG, "onCreate" + " END");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAIN_058.getTitle());
    }

    /**
     * Back marks the result cancelled and finishes, then still passes the key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //close activity
    private void closeActivity() {
        // Same cancelled result as the back key, plus a fade transition applied after finish.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Loads the saved custom settings for one appliance; fetchSettings does the API work,
     * onSettingsLoaded refreshes the screen, and catchException picks the dialog action from the
     * error code.
     */
    class CustomSettingsTask extends ErrorHandlingTask<ApplianceIdRequest,  Void, Integer> {

        /**
         * Kept so the retry and delete dialog actions act on the same appliance that failed.
         */
        String applianceId;
        HttpErrorException lastError;

        public CustomSettingsTask(Context context, String applianceId) {
            super(context);
            this.applianceId = applianceId;
        }

        /**
         * Writes the response straight into the activity's customizeSettings, then resets and, if
         * reported, reloads the matching aircon's device-error state; returns 0 for success.
         */
        protected Integer fetchSettings(ApplianceIdRequest request) throws ApiException {
            // Recorded before the call so that an error raised by it is handled as a
            // settings-fetch error in catchException.
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_FETCH_AIRCON_SETTING";
            CustomizeSettingsDataResponse apiResponse =
                    new CustomSettingApi(MyAirconSettingActivity.this).getCustomSetting(request);

            customizeSettings = apiResponse;

            // Finds the aircon in the app-wide list by the request's id; if none matches, the
            // device-error step is skipped.
            Aircon aircon = null;
            for (Aircon a : EoliaApplication.getInstance().appInfo.getAirconArray())
                if (request.getApplianceId().equals(a.getBaseInfo().getApplianceId())) {
                    aircon = a;
                    break;
                }
            // Clears the previous device error first so that a response without an error leaves
            // the aircon in a no-error state.
            if (aircon != null){
                aircon.getBaseInfo().device_error_msg = "";
                aircon.getBaseInfo().device_error_code = "";
                aircon.getBaseInfo().setDeviceError(false);

                // Only when the server reports a device error is its message loaded and shown.
                if (apiResponse.isDevice_errstatus()) {
                    DeviceErrorHelper.loadDeviceErrorMessage(aircon, MyAirconSettingActivity.this);
                    DeviceErrorHelper.showDeviceError(aircon.getBaseInfo(), MyAirconSettingActivity.this);
                }
            }
            return 0;
        }

        /**
         * Applies customizeSettings to the views through initData.
         */
        protected void onSettingsLoaded(Integer code) {
            initData();
            Logger.log(TAG, "customSettingsAsyncTask END");
        }

        @Override
        protected Integer doInBackground(ApplianceIdRequest request) throws ApiException {return fetchSettings(request);}
        @Override
        protected void handleResult(Integer code) {onSettingsLoaded(code);}

        /**
         * Configures the error dialog for the failure and then defers to the base handler; the
         * negative button always hides the progress view, while the positive action depends on the
         * server code.
         */
        @Override
        protected Integer catchException(Exception e) {
            setNegativeListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isOk) {
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    progressView.setVisibility(View.GONE);
                }
            });
            String code;
            if (e instanceof HttpErrorException) {
                lastError = (HttpErrorException) e;
                // Codes are grouped by positive action: leave to the main screen, log off, log out
                // with a re-authentication title, retry or delete, or just close.
                switch (lastError.getErrorInfo().getCode()) {
                    // Confirming returns to the main screen by finishing the activities above it.
                    case "E-21291-00001":
                        setDialogTitle(getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    // Confirming calls the task's logoff with this activity.
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00007":
                    case "E-21291-00022":
                    case "E-21291-00008":
                    case "E-21291-00010":
                        setDialogTitle(getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(outerActivity());
                            }
                        });
                        break;
                    // These codes use the re-authentication title and log out the whole app on
                    // confirm.
                    case "E-21291-00000":
                    case "E-21200-M0001":
                    case "E-21291-00023":
                        setDialogTitle(getString(R.string.cmd_error_title_reatt));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().logout();
                            }
                        });
                        break;
                    // The action depends on which call last set networkErrorCode: a device-error
                    // value deletes the aircon entry, anything else reloads the settings; a cancel
                    // hides the progress view.
                    case "E-21291-00006":
                        // fetchSettings set this to the settings-fetch value, so unless another
                        // call changed it since, the default retry branch is taken.
                        code = EoliaApplication.getInstance().networkErrorCode;
                        switch (code) {
                            case "NETWORK_ERROR_DEVICE_ERROR":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                        if (!isOk)
                                            progressView.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        outerActivity().deleteAircon(applianceId);
                                    }
                                });
                                break;
                            default:
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                        if (!isOk)
                                            progressView.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        outerActivity().fetchCustomSettings(applianceId);
                                    }
                                });
                                break;
                        }
                        break;
                    // Handled exactly like the previous code.
                    case "E-21291-01503":
                        code = EoliaApplication.getInstance().networkErrorCode;
                        switch (code) {
                            case "NETWORK_ERROR_DEVICE_ERROR":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                        if (!isOk)
                                            progressView.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        outerActivity().deleteAircon(applianceId);
                                    }
                                });
                                break;
                            default:
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                        if (!isOk)
                                            progressView.setVisibility(View.GONE);
                                    }
                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        outerActivity().fetchCustomSettings(applianceId);
                                    }
                                });
                                break;
                        }
                        break;
                    // Same log-off action as the earlier group, kept as a separate case list.
                    case "E-21291-00002":
                    case "E-21291-00003":
                    case "E-21291-00021":
                        setDialogTitle(getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }
                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(outerActivity());
                            }
                        });
                        break;
                    // These codes only show the error title; confirming does nothing more.
                    case "E-21291-00013":
                    case "E-21291-00014":
                    case "E-21291-00015":
                    case "E-21291-00016":
                    case "E-21291-00017":
                    case "E-21291-00018":
                        setDialogTitle(getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {}

                            @Override
                            public void onConfirm(Dialog dlg) {}
                        });
                        break;
                    // Confirming ends this screen with result code 1.
                    case "E-21291-01901":
                    case "E-21291-01904":
                    case "E-21291-01905":
                    case "E-21291-01906":
                    case "E-21291-01907":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {}

                            @Override
                            public void onConfirm(Dialog dlg) {
                                setResult(1);
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else if (e instanceof ApiException) {
                code = ((ApiException) e).errorCode;
                switch (code) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(outerActivity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            // Base handling runs after the listeners are set so the dialog it shows uses them; 1
            // signals failure.
            super.catchException(e);
            return 1;
        }

        /**
         * Gives the listeners above the outer activity, since inside them a bare this means the
         * listener itself.
         */
        final MyAirconSettingActivity outerActivity(){
            return MyAirconSettingActivity.this;
        }

    }

    /**
     * Builds a request for the appliance and runs CustomSettingsTask; called from onCreate and
     * from the retry dialog action.
     */
    public void fetchCustomSettings(String applianceId) {
        Logger.log(TAG, "customSettingsAsyncTask START");
        ApplianceIdRequest request = new ApplianceIdRequest();
        request.setApplianceId(applianceId);
        ErrorHandlingTask<ApplianceIdRequest, Void, Integer> loginTask = new CustomSettingsTask(this, applianceId);
        // With finish-on-error off, a failed load keeps the screen open so the error dialog's
        // actions can run.
        loginTask.setFinishOnError(false);
        TaskRunner.execute(loginTask, request);
    }

    /**
     * Reads the live state of one aircon, stores it as the aircon's main setting, and returns the
     * response's exception flag; called from AirconStateTask.
     */
    public boolean fetchAirconState(Aircon aircon) throws ApiException {
        ApplianceIdRequest request = new ApplianceIdRequest();
        request.setApplianceId(aircon.getBaseInfo().getApplianceId());
        StateDataRHResponse apiResponse = null;

        AirconMainSetting mainSetting = new AirconMainSetting();
        try{
            // Set before the call so a failure here is routed to the refresh action by the error
            // handlers.
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DRIVE_MODE";
            apiResponse = new ApplianceApi(MyAirconSettingActivity.this).getStateDataRH(request);
        } catch (HttpErrorException he) {
            // On an HTTP failure the aircon still gets a main setting, flagged to show an error,
            // before the exception is passed on.
            mainSetting.setErrorShow(true);
            aircon.setMainSetting(mainSetting);
            throw he;
        }
        mainSetting.setData(apiResponse);
        aircon.setMainSetting(mainSetting);
        // True means the device reported an exception state; AirconStateTask then loads the
        // device-error message.
        return apiResponse.getExceptionState();
    }

    /**
     * Sends the chosen dual-temperature setting; as a static nested class it reaches the screen
     * only through the activity field.
     */
    static class AirconSettingSendTask extends ErrorHandlingTask<CustomSettingSendMsgRequest,  Void, Integer> {
        private final MyAirconSettingActivity activity;
        /**
         * The progress dialog from sendCustomSettings; it is dismissed on HTTP errors and handed
         * on to refreshAircon on success.
         */
        private final ProgressDialogFragment progressDialog;
        private final CustomSettingSendMsgRequest request;
        /**
         * Set in sendSettings and read in onSendComplete to choose between server values and
         * request values.
         */
        private CustomizeSettingsDataResponse response;
        private HttpErrorException lastError;
        AirconSettingSendTask(MyAirconSettingActivity activity, Context context,
                              boolean showSetupCompleteDialog, ProgressDialogFragment dialog, CustomSettingSendMsgRequest request) {
            super(context, showSetupCompleteDialog);
            this.activity = activity;
            this.progressDialog = dialog;
            this.request = request;
        }
        /**
         * Puts the settings, keeps the response and saves its operation token for the appliance;
         * returns 0 for success.
         */
        protected Integer sendSettings(CustomSettingSendMsgRequest request) throws ApiException {

            // Marks the put as the last call so catchException routes a 00006 or 01717 error to
            // the resend action.
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_MY_AIRCON_SETTING";
            CustomizeSettingsDataResponse apiResponse =
                    new CustomSettingApi(activity).putCustomSetting(request);
            response = apiResponse;
            AppPrefs.saveOperationTokenList(activity, request.getApplianceId(), response.getOperation_token());
            return 0;
        }

        /**
         * On code 0 it updates customizeSettings, logs a control event, saves the pair if the
         * server says the mode is on, and refreshes the aircon state; initData then runs whatever
         * the code.
         */
        protected void onSendComplete(Integer code) {
            if (code == 0) {
                //apiからの帰ってきたtemperatureをLoad

                if (response != null) activity.customizeSettings = response;
                else {
                    // Without a response, the request's own status and temperatures are copied
                    // into the activity's settings so the screen reflects what was sent.
                    CustomizeSettingsDataResponse.DoubleModeTemp doubleModeTemp = new
                            CustomizeSettingsDataResponse.DoubleModeTemp();
                    doubleModeTemp.setStatus(request.getDouble_mode_temp().isStatus());
                    doubleModeTemp.setTemperatureMax(request.getDouble_mode_temp().getTemperatureMax());
                    doubleModeTemp.setTemperatureMin(request.getDouble_mode_temp().getTemperatureMin());
                    activity.customizeSettings.setDouble_mode_temp(doubleModeTemp);
                }

                //run control action
                activity.sendControlAction();

                // The pair is saved only when the response says the mode is on, so initData later
                // uses it as the fallback defaults; an off confirm with 0/0 never overwrites them.
                if (response != null && response.getDouble_mode_temp() != null && response.getDouble_mode_temp().isStatus())
                    AppPrefs.saveDoubleModeTemp(activity, request.getApplianceId(), activity.customizeSettings.getDouble_mode_temp());

                // Reuses the already shown progress dialog, so AirconStateTask marks it completed
                // or dismisses it.
                activity.refreshAircon(request.getApplianceId(), progressDialog);
            }
            activity.initData();
            Logger.log(TAG, "customSettingSendMsgAsyncTask END");
        }

        @Override
        protected Integer catchException(Exception e) {

            // For every error the negative button dismisses the progress dialog, if any, and hides
            // the progress view.
            setNegativeListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isOk) {
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    if (progressDialog != null)
                        progressDialog.requestDismiss();
                    activity.progressView.setVisibility(View.GONE);
                }
            });

            String code;
            if (e instanceof HttpErrorException) {
                // HTTP errors dismiss the progress dialog at once, before the code is examined.
                if (progressDialog != null)
                    progressDialog.requestDismiss();
                lastError = (HttpErrorException) e;
                // the error response may carry a new operation token
                try {
                    // Takes the first "operation_token" entry from the error extras and saves it
                    // so a retried send carries it; any exception while reading the extras is
                    // ignored and the code handling goes on.
                    for (ApiResponse.ErrorDetail entry : lastError.getErrorInfo().getExtra()) {
                        if ("operation_token".equals(entry.getKey())) {
                            AppPrefs.saveOperationTokenList(activity, request.getApplianceId(), entry.getValue());
                            break;
                        }
                    }
                } catch (Exception ex) {
                }
                // Same code groups as the settings load, plus send-specific codes; some set no
                // positive listener at all.
                switch (lastError.getErrorInfo().getCode()) {
                    case "E-21291-00001":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-00013":
                    case "E-21291-00014":
                    case "E-21291-00015":
                    case "E-21291-00016":
                    case "E-21291-00017":
                    case "E-21291-00018":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00007":
                    case "E-21291-00021":
                    case "E-21291-00022":
                    case "E-21291-00008":
                    case "E-21291-00010":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(activity);
                            }
                        });
                        break;
                    case "E-21291-00000":
                    case "E-21200-M0001":
                    case "E-21291-00023":
                        setDialogTitle(activity.getString(R.string.cmd_error_title_reatt));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().logout();
                            }
                        });
                        break;
                    case "E-21291-00002":
                    case "E-21291-00003":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(activity);
                            }
                        });
                        break;
                    // These codes set no positive listener, leaving only the negative one above.
                    case "E-21291-01501":
                    case "E-21291-01504":
                    case "E-21291-01601":
                    case "E-21291-01602":
                    case "E-21291-01603":
                    case "E-21291-01605":
                    case "E-21291-01606":
                        break;
                    // Branches on the last recorded call: a device error deletes, a drive-mode
                    // error refreshes, and a settings-send error retries the send with the saved
                    // token.
                    case "E-21291-00006":
                    case "E-21291-01717":
                        code = EoliaApplication.getInstance().networkErrorCode;
                        switch (code) {
                            case "NETWORK_ERROR_DEVICE_ERROR":
                                showRetryDialog();
                                break;
                            case "NETWORK_ERROR_DRIVE_MODE":
                                showRefreshDialog();
                                break;
                            case "NETWORK_ERROR_MY_AIRCON_SETTING":
                                showDeleteDialog(lastError.getErrorInfo().getCode());
                                break;
                            default:
                                break;
                        }
                        break;
                    // Confirming closes the dialog with no further action.
                    case "E-21291-01701":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    case "E-21291-01718":
                    case "E-21291-01724":
                    case "E-21291-01725":
                    case "E-21291-01726":
                    case "E-21291-01727":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    // Confirming ends the screen with result code 1.
                    case "E-21291-01728":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                activity.setResult(1);
                                activity.finish();
                            }
                        });
                        break;
                    // Confirming returns to the main screen.
                    case "E-21291-02005":
                    case "E-21291-02006":
                    case "E-21291-02007":
                    case "E-21291-02008":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-02009":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    // Marks operation priority on the activity's settings and shows the server
                    // message in an action sheet, returning 3 before the base handler, so no
                    // common error dialog is set up for this code.
                    case "E-21291-02014":
                        activity.customizeSettings.setOperation_priority(true);
                        String errorMessage = lastError.getErrorInfo().getMessage();
                        showMessageSheet(errorMessage);
                        return 3;
                    default:
                        // Unlisted HTTP codes hide the progress view on confirm.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                activity.progressView.setVisibility(View.GONE);
                            }
                        });
                        break;
                }

            } else if (e instanceof ApiException) {
                // Token-related API errors dismiss the dialog on confirm; the last one logs off
                // from the negative button instead.
                code = ((ApiException) e).errorCode;
                switch (code) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                dlg.dismiss();
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(activity);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            // Runs after the listeners are set so the dialog it shows uses them; 1 signals
            // failure.
            super.catchException(e);
            return 1;
        }

        /**
         * Positive action that deletes the aircon entry through the activity; a cancel hides the
         * progress view.
         */
        private void showRetryDialog() {
            setPositiveListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (!isOk)
                        activity.progressView.setVisibility(View.GONE);
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    activity.deleteAircon(request.getApplianceId());
                }
            });
        }

        /**
         * Positive action that re-reads the aircon state with a new progress dialog; a cancel
         * hides the progress view.
         */
        private void showRefreshDialog() {
            setPositiveListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (!isOk)
                        activity.progressView.setVisibility(View.GONE);
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    activity.refreshAircon(request.getApplianceId(), null);
                }
            });
        }

        /**
         * Positive action that resends the same request object after loading the newest saved
         * token into it; a cancel hides the progress view. The code argument is not read.
         */
        private void showDeleteDialog(String code) {
            setPositiveListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (!isOk)
                        activity.progressView.setVisibility(View.GONE);
                }

                @Override
                public void onConfirm(Dialog dlg) {
                    //Retry send custom aircon setting msg.
                    request.setOperation_token(AppPrefs.loadOperationTokenList(activity, request.getApplianceId()));
                    activity.sendCustomSettings(request);
                }
            });
        }

        /**
         * Shows the server's message in an ActionDialogFragment, passing it under the "type" key
         * of the fragment arguments.
         */
        void showMessageSheet(String messageBody) {
            ActionDialogFragment dialog = new ActionDialogFragment();
            Bundle args = new Bundle();
            dialog.setArguments(args);
            args.putString("type", messageBody);
            dialog.show(activity.getFragmentManager(), null);
        }

        @Override
        protected Integer doInBackground(CustomSettingSendMsgRequest request) throws ApiException {return sendSettings(request);}
        @Override
        protected void handleResult(Integer code) {onSendComplete(code);}
    }

    /**
     * Shows the progress view and a progress dialog, then runs AirconSettingSendTask with both the
     * activity and the dialog so either outcome can close them.
     */
    public void sendCustomSettings(CustomSettingSendMsgRequest request) {
        Logger.log(TAG, "customSettingSendMsgAsyncTask START");
        progressView.setVisibility(View.VISIBLE);
        ProgressDialogFragment dlg = new ProgressDialogFragment();

        dlg.show(MyAirconSettingActivity.this.getFragmentManager(), (String) null);
        // false is passed as the setup-complete flag to the task base.
        ErrorHandlingTask<CustomSettingSendMsgRequest, Void, Integer> loginTask =
                new AirconSettingSendTask(MyAirconSettingActivity.this, MyAirconSettingActivity.this, false, dlg, request);
        TaskRunner.execute(loginTask, request);
    }

    /**
     * Re-reads one aircon's state after a send or refresh, clears and rebuilds its error fields,
     * and stores the result in AppPrefs.
     */
    class AirconStateTask extends ErrorHandlingTask<Aircon, Void, Boolean> {
        private final MyAirconSettingActivity activity;
        private final String applianceId;
        private final ProgressDialogFragment progressDialog;
        private Aircon aircon;
        private HttpErrorException lastError;
        AirconStateTask(MyAirconSettingActivity activity, Context context,
                        boolean showSetupCompleteDialog, String applianceId, ProgressDialogFragment dialog) {
            super(context, showSetupCompleteDialog);
            this.activity = activity;
            this.applianceId = applianceId;
            this.progressDialog = dialog;
        }
        /**
         * Clears old error state first, then reads the state; if the device reports an exception,
         * the error message is loaded and shown with the progress view once the progress dialog
         * reports ok.
         */
        protected Boolean fetchAirconState(Aircon aircon) throws ApiException {
            this.aircon = aircon;
            boolean exception = false;
            try{
                // Clearing before the read means a state without errors leaves nothing stale in
                // the aircon or in the saved VisualizeError entry.
                activity.clearErrorState(aircon);
                exception = activity.fetchAirconState(aircon);
                if(exception) {
                    DeviceErrorHelper.loadDeviceErrorMessage(aircon, activity);
                    // The device error is shown only after the user accepts the progress dialog,
                    // not right away.
                    progressDialog.setResultListener(new ProgressDialogFragment.ResultListener() {
                        @Override
                        public void onResult(boolean isOk) {
                            if (isOk)
                                DeviceErrorHelper.showDeviceErrorWithView(aircon.getBaseInfo(),
                                        activity, activity.progressView);
                        }
                    });
                }
            }catch (HttpErrorException he) {
                // Copies the server's code and message onto the aircon before passing the
                // exception on.
                aircon.getBaseInfo().setError_code(he.getErrorInfo().getCode());
                aircon.getBaseInfo().setError_msg(he.getErrorInfo().getMessage());
                throw he;
            }
            return exception;
        }
        /**
         * Marks the progress dialog completed and saves the aircon's main setting; when a device
         * error is set, it also saves the code and text as JSON under the VisualizeError key that
         * clearErrorState removes.
         */
        protected void onStateApplied(Boolean exception) {
            progressDialog.showSetupCompleted();
            AppPrefs.saveAirconMainSetting(activity,
                    aircon.getBaseInfo(), aircon.getMainSetting());
            if(aircon.getBaseInfo().isDeviceError()){
                VisualizeError error = new VisualizeError();
                error.setErrorCode(aircon.getBaseInfo().device_error_code);
                error.setErrorText(aircon.getBaseInfo().device_error_msg);
                AppPrefs.saveStringWithPrefix(activity,
                        aircon.getBaseInfo().getApplianceId(),
                        "VisualizeError",
                        JsonUtils.toJson(error));
            }
        }

        /**
         * Same routing pattern as the other tasks; networkErrorCode decides between delete and
         * refresh for 00006 and 01503.
         */
        @Override
        protected Boolean catchException(Exception e) {
            String code;
            if (e instanceof HttpErrorException) {
                lastError = (HttpErrorException) e;
                switch (lastError.getErrorInfo().getCode()) {
                    case "E-21291-00001":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-00002":
                    case "E-21291-00003":
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00022":
                    case "E-21291-00008":
                    case "E-21291-00010":
                    case "E-21291-00021":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(activity);
                            }
                        });
                        break;
                    case "E-21291-00000":
                    case "E-21200-M0001":
                    case "E-21291-00023":
                        setDialogTitle(activity.getString(R.string.cmd_error_title_reatt));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().logout();
                            }
                        });
                        break;
                    case "E-21291-00013":
                    case "E-21291-00014":
                    case "E-21291-00015":
                    case "E-21291-00016":
                    case "E-21291-00017":
                    case "E-21291-00018":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                            }
                        });
                        break;
                    case "E-21291-00006":
                    case "E-21291-01503":
                        code = EoliaApplication.getInstance().networkErrorCode;
                        switch (code) {
                            case "NETWORK_ERROR_DEVICE_ERROR":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {}

                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        activity.deleteAircon(applianceId);
                                    }
                                });
                                break;
                            case "NETWORK_ERROR_DRIVE_MODE":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dlg) {
                                        activity.refreshAircon(applianceId, null);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    // These codes close the screen with result code 1 on confirm.
                    case "E-21291-01601":
                    case "E-21291-01602":
                    case "E-21291-01603":
                    case "E-21291-01605":
                    case "E-21291-01606":
                    case "E-21291-01501":
                    case "E-21291-01504":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {}

                            @Override
                            public void onConfirm(Dialog dlg) {
                                activity.setResult(1);
                                activity.finish();
                            }
                        });
                        break;
                    // Unlisted HTTP codes hide the progress view on confirm.
                    default:
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {}

                            @Override
                            public void onConfirm(Dialog dlg) {
                                activity.progressView.setVisibility(View.GONE);
                            }
                        });
                        break;
                }
            } else if (e instanceof ApiException) {
                code = ((ApiException) e).errorCode;
                switch (code) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                dlg.dismiss();
                            }
                        });
                        break;

                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                logoff(activity);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            // Dismissed for every exception type, after the listeners are set.
            if (progressDialog != null)
                progressDialog.requestDismiss();

            super.catchException(e);
            // true is returned as the result for every failure.
            return true;
        }
        @Override
        protected Boolean doInBackground(Aircon aircon) throws ApiException {return fetchAirconState(aircon);}
        @Override
        protected void handleResult(Boolean exception) {onStateApplied(exception);}
    }

    /**
     * Runs AirconStateTask for the aircon with the given id; a null dialog means a new progress
     * dialog is created and shown here.
     */
    public void refreshAircon(String applianceId, ProgressDialogFragment dialog) {
        if (dialog == null) {
            dialog = new ProgressDialogFragment();
            dialog.show(getFragmentManager(), null);
        }
        final ProgressDialogFragment progressDialog = dialog;

        Aircon aircon = null;
        for (Aircon a : EoliaApplication.getInstance().appInfo.getAirconArray())
            if (a.getBaseInfo().getApplianceId().equals(applianceId)) {
                aircon = a;
                break;
            }

        // With no matching aircon in the app list, no state read is started.
        if (aircon == null) return;

        AirconStateTask airconStateTask = new AirconStateTask(this, this, false, applianceId, progressDialog);
        TaskRunner.execute(airconStateTask, aircon);
    }

    /**
     * Loads and shows the device-error message for one aircon, with each dialog action provided by
     * a small callback class below.
     */
    static class DeleteAirconTask extends ErrorHandlingTask<Aircon, Void, Void> {
        private final MyAirconSettingActivity activity;
        private final String applianceId;
        private HttpErrorException lastError;
        DeleteAirconTask(MyAirconSettingActivity activity, Context context,
                  boolean showSetupCompleteDialog, String applianceId) {
            super(context, showSetupCompleteDialog);
            this.activity = activity;
            this.applianceId = applianceId;
        }
        /**
         * Reads and displays the device error; on an HTTP failure it copies the server code and
         * message onto the aircon and passes the exception on.
         */
        protected Void deleteAircon(Aircon aircon) throws ApiException {
            try{
                DeviceErrorHelper.loadDeviceErrorMessage(aircon, activity);
                DeviceErrorHelper.showDeviceError(aircon.getBaseInfo(), activity);
            }catch (HttpErrorException he) {
                aircon.getBaseInfo().setError_code(he.getErrorInfo().getCode());
                aircon.getBaseInfo().setError_msg(he.getErrorInfo().getMessage());
                throw he;
            }
            return null;
        }
        protected void onDeleted(Void aVoid) {

        }

        /**
         * Maps error codes to callback objects instead of inline listeners; codes not listed leave
         * the positive listener unset before the base handler runs.
         */
        @Override
        protected Void catchException(Exception e) {
            if (e instanceof HttpErrorException) {
                lastError = (HttpErrorException) e;
                switch (lastError.getErrorInfo().getCode()) {
                    case "E-21291-00001":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean isOk) {
                            }

                            @Override
                            public void onConfirm(Dialog dlg) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-00002":
                    case "E-21291-00003":
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00008":
                    case "E-21291-00010":
                    case "E-21291-00021":
                    case "E-21291-00022":
                        setDialogTitle(activity.getString(R.string.cmd_error_title));
                        setPositiveListener(new DeleteAirconTask.RetryDeleteCallback(this));
                        break;
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        setDialogTitle(activity.getString(R.string.cmd_error_title_reatt));
                        setPositiveListener(new DeleteAirconTask.ClearCacheCallback(this));
                        break;
                    case "E-21291-01501":
                    case "E-21291-01504":
                        setPositiveListener(new DeleteAirconTask.FinishWithResultCallback(this));
                        break;
                    case "E-21291-00006":
                    case "E-21291-01503":
                        setPositiveListener(new DeleteAirconTask.RefreshDeleteCallback(this, applianceId));
                        break;
                    case "E-21291-01505":
                    case "E-21291-01506":
                    case "E-21291-01507":
                    case "E-21291-01508":
                        setPositiveListener(new DeleteAirconTask.NoOpCallback(this));
                        break;
                }
            }
            // Unlike the other tasks, the base handler's own result is returned.
            return super.catchException(e);
        }

        /**
         * Confirm calls the task's logoff with its activity.
         */
        static class RetryDeleteCallback implements CommonDialog.ResultListener {
            final DeleteAirconTask task;
            RetryDeleteCallback(DeleteAirconTask task) { this.task = task; }

            @Override
            public void onResult(boolean isOk) {
            }

            @Override
            public void onConfirm(Dialog dlg) {
                task.logoff(task.activity);
            }
        }

        /**
         * Confirm logs out the whole app.
         */
        static class ClearCacheCallback implements CommonDialog.ResultListener {
            final DeleteAirconTask task;
            ClearCacheCallback(DeleteAirconTask task) { this.task = task; }

            @Override
            public void onResult(boolean isOk) {
            }

            @Override
            public void onConfirm(Dialog dlg) {
                EoliaApplication.getInstance().logout();
            }
        }

        /**
         * Confirm ends the screen with result code 1.
         */
        static class FinishWithResultCallback implements CommonDialog.ResultListener {
            final DeleteAirconTask task;
            FinishWithResultCallback(DeleteAirconTask task) { this.task = task; }

            @Override
            public void onResult(boolean isOk) {
            }

            @Override
            public void onConfirm(Dialog dlg) {
                task.activity.setResult(1);
                task.activity.finish();
            }
        }

        /**
         * Confirm runs the same device-error task again for the stored appliance id.
         */
        static class RefreshDeleteCallback implements CommonDialog.ResultListener {
            private final String applianceId;
            final DeleteAirconTask task;
            RefreshDeleteCallback(DeleteAirconTask task, String applianceId) {
                this.task = task;
                this.applianceId = applianceId;
            }

            @Override
            public void onResult(boolean isOk) {
            }

            @Override
            public void onConfirm(Dialog dlg) {
                task.activity.deleteAircon(applianceId);
            }
        }

        /**
         * Confirm only closes the dialog.
         */
        static class NoOpCallback implements CommonDialog.ResultListener {
            final DeleteAirconTask task;
            NoOpCallback(DeleteAirconTask task) { this.task = task; }

            @Override
            public void onResult(boolean isOk) {
            }
            @Override
            public void onConfirm(Dialog dlg) {
                // No action needed for these error codes
            }
        }

        @Override
        protected Void doInBackground(Aircon aircon) throws ApiException {return deleteAircon(aircon);}
        @Override
        protected void handleResult(Void result) {onDeleted(result);}
    }

    /**
     * Looks up the aircon by id and runs DeleteAirconTask on it with the setup-complete flag set;
     * called from the error dialogs of all four tasks.
     */
    public void deleteAircon(String applianceId) {
        Aircon delAircon = null;
        List<Aircon> airconList = EoliaApplication.getInstance().appInfo.getAirconArray();
        for (Aircon aircon : airconList) {
            if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                delAircon = aircon;
                break;
            }
        }
        // Nothing starts when the id is not in the app's aircon list.
        if (delAircon == null) return;
        TaskRunner.execute(new DeleteAirconTask(this, this, true, applianceId), delAircon);
    }

    /**
     * Logs the sent setting as an event with the mode as on/off text and both temperatures; called
     * only after a successful send.
     */
    final void sendControlAction() {

        // Model comes from the last product code saved in AppPrefs, not from the appliance lookup
        // used by the confirm click's analytics.
        String model = AppUtils.normalizeProductCode(AppPrefs.loadLastProductCode(this));
        String doubleMode = AppUtils.onOffText(doubleModeOn);
        String upper = String.valueOf(upperTemp);
        String lower = String.valueOf(lowerTemp);

        Bundle controlParams = new Bundle();
        controlParams.putString("action", "MyAirconControl");
        controlParams.putString("model", model);
        controlParams.putString("double_temp", doubleMode);
        controlParams.putString("upper", upper);
        controlParams.putString("lower", lower);

        new AppUtils().logEvent(controlParams, this);
    }

    /**
     * Resets every error field on the aircon and removes its saved VisualizeError entry, so the
     * next state read starts clean.
     */
    final void clearErrorState(Aircon aircon){
        AppPrefs.removeStringWithPrefix(this,
                aircon.getBaseInfo().getApplianceId(),
                "VisualizeError");
        aircon.getBaseInfo().setError_code("");
        aircon.getBaseInfo().setError_msg("");
        aircon.getBaseInfo().device_error_code = "";
        aircon.getBaseInfo().device_error_msg = "";
        aircon.getBaseInfo().setDeviceError(false);
    }

    /**
     * Applies customizeSettings to the switch, seek bar and priority views; called after each load
     * and send.
     */
    public void initData() {
        Logger.log(TAG, "initData" + " START");

        // Without a dual-temperature block nothing is applied and the views stay as they were.
        if (customizeSettings.getDouble_mode_temp() == null)
            return;

        // The last saved pair replaces the built-in 28/23 fallback before the range check below
        // uses it.
        CustomizeSettingsDataResponse.DoubleModeTemp lastTemp = AppPrefs.loadDoubleModeTemp(this, applianceId);
        if (lastTemp != null) {
            defaultUpperTemp = lastTemp.getTemperatureMax();
            defaultLowerTemp = lastTemp.getTemperatureMin();
        }

        upperTemp = customizeSettings.getDouble_mode_temp().getTemperatureMax();
        lowerTemp = customizeSettings.getDouble_mode_temp().getTemperatureMin();
        doubleModeOn = customizeSettings.getDouble_mode_temp().isStatus();
        operationPriority = customizeSettings.isOperation_priority();

        // Under operation priority the progress view stays visible and the controls look disabled;
        // otherwise the progress view is hidden.
        if (operationPriority) {
            progressView.setVisibility(View.VISIBLE);
            findViewById(R.id.operationPriorityLayout).setVisibility(View.VISIBLE);
            AppUtils appUtil = new AppUtils();
            appUtil.setTextColorEnabled(this, confirmButton, false);
            switchView.setColorBackGround(ContextCompat.getColor(this, R.color.scroll_thumb_pressed));
        } else {
            progressView.setVisibility(View.GONE);
            switchView.setColorBackGround(ContextCompat.getColor(this, R.color.Black));
        }
        circleSeekBar.setOperation_priority(operationPriority);

        // The switch and the label visibility follow the server status.
        if (doubleModeOn) {
            switchView.setState(true);
            circleSeekBar.setLabelsVisible(true);
        } else {
            switchView.setState(false);
            circleSeekBar.setLabelsVisible(false);
        }

        // Same range rule as onSwitchOn. Example: an off setting saved as 0/0 fails 0 < 21, so
        // with a saved pair of 27/22 the thumbs show 27 and 22.
        if (upperTemp < 21 || upperTemp > maxTemp || lowerTemp < 16 || lowerTemp > 25) {
            upperTemp = defaultUpperTemp;
            lowerTemp = defaultLowerTemp;
        }
        // Positions both thumbs after the fallback, so the seek bar never shows an out-of-range
        // pair.
        circleSeekBar.setProgress(lowerTemp);
        circleSeekBar.setArcProgress(upperTemp);

        Logger.log(TAG, "initData" + " END");
    }

}
