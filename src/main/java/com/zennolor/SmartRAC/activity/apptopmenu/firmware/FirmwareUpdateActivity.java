/*
 * Shows one air conditioner's current and latest firmware versions and leads the user either to an
 * agreement dialog or to the update method screen. onCreate reads the appliance id and a "type"
 * extra, stores the type on the application object for FirmwareUpMethodActivity's back navigation,
 * resolves the product code, and starts FirmwareInfoTask. The task fetches the update info in the
 * background. On success it stores the response on the matching Aircon, binds the views, and sends
 * analytics. On failure it registers dialog listeners chosen by error code before handing the
 * exception to the base handler. Back navigation depends on the type: 3 closes the screen, 2 opens
 * the main screen, and any other value does nothing.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.firmware;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.auth.AppUtils;
import app.auth.JsonUtils;

import app.cache.AppPrefs;

import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;

import app.errors.ErrorHandlingTask;

import app.dialog.CommonDialog;
import app.dialog.FirmwareAgreementDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api2.DebouncedClickListener;
import app.api2.FirmwareUpdateService;
import app.api2.StartupNavigator;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import net.TaskRunner;

/**
 * アプリトップメニューのファームウェア更新画面
 */
public class FirmwareUpdateActivity extends BaseActivity {

    private static final String TAG = "FirmwareUpdateActivity";

    private String mApplianceId;
    /**
     * This is 0 when the "type" extra is absent, and with 0 goBackOrFinish does nothing.
     */
    private int mType;

    /**
     * This and the view fields below are looked up only in bindFirmwareInfo, so they stay null
     * until the first successful load.
     */
    private RelativeLayout mStatusBackground;

    private TextView mStatusTitle;

    private Button mUpdateButton;

    private TextView mCurrentVersionText;

    private TextView mLatestVersionText;

    private TextView mGuideLinkText;

    private TextView mLatestVersionLabel;

    /**
     * Resolved in onCreate and read later by the guide link to build its URL; it is "" when no
     * aircon matches.
     */
    String productCode;

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Any type other than 2 or 3 leaves the screen open, so the back key and back button have no
     * effect for it.
     */
    private void goBackOrFinish() {
        // 種別3は画面を閉じ、種別2はメイン画面を開く
        if (mType == 3) {
            finish();
        } else if (mType == 2) {
            StartupNavigator.openMain(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // When a restart is triggered, the method returns before any listener is set or the fetch
        // is started.
        if (AppUtils.restartAppIfNeeded(this)) return;

        RelativeLayout btnBack = findViewById(R.id.btnBackFwUpMethod);
        TextView txtTitle = findViewById(R.id.txtTitleFwUpMethod);

        txtTitle.setText(getString(R.string.main005_010));

        btnBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                goBackOrFinish();
            }
        });

        findViewById(R.id.btnMenuFwUpMethod).setVisibility(View.GONE);

        final Intent intent = getIntent();
        mApplianceId = intent.getStringExtra("appliance_id");
        mType = intent.getIntExtra("type", 0);
        // getProductCode2 reads mApplianceId, so it must run after the id is read two lines above.
        productCode = getProductCode2();
        // This is shared state: FirmwareUpMethodActivity.navigateBack later reads this value to
        // choose between opening the main screen and returning to MainActivityV6.
        EoliaApplication.getInstance().firmwareUpdateType = mType;

        findViewById(R.id.txtGuideLinkKeisai).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The tap is ignored when no transition URL object exists, when the getter returns
                // null, or when the URL is empty.
                if (EoliaApplication.getInstance().transitionUrl == null
                        || EoliaApplication.getInstance().transitionUrl.getGuide_firmware_url() == null
                        || "".equals(EoliaApplication.getInstance().transitionUrl.guide_firmware_url)) {
                    return;
                }
                // Without a network connection the web view is not opened and no analytics are
                // sent.
                if (!AppUtils.checkNetwork(FirmwareUpdateActivity.this)) return;

                Intent intent = new Intent(FirmwareUpdateActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.guide_firmware_url);
                intent.putExtra(WebViewActivity.EXTRA_TITLE, FirmwareUpdateActivity.this.getString(R.string.main005_013));
                startActivity(intent);

