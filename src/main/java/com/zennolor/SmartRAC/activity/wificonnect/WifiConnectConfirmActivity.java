/*
 * Shows the confirmation step before Wi-Fi connection setup and sends the user on to one of three
 * next screens. The check whether the stored remote control type is REMOTE_CONTROL_TYPE_G or newer
 * is repeated in onCreate, setupRemoteScreen, getBaseLayoutId and getCustomActionBarLayout. That
 * one result picks the layout, the action bar, the header and which screen setup runs. Type G or
 * newer shows a remote image chosen from the stored value, while older types show text and a GIF
 * chosen from the application-wide remoteControlType. Each next screen opens only after the shared
 * SetupController's connectType is set to FixedWifiV1_121.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.auth.AppUtils;
import app.setup2.ConnectType;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import pl.droidsonroids.gif.GifImageView;

import logging.Logger;

public class WifiConnectConfirmActivity extends BaseActivity {
    private final static String TAG = "WifiConnectConfirmActivity";
    /**
     * Assigned only in setupOtherTypeScreen, so it stays null on the type G path.
     */
    private TextView messageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // Type G or newer gets a text title plus the general header image, while older types get
        // only the remote setup header image.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            setHeaderTitle(getString(R.string.remote_setting_check));
            setHeaderTitle(R.mipmap.general);
        } else {
            setHeaderTitle(R.mipmap.remote_setupaction_bar);

        }

        setupRemoteScreen();
        setupClickListeners();
    }

    /**
     * Runs after setupRemoteScreen for both layouts, so each layout must contain bt_first_step,
     * bt_second_step and text_link, because the found views are used without null checks.
     */
    private void setupClickListeners() {
        View buttonFirstStep = findViewById(R.id.bt_first_step);
        View buttonSecondStep = findViewById(R.id.bt_second_step);

        buttonFirstStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three listeners writes the same connect type into the shared
                // SetupController just before starting its activity, so whichever route is taken
                // the controller holds FixedWifiV1_121.
                SetupController.getInstance(WifiConnectConfirmActivity.this).connectType
                        = ConnectType.FixedWifiV1_121;
                Intent intent = new Intent(WifiConnectConfirmActivity.this, WifiRouterPowerActivity.class);
                startActivity(intent);
            }
        });
        buttonSecondStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupController.getInstance(WifiConnectConfirmActivity.this).connectType
                        = ConnectType.FixedWifiV1_121;
                Intent intent = new Intent(WifiConnectConfirmActivity.this, WifiConnectRemoteControlActivity.class);
                startActivity(intent);
            }
        });
        // 次の画面PATH クリック  //
        TextView link = findViewById(R.id.text_link);
        // text_link is the same view that setupTypeGScreen underlines or setupOtherTypeScreen
        // styles as a help link, and here it opens the simple connect screen.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupController.getInstance(WifiConnectConfirmActivity.this).connectType
                        = ConnectType.FixedWifiV1_121;
                Intent intent = new Intent(WifiConnectConfirmActivity.this, WifiSimpleConnectActivity.class);
                startActivity(intent);


            }
        });
    }


    private void setupRemoteScreen() {
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            setupTypeGScreen();
        } else {
            setupOtherTypeScreen();
        }
    }

    private void setupTypeGScreen() {


        // リモコンの画像 //

        ImageView img = findViewById(R.id.imageView9);

        // 次の画面PATH クリック リンク線 //
        TextView link = findViewById(R.id.text_link);
        // setPaintFlags replaces the whole flag set with just the underline flag.
        link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);




        // Only G gets the dummy image, while H and any other value that passed the type G check
        // fall through to the H image.
        String controlType = AppUtils.getStoredValue();
        switch (controlType){
            case "REMOTE_CONTROL_TYPE_G":
                img.setImageResource(R.mipmap.remoconspeac_image_h_dummy_big);
                break;

            case "REMOTE_CONTROL_TYPE_H":
            default:
                img.setImageResource(R.mipmap.remoconspeac_image_h_h);
                break;

        }

    }

    private void setupOtherTypeScreen() {
        messageView = (TextView) findViewById(R.id.tvLabelHelpButton1);
        GifImageView imageView = findViewById(R.id.gifImageView);
        TextView details = findViewById(R.id.tvTitle4U);
        // leading full-width space as indent
        details.setText("\u3000" + getString(R.string.wifi_tem_simpleconnection_top));

        // A null application-wide type becomes an empty string, which keeps the String switch from
        // failing and routes it to the default branch; for example, null gives the type A texts
        // and the air-conditioner image.
        String controlType = EoliaApplication.getInstance().remoteControlType != null ? EoliaApplication.getInstance().remoteControlType : "";
        SpannableStringBuilder spannable;
        AppUtils appUtils = new AppUtils();

        switch (controlType) {
            case "REMOTE_CONTROL_TYPE_B": {
                // Each branch builds the highlighted message from the type's main description and
                // its second part, and sets the matching GIF image.
                spannable = appUtils.setHighlightSpan(this, getString(R.string.simple_connect_confirm_remote_desc_type_B), getString(R.string.simple_connect_confirm_remote_desc_second_type_B), null);
                imageView.setImageResource(R.mipmap.remoconspeac_image_ab);
                break;
            }
            case "REMOTE_CONTROL_TYPE_C_1":
            // Both C variants share one text and one image.
            case "REMOTE_CONTROL_TYPE_C_2": {
                spannable = appUtils.setHighlightSpan(this, getString(R.string.simple_connect_confirm_remote_desc_type_C), getString(R.string.simple_connect_confirm_remote_desc_second_type_C), null );
                imageView.setImageResource(R.mipmap.remoconspeac_image_vavi);
                break;
            }
            case "REMOTE_CONTROL_TYPE_A":
            default: {
                spannable = appUtils.setHighlightSpan(this, getString(R.string.simple_connect_confirm_remote_desc_type_A), getString(R.string.simple_connect_confirm_remote_desc_second_type_A), null);
                imageView.setImageResource(R.mipmap.remoconspeac_image_aircon_up);
                break;
            }
        }
        messageView.setText(spannable);

        TextView helplink = findViewById(R.id.text_link);
        String html = getString(R.string.note_how_can_i_get);
        SpannableString s2 = new SpannableString(html);
        // The colour span runs from 0 to the string's length, so the entire help text takes the
        // setup link colour.
        s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.fontColorSetupLink)), 0, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helplink.setText(s2);
        // 次の画面PATH クリック リンク線 // Next screen PATH click link line
        helplink.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);

        // This end log is reached only on the older type path; the type G path of onCreate logs no
        // end.
        Logger.debug(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        // The result must agree with the branch setupRemoteScreen takes, because each setup method
        // looks up views that only its own layout provides.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return R.layout.activity_wifi_connect_confirm;
        } else {
            return R.layout.activity_wifi_connect_confirm_remote_unit;
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return R.layout.custom_action_bar_setup;
        } else {
            return R.layout.custom_action_bar_wrapper;
        }
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();
    }
}
