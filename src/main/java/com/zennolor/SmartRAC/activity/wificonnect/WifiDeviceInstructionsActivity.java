/*
 * Shows the instruction screen for registering the unit over Wi-Fi. It picks the layout, header
 * and pictures by remote-control type and sends the registration when the next button is pressed.
 * The layout choice in getBaseLayoutId, getCustomActionBarLayout and onCreate, and the screen
 * choice in onResume, all use the same isSameOrNewer check of AppUtils.getStoredValue(). The
 * older-type screens read the application singleton's remoteControlType field instead. A press
 * shows a wait dialog, waits four seconds, then posts laundryInfo's location and hashGuId through
 * a loader. Success hands off to StartupNavigator, and failure closes the wait dialog and shows a
 * notice.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.auth.WifiConnector;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.socket.SocketResult;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;

import net.velraria.HashGuidPostLoader;

import logging.Logger;

public class WifiDeviceInstructionsActivity extends BaseActivity {

    private final static String TAG = WifiDeviceInstructionsActivity.class.getSimpleName();

    /**
     * Id for the next loader request; registerDevice post-increments it, so successive attempts
     * use 0, 1, 2 and so on.
     */
    private int loaderId = 0;
    /**
     * Model taken from the intent's "dataSource" extra. registerDevice reads its location and
     * hashGuId, so the extra has to be present before the next button is pressed.
     */
    private ApLaundryInfoModel laundryInfo;
    LoaderManager loaderManager;
    /**
     * These views and extraLayout are looked up only in setupDefaultLayout, so they stay null on
     * the type G path. They are used only by showScreenForType and showSimplifiedScreen, which are
     * reached only on the other path.
     */
    ImageView remoteImage;
    TextView titleView;
    TextView descriptionView;
    TextView typeC1Button;
    RelativeLayout extraLayout;

    // 画面からの遷移パターン
    String repairStatus = "initial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // When the helper reports a restart, onCreate stops here, so no views are bound and no
        // next-button listener is set.
        if (AppUtils.restartAppIfNeeded(this)) return;

        // 画面設定
        setHeaderTitle(2131624423);

        // Intentの情報を取得しインスタンス変数に格納する
        laundryInfo = (ApLaundryInfoModel) this.getIntent().getSerializableExtra("dataSource");

        // repairStatus keeps "initial" when the extra is missing or empty, because
        // TextUtils.isEmpty is true for both null and "". Any other value replaces it and is later
        // passed to StartupNavigator on success.
        String tempRepairStatus = getIntent().getStringExtra("dataSourceRepairStatus");
        if(!TextUtils.isEmpty(tempRepairStatus)){
            this.repairStatus = tempRepairStatus;
        }

        // LoaderManagerを取得する
        loaderManager = getSupportLoaderManager();

        // The branch below uses the same check as getBaseLayoutId, so the lookups in
        // setupDefaultLayout run against the layout chosen for the same case.
        Logger.log(TAG, "onCreate END");

        // TypeGのレイアウトチェック
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            // Its header title replaces the one set a few lines earlier in onCreate.
            setupTypeGLayout();

        } else {
            setupDefaultLayout();
        }

        // 次へボタン設定
        bindNextButton();
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, so the screen is redrawn from the current type,
        // for example after the C_1 button has changed the application-wide type.
        super.onResume();

        // リモコンタイプ判定処理
        showScreenByType();
    }


    void setupTypeGLayout() {
        setHeaderTitle(getString(2131822313));
        setHeaderIcon(2131624308);
    }

    void setupDefaultLayout() {
        setHeaderTitle(2131624423);

        this.typeC1Button = findViewById(R.id.typec1CButton);

        this.remoteImage = findViewById(R.id.item_layout_image);

        this.titleView = findViewById(R.id.item_layout_secondtitle);

        this.descriptionView = findViewById(R.id.item_layout_description);

        this.extraLayout = findViewById(R.id.content_wifi_device_instructions3);

        // TypeC1用処理
        // 端末登録【TypeC1】対応 「L１」が表示されない場合ボタンを押下
        this.typeC1Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Stores C_1 in the application-wide field before redrawing, so the next onResume
                // maps it to case "4" in showScreenForType and keeps the simplified screen.
                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_C_1";
                Logger.log(TAG, "端末登録指示画面の「L１」が表示されない場合ボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_C_1を格納");
                showSimplifiedScreen();

            }
        });
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        // Returns one of two ids, matching the branch onCreate takes for the same stored value.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return 2131492988;

        } else {
            return 2131492987;
        }
    }

    @Override
    public int getCustomActionBarLayout() {

        Logger.log(TAG, "getCustomActionBarLayout");

        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return 2131493304;

        } else {
            return 2131493305;
        }
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    /**
     * 端末登録するための処理
     */
    private void registerDevice(final WifiConnector connector) {
        // laundryInfo has to be non-null here, since this log line already reads its fields.
        Logger.log(TAG, "deviceRegister START" + laundryInfo.location + "   " + laundryInfo.hashGuId);

        // デバイス登録(Loaderクラスへ送信)
        HashGuidPostLoader loader = new HashGuidPostLoader();
        // Each call gets a fresh id through loaderId++. The location, 80 and hashGuId are passed
        // as given, and the listener below receives the SocketResult.
        loader.send(this, loaderManager, loaderId++,  laundryInfo.location, 80,  laundryInfo.hashGuId,
                // 登録成功時
                new HashGuidPostLoader.HashGuidPostListener() {
                    @Override
                    public void onSuccess(SocketResult result) {
                        // The wait dialog opened in bindNextButton is not closed here; the
                        // connector is handed on together with laundryInfo and repairStatus.
                        StartupNavigator.updateWifiInfoWithName(WifiDeviceInstructionsActivity.this, laundryInfo, connector, repairStatus);
                    }

                    // 登録失敗時
                    @Override
                    public void onFailure(SocketResult result) {
                        // Closes the wait dialog first, so the failure notice is not shown on top
                        // of it.
                        connector.dismissDialog(WifiDeviceInstructionsActivity.this);
                        CommonDialog dialog = CommonDialog.newNotice(
                                WifiDeviceInstructionsActivity.this.getString(2131820897),
                                WifiDeviceInstructionsActivity.this.getString(2131822427),
                                new CommonDialog.ResultListener() {
                                    // Both callbacks are empty, so closing the notice takes no
                                    // further action and the next button can be pressed again.
                                    @Override
                                    public void onResult(boolean boolResult) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                    }
                                });

                        dialog.setTitle(WifiDeviceInstructionsActivity.this.getString(2131822428));

                        dialog.show(getFragmentManager(), null);
                    }
                });

        Logger.log(TAG, "deviceRegister END");
    }

    /**
     *　次へボタンのクリック
     */
    private void bindNextButton() {

        findViewById(R.id.register_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Returns before the wait dialog is created, so nothing is left open when the
                // network check fails.
                if (!AppUtils.checkNetwork(WifiDeviceInstructionsActivity.this))
                    return;

                // This string is handed to showWaitDialog before any request is sent.
                final String errorCode = getString(2131822425);
                final WifiConnector connector = new WifiConnector();
                connector.showWaitDialog(WifiDeviceInstructionsActivity.this, errorCode);

                AppUtils.sendScreenAnalytics(WifiDeviceInstructionsActivity.this, ServiceConfig.ScreenRegistry.SETUP_152_1.getTitle());

                // 通信スタート
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 4000 ms after the press on the UI thread. The no-argument Handler
                        // binds to the current thread's looper, which is the main thread inside a
                        // click listener.
                        registerDevice(connector);
                    }
                }, 4000L);
            }
        });

    }

    /**
     *　リモコンタイプ判定
     */
    private void showScreenByType() {
        // Type G and newer use showScreenAfterTypeG; the rest go to showScreenForType, whose views
        // exist only after setupDefaultLayout.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {// G・H対応
            showScreenAfterTypeG();

        } else {
            showScreenForType();
        }
    }

    /**
     * TypeG、TypeH以上の時の処理
     */
    private void showScreenAfterTypeG() {

        Logger.log(TAG, "showScreenAfterTypeG START");

        // Reads the stored value rather than the application field. A value other than G or H
        // matches no case and leaves the image as the layout set it.
        String controlType = AppUtils.getStoredValue();

        ImageView imageView = findViewById(R.id.instructions_wifi_remote_image);
        switch (controlType) {// G・H対応
            case "REMOTE_CONTROL_TYPE_G":
                imageView.setImageResource(2131624256);
                break;
            case "REMOTE_CONTROL_TYPE_H":
                imageView.setImageResource(2131624257);
                break;
        }

        Logger.log(TAG, "showScreenAfterTypeG END");

    }

    /**
     *　対応範囲外用画面
     */
    private void showScreenForType() {
        Logger.log(TAG, "showScreen STAER");

        // A null type becomes "", because a switch on a null String throws. "" then falls to the
        // "-1" default.
        String type = (EoliaApplication.getInstance().remoteControlType != null) ? EoliaApplication.getInstance().remoteControlType : "";

        // Maps each type name to a code; for example REMOTE_CONTROL_TYPE_E gives "3", which the
        // second switch draws like C_2. Names not listed here give "-1".
        switch(type) {
            case "REMOTE_CONTROL_TYPE_C_1":  // TypeC1用処理
                type = "4";
                break;
            case "REMOTE_CONTROL_TYPE_C_2":
                type = "2";
                break;
            case "REMOTE_CONTROL_TYPE_A":
                type = "5";
                break;
            case "REMOTE_CONTROL_TYPE_B":
                type = "0";
                break;
            case "REMOTE_CONTROL_TYPE_D":
                type = "1";
                break;
            case "REMOTE_CONTROL_TYPE_E":
                type = "3";
                break;
            default:
                type = "-1";
        }

        switch (type) {
            case "0":
            case "1":
                // B,Dの場合
                remoteImage.setImageResource(2131623950);
                titleView.setText(getString(2131822436));
                descriptionView.setText(getString(2131822431));
                break;

            // C_2 and E are the only cases that make extraLayout visible; showSimplifiedScreen
            // hides it again.
            case "2":
            case "3":
                // C2,Eの場合
                extraLayout.setVisibility(View.VISIBLE);
                remoteImage.setImageResource(2131624014);
                String stringAll = getString(2131822434);
                String stringToHighlight = getString(2131822433);
                AppUtils appUtils = new AppUtils();
                // Highlights the last occurrence of the first string inside the second.
                SpannableStringBuilder s = appUtils.setHighlightSpan(this, stringAll, stringToHighlight, null);
                titleView.setText(s);
                descriptionView.setText(getString(2131822432));
                break;
            // C_1
            case "4":
                // Case "4" comes only from C_1 and uses the same drawing as the C_1 button
                // handler.
                showSimplifiedScreen();// 簡易画面表示処理
                break;

            default:
                // Every unlisted type, including a null one, gets this generic picture and text.
                remoteImage.setImageResource(2131624440);
                titleView.setText(getString(2131822435));
                descriptionView.setText(getString(2131822430));
                break;
        }

        Logger.log(TAG, "showScreen END");
    }

    // TypeC1用処理
    private void showSimplifiedScreen() {
        // 簡易画面表示
        extraLayout.setVisibility(View.GONE);
        // extraLayout is hidden first because an earlier C_2 or E draw may have made it visible.
        remoteImage.setImageResource(2131624018);
        titleView.setText(getString(2131822437));
        descriptionView.setText(getString(2131822432));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
