/*
 * Shows and edits how one appliance, named by the applianceId extra, is linked to an Airrich
 * device, plus an optional remote-control linkage switch. onCreate wires the views and starts
 * LoadSettingTask, which fetches the setting detail and then either refreshes the app-wide summary
 * or, when agreement is missing, fetches the terms version and URL so that the agreement dialog
 * can be shown. The loaded response is kept in settingDetail. The list screen, the send
 * confirmation dialog and onActivityResult all read and update it, and SendSettingTask replaces it
 * with the response from its PUT call. The status text and its color are derived from link_pattern
 * and the linked bean in three places.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.airpurifier;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.api2.AirrichService;
import app.api2.DebouncedClickListener;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.dialog.HumidifyDialog;
import app.dialog.ProgressDialogFragment;
import app.dialog.VitalMonitorDialog2;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.api.VersionApi;

import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.common.view.SwitchView;
import com.zennolor.SmartRAC.model.request.AirrichSettingRequest;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import listener.ActionListener;

import app.auth.JsonUtils;
import net.TaskRunner;

import logging.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * Screen logic for the Airrich link settings of one appliance; the two inner task classes write
 * back into its fields and views.
 */
public class AirPurifierSettingActivity extends BaseActivity {

    /**
     * Tag passed to every Logger call in this screen.
     */
    private static final String TAG = "AirPurifierSettingActivity";

    Button registerButton;
    /**
     * Shows the link status, and its text is also read back in the send dialog's onAction to
     * choose the request's link_pattern.
     */
    TextView statusText;
    RelativeLayout listLayout;
    /**
     * Its state is only read while it is shown, and it is hidden unless the appliance has the
     * remote-control function.
     */
    SwitchView remoteControlSwitch;


    // 実行中のAPI
    private String apiStep;

    // ===== API共通 =====
    public AirrichSettingDetailResponse settingDetail;
    /**
     * Set once in onCreate from hasFunction; it controls both the visibility of the switch group
     * and whether the switch state is sent.
     */
    boolean remoteControlEnabled;

    // ===== 画面表示情報 =====
    String applianceId;
    /**
     * Like deviceName, only forwarded to the list screen; this screen does not use either value
     * itself.
     */
    String productCode;
    String deviceName;

    // ===== 規約表示情報 =====
    private String vitalMonitorVersion;
    /**
     * Written by loadSettings on the background path when agreement is missing, and read later by
     * showAgreementDialog. Both stay null if the version response lacks linksX.
     */
    private String vitalMonitorUrl;


    // -------------------------------------------------
    // 外部I/F
    // -------------------------------------------------

    // リソース
    @Override
    protected int getBaseLayoutId() {
        // Layout that supplies every view looked up in onCreate.
        return R.layout.activity_airpurifier_setting;
    }

    //各種リソースの参照。各種ハンドラの生成、リスナ生成、AsyncTaskの生成などを行う
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // When a restart is triggered, returning here skips all view wiring and the load task, so
        // nothing else in onCreate runs.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // 初期設定
        RelativeLayout btnMainTitle = findViewById(R.id.title_back_btn);
        TextView titleText = findViewById(R.id.title_text);
        // The logoff area of the shared title bar is hidden on this screen.
        findViewById(R.id.rl_logoff).setVisibility(View.GONE);
        registerButton = findViewById(R.id.btn_regist);
        statusText = findViewById(R.id.tv_status);
        listLayout = findViewById(R.id.rl_list);
        View remoteControlWrap = findViewById(R.id.wrap_apperently);
        remoteControlSwitch = findViewById(R.id.switch_device_state);
        View line = findViewById(R.id.view_line);
        ImageView btnHelp = findViewById(R.id.iv_help_btn);

        // 各種初期プロパティ設定
        titleText.setText(getString(R.string.led_setting_item_title));

