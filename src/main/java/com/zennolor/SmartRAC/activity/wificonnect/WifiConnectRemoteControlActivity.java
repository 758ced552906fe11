/*
 * Shows the remote control step of the detailed Wi-Fi connection setup, and the next button starts
 * the setup through a WifiSetupController. onCreate builds the controller and, for older remote
 * types, binds the image, title, description and info views. onResume then fills them each time
 * the screen returns, through updateScreen, while type G or newer instead sets images chosen from
 * the stored value. The same type G check in onCreate, updateScreen, getBaseLayoutId and
 * getCustomActionBarLayout decides between the two paths. A permission result for request code 1
 * either restarts or cancels the setup.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.WifiConnector;
import app.setup2.WifiSetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

/**
 * 詳細接続設定のリモコン操作画面
 * Detail connection setting screen for remote control operation
 */
public class WifiConnectRemoteControlActivity extends BaseActivity {

    private final static String TAG = "WifiConnectRemoteControlActivity";

    /**
     * Created in onCreate before the screen is set up; both the next button and the permission
     * callback call into it.
     */
    WifiSetupController wifiSetupController;
    WifiConnector stateHolder = new WifiConnector();

    //Screen Content
    ImageView imageView;
    /**
     * These four views are assigned only in initViews, which runs only on the older type path, so
     * they stay null for type G and only the older type methods may use them.
     */
    TextView titleView;
    TextView descriptionView;
    RelativeLayout infoLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(bundle);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        initWifiSetupController();

        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {//TypeG
            setupTypeGActionBar();
        } else {
            initViews();
        }

