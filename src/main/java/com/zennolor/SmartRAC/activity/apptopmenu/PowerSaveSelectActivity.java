/*
 * Screen for choosing one aircon's power-save (peak-cut) level and sending it to the server.
 * onCreate reads the appliance ID from the intent, wires the click handlers and starts
 * FetchSettingsTask, whose response fills settingsData and, through initData, the peak-cut label.
 * Submit copies the stored double-mode temperatures plus the parsed label into a
 * CustomSettingSendMsgRequest and runs SendSettingsTask. A successful send chains into
 * refreshAirconWithDialog, which runs FetchAirconSettingsTask on the same progress dialog.
 * settingsData, progressView and the application singleton's networkErrorCode are the state shared
 * with these tasks and their dialog callbacks.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import app.api.ApplianceApi;
import app.api.CustomSettingApi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api2.DebouncedClickListener;
import app.api2.DeviceErrorHelper;
import app.api2.DisplayTextMapper;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.dialog.ModeSelectDialog;
import app.dialog.ProgressDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import ka.AiControlListener;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.request.CustomSettingSendMsgRequest;
import com.zennolor.SmartRAC.model.response.CustomizeSettingsDataResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import java.util.HashMap;
import java.util.Map;

import net.TaskRunner;

public class PowerSaveSelectActivity extends BaseActivity {
    /**
     * Log tag, also used by SendSettingsTask so its end-of-send log line carries this screen's
     * tag.
     */
    static final String TAG = "PowerSaveSelectActivity";
    RelativeLayout rootLayout;

    TextView titleText;

    TextView peakCutText;

    /**
     * Custom-setting data from the server, replaced by FetchSettingsTask and by a successful
     * SendSettingsTask. Submit and initData both treat a null double_mode_temp as no data yet.
     */
    CustomizeSettingsDataResponse settingsData;

    /**
     * Full-screen progress overlay; the tasks and dialog callbacks in this package change its
     * visibility directly.
     */
    View progressView;

    /**
     * Copied from settingsData in initData. When true, the overlay is shown and the submit text is
     * disabled instead of showing the peak-cut value.
     */
    boolean operationPriority;

    Button submitButton;

    /**
     * Initial peak-cut label. initData overwrites it with the label converted from the server's
     * peak_cut, outside the operation-priority period.
     */
    String defaultPeakCutText = "\u30aa\u30d5";

    ImageView statusImage;

    /**
     * Read from the launching intent in onCreate and used for every request this screen sends.
     */
    String applianceId;

    /**
     * ライフサイクル：作成時
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When restartAppIfNeeded reports true, the method stops right after super.onCreate, so no
        // views, listeners or fetch are set up.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        Logger.d(TAG, "onCreate START");

        rootLayout = findViewById(R.id.root_layout_powersave);
        titleText = findViewById(R.id.title_for_normal);
        peakCutText = findViewById(R.id.peakcut_text);
        findViewById(R.id.title_bar_updated).setVisibility(View.VISIBLE);
        progressView = findViewById(R.id.view_progress);
        submitButton = findViewById(R.id.back_setting);
        statusImage = findViewById(R.id.status_bar);

        findViewById(R.id.btn_help).setVisibility(View.GONE);
        // The overlay is visible from the start. It is hidden by initData outside the
        // operation-priority period, or by an error listener after the first fetch.
        progressView.setVisibility(View.VISIBLE);
        titleText.setText("\u30d1\u30ef\u30fc\u30bb\u30fc\u30d6\u30bb\u30ec\u30af\u30c8\u8a2d\u5b9a");

        // events
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the background closes the screen with RESULT_CANCELED, except for taps
                // that isDoubleClick rejects.
                if (isDoubleClick()) {
                    return;
                }
                closeScreen();
            }
        });

        // Starts as an empty response so settingsData is non-null before FetchSettingsTask
        // replaces it.
        settingsData = new CustomizeSettingsDataResponse();
        // クリックリスナーに登録
        findViewById(R.id.linearLayoutEditText).setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                if (isDoubleClick()) {
                    return;
                }
                showPeakCutDialog();
            }
        });
        // getExtras() returns null when the intent carries no extras, and this line then throws
        // NullPointerException.
        applianceId = getIntent().getExtras().getString("applianceId");

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                if (isDoubleClick()) {
                    return;
                }
                // Submit is ignored until settingsData holds double-mode temperatures, that is,
                // until a fetch or send has filled them.
                if (settingsData == null || settingsData.getDouble_mode_temp() == null) {
                    return;
                }
                // 選択中の値をAPIに送信
                CustomSettingSendMsgRequest request = new CustomSettingSendMsgRequest();
                // Only the stored max, min and status are copied; the peak cut is the one value
                // taken from the screen.
                CustomSettingSendMsgRequest.DoubleModeTemp doubleModeTemp = new CustomSettingSendMsgRequest.DoubleModeTemp();
                doubleModeTemp.setTemperatureMax(settingsData.getDouble_mode_temp().getTemperatureMax());
                doubleModeTemp.setTemperatureMin(settingsData.getDouble_mode_temp().getTemperatureMin());
                doubleModeTemp.setStatus(settingsData.getDouble_mode_temp().isStatus());
                request.setApplianceId(applianceId);
                request.setDouble_mode_temp(doubleModeTemp);
                // The label text is parsed back to a number here, and parsed again below for the
                // analytics values.
                request.setPeak_cut(new DisplayTextMapper().parseHumidityValue(peakCutText.getText().toString()));
                // Attaches the operation token saved for this appliance; SendSettingsTask stores
                // the next one from the response or from an error's extras.
                request.setOperation_token(AppPrefs.loadOperationTokenList(PowerSaveSelectActivity.this, applianceId));
                // The send is only started here; the analytics below run immediately and do not
                // depend on its outcome.
                sendCustomSettings(request);

                // Falls back to an empty product code when no aircon in the app list has this ID.
                // With duplicates the last match wins, because the loop does not break.
                String productCode = "";
                for(Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()){
                    if(applianceId.equals(aircon.getBaseInfo().getApplianceId())){
                        productCode = aircon.getBaseInfo().getProductCode();
                    }
                }
                String systemNum = AppUtils.normalizeProductCode(productCode);
                Map<String, String> logParam = new HashMap<>();

                logParam.put("model",systemNum);//機種名
                // 100 counts as off: a parsed value of 100 logs drive=OFF and save=100, while 80
                // logs drive=ON and save=80.
                if(100 != (new DisplayTextMapper().parseHumidityValue(peakCutText.getText().toString()))){
                    //100以外であればON
                    logParam.put("drive","ON");
                }else{
                    //100であればOFF
                    logParam.put("drive","OFF");
                }
                logParam.put("save",""+(new DisplayTextMapper().parseHumidityValue(peakCutText.getText().toString())));

                // Sends the 'powerSave' event, built from model, drive and save, through the
                // application's analytics tracker.
                EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("powerSave",logParam).build());
            }
        });

        // お手伝いガイド
        findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The guide button does nothing while the guide URL is unavailable: a null
                // transitionUrl, a null URL and an empty string all return here.
                if(EoliaApplication.getInstance().transitionUrl == null || EoliaApplication.getInstance().transitionUrl.getGuide_peak_cut_url() == null || "".equals(EoliaApplication.getInstance().transitionUrl.getGuide_peak_cut_url())){
                    return;
                }

                if (isDoubleClick()) {
                    return;
                }
                // Also returns when AppUtils.checkNetwork reports false, before any activity is
                // started.
                if (!AppUtils.checkNetwork(PowerSaveSelectActivity.this)) {
                    return;
                }

                // Opens WebViewActivity with the guide URL and the help title, then reports the
                // guide screen to analytics.
                Intent intent = new Intent(PowerSaveSelectActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.getGuide_peak_cut_url());
                intent.putExtra(WebViewActivity.EXTRA_TITLE,getString(R.string.ai_saving_help));
                startActivity(intent);
                AppUtils.sendScreenAnalytics(PowerSaveSelectActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_097.getTitle());
            }
        });

        // load values from server
        this.fetchCustomSettings(applianceId);
        Logger.d(TAG, "onCreate END");
    }

    /**
     * ライフサイクル：再開時
     */
    @Override public void onResume() {
        super.onResume();

        // Reports this screen on every resume, not only on first creation.
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_008_1.getTitle());
    }

    /**
     * ハードウェアキーを受信
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_CANCELED and finishes; the event is still passed on to the base
        // implementation afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getBaseLayoutId() {
        return 2131492958;
    }

    /**
     * 画面を閉じる
     */
    private void closeScreen() {
        setResult(RESULT_CANCELED);
        finish();
        // Called after finish(), overridePendingTransition applies the fade animations to this
        // screen's closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * エラーを解除する
     *
     * @param aircon
     */
    final void clearAirconError(Aircon aircon) {
        // Resets every error field that the fetch path may fill later: the persisted
        // 'VisualizeError' entry for this appliance, the error code and message, the device error
        // code and message, and the device-error flag. FetchAirconSettingsTask calls this first,
        // so stale errors do not survive a successful fetch.
        AppPrefs.removeStringWithPrefix(this,aircon.getBaseInfo().getApplianceId(), "VisualizeError"); // エラー情報を削除
        aircon.getBaseInfo().setError_code(""); // エラーコードを削除
        aircon.getBaseInfo().setError_msg(""); // エラーメッセージを削除
        aircon.getBaseInfo().device_error_code = "";
        aircon.getBaseInfo().device_error_msg = "";
        aircon.getBaseInfo().setDeviceError(false); // デバイスエラー状態を解除
    }


    /**
     * Logs the power-save choice as a 'MyAirconControl' analytics action after a successful send.
     * Unlike submit, it takes the product code from the last value stored in AppPrefs rather than
     * from the aircon list. It reads the label at call time: a label that parses to 100 gives
     * power_save from onOffText(false) and save "100".
     */
    final void sendPowerSaveLog() {
        String carModelMaker = AppPrefs.loadLastProductCode(this);

        String systemNum = AppUtils.normalizeProductCode(carModelMaker);

        int peakCut = new DisplayTextMapper().parseHumidityValue(peakCutText.getText().toString());

        boolean drive = peakCut != 100;

        String driveMode =  AppUtils.onOffText(drive);//ON/OFF
        String powerSaveLevel = String.valueOf(peakCut);//運転パラメータ

        Bundle analyticsLog = new Bundle();
        analyticsLog.putString("action", "MyAirconControl");//action
        analyticsLog.putString("model",systemNum);//model
        analyticsLog.putString("power_save", driveMode);//power_save
        analyticsLog.putString("save", powerSaveLevel);//save
        new AppUtils().logEvent(analyticsLog, this);
    }

    /**
     * ピークカット選択値変更ダイアログを表示する
     */
    private void showPeakCutDialog() {
        Logger.d(TAG, "setPeakCut START");

        ModeSelectDialog dialogInput = new ModeSelectDialog();

        Bundle dialogParams = new Bundle();
        // setArguments keeps this Bundle object, so the 'state' and 'type' entries added after it
        // still reach the dialog when it is shown.
        dialogInput.setArguments(dialogParams);
        dialogInput.setModeListener(new AiControlListener() {
            @Override public void onText(String text) {
                // The chosen text replaces the label unchanged; submit later parses it back to a
                // number.
                peakCutText.setText(text);
            }
        });

        dialogParams.putString("state", peakCutText.getText().toString());
        dialogParams.putString("type", "MyAir");
        dialogInput.show(getFragmentManager(), null);

        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_008.getTitle());

        Logger.d(TAG, "setPeakCut END");
    }

    /**
     * 設定をデバイスに送信する
     *
     * @param request
     */
    public void sendCustomSettings(CustomSettingSendMsgRequest request) {
        Logger.d(TAG, "customSettingSendMsgAsyncTask START");
        // Shows the overlay and a new ProgressDialogFragment. That dialog goes into
        // SendSettingsTask, which passes it to refreshAirconWithDialog after a successful send, so
        // one dialog spans the send and the reload.
        progressView.setVisibility(View.VISIBLE);
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.show(getFragmentManager(), null);

        SendSettingsTask task = new SendSettingsTask(this, this, false,dialog, request);
        // The request is both the task's field, read by its callbacks, and its argument, read by
        // doInBackground; here they are the same object.
        TaskRunner.execute(task, new CustomSettingSendMsgRequest[]{request});
    }

    /**
     * デバイスの最新設定を取得する
     *
     * @param applianceId
     */
    public void fetchCustomSettings(String applianceId) {
        Logger.d(TAG, "customSettingsAsyncTask START");
        ApplianceIdRequest request = new ApplianceIdRequest();
        request.setApplianceId(applianceId);

        // setFinishOnError(false) gives this task the same flag that SendSettingsTask and
        // FetchAirconSettingsTask receive through their constructors; ApplyAirconSettingsTask is
        // built with true.
        FetchSettingsTask task = new FetchSettingsTask(this, applianceId);
        task.setFinishOnError(false);
        TaskRunner.execute(task, new ApplianceIdRequest[]{request});
    }

    /**
     * エアコン設定を取得する
     *
     * @param aircon
     */
    public boolean fetchAirconMainSetting(Aircon aircon) throws ApiException {
        ApplianceIdRequest req = new ApplianceIdRequest();
        req.setApplianceId(aircon.getBaseInfo().getApplianceId());

        AirconMainSetting airconMainSetting = new AirconMainSetting();

        try {
            // lets the catch below compile for the undeclared HttpErrorException
            if (false) {
                throw (HttpErrorException) null;
            }
            // Tags the shared networkErrorCode before the call, so an error from this request is
            // classified as NETWORK_ERROR_DRIVE_MODE by the catchException code that reads it.
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DRIVE_MODE";
            StateDataRHResponse mainSetting = new ApplianceApi(this).getStateDataRH(req);
            airconMainSetting.setData(mainSetting);
            aircon.setMainSetting(airconMainSetting);

            // The response's exception state decides whether FetchAirconSettingsTask loads the
            // device error and sets up its display.
            return mainSetting.getExceptionState();
        } catch (HttpErrorException e) {
            // On an HTTP error the aircon still receives a fresh AirconMainSetting marked with
            // errorShow before the exception is rethrown to the task.
            airconMainSetting.setErrorShow(true);
            aircon.setMainSetting(airconMainSetting);

            throw e;
        }
    }

    /**
     * 画面を初期化する
     */
    public void initData() {
        Logger.d(TAG, "initData START");

        // Without double-mode temperatures nothing changes: the overlay and the label keep their
        // current state.
        if (settingsData.getDouble_mode_temp() == null) {
            // 設定データなし
            return;
        }

        operationPriority = settingsData.isOperation_priority(); // 操作優先期間フラグ取得

        // During the operation-priority period the overlay stays shown, a further view is made
        // visible and the submit text is set to the disabled colour. The peak-cut label is left as
        // it is.
        if (operationPriority) { // 操作優先期間

            progressView.setVisibility(View.VISIBLE);
            findViewById(2131297280).setVisibility(View.VISIBLE);
            new AppUtils().setTextColorEnabled(this, submitButton, false);

        } else { // 操作優先期間でない
            DisplayTextMapper converter = new DisplayTextMapper();
            // Converts the server's numeric peak_cut to its label and keeps it in
            // defaultPeakCutText. It then hides the overlay and shows the label in the subtext
            // colour with the good status icon.
            defaultPeakCutText = converter.toHumidityLabel(settingsData.getPeak_cut()); // ピークカット値の選択値
            progressView.setVisibility(View.GONE);
            peakCutText.setTextColor(ContextCompat.getColor(this, R.color.apptopmenu_subtext));
            statusImage.setImageResource(R.drawable.icon_good);
            peakCutText.setText(defaultPeakCutText);
        }
        Logger.d(TAG, "initData END");
    }

    /**
     * エアコン状態を更新する
     */
    public void refreshAirconStatus(String applianceId) {
        // Takes the first aircon in the app list with this ID; with no match it returns without
        // starting anything.
        Aircon targetAircon = null;
        for (Aircon item : EoliaApplication.getInstance().appInfo.getAirconArray()) {
            if (item.getBaseInfo().getApplianceId().equals(applianceId)) {
                targetAircon = item;
                break;
            }
        }

        if (targetAircon == null) {
            return;
        }

        // Unlike refreshAirconWithDialog, this uses no progress dialog, and
        // ApplyAirconSettingsTask is built with the finish-on-error flag set to true.
        ApplyAirconSettingsTask task = new ApplyAirconSettingsTask(this, this, true, applianceId);
        TaskRunner.execute(task, targetAircon);
    }

    /**
     * エアコン状態を更新する
     */
    public void refreshAirconWithDialog(String applianceId, ProgressDialogFragment dialog) {

        // A null dialog means the caller has none to reuse, so a new one is shown here, before the
        // aircon lookup. SendSettingsTask passes its own dialog; the refresh callbacks pass null.
        if (dialog == null) {
            dialog = new ProgressDialogFragment();
            dialog.show(getFragmentManager(), null);
        }

        Aircon targetAircon = null;
        for (Aircon item : EoliaApplication.getInstance().appInfo.getAirconArray()) {
            if (item.getBaseInfo().getApplianceId().equals(applianceId)) {
                targetAircon = item;
                break;
            }
        }

        if (targetAircon == null) {
            return;
        }

        // The task uses this dialog: it sets the dialog's result listener on an exception state
        // and asks it to dismiss on failure.
        FetchAirconSettingsTask task = new FetchAirconSettingsTask(this, this, false, applianceId, dialog);
        TaskRunner.execute(task, targetAircon);
    }

    /**
     * デバイスの最新設定情報をサーバーから取得する
     */
    class FetchSettingsTask extends ErrorHandlingTask {
        HttpErrorException networkError;

        /**
         * Kept for the listeners below, which refetch or refresh this appliance.
         */
        String applianceId;

        public FetchSettingsTask(Context context, String applianceId) {
            // Only the context goes to the base constructor; fetchCustomSettings sets the
            // finish-on-error flag afterwards.
            super(context);
            this.applianceId = applianceId;
        }

        @Override
        protected Object doInBackground(Object request) throws ApiException {
            // load settings
            return fetchSettings((ApplianceIdRequest) request);
        }

        /**
         * デバイスの最新設定取得処理
         * 
         * @param request 
         * @return 0
         */
        protected Integer fetchSettings(ApplianceIdRequest request) throws ApiException {
            CustomizeSettingsDataResponse response;

            // Tags networkErrorCode before the request. Because the tag is
            // NETWORK_ERROR_FETCH_AIRCON_SETTING, a failure here takes the refetch branch of the
            // E-21291-00006/01503 case below rather than the device-error branch.
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_FETCH_AIRCON_SETTING";
            response = new CustomSettingApi(PowerSaveSelectActivity.this).getCustomSetting(request);
            // settingsData is replaced as soon as the response arrives, before the device-error
            // checks; initData reads it in the result step.
            settingsData = response;

            // Finds the first aircon in the app list with the requested ID; if there is none, the
            // device-error refresh is skipped.
            Aircon aircon = null;
            for (Aircon item : EoliaApplication.getInstance().appInfo.getAirconArray()) {
                if (request.getApplianceId().equals(item.getBaseInfo().getApplianceId())) {
                    aircon = item;
                    break;
                }
            }

            if (aircon != null) {
                // The device error fields and flag are reset before the check, so a response
                // without device_errstatus clears an earlier error.
                aircon.getBaseInfo().device_error_msg = "";
                aircon.getBaseInfo().device_error_code = "";
                aircon.getBaseInfo().setDeviceError(false); // エラー状態を解除
                if (response.isDevice_errstatus()) { // エラーコードあり
                    DeviceErrorHelper.loadDeviceErrorMessage(aircon,PowerSaveSelectActivity.this);
                    DeviceErrorHelper.showDeviceError(aircon.getBaseInfo(),PowerSaveSelectActivity.this);
                }
            }

            return 0;
        }

        @Override
        protected void handleResult(Object result) {
            onSettingsFetched((Integer) result);
        }

        /**
         * デバイスの最新設定取得処理完了
         * 
         * @param result
         */
        protected void onSettingsFetched(Integer result) {
            initData();
            Logger.d(TAG, "customSettingsAsyncTask END");
        }

        @Override
        protected Integer catchException(Exception e) {
            // Base handling is invoked here and again at the end, with the listeners below set
            // between the two calls.
            super.catchException(e); // ErrorHandlingTask

            // Default negative listener for every failure: it hides the overlay and shows the off
            // label. The T-code cases below replace it.
            setNegativeListener(new CommonDialog.ResultListener() {
                @Override public void onResult(boolean b) {

                }

                @Override
                public void onConfirm(Dialog dialog) {
                    progressView.setVisibility(View.GONE); // プログレス非表示
                    peakCutText.setText(getString(R.string.ai_off)); // ピークカット値の選択値
                }
            });

            if (e instanceof HttpErrorException) {
                networkError = (HttpErrorException) e;
                String errorcode = networkError.getErrorInfo().getCode();
                switch (errorcode) {
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        // These three codes take the shared server-error title, and confirming
                        // resets the app state.
                        setDialogTitle(getString(R.string.error_server)); // エラー共通タイトルを設定
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            /**
                             * 「OK」ボタン押下
                             * 
                             * @param dialog
                             */
                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().resetAppState();
                            }
                        });
                        break;
                    case "E-21291-00001":
                    case "E-21291-01901":
                    case "E-21291-01904":
                    case "E-21291-01905":
                    case "E-21291-01906":
                    case "E-21291-01907": {
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            /**
                             * 「OK」ボタン押下
                             * 
                             * @param dialog
                             */
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Sets result 1, then closes all activities above the main one
                                // through the application singleton, instead of finishing just
                                // this screen.
                                setResult(1);
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    }
                    case "E-21291-00002":
                    case "E-21291-00003":
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00007":
                    case "E-21291-00008":
                    case "E-21291-00010":
                    case "E-21291-00021":
                    case "E-21291-00022": {
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            /**
                             * 「OK」ボタン押下
                             * 
                             * @param dialog
                             */
                            @Override
                            public void onConfirm(Dialog dialog) {

                                // logoff receives the outer activity, because this inside the
                                // anonymous listener refers to the listener.
                                logoff(getOuter()); // 強制ログアウト
                            }
                        });
                        break;
                    }
                    case "E-21291-00006":
                    case "E-21291-01503": {
                        // networkErrorCode picks the retry. Any value other than
                        // NETWORK_ERROR_DEVICE_ERROR reruns fetchCustomSettings for this
                        // appliance; NETWORK_ERROR_DEVICE_ERROR runs refreshAirconStatus. In both
                        // cases a false dialog result hides the overlay and shows the off label.
                        String errorType = EoliaApplication.getInstance().networkErrorCode;
                        if (!errorType.equals("NETWORK_ERROR_DEVICE_ERROR")) {
                            // エアコン情報取得失敗
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override public void onResult(boolean b) {
                                    if (!b) {
                                        progressView.setVisibility(View.GONE); // プログレス非表示
                                        peakCutText.setText(getString(R.string.ai_off)); // ピークカット値の選択値
                                    }
                                }

                                /**
                                 * 「OK」ボタン押下
                                 * 
                                 * @param dialog
                                 */
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    getOuter().fetchCustomSettings(applianceId);
                                }
                            });
                            break;
                        }
                        // デバイスエラー
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {
                                if (!b) {
                                    progressView.setVisibility(View.GONE); // プログレス非表示
                                    peakCutText.setText(getString(R.string.ai_off)); // ピークカット値の選択値
                                }
                            }

                            /**
                             * 「OK」ボタン押下
                             * 
                             * @param dialog
                             */
                            @Override
                            public void onConfirm(Dialog dialog) {
                                getOuter().refreshAirconStatus(applianceId);
                            }
                        });
                        break;
                    }
                    case "E-21291-00013":
                    case "E-21291-00014":
                    case "E-21291-00015":
                    case "E-21291-00016":
                    case "E-21291-00017":
                    case "E-21291-00018":
                        // These six codes show the saving-category guide title with an OK that
                        // does nothing.
                        setDialogTitle(getString(R.string.saving_category_guide));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            /**
                             * 「OK」ボタン押下
                             * 
                             * @param dialog
                             */
                            @Override
                            public void onConfirm(Dialog dialog) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            } else if (e instanceof ApiException) {
                ApiException ae = (ApiException) e;

                // T0001 to T0004 replace the default negative listener with a no-op, so the
                // overlay and label stay as they were; T0005 logs off instead.
                switch (ae.errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004": {
                        // 何もしない
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            @Override public void onConfirm(Dialog dialog) {

                            }
                        });
                        break;
                    }
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override public void onResult(boolean b) {

                            }

                            @Override public void onConfirm(Dialog dialog) {
                                logoff(getOuter());

                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            super.catchException(e); // ErrorHandlingTask
            return 1;
        }

        /**
         * Gives the anonymous listeners a named reference to the outer activity, since a bare this
         * inside them means the listener.
         */
        final PowerSaveSelectActivity getOuter() {
            return PowerSaveSelectActivity.this;
        }
    }

}