        // ===== リスナー =====
        // 戻るボタンリスナー
        btnMainTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The back button in the title bar closes the screen without setting a result.
                AirPurifierSettingActivity.this.finish();
            }
        });
        // 登録ボタン押下リスナー
        registerButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // If the load has not finished, settingDetail is still null and the dialog method
                // returns without showing anything.
                showSendMessageDialog();
            }
        });
        // Without extras, applianceId stays null and is still passed to hasFunction and to the
        // load task.
        if (getIntent().getExtras() != null) {
            applianceId = getIntent().getExtras().getString("applianceId");
            deviceName = getIntent().getExtras().getString("device_name");
            productCode = getIntent().getExtras().getString("product_code");
        }
        // エアリッチ
        // リモコン連動グループの表示制御（メインサービス機能：airrich_by_remote_control）
        remoteControlWrap.setVisibility(View.GONE);
        // The remote-control group and its divider start hidden, and both are shown together only
        // when the function check passes.
        line.setVisibility(View.GONE);
        remoteControlEnabled = new AppUtils().hasFunction(applianceId, "airrich_by_remote_control");
        if (remoteControlEnabled) {
            remoteControlWrap.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // 空気清浄機一覧へ遷移
        listLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the device list and passes the current link list and pattern so that the
                // list screen can edit them.
                Intent intent = new Intent(AirPurifierSettingActivity.this, AirPurifierListActivity.class);
                intent.putExtra("applianceId", applianceId);
                intent.putExtra("device_name", deviceName);
                intent.putExtra("product_code", productCode);
                // link_list and link_pattern are passed only after a load has filled settingDetail
                // and only when the list is non-null; link_list is cast to Serializable so it can
                // travel in the Intent.
                if (null != settingDetail) {
                    if (null != settingDetail.link_list) {
                        intent.putExtra("datalist", (Serializable) settingDetail.link_list);
                        intent.putExtra("link_pattern", settingDetail.link_pattern);
                    }
                }
                // onActivityResult does not check this request code or the result code; any
                // returned Intent with data is applied.
                startActivityForResult(intent, 10);
            }
        });

        // ヘルプボタン押下リスナー
        btnHelp.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The help button does nothing unless the application holds a non-empty guide URL.
                if (EoliaApplication.getInstance().transitionUrl != null && StringUtils.isNotEmpty(EoliaApplication.getInstance().transitionUrl.guide_devicelink_url)) {
                    // ネットワークチェック
                    if (!AppUtils.checkNetwork(AirPurifierSettingActivity.this)) {
                        // When the network check fails, no page is opened and no analytics event
                        // is sent.
                        return;
                    }
                    // WebViewActivityを呼び出す
                    Intent intent = new Intent(AirPurifierSettingActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.guide_devicelink_url);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.air_purifier_help_title));
                    startActivity(intent);
                    // The screen analytics event is sent only after the help page has been
                    // started.
                    AppUtils.sendScreenAnalytics(AirPurifierSettingActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_064.getTitle());
                }
            }
        });
        // ロード設定Taskを実行する
        LoadSettingTask task = new LoadSettingTask(this);
        // The task receives a one-element array, and its doInBackground gets applianceId as its
        // only parameter.
        TaskRunner.execute(task, new String[]{applianceId});

        Logger.log(TAG, "onCreate END");
    }

    //戻るボタン処理
    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling so that the screen always closes.
        super.onBackPressed();
        //戻るボタンで戻る場合には以下を記述する
        finish();
    }


    // -------------------------------------------------
    // 内部部品
    // -------------------------------------------------

    /**
     * 規約同意ダイアログ（ダイアログApiでゲット後規約の同意アクションを取得）
     */
    private void showAgreementDialog() {
        // Builds the terms dialog from the version and URL stored by loadSettings, and its outcome
        // decides whether the screen stays open.
        Logger.log(TAG, "showAirPurifierSettingAgreement START");

        // 規約表示
        VitalMonitorDialog2 vitalMonitorDialog2 = new VitalMonitorDialog2();
        Bundle args = new Bundle();
        args.putString("INTENT_VITALMONITOR_VERSION", vitalMonitorVersion);
        args.putString("INTENT_VITALMONITOR_URL", vitalMonitorUrl);
        vitalMonitorDialog2.setArguments(args);
        // The listener is attached after show, so the dialog must not report a result before
        // setListener runs.
        vitalMonitorDialog2.show(getFragmentManager(), null);
        vitalMonitorDialog2.setListener(new VitalMonitorDialog2.Listener() {
                    // After agreement the whole load runs again; if the server now reports
                    // agreement, the second pass takes the summary branch, and the dialog is not
                    // shown again.
                    @Override
                    public void onAgree() {
                        // エアリッチ設定情報ロードAPIの要求
                        // ロード設定Taskを実行する
                        TaskRunner.execute(new LoadSettingTask(AirPurifierSettingActivity.this), new String[]{applianceId});
                    }

                    // Declining or closing the terms ends the screen, so the settings cannot be
                    // used without agreement.
                    @Override
                    public void onCancel() {
                        AirPurifierSettingActivity.this.finish();
                    }

                    @Override
                    public void onClose() {
                        AirPurifierSettingActivity.this.finish();
                    }
                }

        );

        Logger.log(TAG, "showAirPurifierSettingAgreement END");

    }

    // 設定送信確認ダイアログ（連携状態に応じてエラー表示）
    private void showSendMessageDialog() {
        // Validates the current link state before confirming; only an allowed state reaches the
        // dialog, whose action builds and sends the request.
        Logger.log(TAG, "showSendMsgDialog START");

        HumidifyDialog sendMsgDialog = new HumidifyDialog();
        Bundle args = new Bundle();
        sendMsgDialog.setArguments(args);
        // Encodes the switch for the dialog: 0 when the switch is hidden, 1 when it is on and 2
        // when it is off. For example, a visible switch that is off gives 2.
        int remote_control_humidify = 0;
        // isShown is true only if the switch and all of its ancestors are visible, so a hidden
        // remote-control group gives 0.
        if (remoteControlSwitch.isShown()) {
            if (remoteControlSwitch.getState()) {
                remote_control_humidify = 1;
            } else {
                remote_control_humidify = 2;
            }
        }
        args.putInt("remote_control_humidify", remote_control_humidify);
        String airpurifierName = "";
        AppUtils appUtils = new AppUtils();
        // Nothing is shown before a successful load, because the link pattern and list come from
        // settingDetail.
        if (null == settingDetail) {
            return;
        }
        AirrichSettingDetailResponse.LinkListBean listBean = appUtils.findLinkedBean(settingDetail.link_list);
        Logger.log(TAG, "listBean:" + JsonUtils.toJson(new Gson(), listBean));
        // An unlinked state is rejected only when remote control is on (value 1); with the switch
        // off or hidden, the dialog opens with an empty device name.
        if ("unlinked".equals(settingDetail.link_pattern)) {
            if (remote_control_humidify == 1) {
                // エラーダイアログの表示
                showError(getString(R.string.manipulate_error), getString(R.string.manipulate_error_message));
                return;
            }
            airpurifierName = "";
        } else if ("linked_to_unregistered".equals(settingDetail.link_pattern)) {
            // エラーダイアログの表示
            showError(getString(R.string.disconnect_error), getString(R.string.disconnect_error_message));
            return;
        } else if ("linked_to_registered".equals(settingDetail.link_pattern)) {
            // A registered link shows the device as name(code); for example, name A and code B
            // give "A(B)". Any other pattern leaves the name empty.
            airpurifierName = listBean.airrich_name + "(" + listBean.airrich_product_code + ")";
        }
        args.putString("airpurifier_name", airpurifierName);
        // The dialog reads the same args Bundle, which is filled with both values before show.
        sendMsgDialog.show(getFragmentManager(), null);
        sendMsgDialog.setListener(new ActionListener() {
            @Override
            public void onAction(String actionId) {
                AirrichSettingRequest request = new AirrichSettingRequest();
                // The request pattern comes from the displayed status text, not from
                // settingDetail.link_pattern; any text other than the unlinked string is sent as
                // linked_to_registered.
                if (statusText.getText().toString().equals(AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unlinked))) {
                    // 未登録
                    request.link_pattern = "unlinked";
                } else {
                    request.link_pattern = "linked_to_registered";
                }

                // The device id is added only when a linked bean exists and its id is non-empty;
                // otherwise the request field keeps its default.
                if (listBean != null && !TextUtils.isEmpty(listBean.airrich_device_id)) {
                    request.airrich_device_id = listBean.airrich_device_id;
                }

                // リモコン連動
                if (remoteControlEnabled && remoteControlSwitch.isShown()) {
                    request.remote_control_flag = remoteControlSwitch.getState();
                } else {
                    request.remote_control_flag = false;
                }

                // The task's constructor shows the progress dialog at once on this UI thread,
                // before the background call starts.
                TaskRunner.execute(new SendSettingTask(AirPurifierSettingActivity.this), new AirrichSettingRequest[]{request});
            }

            @Override
            public void onCancel() {
                // 処理無し
            }
        });
        Logger.log(TAG, "showSendMsgDialog END");
    }

    //エラーダイアログ
    void showError(String title, String message) {
        Logger.log(TAG, "showError START");
        CommonDialog dialog = CommonDialog.newNotice(getString(R.string.dialog_title_error), message, null);
        dialog.setTitle(title);
        dialog.show(getFragmentManager(), null);
        dialog.setListener(new CommonDialog.ResultListener() {
            @Override
            public void onConfirm(Dialog dialog) {
            }

            @Override
            public void onResult(boolean isPositive) {
            }
        });
        Logger.log(TAG, "showError END");
    }

    // ===== 空気清浄機一覧の結果 =====
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Applies the link list edited on the list screen. It needs both a returned Intent and a
        // finished load, otherwise it changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data && null != settingDetail) {
            // Replaces the whole link list with the one returned under "datalist"; the cast to
            // List is unchecked.
            settingDetail.link_list = (List<AirrichSettingDetailResponse.LinkListBean>) data.getSerializableExtra("datalist");
            AppUtils appUtils = new AppUtils();
            AirrichSettingDetailResponse.LinkListBean listBean = appUtils.findLinkedBean(settingDetail.link_list);
            String tvStatus = "";
            // No linked bean means unlinked: black status text and the unlinked pattern.
            if (listBean == null) {
                // 未登録
                // ステータス
                tvStatus = getString(R.string.led_setting_status_unlinked);
                // Changing link_pattern locally lets showSendMessageDialog validate the new
                // selection without a server round trip.
                settingDetail.link_pattern = "unlinked";
                // フォントカラー
                statusText.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
            // A linked bean with registration_flag true becomes linked_to_registered and is shown
            // as name(code) in blue. For example, name A and code B show "A(B)".
            if (listBean != null && listBean.registration_flag) {
                // 登録済み
                // ステータス
                tvStatus = listBean.airrich_name + "(" + listBean.airrich_product_code + ")";
                // フォントカラー
                statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.blue));
                settingDetail.link_pattern = "linked_to_registered";
            }
            // A linked bean that is not registered becomes linked_to_unregistered, which
            // showSendMessageDialog then rejects with an error.
            if (listBean != null && !listBean.registration_flag) {
                // 未登録
                // ステータス
                tvStatus = getString(R.string.led_setting_status_unregistered);
                // フォントカラー
                statusText.setTextColor(ContextCompat.getColor(this, R.color.black));
                settingDetail.link_pattern = "linked_to_unregistered";

            }
            // Exactly one of the three branches fills tvStatus, so the status text is always
            // replaced here.
            statusText.setText(tvStatus);
        }
    }
    // -------------------------------------------------
    // 機能部品
    // -------------------------------------------------

    /**
     * ロード設定
     */
    class LoadSettingTask extends ErrorHandlingTask<String, Void, AirrichSettingDetailResponse> {
        /**
         * Used for the service calls and the version call made in the background.
         */
        Context context;

        public LoadSettingTask(Context context) {
            super(context, true);
            this.context = context;
        }

        @Override
        protected AirrichSettingDetailResponse doInBackground(String applianceId) throws ApiException {
            // Everything after the first service call is decided inside loadSettings, based on
            // agreement_status.
            return loadSettings(applianceId);
        }

        @Override
        protected void handleResult(AirrichSettingDetailResponse result) {
            // Hands the response to applySettingsResult, which updates the status, the switch and,
            // when needed, the agreement dialog.
            applySettingsResult(result);
        }

        @Override
        protected AirrichSettingDetailResponse catchException(final Exception ex) {
            // Attaches screen-specific listeners for some error codes and then passes most errors
            // on to super.catchException.
            if (ex instanceof HttpErrorException) {
                String errorCode = ((HttpErrorException) ex).getErrorInfo().getCode();
                switch (errorCode) {
                    // API 共通エラーハンドリング
                    case "E-21291-00001":
                    case "E-21291-00401":
                    case "E-21291-00402":
                    case "E-21291-07701":
                    case "E-21291-07702":
                        // For these server codes, confirming sets the main-menu request number
                        // (the enum ordinal) as the result and closes the screen.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // TOP画面に戻す
                                AirPurifierSettingActivity.this.setResult(ServiceConfig.RequestCode.BACK_MAINMENU_062_REQUEST_NUM.ordinal());
                                AirPurifierSettingActivity.this.finish();
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    // 画面独自のエラーハンドリング（通知なし）
                    case "E-21291-07601":
                    case "E-21291-07602":
                        // These two codes return null directly and skip super.catchException, so
                        // they get no base handling.
                        return null;
                    default:
                        break;
                }
            } else if (ex instanceof ApiException) {
                String errorCode = ((ApiException) ex).errorCode;
                switch (errorCode) {
                    // アプリ共通エラー
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        // apiStep names the last step that loadSettings started. A failure in the
                        // version step finishes the screen, because the terms cannot be shown
                        // without it; any other step only dismisses the dialog.
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                if (!"API_VERSION".equals(apiStep)) {
                                    dialog.dismiss();
                                } else {
                                    AirPurifierSettingActivity.this.finish();
                                }
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // This code logs the user off on confirm instead of staying on the
                                // screen.
                                logoff(AirPurifierSettingActivity.this);
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            // Every case, except the two that returned early, ends in the base handling, with any
            // listener set above.
            return super.catchException(ex);
        }

        /**
         * ロード設定
         */
        protected AirrichSettingDetailResponse loadSettings(String applianceId) throws ApiException {
            // ロード設定を呼び出す
            apiStep = "API_AIRRICH_SETTING";
            // apiStep is set before each call so that catchException can tell which step failed.
            AirrichSettingDetailResponse response = new AirrichService().getAirrichSetting(context, applianceId);
            //エアリッチ設定一覧を呼び出す
            if (response.agreement_status) {
                try {
                    apiStep = "API_AIRRICH_SETTING_LIST";
                    AirrichSettingResponse response1 = new AirrichService().getAirrichSettingSummary(context);
                    if (null != response1) {
                        // The shared summary on the application instance is replaced only by a
                        // non-null response.
                        EoliaApplication.getInstance().airrichSetting = response1;
                    }
                } catch (HttpErrorException e) {
                        // A failed summary refresh is only logged, so the detail response is still
                        // returned and shown.
                        Logger.log(TAG, "AirrichSettingResponse exception:" + e.getMessage());
                }
            } else {
                apiStep = "API_VERSION";
                // バージョン取得APIを呼出
                VersionApi versionApi = new VersionApi(AirPurifierSettingActivity.this);
                VersionsResponse versionsResponse = versionApi.getVersions();
                // Both the response and linksX must be present; otherwise the terms fields keep
                // their earlier values.
                if (null != versionsResponse && null != versionsResponse.linksX) {
                    vitalMonitorVersion = versionsResponse.linksX.links_version;
                    vitalMonitorUrl = versionsResponse.linksX.links_url;
                }
            }
            // The detail response is returned on both branches; the summary and version results
            // only go into shared or field state.
            return response;
        }

        /**
         * 結果反映
         */
        protected void applySettingsResult(AirrichSettingDetailResponse result) {
            // レスポンス反映
            if (null != result) {
                // The new response replaces settingDetail before the views are updated, so later
                // list and dialog actions use it.
                settingDetail = result;
                AppUtils appUtils = new AppUtils();
                String tvStatus = "";
                // Only the unlinked and linked_to_unregistered patterns have a fixed text; any
                // other value, including null, goes to the linked-bean branch.
                if ("unlinked".equals(result.link_pattern)) {
                    // 未登録
                    tvStatus = AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unlinked);
                } else if ("linked_to_unregistered".equals(result.link_pattern)) {
                    // 未登録
                    tvStatus = AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unregistered);
                }

                // A fixed status is always shown in black, and the else branch first writes the
                // unlinked text as a fallback.
                if (!TextUtils.isEmpty(tvStatus)) {
                    statusText.setText(tvStatus);
                    statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.black));
                } else {
                    AirrichSettingDetailResponse.LinkListBean listBean = appUtils.findLinkedBean(result.link_list);
                    // ステータス
                    statusText.setText(AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unlinked));
                    // フォントカラー
                    statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.black));
                    // The fallback is replaced by name(code) in blue only when a linked bean with
                    // a non-empty name exists. This check uses the name, while onActivityResult
                    // uses registration_flag.
                    if (listBean != null && !TextUtils.isEmpty(listBean.airrich_name)) {
                        // 登録済み
                        // ステータス
                        statusText.setText(listBean.airrich_name + "(" + listBean.airrich_product_code + ")");
                        // フォントカラー
                        statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.blue));
                    }
                }
                // The switch shows the server's flag even when the switch group is hidden.
                remoteControlSwitch.setState(settingDetail.remote_control_flag);

                // 未同意の場合は同意ダイアログを表示
                if (!result.agreement_status) {
                    // The agreement dialog opens only after the status and switch are set, using
                    // the terms fields that loadSettings wrote earlier.
                    showAgreementDialog();
                }
            }
        }
    }

    /**
     * エアリッチ設定を送信
     */
    class SendSettingTask extends ErrorHandlingTask<AirrichSettingRequest, Void, AirrichSettingDetailResponse> {

        /**
         * Created and shown in the constructor, dismissed by catchException, and switched to the
         * sent message in applySettingResult.
         */
        ProgressDialogFragment progressDialog;

        Context context;

        public SendSettingTask(Context context) {
            super(context, false);
            this.context = context;
            // Because the dialog is shown here, the task must be built on the UI thread, and it
            // appears as soon as the task is built.
            progressDialog = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString("REQUEST_TEXT", AirPurifierSettingActivity.this.getString(R.string.sending));
            progressDialog.setArguments(args);
            progressDialog.show(AirPurifierSettingActivity.this.getFragmentManager(), null);
        }

        @Override
        protected AirrichSettingDetailResponse doInBackground(AirrichSettingRequest airrichSettingRequest) throws ApiException {
            // sendSetting makes the PUT call and then refreshes the summary; its return value is
            // the PUT response.
            return sendSetting(airrichSettingRequest);
        }

        @Override
        protected void handleResult(AirrichSettingDetailResponse result) {
            // Also turns the progress dialog into the sent message before updating the views.
            applySettingResult(result);
        }

        @Override
        protected AirrichSettingDetailResponse catchException(final Exception ex) {
            // The progress dialog is dismissed before any error dialog, so the two are never shown
            // together.
            progressDialog.requestDismiss();
            if (ex instanceof HttpErrorException) {
                String errorCode = ((HttpErrorException) ex).getErrorInfo().getCode();
                switch (errorCode) {
                    // API 共通エラーハンドリング
                    case "E-21291-00001":
                    case "E-21291-07801":
                    case "E-21291-07802":
                    case "E-21291-07803":
                        // For these server codes, confirming sets the main-menu request number as
                        // the result and closes the screen, as in the load task.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // TOP画面に戻す
                                AirPurifierSettingActivity.this.setResult(ServiceConfig.RequestCode.BACK_MAINMENU_062_REQUEST_NUM.ordinal());
                                AirPurifierSettingActivity.this.finish();
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else if (ex instanceof ApiException) {
                String errorCode = ((ApiException) ex).errorCode;
                switch (errorCode) {
                    // アプリ共通エラー
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Unlike the load task, these codes only dismiss the dialog,
                                // because this task never sets apiStep.
                                dialog.dismiss();
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // This code logs the user off on confirm.
                                logoff(AirPurifierSettingActivity.this);
                            }
                            @Override
                            public void onResult(boolean isPositive) {
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            return super.catchException(ex);
        }

        /**
         * エアリッチ設定を送信
         *
         * @param request エアリッチ設定情報
         * @throws ApiException
         */
        protected AirrichSettingDetailResponse sendSetting(AirrichSettingRequest request) throws ApiException {
            // 設定送信を呼び出す
            AirrichSettingDetailResponse response = new AirrichService().putAirrichSetting(context, request, applianceId);
            // エアリッチ設定一覧を呼び出す
            try {
                // The summary is refreshed after the PUT. A failure here is only logged, so a
                // successful send is still reported as sent.
                AirrichSettingResponse response1 = new AirrichService().getAirrichSettingSummary(context);
                if (null != response1) {
                    EoliaApplication.getInstance().airrichSetting = response1;
                }
            } catch (HttpErrorException e) {
                Logger.log(TAG, "AirrichSettingResponse exception:" + e.getMessage());
            }
            // Returns the PUT response, and its link state and flag drive the update in
            // applySettingResult.
            return response;
        }

        /**
         * 結果反映
         */
        protected void applySettingResult(AirrichSettingDetailResponse result) {
            // プログレス要求で自動Dismiss
            progressDialog.showSentMessage(AirPurifierSettingActivity.this.getString(R.string.sent));
            // レスポンス反映
            if (null != result) {
                // Replaces settingDetail with the server's state after the send, so a later list
                // visit and dialog start from it.
                settingDetail = result;
                AppUtils appUtils = new AppUtils();
                String tvStatus = "";
                // Uses the same status rules as applySettingsResult but does not check agreement,
                // so no terms dialog appears after a send.
                if ("unlinked".equals(settingDetail.link_pattern)) {
                    // 未登録
                    tvStatus = AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unlinked);
                } else if ("linked_to_unregistered".equals(settingDetail.link_pattern)) {
                    // 未登録
                    tvStatus = AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unregistered);
                }

                if (!TextUtils.isEmpty(tvStatus)) {
                    statusText.setText(tvStatus);
                    statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.black));
                } else {
                    AirrichSettingDetailResponse.LinkListBean listBean = appUtils.findLinkedBean(settingDetail.link_list);
                    // ステータス
                    statusText.setText(AirPurifierSettingActivity.this.getString(R.string.led_setting_status_unlinked));
                    // フォントカラー
                    statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.black));
                    if (listBean != null && !TextUtils.isEmpty(listBean.airrich_name)) {
                        // 登録済み
                        // ステータス
                        statusText.setText(listBean.airrich_name + "(" + listBean.airrich_product_code + ")");
                        // フォントカラー
                        statusText.setTextColor(ContextCompat.getColor(AirPurifierSettingActivity.this, R.color.blue));
                    }
                }
                // The switch is reset to the flag the server returned for the sent request.
                remoteControlSwitch.setState(settingDetail.remote_control_flag);
            }
        }
    }
}
