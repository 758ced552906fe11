/*
 * Shows the simple Wi-Fi connection screen in one of two forms, chosen by whether the stored
 * remote control type is REMOTE_CONTROL_TYPE_G or newer according to AppUtils.isSameOrNewer.
 * getBaseLayoutId, getCustomActionBarLayout, onCreate and showScreenByType each repeat this check,
 * so the layout, action bar, header and content agree for one stored value. onCreate sets the
 * header and wires the buttons. onResume fills the content every time the screen comes back. For G
 * and later it sets screen images and an emphasised link text; for older types it maps the
 * application-wide remoteControlType onto a device image, title and description.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

public class WifiSimpleConnectActivity extends BaseActivity {

    private static final String TAG = WifiSimpleConnectActivity.class.getSimpleName();
    /**
     * These four views are looked up only in setupTypeCScreen, so they stay null in the type G
     * layout; their only users, showScreenBeforeTypeC and showConnectedScreen, run only on the
     * older-type path.
     */
    ImageView deviceImage;
    TextView titleText;
    TextView descriptionText;
    RelativeLayout connectHintLayout;
    /**
     * Picks the content layout, type G for G or newer and the standard one otherwise; it must
     * agree with getCustomActionBarLayout and onCreate, because later findViewById calls expect
     * the ids of the matching layout.
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        boolean isTypeGOrLater =
                AppUtils.isSameOrNewer(AppUtils.getStoredValue(),
                        "REMOTE_CONTROL_TYPE_G");

        return isTypeGOrLater ? R.layout.activity_wifi_simple_connect_type_g_ :
                R.layout.activity_wifi_simple_connect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // When a restart is triggered, the rest of onCreate is skipped, so no header is set and no
        // buttons are wired.
        if (AppUtils.restartAppIfNeeded(this))
            return;

        boolean isTypeGOrLater =
                AppUtils.isSameOrNewer(AppUtils.getStoredValue(),
                        "REMOTE_CONTROL_TYPE_G");

        if (isTypeGOrLater) {
            setupTypeGScreen();
        } else {
            setupTypeCScreen();
        }

        // Looked up for both types, so btn_router_connect has to exist in both layouts.
        View routerConnectButton = findViewById(R.id.btn_router_connect);
        routerConnectButton.setOnClickListener(v -> {
            Intent intent = new Intent(WifiSimpleConnectActivity.this, WifiRouterConnectSDActivity.class);
            // The next activity receives the fromPage extra with the value "simple".
            intent.putExtra("fromPage", "simple");
            startActivity(intent);
        });

    }

    private void setupTypeGScreen() {
        setHeaderTitle(getString(R.string.Wifi_Stand_connect3_title));
        setHeaderIcon(R.drawable.ic_action_bar_wifi_connect);
    }

    /**
     * Older-type setup: besides the header, it caches the content views that showScreenBeforeTypeC
     * fills on each resume, and wires the button for the case where L1 does not appear.
     */
    private void setupTypeCScreen() {
        setHeaderTitle(getString(R.string.WifiSelectModelDevice_title));
        setHeaderIcon(R.drawable.ic_header_wifi_select_model);

        deviceImage = findViewById(R.id.img_device);
        titleText = findViewById(R.id.tv_title);
        descriptionText = findViewById(R.id.tv_description);
        connectHintLayout = findViewById(R.id.layout_connect_hint);

        View l1NotShownButton = findViewById(R.id.btn_l1_not_displayed);
        l1NotShownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE_C_1 is the value that showScreenBeforeTypeC maps to code 2, so the
                // connected screen shown right after this is shown again on every later resume.
                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_C_1";
                Logger.log(TAG, "簡易接続設定画面の「L１」が表示されない場合ボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_C_1を格納");
                showConnectedScreen();
            }
        });
        Logger.log(TAG, "onCreate END");
    }

    /**
     * Shows the string stringResId in the given TextView, with the part equal to
     * stringResMatchTextId styled by AppUtils.setEmphasisSpan.
     */
    private void setLinkedText(int viewId, int stringResMatchTextId, int stringResId) {
        TextView textView = findViewById(viewId);
        AppUtils appUtils = new AppUtils();
        String matchText = getString(stringResMatchTextId);
        SpannableStringBuilder ssb = appUtils.setEmphasisSpan(this, getString(stringResId), matchText, null);
        textView.setText(ssb);
    }

    /**
     * Called from onResume, so the content is rebuilt each time the activity returns to the
     * foreground.
     */
    private void showScreenByType() {
        boolean isTypeGOrLater = AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G");

        if (isTypeGOrLater) {
            showScreenAfterTypeG();
        } else {
            showScreenBeforeTypeC();
        }
    }

    private void showScreenAfterTypeG() {
        Logger.log(TAG, "showScreenAfterTypeG START");
        String type = AppUtils.getStoredValue();
        ImageView imgScreen1 = findViewById(R.id.img_screen1);
        ImageView imgScreen2 = findViewById(R.id.img_screen2);

        // Only types G and H swap in their own images; any other G-or-newer type keeps whatever
        // images its layout declares.
        switch (type) {
            case "REMOTE_CONTROL_TYPE_G":
                imgScreen1.setImageResource(R.drawable.img_wifi_simple_remote_control_type_g_screen1h);
                imgScreen2.setImageResource(R.drawable.img_wifi_simple_remote_control_type_g_screen2h);
                break;
            case "REMOTE_CONTROL_TYPE_H":
                imgScreen1.setImageResource(R.drawable.img_wifi_simple_remote_control_type_h_screen1h);
                imgScreen2.setImageResource(R.drawable.img_wifi_simple_remote_control_type_h_screen2h);
                break;
            default:
                break;
        }

        setLinkedText(R.id.tv_setting_way, R.string.Wifi_Stand_connect3_section2_desc4_link, R.string.Wifi_Stand_connect3_section2_desc4);
        Logger.log(TAG, "showScreenAfterTypeG END");
    }

    private void showScreenBeforeTypeC() {
        Logger.log(TAG, "showScreenBeforeTypeC STAER");
        int code;
        String remoteControlType = "";
        // A null remoteControlType becomes "", which falls to the default code of -1.
        if (EoliaApplication.getInstance().remoteControlType != null) {
            remoteControlType = EoliaApplication.getInstance().remoteControlType;
        }
        // The type string is first reduced to a code. For example, TYPE_B gives 0, TYPE_C_2 gives
        // 1, TYPE_C_1 gives 2 and TYPE_A gives 3.
        switch (remoteControlType) {
            case "REMOTE_CONTROL_TYPE_B":
                code = 0;
                break;
            case "REMOTE_CONTROL_TYPE_C_2":
                code = 1;
                break;
            case "REMOTE_CONTROL_TYPE_C_1":
                code = 2;
                break;
            case "REMOTE_CONTROL_TYPE_A":
                code = 3;
                break;
            default:
                code = -1; // Handle invalid type
                break;
        }

        // Code -1 shares the TYPE_A screen with case 3, so an unknown or missing type shows the
        // standard connection screen.
        switch (code) {
            case 0:
                deviceImage.setImageResource(R.drawable.img_wifi_device_selection_venti_pana_type_b);
                descriptionText.setText(getString(R.string.WifiShineSelectModel_desc));
                titleText.setText(getString(R.string.WifiShineSelectModel_title));
                break;
            case 1:
                // Made visible explicitly because showConnectedScreen sets this layout to GONE,
                // and the same view objects persist across resumes.
                connectHintLayout.setVisibility(View.VISIBLE);
                deviceImage.setImageResource(R.drawable.editfavoritegroup_group_2);
                titleText.setText(getString(R.string.WifiShineSelectModel_title_connected));
                AppUtils appUtils = new AppUtils();
                // The description keeps the full WifiConnectHintModel_desc text, with the SSID
                // string highlighted wherever AppUtils.setHighlightSpan matches it.
                SpannableStringBuilder ssb = appUtils.setHighlightSpan(this, getString(R.string.WifiConnectHintModel_desc), getString(R.string.WifiConnectHintModel_ssid), null);
                descriptionText.setText(ssb);
                break;
            case 2:
                showConnectedScreen();
                break;
            case 3:
            default:
                deviceImage.setImageResource(R.drawable.wifi_device_selection_a);
                descriptionText.setText(getString(R.string.Wifi_Stand_connect2_desc));
                titleText.setText(getString(R.string.Wifi_Stand_connect2_title));
                break;
        }
        Logger.log(TAG, "showScreenBeforeTypeC END");
    }

    /**
     * Connected state used by both the L1 button and code 2; it hides the connection hint and
     * shows the connected image, title and description.
     */
    private void showConnectedScreen() {
        connectHintLayout.setVisibility(View.GONE);
        deviceImage.setImageResource(R.drawable.editfavoritegroup_group_6);
        titleText.setText(getString(R.string.WifiShineSelectModel_title_connected));
        descriptionText.setText(getString(R.string.WifiConnectModel_desc));
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
    }

    /**
     * Action bar choice uses the same G-or-newer test as getBaseLayoutId, so the header views set
     * in onCreate match the content layout.
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        boolean isTypeGOrLater =
                AppUtils.isSameOrNewer(AppUtils.getStoredValue(),
                        "REMOTE_CONTROL_TYPE_G");

        return isTypeGOrLater ? R.layout.activity_custom_action_bar_type_g_ :
                R.layout.activity_custom_action_bar;

    }

    /**
     * Content is rebuilt here rather than in onCreate, so a type change made while another screen
     * was on top shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showScreenByType();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