        // bt_goNext is looked up whichever layout was chosen, so both layouts must contain it.
        findViewById(R.id.bt_goNext).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "btn_goNext");
                wifiSetupController.startWifiSetup();
            }
        });
    }

    /**
     * TypeGアクションバー設定
     * Type G isactionbar
     */
    private void setupTypeGActionBar() {
        setHeaderTitle(getString(R.string.remote_setting_check));
        setHeaderTitle(R.mipmap.general);
    }

    private void initWifiSetupController(){
        wifiSetupController = new WifiSetupController(WifiConnectRemoteControlActivity.this);
    }

    /**
     * 画面初期化処理
     * Screen initialisation process
     */
    void initViews() {

        setHeaderTitle(getString(R.string.simple_connect_10));
        setHeaderTitle(R.mipmap.remote_setupaction_bar);

        imageView = (ImageView) findViewById(R.id.img_remote_main);
        titleView = (TextView) findViewById(R.id.txt_remote_main_title);
        descriptionView = (TextView) findViewById(R.id.txt_remote_detail);
        infoLayout = (RelativeLayout) findViewById(R.id.layout_remote_info);

        // The full text is the asterisk message followed by the unknown-type message, and the
        // message string is also passed on its own.
        TextView link = findViewById(R.id.link_not_known);
        String star = getString(R.string.setup_asterisk_message);
        String html = getString(R.string.simple_connect_confirm_remote_desc_NG_when_unknow);
        AppUtils appUtils = new AppUtils();
        link.setText(appUtils.setHighlightSpan(this, html, star + html, null));

        TextView link2 = findViewById(R.id.link_notice);
        String html2 = getString(R.string.simple_connect_leaf_notice);
        String html22 = getString(R.string.simple_connect_leaf_notice_link);
        link2.setText(appUtils.setHighlightSpan(this, html22, html2, null));


        TextView linkRemocon2 = findViewById(R.id.linkRemoconTop2);
        // Tapping stores REMOTE_CONTROL_TYPE_C_1 in the application-wide type before redrawing, so
        // later resumes take the C_1 branch of showTypeScreen and keep the same hidden-info
        // layout.
        linkRemocon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_C_1";
                Logger.debug(TAG, "詳細接続設定（リモコン操作）画面の「L１」が表示されない場合ボタンを押下");
                Logger.debug(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_C_1を格納");
                showHiddenLayoutScreen() ;
            }
        });

        Logger.debug(TAG, "onCreate END");
    }

    /**
     * Calls setEmphasisSpan with the strings in reverse of the parameter order: htmlString2 goes
     * second and htmlString third. In showTypeGScreen's call, top_not_searching goes second and
     * top_not_searching_link third.
     */
    private void setLinkedText(int viewId, int htmlString, int htmlString2) {
        TextView link = findViewById(viewId);
        String html2 = getString(htmlString);

        AppUtils appUtils = new AppUtils();
        link.setText(appUtils.setEmphasisSpan(this, getString(htmlString2), html2, null));
    }

    private void updateScreen() {
        // Called from onResume, which runs after onCreate, so on the older path initViews has
        // already bound the views showTypeScreen needs.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {//TypeG ON
            showTypeGScreen();
        } else {
            showTypeScreen();//TypeG OFF
        }
    }

    /**
     * TypeG
     */
    private void showTypeGScreen() {
        Logger.debug(TAG, "showScreenAfterTypeG START");
        String controlType = AppUtils.getStoredValue();

        // リモコンの画像 //
        ImageView img = findViewById(R.id.imageView9);
        ImageView imgSub = findViewById(R.id.imgSubTitle);
        // Only G and H change the images; any other value keeps whatever the layout shows.
        switch (controlType) {
            case "REMOTE_CONTROL_TYPE_G":
                img.setImageResource(R.mipmap.remoconspeac_step_h_dummy_noname);
                imgSub.setImageResource(R.mipmap.seach_result_h_step_1_small);
                break;
            case "REMOTE_CONTROL_TYPE_H"://H
                img.setImageResource(R.mipmap.remoconspeac_step_h_h);
                imgSub.setImageResource(R.mipmap.seach_result_h_step_1_small_right);
                break;
            default:
                break;
        }

        setLinkedText(R.id.text_not_search_h, R.string.top_not_searching_link, R.string.top_not_searching);

        Logger.debug(TAG, "showScreenAfterTypeG END");
    }

    private void showTypeScreen() {
        Logger.debug(TAG, "showScreen STAER");

        // Null becomes an empty string so the String switch does not fail and lands on the default
        // branch.
        String controlType = EoliaApplication.getInstance().remoteControlType != null ? EoliaApplication.getInstance().remoteControlType : "";

        switch (controlType) {
            // Type B reuses the type A title and description with the step A image.
            case "REMOTE_CONTROL_TYPE_B": {
                imageView.setImageResource(R.mipmap.remoconspeac_step_a);
                descriptionView.setText(getString(R.string.simple_connect_confirm_remote_confirm_desc_type_A));
                titleView.setText(getString(R.string.simple_connect_confirm_remote_confirm_title_type_A));

                break;
            }
            case "REMOTE_CONTROL_TYPE_C_2": {
                // C_2 shows the info block, while C_1 hides it through showHiddenLayoutScreen, and
                // the A and default branch leave its visibility unchanged.
                infoLayout.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.remoconspeac_step_c_c);
                SpannableStringBuilder spannable = new AppUtils().setHighlightSpan(this, getString(R.string.note_how_can_i_get_desc_second_type_C), getString(R.string.note_how_can_i_get_desc_type_C), null);
                descriptionView.setText(spannable);
                titleView.setText(getString(R.string.simple_connect_confirm_remote_desc_secondtitle_type_C));

                break;
            }
            case "REMOTE_CONTROL_TYPE_C_1": {
                showHiddenLayoutScreen();
                break;
            }
            case "REMOTE_CONTROL_TYPE_A":
            default:
                imageView.setImageResource(R.mipmap.climacommand_remoconwhat_noname);
                descriptionView.setText(getString(R.string.simple_connect_confirm_remote_confirm_desc_type_NG));
                titleView.setText(getString(R.string.simple_connect_confirm_remote_confirm_title_type_NG));
                break;
        }
        Logger.debug(TAG, "showScreen END");
    }

    /**
     * Shared by the C_1 branch and the link in initViews, so both routes produce the same image,
     * texts and hidden info block.
     */
    private void showHiddenLayoutScreen() {

        imageView.setImageResource(R.mipmap.remoconspeac_step_a_noname);
        descriptionView.setText(getString(R.string.simple_connect_confirm_remote_desc_type_NG_when_unknow));
        titleView.setText(getString(R.string.simple_connect_confirm_remote_desc_secondtitle_type_C));
        infoLayout.setVisibility(View.GONE);

        return ;
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        // Type G or newer gets activity_wifi_connect_remote_control; other types get the
        // gateway-named layout that holds the views initViews binds.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {//TYPE:G
            return R.layout.activity_wifi_connect_remote_control;
        } else {
            return R.layout.activity_wifi_connect_remote_control_gw;
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {//TYPE:G
            return R.layout.custom_action_bar_setup;
        } else {
            return R.layout.custom_action_bar_wrapper;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is refreshed on every resume, so a type changed while the user was away shows
        // on return.
        updateScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug(TAG, "onRequestPermissionsResult === " + requestCode);
        // Only request code 1 is handled here; other codes get just the base handling.
        if (requestCode == 1) {
            Logger.debug(TAG, "grantResults.length === " + grantResults.length);
            // an interrupted request delivers an empty result array
            boolean coarseFlag = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // Index 0 is treated as coarse and index 1 as fine. The length checks stop an array
            // shorter than two from being read past its end, and such a result counts as denied.
            boolean fineFlag = (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED);
            Logger.debug(TAG, "coarsePermission === " + coarseFlag);
            Logger.debug(TAG, "finePermission === " + fineFlag);

            // Setup restarts only when both results are granted, and one missing grant is enough
            // to cancel it.
            if (coarseFlag && fineFlag) {
                // Permission Granted
                wifiSetupController.startWifiSetup();
            } else {
                // Permission Denied
                wifiSetupController.cancel();
            }
        }
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();
    }
}
