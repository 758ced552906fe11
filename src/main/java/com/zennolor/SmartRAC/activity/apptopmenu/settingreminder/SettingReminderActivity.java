/*
 * Screen for the air conditioners' reminder notifications. It offers temperature alert,
 * recent-operation, AI notice, home-reminder and recommend-power switches, plus a two-thumb
 * temperature dial. Start-up work is posted with a short delay: it may first show a notice web
 * dialog, then loads the settings with LoadSettingTask, which fills settingRequest and the views.
 * Saving shows a summary dialog, checks network and location, and runs SaveSettingTask on the same
 * settingRequest. Tapping a configured radius row offers to clear that reminder: one
 * ClearReminderTask runs per air conditioner, counted by pendingRequests, and
 * ClearReminderResultTask follows. onResume refreshes both radius rows from the saved positions.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.AppPrefs;
import net.TaskRunner;
import app.constants.ServiceConfig;
import app.dialog.ErrorDialog;
import app.dialog.MainMenuAlertDialog;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialogFragment;
import app.dialog.WebViewDialog;
import listener.ActionListener;
import logging.Logger;
import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.common.view.CircleSeekTwoThumb;
import com.zennolor.SmartRAC.common.view.SwitchView;
import com.zennolor.SmartRAC.model.HomePosition;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.ArrayList;

public class SettingReminderActivity extends BaseActivity {
    /**
     * Shared log tag used by every task and listener in this package.
     */
    static final String logTag = "SettingReminderActivity";
    /**
     * Replaced by each saveSettings call; SaveSettingTask shows the completed state on it or
     * dismisses it.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Dial limits, 30 here and 16 below, with a minimum thumb gap of 1, all passed to the seek bar
     * in onCreate.
     */
    final int maxTemp = 30;
    final int minTemp = 16;
    final int temperatureDifference = 1;
    /**
     * Attached to a radius row only while that row has a saved position; it is created late in
     * onCreate, before onResume first uses it.
     */
    private DebouncedClickListener settingClickListener;
    /**
     * Shared with LoadSettingTask and SaveSettingTask. Its paramList stays null until the first
     * load or save builds it, and is then reused.
     */
    TempmonitorSettingRequest settingRequest = new TempmonitorSettingRequest();
    /**
     * Count of ClearReminderTask instances not yet finished. clearReminders raises it; each task
     * lowers it, and the task that reaches zero starts the result task.
     */
    int pendingRequests = 0;
    /**
     * Errors recorded by clear tasks during the current clear run; only the first is rethrown by
     * ClearReminderResultTask.
     */
    ArrayList<Exception> errors = new ArrayList<>();
    SwitchView alertHighSwitch, alertLowSwitch, rememberSwitch, recommendPowerSwitch, recentOperationSwitch, aiNoticeSwitch;
    LinearLayout aiNoticeContainer;
    /**
     * Set from the last shown air conditioner's functions; decides whether an ai_notice item is
     * built and whether that row can show.
     */
    boolean aiNoticeAvailable;
    /**
     * Appliance type of the last shown air conditioner; the value 2 hides the AI notice row and
     * the high-alert container.
     */
    int applianceType;
    private LinearLayout alertHighContainer;
    /**
     * False only for appliance type 2. The tasks use it to decide on recent_operation, and for
     * non-scene saves on recommend_power.
     */
    boolean showAlertHigh;
    private TextView sceneRadiusText;
    private TextView sceneRadiusArrowText;
    private LinearLayout sceneRadiusRow;
    private ImageView sceneRadiusIcon;
    /**
     * From the IS_SUPPORT_SCENE extra, false when absent. It selects the item layout in both tasks
     * and the bottom bar height.
     */
    boolean supportsSceneSetting;
    RelativeLayout bottomBar;
    LinearLayout hiddenContainer;

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(logTag, "getCustomActionBarLayout");
        return R.layout.actionbar_custom;
    }

    private TextView homeRadiusText;
    private TextView guideLinkText;
    private LinearLayout homeRadiusRow;
    private TextView homeRadiusArrowText;
    private ImageView homeRadiusIcon;
    /**
     * From the type extra, 0 when absent: 1 finishes on back, 2 opens the main screen, and any
     * other value makes back do nothing.
     */
    private int launchType;
    private Button saveButton;
    LinearLayout backButton;
    CircleSeekTwoThumb circleTempSeekBar;
    /**
     * Dial positions used at start and whenever the server range is missing, out of bounds or
     * switched off.
     */
    int defaultArcProgress = 28;
    int defaultProgress = 23;
    /**
     * These strings are also matched literally in ClearReminderTask and ClearReminderResultTask
     * and passed to HomePinActivity, so all copies must stay equal.
     */
    private static final String TYPE_NOT_FORGET = "TYPE_NOT_FORGET";
    private static final String TYPE_GO_HOME = "TYPE_GO_HOME";
    private static final String MAINMENU_006_RECENT_OPERATION = "MAINMENU_006_RECENT_OPERATION";

    @Override
    protected int getBaseLayoutId() {
        return R.layout.setting_reminder_layout;
    }

    /** 通知状態を取得して画面を復元する。 */
    final void loadSettings() {
        // Each call starts a new task with allowAppFinish true.
        LoadSettingTask task = new LoadSettingTask(this, this, true);
        TaskRunner.execute(task, new Void[0]);
    }

    /** sends settings data on the server. */
    final void saveSettings() {
        // The dialog exists before the task runs because SaveSettingTask uses it on both the
        // success and error paths.
        progressDialog = new ProgressDialogFragment();
        progressDialog.show(getFragmentManager(), null);
        SaveSettingTask task = new SaveSettingTask(this, this, false);
        TaskRunner.execute(task, new Void[0]);
    }

    /** 自宅周辺の行の表示を更新する（半径未設定なら 1km とする）。 */
    final void updateHomeRadiusRow(HomePosition position) {
        // With a saved position the row becomes tappable to clear it; with null, its listener is
        // removed.
        if (position != null) {
            String radiusStr = position.radiusStr;
            // A null or empty radius is written back as 1km on the passed object itself; for
            // example, radiusStr "" shows the around-home label followed by 1km.
            if (radiusStr == null || "".equals(radiusStr)) {
                position.radiusStr = "1km";
            }
            homeRadiusText.setText(getString(R.string.MAINMENU_006_AROUND_HOME) + position.radiusStr);
            homeRadiusRow.setOnClickListener(settingClickListener);
            homeRadiusArrowText.setTextColor(ContextCompat.getColor(this, R.color.cpms_dark_blue_alpha80));
            homeRadiusIcon.setImageResource(R.drawable.icon_pencil);
        } else {
            // No saved home position: fixed text and image resources, a faded arrow, and no click
            // action.
            homeRadiusText.setText(getString(2131821305));
            homeRadiusRow.setOnClickListener(null);
            homeRadiusArrowText.setTextColor(ContextCompat.getColor(this, R.color.cpms_dark_blue_alpha25));
            homeRadiusIcon.setImageResource(2131624195);
        }
    }

    /** 外出自宅アイコン行の表示を更新する（半径あり → ペン/タップ可、なし → プラス/無効）。
     * 呼び出し元：ClearReminderResultTask（解除成功時）, SettingReminderActivity - onResume */
    final void updateSceneRadiusRow(HomePosition position) {
        if (position != null) {
            // No default radius is applied here; a null radiusStr is appended as the text null by
            // string concatenation.
            sceneRadiusText.setText(getString(R.string.MAINMENU_006_AROUND_HOME) + position.radiusStr);
            sceneRadiusRow.setOnClickListener(settingClickListener);
            sceneRadiusArrowText.setTextColor(ContextCompat.getColor(this, R.color.cpms_dark_blue_alpha80));
            sceneRadiusIcon.setImageResource(R.drawable.icon_pencil);
        } else {
            // No saved go-home position: same disabled look as the home row.
            sceneRadiusText.setText(getString(2131821305));
            sceneRadiusRow.setOnClickListener(null);
            sceneRadiusArrowText.setTextColor(ContextCompat.getColor(this, R.color.cpms_dark_blue_alpha25));
            sceneRadiusIcon.setImageResource(2131624195);
        }
    }

    /** ネットワーク接続要件を確認して、失敗時はエラーダイアログを表示する。 */
    private Boolean ensureNetwork() {
        AppPrefs.loadShowNotification(this);
        boolean showError;
        // A network state of 0 shows the error dialog; confirming it finishes the activity.
        if (JsonUtils.getNetworkState(this) == 0) {
            ErrorDialog.newInstance(
                this.getString(2131821486), this.getString(R.string.MESSAGE_001_AS_ERROR_001), new ErrorDialog.ErrorListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show(this.getFragmentManager(), null);
            showError = true;
        } else {
            showError = false;
        }
        // True means an error dialog was shown and the caller should stop; on the save path, true
        // skips saving.
        return showError;
    }

    /**
     * Reads the functions and type of the last shown air conditioner and sets the row visibility.
     * It must run before the first load, because LoadSettingTask reads aiNoticeAvailable and
     * showAlertHigh when it builds paramList.
     */
    private void MAINMENU_006_IS_SUPPORT_SCENE_TYPE_SETTING() {
        String aircon_id = AppPrefs.loadLastShowAircon(this);
        aiNoticeAvailable = new AppUtils().hasFunction(aircon_id, "ai_notice");
        applianceType = new AppUtils().getApplianceType(aircon_id);

        // The AI notice row needs both the function and a type other than 2; the flag itself stays
        // true even when the row is hidden.
        if(aiNoticeAvailable && 2 != applianceType) {
            aiNoticeContainer.setVisibility(View.VISIBLE);
        } else {
            aiNoticeContainer.setVisibility(View.GONE);
        }

        // Type 2 hides the high-alert container; the alert_high item is still always built by the
        // tasks.
        showAlertHigh = applianceType != 2;
        if(showAlertHigh) {
            alertHighContainer.setVisibility(View.VISIBLE);
        } else {
            alertHighContainer.setVisibility(View.GONE);
        }

        // This container is hidden in every case.
        hiddenContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a restart is triggered, nothing below runs, so no views, listeners or loads are set
        // up.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        supportsSceneSetting = getIntent().getBooleanExtra("IS_SUPPORT_SCENE",false);
        // Read once here; handleBack decides its action from it.
        launchType = getIntent().getIntExtra("type",0);
        String title = getString(R.string.MAINMENU_006_reminder);
        this.setHeaderTitle(title);
        this.setTitleStyle(R.style.TitleStyle);
        alertHighSwitch = findViewById(R.id.high_temperature_estimation_sw);
        alertLowSwitch = findViewById(R.id.low_temperature_estimation_sw);
        alertHighContainer = findViewById(R.id.alert_high_container);
        recentOperationSwitch = findViewById(R.id.recent_operation_sw);
        rememberSwitch = findViewById(R.id.set_home_sw);
        homeRadiusText = findViewById(R.id.home_radius_text);
        guideLinkText = findViewById(R.id.btn_guide_link);
        homeRadiusRow = findViewById(R.id.home_radius_row);
        homeRadiusArrowText = findViewById(R.id.home_radius_arrow_text);
        homeRadiusIcon = findViewById(R.id.home_radius_icon);
        sceneRadiusText =findViewById(R.id.scene_radius_text);
        sceneRadiusArrowText = findViewById(R.id.scene_radius_arrow_text);
        sceneRadiusRow = findViewById(R.id.scene_radius_row);
        sceneRadiusIcon = findViewById(R.id.scene_radius_icon);
        aiNoticeContainer = findViewById(R.id.ai_notice_container);
        aiNoticeSwitch = findViewById(R.id.ai_notice_sw);
        bottomBar = findViewById(R.id.bottom_bar);
        hiddenContainer = findViewById(R.id.hidden_container);

        //戻るボタンの設定
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleBack();
            }
        });
        ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
        // The bottom bar is 140dp tall for scene-capable screens and 80dp otherwise, converted to
        // pixels.
        params.height = AppUtils.dpToPx(supportsSceneSetting ? 140f : 80f,this);
        bottomBar.setLayoutParams(params);
        Logger.info(logTag, "isSupportSceneSetting = " + supportsSceneSetting);
        Logger.info(logTag, "bottom height = " + params.height + "px");
        // Runs before the delayed start posted at the end of onCreate, so the flags are set before
        // any load.
        MAINMENU_006_IS_SUPPORT_SCENE_TYPE_SETTING();

        //帰宅先半径の設定
        findViewById(2131297502).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the pin screen for the not-forget home radius.
                Intent intent = new Intent(SettingReminderActivity.this, HomePinActivity.class);
                intent.putExtra("KEY_SETTING_CIRCLE_TYPE",TYPE_NOT_FORGET);
                startActivity(intent);
            }
        });
        findViewById(2131297095).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the pin screen for the go-home radius.
                Intent intent = new Intent(SettingReminderActivity.this, HomePinActivity.class);
                intent.putExtra("KEY_SETTING_CIRCLE_TYPE",TYPE_GO_HOME);
                startActivity(intent);
            }
        });
        circleTempSeekBar = findViewById(R.id.temperatureTwoSeekBar2);
        // Both callbacks are empty; dial values are read directly by SaveSettingTask at save time.
        circleTempSeekBar.setOnSeekBarChangeListener(new CircleSeekTwoThumb.ArcChangeListener() {
            @Override
            public void onProgressChanged(float progress) {

            }

            @Override
            public void onProgressTwoChanged(float progressTwo) {

            }
        });
        // Limits are set before the starting values 28 and 23 are applied below.
        circleTempSeekBar.setProgressMax(maxTemp);
        circleTempSeekBar.setProgressMin(minTemp);
        circleTempSeekBar.setTemperatureDifference(temperatureDifference);

        //初期値設定
        circleTempSeekBar.setArcProgress(defaultArcProgress);
        circleTempSeekBar.setProgress(defaultProgress);
        circleTempSeekBar.setContentCenterText(getString(R.string.MAINMENU_006_no_setting));
        // Labels stay hidden until recommend power is on; the switch listener below and
        // LoadSettingTask toggle them.
        circleTempSeekBar.setLabelsVisible(false);

        recommendPowerSwitch = findViewById(R.id.recommend_power_consumption_sw);
        // Only the label visibility follows this switch; the dial values are untouched.
        recommendPowerSwitch.setOnStateChangedListener(new SwitchView.ToggleListener() {
            @Override
            public void onSwitchOn() {
                circleTempSeekBar.setLabelsVisible(true);
            }

            @Override
            public void onSwitchOff() {
                circleTempSeekBar.setLabelsVisible(false);
            }
        });

        //お知らせガイドページ
        guideLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(logTag, "go to guide page MAINMENU-024 START");
                //ガイドURLを取得し、WebViewで開く
                if (EoliaApplication.getInstance().transitionUrl != null
                    && EoliaApplication.getInstance().transitionUrl.getGuide_notification_url() != null
                    && !"".equals(EoliaApplication.getInstance().transitionUrl.getGuide_notification_url())) {
                    // Reached only when a non-empty guide URL is set; a failed network check stops
                    // here, and without a URL the tap only logs.
                    if (! AppUtils.checkNetwork(SettingReminderActivity.this)) {
                        return;
                    }
                    Intent intent = new Intent(SettingReminderActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.getGuide_notification_url());
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.MAINMENU_024_title));
                    startActivity(intent);

                    //GA 画面アクセス解析
                    AppUtils.sendScreenAnalytics(SettingReminderActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_024.getTitle());
                }
                Logger.debug(logTag, "go to guide page MAINMENU-024 END");
            }
        });

        saveButton = findViewById(R.id.save_btn);

        //イベントリスナー：スイッチの状態変更
        alertHighSwitch.setOnStateChangedListener(new SwitchView.ToggleListener() {
            // These listeners, like the next three, do nothing; switch states are read only when
            // saving.
            @Override
            public void onSwitchOn() {

            }

            @Override
            public void onSwitchOff() {

            }
        });

        alertLowSwitch.setOnStateChangedListener(new SwitchView.ToggleListener() {
            @Override
            public void onSwitchOn() {

            }

            @Override
            public void onSwitchOff() {

            }
        });

        recentOperationSwitch.setOnStateChangedListener(new SwitchView.ToggleListener() {
            @Override
            public void onSwitchOn() {

            }

            @Override
            public void onSwitchOff() {

            }
        });

        rememberSwitch.setOnStateChangedListener(new SwitchView.ToggleListener() {
            @Override
            public void onSwitchOn() {

            }

            @Override
            public void onSwitchOff() {

            }
        });

        //イベントリスナー：保存ボタン
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Debounced, so rapid taps start at most one validation and summary flow.
                onSaveClicked();
            }
        });

        //イベントクリックリスナー: 設定絵削除編集
        settingClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // For any other view id, type and message stay empty, matching neither type
                // constant.
                String type = "";
                String message = "";
                switch (v.getId()) {
                    case R.id.home_radius_row:
                        message = getString(R.string.MAINMENU_006_CLEAR_MESSAGE9);
                        type = TYPE_NOT_FORGET;
                        break;
                    case R.id.scene_radius_row:
                        message = getString(R.string.MAINMENU_006_CLEAR_MESSAGE10);
                        type = TYPE_GO_HOME;
                        break;
                    default:
                        break;
                }
                // A final copy is needed for capture by the anonymous listener.
                String finalType = type;
                MessageDialog2.ButtonListener listener = new MessageDialog2.ButtonListener() {
                    @Override
                    public void onResult(boolean result) {
                    }

                    @Override
                    public void onDialogAction(Dialog dialog) {
                        // Confirming the clear dialog starts one clear task per air conditioner.
                        SettingReminderActivity.this.clearReminders(finalType);
                    }
                };
                MessageDialog2 messageDialog2 = MessageDialog2.newInstance(SettingReminderActivity.this.getString(R.string.MAINMENU_006_CLEAR_TITLE), SettingReminderActivity.this.getString(R.string.MAINMENU_006_CLEAR_CANCEL), message, listener);
                messageDialog2.setContentHeight(AppUtils.dpToPx(300, SettingReminderActivity.this));
                // The back key does not dismiss the clear dialog; only its buttons close it.
                messageDialog2.setDismissOnBack(false);
                messageDialog2.show(getFragmentManager(), null);

                AppUtils.sendScreenAnalytics(SettingReminderActivity.this, ServiceConfig.ScreenRegistry.NOTIFICATION_019.getTitle());
            }
        };

        // Start-up work is posted with a 10 ms delay so it runs after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //通知管理告知ダイアログを表示状態チェック
                String shownVersion = AppPrefs.loadNoticeDialogVersion(SettingReminderActivity.this);
                // versions and its notification part must not be null here.
                final VersionsResponse versions = AppPrefs.loadVersionData(SettingReminderActivity.this);
                // The notice shows when the stored version differs; for example, no stored version
                // (null) never equals the server version, so the first visit shows it.
                if (!versions.notification.notification_version.equals(shownVersion)) {
                    String noticeURL = versions.notification.notification_url;
                    WebViewDialog.newInstance(noticeURL, new WebViewDialog.WebListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // The version is saved only on confirm, so a declined notice shows
                            // again next time.
                            AppPrefs.saveShowNotificationVersion(SettingReminderActivity.this, versions.notification.notification_version);
                            loadSettings();
                            ensureNetwork();
                        }

                        @Override
                        public void onResult(boolean result) {
                            // A false result closes the screen without loading.
                            if (!result) {
                                finish();
                            }
                        }
                    }).show(getFragmentManager(), null);

                    //GA 画面アクセス解析
                    AppUtils.sendScreenAnalytics(SettingReminderActivity.this, ServiceConfig.ScreenRegistry.NOTIFICATION_017.getTitle());
                } else {
                    // The load starts before the network check; an offline error dialog may appear
                    // while the task runs.
                    loadSettings();
                    ensureNetwork();
                }
            }
        }, 10);
    }

    @Override
    public void onBackPressed() {
        // The platform default is not called, so system back only does what handleBack does.
        handleBack();
    }

    private void handleBack() {
        // For launch types other than 1 or 2, back does nothing.
        if (launchType == 1) {
            finish();
        } else if (launchType == 2) {
            StartupNavigator.openMain(this);
        }
    }

    private void onSaveClicked() {
        String errorMessage = "";
        // Both checks set the same message. For example, recommend power on without a saved
        // go-home position blocks the save before any summary dialog appears.
        if (recommendPowerSwitch.getState() && AppPrefs.loadGoHomePosition(this) == null) {
            errorMessage = getString(R.string.MAINMENU_006_GO_OUT_SET_MESSAGE);
        }
        if (rememberSwitch.getState() && AppPrefs.loadHomePosition(this) == null) {
            errorMessage = getString(R.string.MAINMENU_006_GO_OUT_SET_MESSAGE);
        }
        // Any message stops here with an error dialog; nothing is sent.
        if (!"".equals(errorMessage)) {
            ErrorDialog.newInstance(getString(2131821490), errorMessage, null)
                .show(getFragmentManager(), null);
            return;
        }

        // Runs when the summary dialog reports its action; cancel only logs.
        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
                Logger.debug(logTag, "onBack");
            }

            @Override
            public void onAction(String result) {
            Logger.debug(logTag, "onClick");
            // Network and location checks apply only when at least one switch is on; with all
            // switches off the save goes ahead directly.
            if (alertHighSwitch.getState()
             || alertLowSwitch.getState()
             || rememberSwitch.getState()
             || recommendPowerSwitch.getState()
             || aiNoticeSwitch.getState()
             || recentOperationSwitch.getState()) {
            // Offline shows an error dialog and stops the save.
            if (ensureNetwork()) {
                return;
            }
            // Location-based switches also need every location permission and enabled location.
            // For example, only alert_high on checks the network but skips these checks.
            if(rememberSwitch.getState() || recommendPowerSwitch.getState()){
                if(!checkLocationPermissions()) {
                    new AppUtils().showSettingsDialog(SettingReminderActivity.this, false);
                    return;
                }
                // Location turned off shows an error dialog with no confirm action, and the save
                // stops.
                if (!JsonUtils.isLocationEnabled(SettingReminderActivity.this)) {
                    String errorDetail = getString(R.string.MAINMENU_006_GPS);
                    ErrorDialog.newInstance(getString(2131821481), errorDetail, new ErrorDialog.ErrorListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }).show(getFragmentManager(), null);
                    return;
                }
            }
            }
            // Reached when all checks pass or no switch is on; it opens the progress dialog and
            // starts SaveSettingTask.
            saveSettings();
            }
        };

        // On/off labels for the summary dialog, one per switch.
        String showHigh = alertHighSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);
        String showLow = alertLowSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);
        String showRecentOperation = recentOperationSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);
        String showRememberHome = rememberSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);
        String showRecommendPower = recommendPowerSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);
        String showAINotice = aiNoticeSwitch.getState() ? getString(R.string.MAINMENU_006_On) : getString(R.string.MAINMENU_006_Off);

        MainMenuAlertDialog dialog = new MainMenuAlertDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putString("MAINMENU_006_HEIGHT_ALERT", showHigh);
        bundle.putString("MAINMENU_006_LOW_ALERT", showLow);
        bundle.putString(MAINMENU_006_RECENT_OPERATION, showRecentOperation);
        bundle.putString("MAINMENU_006_REMEMBER", showRememberHome);
        bundle.putString("MAINMENU_006_RECOMMEND", showRecommendPower);
        bundle.putString("MAINMENU_006_AI_NOTICE",showAINotice);
        // Flags passed along so the summary can match the visible rows.
        bundle.putBoolean("MAINMENU_006_AI_NOTICE_FUNITION", aiNoticeAvailable);
        bundle.putInt("MAINMENU_006_APPLIANC_TYPE", applianceType);
        bundle.putBoolean("MAINMENU_006_IS_SUPPORT_SCENE_TYPE_SETTING", supportsSceneSetting);
        dialog.show(getFragmentManager(),null);
        dialog.setListener(listener);

        //GA 画面アクセス解析
        AppUtils.sendScreenAnalytics(SettingReminderActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_006.getTitle());
    }

    private boolean checkLocationPermissions(){
        // Coarse location is always checked; fine location only from API 26 (O), and background
        // location only from API 29 (Q). Earlier levels count as granted. For example, API 28
        // needs coarse and fine only.
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean coarsePermission = (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean finePermission = (currentapiVersion >= Build.VERSION_CODES.O) ? (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) : true;
        boolean backgroundPermission = (currentapiVersion >= Build.VERSION_CODES.Q) ? (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) : true;

        Logger.debug(logTag, "coarsePermission ==== " + coarsePermission);
        Logger.debug(logTag, "finePermission ==== " + finePermission);
        Logger.debug(logTag, "backgroundPermission ==== " + backgroundPermission);

        return coarsePermission && finePermission && backgroundPermission;
    }

    @Override
    public void onResume() {
        // Positions can change in HomePinActivity, so both rows are refreshed on every return.
        super.onResume();

        // 住宅登録有無のチェック
        HomePosition homePosition = AppPrefs.loadHomePosition(this);
        HomePosition goHomePosition = AppPrefs.loadGoHomePosition(this);
        // Passing null disables the row, so a cleared position shows the disabled look.
        updateHomeRadiusRow(homePosition);
        updateSceneRadiusRow(goHomePosition);
    }

    final void clearReminders(String type) {
        // Errors from a previous clear run are dropped before new tasks start.
        errors.clear();

        ArrayList<Aircon> aircons = EoliaApplication.getInstance().appInfo.getAirconArray();
        // Without an air conditioner list, no task starts, the counter stays unchanged and no
        // result task runs.
        if (aircons == null) {
            return;
        }

        // Starts one ClearReminderTask per air conditioner.
        for (int i = 0; i < aircons.size(); i++) {
            Aircon aircon = aircons.get(i);
            // A null entry ends the method; tasks already started for earlier entries still run.
            if (aircon == null) {
                return;
            }

            boolean hasRemoteFunction = false;
            // Scans this unit's function list by product code for any of the three remote-area
            // function ids.
            for (FunctionsResponse.Function functionItem : AppPrefs.loadFunction(this, aircon.getFunctions().getProductCode()).getAc_function_list()) {
                if ("approach_home".equals(functionItem.getFunction_id())
                    || "ai_rest".equals(functionItem.getFunction_id())
                    || "lets_sleep".equals(functionItem.getFunction_id())) {
                    // The first of these ids whose flag is true ends the scan; a false flag keeps
                    // scanning. For example, approach_home false then lets_sleep true gives true.
                    hasRemoteFunction = functionItem.isFunction_name();
                    if (hasRemoteFunction) {
                        break;
                    }
                }
            }

            String applianceId = aircon.getBaseInfo().getApplianceId();
            // The counter is raised before the task starts, so the task's own decrement balances
            // it.
            pendingRequests++;
            final ClearReminderTask task = new ClearReminderTask(this, this, type, hasRemoteFunction, applianceId);
            final Void[] params = new Void[0];
            // The thread-pool executor lets the per-appliance requests run in parallel.
            TaskRunner.executeOnExecutor(task, AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