                AppUtils.sendScreenAnalytics(FirmwareUpdateActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_088.getTitle());
            }
        });

        // The task gets an empty String array as its argument; the appliance id it actually uses
        // is the one passed to its constructor.
        TaskRunner.execute(new FirmwareInfoTask(this, mApplianceId), new String[0]);

        Logger.debug(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return R.layout.activity_common_option;
    }

    /**
     * 空調機ファームウェアアップデート情報
     */
    class FirmwareInfoTask extends ErrorHandlingTask {

        String applianceId;
        /**
         * Kept so that the retry for error E-21291-00006 can start a new task with the same
         * context.
         */
        Context context14;

        public FirmwareInfoTask(Context context, String applianceId) {
            super(context);
            this.context14 = context;
            this.applianceId = applianceId;
        }

        @Override
        protected Object doInBackground(Object arg1) throws ApiException {
            // The argument is cast to String, but requestFirmwareInfo ignores it and uses the
            // applianceId field.
            return requestFirmwareInfo((String) arg1);
        }

        @Override
        protected void handleResult(Object o) {
            // The result from doInBackground is always a FirmwareUpdateInfoResponse, so this cast
            // holds for successful runs.
            onFirmwareInfoLoaded((FirmwareUpdateInfoResponse) o);
        }

        @Override
        protected FirmwareUpdateInfoResponse catchException(Exception e) {
            // HTTP errors are handled by their error code string. Codes not listed below get no
            // listener from this method.
            if (e instanceof HttpErrorException) {
                HttpErrorException ex = (HttpErrorException) e;
                switch(ex.getErrorInfo().getCode()) {
                    case "E-21291-08101":
                    case "E-21291-08103":
                    case "E-21291-08104":
                    case "E-21291-08105":
                    case "E-21291-08106":
                        // For these five codes, confirming the dialog leaves through
                        // goBackOrFinish, so the outcome depends on mType.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                goBackOrFinish();
                            }
                        });
                        break;

                    case "E-21291-00006":
                        // For this code, confirming starts a fresh FirmwareInfoTask for the same
                        // appliance, which retries the fetch; a false result goes back instead.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (!result) {
                                    goBackOrFinish();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                TaskRunner.execute(new FirmwareInfoTask(context14, mApplianceId), new String[0]);
                            }
                        });
                        break;

                    case "E-21291-00001":
                        // For this code, confirming always finishes the activity, whatever mType
                        // is.
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                FirmwareUpdateActivity.this.finish();
                            }
                        });
                        break;

                }
            } else {
                // Errors that are not HTTP errors get a negative listener that goes back through
                // goBackOrFinish on confirm.
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        goBackOrFinish();
                    }
                });
            }

            // The listeners are registered before this delegation, and the base handler's return
            // value is cast to the response type.
            return (FirmwareUpdateInfoResponse) super.catchException(e);
        }

        protected FirmwareUpdateInfoResponse requestFirmwareInfo(String applianceId) throws ApiException {
            // The parameter is ignored; the id comes from the field captured in the constructor.
            return fetchFirmwareInfo(this.applianceId);
        }

        /**
         * The order is: cache the response on the aircon, then fill the views, then send analytics
         * that read the same response.
         */
        protected void onFirmwareInfoLoaded(final FirmwareUpdateInfoResponse response) {
            updateAirconFirmwareInfo(response);

            bindFirmwareInfo(response);

            sendFirmwareAnalytics(response);
        }
    }

    private FirmwareUpdateInfoResponse fetchFirmwareInfo(String applianceId) throws ApiException {
        FirmwareUpdateInfoResponse response;
        // This is a blocking call, made from the task's background step.
        response = new FirmwareUpdateService().fetchFirmwareUpdateInfo(this, applianceId);
        return response;
    }

    private String getProductCode2() {
        String productCode = "";
        // Copying into a new list lets a null appInfo or a null array yield an empty loop and a ""
        // result.
        ArrayList<Aircon> airconList = new ArrayList<>();
        if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {
            airconList.addAll(EoliaApplication.getInstance().appInfo.getAirconArray());
        }

        for (Aircon aircon : airconList) {
            // The loop does not break, so if several aircons share the id, the last one's product
            // code wins.
            if (mApplianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                productCode = aircon.getBaseInfo().getProductCode();
                Logger.debug(TAG, "getProductCode: productCode = " + productCode);
            }
        }

        return productCode;
    }

    private void sendFirmwareAnalytics(FirmwareUpdateInfoResponse response) {
        String lastProductCode = AppPrefs.loadLastProductCode(FirmwareUpdateActivity.this);
        // Analytics use the last product code saved in preferences, normalized, rather than the
        // productCode field.
        String productCode = AppUtils.normalizeProductCode(lastProductCode);

        String latestFwVer = response.latest_firmware_version;
        String currentFwVer = response.current_firmware_version;

        Map map;
        map = new HashMap<String, String>();

        // analytics情報送信
        String custmEventString = productCode + "_" + latestFwVer + "_" + currentFwVer;
        map.put("ANALYTICE_FIRMWARE_INFO", custmEventString);

        EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("ANALYTICE_FIRMWARE_INFO", map).build());

        // イベントログ送信
        Bundle logParams = new Bundle();
        // The same three values are also sent as a separate event log with action "FirmwareInfo".
        logParams.putString("action", "FirmwareInfo");
        logParams.putString("model", productCode);
        logParams.putString("current_firmware", currentFwVer);
        logParams.putString("latest_firmware", latestFwVer);
        (new AppUtils()).logEvent(logParams, FirmwareUpdateActivity.this);
    }

    /**
     * 空調機ファームウェアアップデート情報をレイアウトに反映@UI
     *
     * @param response FirmwareUpdateInfoResponse
     */
    private void bindFirmwareInfo(final FirmwareUpdateInfoResponse response) {
        // The views are looked up again on every bind, for example after a retried fetch.
        mStatusBackground = findViewById(R.id.layoutUpdateStatusBackground);
        mStatusTitle = findViewById(R.id.txtUpdateStatusTitle);
        mUpdateButton = findViewById(R.id.btnFirmwareUpdate);
        mCurrentVersionText = findViewById(R.id.txtCurrentVersion);
        mLatestVersionText = findViewById(R.id.txtLatestVersion);
        mGuideLinkText = findViewById(R.id.txtGuideLink);
        mLatestVersionLabel = findViewById(R.id.tvLatestVoersion);
        mCurrentVersionText.setText(response.current_firmware_version);
        mGuideLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGuideLinkText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The guide link needs a non-empty firmware_guide_urlbase; otherwise the tap only
                // writes a log line.
                if (EoliaApplication.getInstance().transitionUrl != null && EoliaApplication.getInstance().transitionUrl.firmware_guide_urlbase != null
                        && !"".equals(EoliaApplication.getInstance().transitionUrl.firmware_guide_urlbase)) {
                    // JSONファイルから「更新内容を確認する」、「更新履歴を確認する」リンク先URL取得し
                    String requestUrl = EoliaApplication.getInstance().transitionUrl.firmware_guide_urlbase;
                    Logger.debug(TAG, "URL===" +  requestUrl);
                    // The base URL must contain the [PRODUCT_CODE] placeholder; without it the tap
                    // only logs.
                    if (requestUrl.contains("[PRODUCT_CODE]")) {
                        // The product code is cut before its second hyphen and "/S" is appended.
                        // For example, "AB-12-C3" has hyphens at 2 and 5, which gives "AB-12/S".
                        // "AB-12" has no second hyphen and stays whole, which also gives
                        // "AB-12/S". A code with no hyphen shows an error dialog instead.
                        if (productCode.contains("-")) {
                            String replaceURL = productCode + "/S";

                            int firstLineIndex = productCode.indexOf("-");
                            Logger.debug(TAG, "firstLineIndex===" +  firstLineIndex);
                            int secondLineIndex = productCode.indexOf("-", firstLineIndex + 1);
                            Logger.debug(TAG, "secondLineIndex===" +  secondLineIndex);

                            if (secondLineIndex != -1 ) {
                                replaceURL = productCode.substring(0, secondLineIndex) + "/S";
                            }


                            // String.replace substitutes every occurrence of the placeholder in
                            // the base URL.
                            replaceURL =  requestUrl.replace("[PRODUCT_CODE]", replaceURL);
                            Logger.debug(TAG, "replaceURL===" +  replaceURL);

                            JsonUtils.openUrl(FirmwareUpdateActivity.this, replaceURL);
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showErrorDialog(FirmwareUpdateActivity.this,
                                    getString(R.string.guide_toast_err_title),
                                    getString(R.string.guide_toast_err_msg));

                            Logger.debug(TAG, "スマート家電品番のフォーマットが異常です。(+" + productCode + ")");
                        }

                    } else {
                        Logger.debug(TAG, "「更新内容を確認する」、「更新履歴を確認する」リンク先URLに「[PRODUCT_CODE]」の文字列が見つかりません。");
                    }
                } else {
                    Logger.debug(TAG, "JSONファイルに「更新内容を確認する」、「更新履歴を確認する」リンク先URL取得用のkeyが存在しません。");
                }
            }
        });

        // When update_status is true, a newer version exists: the latest version is shown and the
        // button offers the update. When it is false, the latest-version row is set INVISIBLE,
        // which keeps its space in the layout, and the button ends the screen.
        if (response.update_status) {
            mStatusBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.bkg_firmware_latest_version_2));
            mStatusTitle.setTextColor(ContextCompat.getColor(this, R.color.firmware_ver_text_color));
            mStatusTitle.setText(getString(R.string.fw_up_not_latest_ver));
            mLatestVersionText.setVisibility(View.VISIBLE);
            mLatestVersionLabel.setVisibility(View.VISIBLE);
            mLatestVersionText.setText(response.latest_firmware_version);
            mGuideLinkText.setText(R.string.firmware_view_update_info);
            mUpdateButton.setText(R.string.firmware_update_latest_version);
        } else {
            mStatusBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.bkg_firmware_latest_version));
            mStatusTitle.setTextColor(ContextCompat.getColor(this, R.color.main_text));
            mStatusTitle.setText(getString(R.string.fw_up_latest_ver));
            mLatestVersionText.setVisibility(View.INVISIBLE);
            mLatestVersionLabel.setVisibility(View.INVISIBLE);
            mGuideLinkText.setText(R.string.firmware_view_update_history);
            mUpdateButton.setText(R.string.firmware_finish_check_updates);
        }
        // The listener captures this response, so a click acts on the data from the most recent
        // bind.
        mUpdateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onUpdateButtonClick(response);
            }
        });
    }

    /**
     * 「最新にする」、「終了」タップ処理@Event
     */
    private void onUpdateButtonClick(FirmwareUpdateInfoResponse response) {
        Logger.debug(TAG, "onUpdateButtonClick START");

        // The agreed version is stored per appliance and per encrypted user id.
        final String userId = AppPrefs.loadUserData(this).getEncryptedUserId();
        final String agreedVersion = AppPrefs.loadAgreedFirmwareUpVersion(this, mApplianceId, userId);
        final boolean isAgreed = response.agreement_status;
        final boolean isUpdateNeeded = response.update_status;
        final String lastestVersion = response.latest_firmware_version;
        Logger.debug(TAG, "onUpdateButtonClick: isAgreed = " + isAgreed);
        Logger.debug(TAG, "onUpdateButtonClick: agreedVersion = " + agreedVersion);
        Logger.debug(TAG, "onUpdateButtonClick: lastestVersion = " + lastestVersion);

        if (isUpdateNeeded) {
            // The dialog is shown when the server reports no agreement or when the locally agreed
            // version differs from the latest one. For example, agreed "1.1" with latest "1.2"
            // shows the dialog again.
            if (!isAgreed || !agreedVersion.equals(lastestVersion)) {
                showFirmwareAgreement(mApplianceId, response);
            } else {
                // When the user has already agreed to this exact version, the method screen opens
                // for the same appliance.
                Intent intent = new Intent(this, FirmwareUpMethodActivity.class);
                intent.putExtra("appliance_id", mApplianceId);
                startActivity(intent);

                AppUtils.sendScreenAnalytics(FirmwareUpdateActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_085.getTitle());
            }
        } else {
            // When the firmware is already the latest, the button behaves like back.
            goBackOrFinish();
        }
        Logger.debug(TAG, "onUpdateButtonClick END");
    }

    /**
     * 空調機ファームウェア更新同意ダイアログを表示
     *
     * @param applianceId
     * @param response    FirmwareUpdateInfoResponse
     */
    private void showFirmwareAgreement(String applianceId, FirmwareUpdateInfoResponse response) {
        Logger.debug(TAG, "showFirmwareAgreement START");
        FirmwareAgreementDialog dialog = new FirmwareAgreementDialog();
        Bundle args = new Bundle();
        // The arguments Bundle is attached before it is filled, and the two puts below go into
        // that same Bundle object.
        dialog.setArguments(args);

        args.putString("APPLIANCE_ID", applianceId);
        args.putString("LATEST_FIRMWARE_VERSION", response.latest_firmware_version);
        dialog.show(getFragmentManager(), null);

        // The screen analytics event is sent right after the dialog is asked to show.
        AppUtils.sendScreenAnalytics(FirmwareUpdateActivity.this, ServiceConfig.ScreenRegistry.MAINMENU_084_1.getTitle());
        Logger.debug(TAG, "showFirmwareAgreement END");
    }

    /**
     * 指定されたApplianceIdの空調機のファームウェアアップデートの情報を更新
     *
     * @param response FirmwareUpdateInfoResponse
     */
    private void updateAirconFirmwareInfo(FirmwareUpdateInfoResponse response) {
        // Every aircon whose id matches gets the response, because the loop does not break. If
        // appInfo or its array is null, nothing is stored.
        if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {
            for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()) {
                if (mApplianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                    aircon.firmwareUpdateInfo = response;
                    Logger.debug(TAG, "updateFirmwareInfo: applianceId = " + mApplianceId);
                    Logger.debug(TAG, "updateFirmwareInfo: firmwareUpdateInfo = " + response);
                }
            }
        }
    }
}
