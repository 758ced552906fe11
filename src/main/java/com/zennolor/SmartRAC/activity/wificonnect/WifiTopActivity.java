/*
 * Entry screen of Wi-Fi setup. It hosts an OperationPanelController fragment inside a drawer that
 * the user cannot swipe open and that opens only from the menu button. Its buttons lead to remote
 * control selection, adapter selection and the initialization order screens. Two texts get a
 * coloured clickable span from buildLinkedText; tapping it opens the setup URL held on the
 * application singleton when one is set. onCreate also passes any pending notification data to
 * InitNotification. onResume shows or hides the simple-setting link according to a stored device
 * count flag.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.setup2.ClickListenerSpan;

import aircon.control.OperationPanelController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.InitNotification;

import logging.Logger;

public class WifiTopActivity extends BaseActivity {

    private static final String TAG = WifiTopActivity.class.getSimpleName();

    /**
     * The fragment container is also the drawer view, so isDrawerOpen, openDrawer and closeDrawer
     * all act on fragmentContainer.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout fragmentContainer;
    Fragment contentFragment;
    TextView linkText;
    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.activity_wifi_top_1;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.activity_custom_action_bar_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(getString(R.string.Wifi_Stand_connect_Title));
        setHeaderIcon(R.drawable.ic_action_bar_wifi_top);
        drawerLayout = findViewById(R.id.drawer_layout);
        // LOCKED_CLOSED stops the user from swiping the panel open, while openDrawer in
        // onMenuClick can still open it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fragmentContainer = findViewById(R.id.fragment_container);
        contentFragment = new OperationPanelController();
        // replace swaps out any fragment already in the container instead of stacking a second one
        // on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment).commit();

        View startWifiButton = findViewById(R.id.start_wifi_setting_button);
        startWifiButton.setOnClickListener(v -> {
            Intent intent = new Intent(WifiTopActivity.this, WifiRemoteControlSelection1Activity.class);
            startActivity(intent);
        });

        View startSimpleButton = findViewById(R.id.start_simple_setting_button);
        startSimpleButton.setOnClickListener(v -> {
            Intent intent = new Intent(WifiTopActivity.this, WifiAdapterSelectionActivity.class);
            startActivity(intent);
        });

        linkText = findViewById(R.id.simple_setting_link);
        // fullText and the link phrase come from the same resource, so lastIndexOf returns 0 and
        // the base_black span covers the whole string.
        String fullText = getString(R.string.Wifi_Stand_connect1_section2_desc1);
        String linkText1 = getString(R.string.Wifi_Stand_connect1_section2_desc1);
        int linkColor = ContextCompat.getColor(this, R.color.base_black);
        linkText.setText(buildLinkedText(fullText, linkText1, linkColor));


        // Taps on the TextView open the main screen through StartupNavigator.openMain. onResume
        // hides this view when the device count flag is false.
        linkText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                StartupNavigator.openMain(WifiTopActivity.this);
            }
        });

        View moreSettingsButton = findViewById(R.id.more_setting_button);
        moreSettingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(WifiTopActivity.this, WifiInitializationOrderActivity.class);
            startActivity(intent);
        });

        TextView serviceLink = findViewById(R.id.tv_service_link);   // TextView for link
        // Build the clickable text
        String text = getString(R.string.please_refer_to_the_smart_cloud1);
        String linkText2 = getString(R.string.please_refer_to_the_smart_cloud2);
        int serviceLinkColor = ContextCompat.getColor(this, R.color.base_blue);
        // The second text links only the please_refer_to_the_smart_cloud2 phrase inside the first
        // string, coloured base_blue.
        SpannableString spannableString = buildLinkedText(text, linkText2, serviceLinkColor);

        // Apply to TextView
        serviceLink.setText(spannableString);
        // LinkMovementMethod lets this TextView pass taps to its clickable spans. The first link
        // text does not set it and relies on its own click listener.
        serviceLink.setMovementMethod(LinkMovementMethod.getInstance());

        // notificationsData is read as a whole. When it is null or has no serviceId, no
        // notification is handled.
        String serviceId = null;
        if (EoliaApplication.getInstance().notificationsData != null) {
            serviceId = EoliaApplication.getInstance().notificationsData.serviceId;
        }

        if (serviceId != null) {
            InitNotification.handleNotification(
                    this,
                    EoliaApplication.getInstance().notificationsData.serviceId,
                    EoliaApplication.getInstance().notificationsData.applianceId,
                    EoliaApplication.getInstance().notificationsData.message,
                    EoliaApplication.getInstance().notificationsData.noticeId);

        }
        Logger.log(TAG, "onCreate END");

    }

    /**
     * Returns fullText with the last occurrence of linkText coloured and clickable. linkText must
     * occur in fullText, otherwise the start index is -1 and setSpan throws.
     */
    private SpannableString buildLinkedText(String fullText, String linkText, int linkColor) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL opens only when transitionUrl and its setup URL are both non-null and
                // the URL is not empty; otherwise the tap does nothing.
                if(EoliaApplication.getInstance().transitionUrl != null && EoliaApplication.getInstance().transitionUrl.getEolia_setup_url() != null && !EoliaApplication.getInstance().transitionUrl.getEolia_setup_url().equals("")){
                    JsonUtils.openUrl(WifiTopActivity.this, EoliaApplication.getInstance().transitionUrl.getEolia_setup_url());
                }
            }
        };
        // For example, fullText "Open the help page" with linkText "help page" gives start 9 and
        // end 9 + 9 = 18. Because lastIndexOf is used, a repeated phrase is linked only at its
        // final occurrence.
        int[] indices = new int[] {
                fullText.lastIndexOf(linkText)
        };

        SpannableString spannableString = new SpannableString(fullText);
        int startIndexOfLink = indices[0];
        int endIndexOfLink = indices[0] + linkText.length();

        // Set click listener
        spannableString.setSpan(
                new ClickListenerSpan(clickListener),
                startIndexOfLink,
                endIndexOfLink,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );

        // Set link color
        spannableString.setSpan(
                new ForegroundColorSpan(linkColor),
                startIndexOfLink,
                endIndexOfLink,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }

    /**
     * Back only closes an open drawer. super is not called, so back does not leave this screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(fragmentContainer)) {
            closeDrawer();
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainer, true);
    }

    /**
     * Opens the drawer from code, which works despite the lock, and records the SETUP_002 screen
     * title for analytics.
     */
    @Override
    protected void onMenuClick() {
        drawerLayout.openDrawer(fragmentContainer);
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.SETUP_002.getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // linkText is assigned in onCreate, so this relies on onCreate having run past its restart
        // check.
        boolean deviceCountFlag = AppPrefs.loadDeviceCountFlag(this);

        if (deviceCountFlag) {
            linkText.setVisibility(View.VISIBLE);
        }else{
            linkText.setVisibility(View.GONE);
        }
    }
}
