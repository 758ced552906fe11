/*
 * Newer tutorial menu with its own Toolbar. onCreate finds the list, installs the toolbar as the
 * action bar, builds a fixed list of TutorialMenuItemV6 entries from TransitionUrl, and binds
 * TutorialAdapterV6. A tap opens WebViewActivity with the item's url, title and key after the
 * title-or-network check, then logs the item's tracking id. Back, from the toolbar icon or the
 * back key, goes through navigateBack, which clears the application's pendingTransition and starts
 * MainActivityV6 when one is set. This list has no separator or license entry, and each item
 * carries an openExternally flag.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.api2.DebouncedItemClickListener;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;

import adapter.TutorialAdapterV6;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.json.TransitionUrl;

import java.util.ArrayList;

import logging.Logger;

public class TutorialActivityV6 extends BaseActivity {

    private static final String tutorialV6LogTag = "TutorialActivityV6";
    ListView menuList;
    /**
     * Indexed by ListView position and shared by the adapter and the click handler.
     */
    ArrayList<TutorialMenuItemV6> menuItems = new ArrayList<>();

    /**
     * The toolbar is installed as the support action bar before getSupportActionBar is called at
     * the end, so that call returns this toolbar's bar.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(2131297694);
        toolbar.setTitle(getString(2131821417));
        toolbar.setTitleTextAppearance(this, 2131886413);
        toolbar.setNavigationIcon(getDrawable(2131624309));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131099876));
        setSupportActionBar(toolbar);
        // The navigation icon routes to navigateBack, the same path as the back key, so the
        // pending-transition handling applies to both.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {
        Logger.debug(tutorialV6LogTag, "initData START");


        // Falls back to a new TransitionUrl when none is loaded, so the getters and fields below
        // can still be read.
        TransitionUrl transitionURL = EoliaApplication.getInstance().transitionUrl;
        if(transitionURL == null){
            transitionURL = new TransitionUrl();
        }

        // The fifth argument is openExternally. It is true for the two operation-menu entries and
        // the auto, monitor, notification-menu and setting-menu entries, and false for every other
        // entry.
        menuItems.add(new TutorialMenuItemV6(getString(2131821051), transitionURL.getGuide_operation_menu1_url(), "guide_operation_menu1_url", ServiceConfig.ScreenRegistry.MAINMENU_020.getTitle(), true));

        // Both operation-menu entries report the same analytics screen.
        menuItems.add(new TutorialMenuItemV6(getString(2131821061), transitionURL.getGuide_operation_menu2_url(), "guide_operation_menu2_url", ServiceConfig.ScreenRegistry.MAINMENU_020.getTitle(), true));

        menuItems.add(new TutorialMenuItemV6(getString(2131821052), transitionURL.getGuide_all_in_one_url(), "guide_all_in_one_url", ServiceConfig.ScreenRegistry.MAINMENU_021.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821054), transitionURL.getGuide_double_mode_temp_url(), "guide_double_mode_temp_url", ServiceConfig.ScreenRegistry.MAIN_058.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821073), transitionURL.getGuide_widget_url(), "guide_widget_url", ServiceConfig.ScreenRegistry.MAINMENU_113.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821049), transitionURL.getGuide_auto_menu_url(), "guide_auto_menu_url", ServiceConfig.ScreenRegistry.MAINMENU_090.getTitle(), true));

        // Some entries read public TransitionUrl fields instead of getters; the data comes from
        // the same object either way.
        menuItems.add(new TutorialMenuItemV6(getString(2131821072), transitionURL.guide_weeklytimer_url, "guide_weeklytimer_url", ServiceConfig.ScreenRegistry.MAINMENU_060.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821048), transitionURL.getGuide_auto_go_url(), "guide_auto_go_url", ServiceConfig.ScreenRegistry.MAINMENU_094.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821047), transitionURL.getGuide_auto_back_url(), "guide_auto_back_url", ServiceConfig.ScreenRegistry.MAINMENU_087.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821050), transitionURL.getGuide_auto_sleep_url(), "guide_auto_sleep_url", ServiceConfig.ScreenRegistry.MAINMENU_095.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821063), transitionURL.getGuide_monitor_menu_url(), "guide_monitor_menu_url", ServiceConfig.ScreenRegistry.MAINMENU_089.getTitle(), true));

        menuItems.add(new TutorialMenuItemV6(getString(2131821045), transitionURL.guide_airquality_history_url, "guide_airquality_history_url", ServiceConfig.ScreenRegistry.MAIN_031_6.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821055), transitionURL.getGuide_eco_url(), "guide_eco_url", ServiceConfig.ScreenRegistry.MAIN_003.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821056), transitionURL.guide_electricity_charge_prediction_url, "guide_electricity_charge_prediction_url", ServiceConfig.ScreenRegistry.MAIN_041.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821059), transitionURL.guide_vitalmonitor_history_url, "guide_vitalmonitor_history_url", ServiceConfig.ScreenRegistry.MAINMENU_054.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821068), transitionURL.guide_op_ratio_url, "guide_op_ratio_url", ServiceConfig.ScreenRegistry.MAIN_062.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821057), transitionURL.guide_elec_history_url, "guide_elec_history_url", ServiceConfig.ScreenRegistry.MAIN_063.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821060), transitionURL.getGuide_notification_menu_url(), "guide_notification_menu_url", ServiceConfig.ScreenRegistry.MAIN_011.getTitle(), true));

        menuItems.add(new TutorialMenuItemV6(getString(2131821062), transitionURL.getGuide_setting_menu_url(), "guide_setting_menu_url", ServiceConfig.ScreenRegistry.MAIN_056.getTitle(), true));

        menuItems.add(new TutorialMenuItemV6(getString(2131821065), transitionURL.getGuide_notification_url(), "guide_notification_url", ServiceConfig.ScreenRegistry.MAINMENU_024.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821070), transitionURL.guide_installsetting_url, "guide_installsetting_url", ServiceConfig.ScreenRegistry.MAINMENU_065.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821069), transitionURL.guide_peak_cut_url, "guide_peak_cut_url", ServiceConfig.ScreenRegistry.MAINMENU_097.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821058), transitionURL.getGuide_firmware_url(), "guide_firmware_url", ServiceConfig.ScreenRegistry.MAINMENU_084.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821046), transitionURL.guide_devicelink_url, "guide_devicelink_url", ServiceConfig.ScreenRegistry.MAINMENU_062.getTitle(), false));

        menuItems.add(new TutorialMenuItemV6(getString(2131821071), transitionURL.guide_vpa_url, "guide_vpa_url", ServiceConfig.ScreenRegistry.MAINMENU_003.getTitle(), false));

        Logger.debug(tutorialV6LogTag, "initData END");
    }

    private void initView() {
        Logger.debug(tutorialV6LogTag, "initView START");

        // menuList has to be set here before onCreate attaches the adapter.
        menuList = (ListView)findViewById(2131297085);

        Logger.debug(tutorialV6LogTag, "initView END");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // The order is views, toolbar, data, then adapter; the adapter is built from menuItems
        // only after initData has filled it.
        initView();

        initToolbar();

        initData();

        menuList.setAdapter(new TutorialAdapterV6(this,menuItems));
        menuList.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens when its title matches the license title string or the network check
                // passes. The intent carries url, title and key in the same way as in the older
                // tutorial menu.
                if((getString(2131821935).equals(menuItems.get(position).title) || AppUtils.checkNetwork(TutorialActivityV6.this))
                        && menuItems.get(position) != null) {
                    Intent intent = new Intent(TutorialActivityV6.this, WebViewActivity.class);
                    String pageTitle = menuItems.get(position).title;
                    String url = menuItems.get(position).url;
                    String key = menuItems.get(position).key;
                    String trackingId = menuItems.get(position).trackingId;

                    intent.putExtra(WebViewActivity.EXTRA_URL,  url);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, pageTitle);
                    intent.putExtra(WebViewActivity.EXTRA_KEY, key);
                    startActivity(intent);
                    // Analytics is sent only after the web view activity is started, using the
                    // row's tracking id.
                    AppUtils.sendScreenAnalytics(TutorialActivityV6.this, trackingId);
                }
            }
        });

        Logger.debug(tutorialV6LogTag, "onCreate END");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through navigateBack first, and the event is then still passed to the
        // base handler.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            navigateBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getBaseLayoutId() {
        return 2131492976;
    }

    @Override
    protected void navigateBack() {
        // With a non-empty pendingTransition, the field is cleared before MainActivityV6 is
        // started, so a later back does not repeat the redirect. For example, with a non-empty
        // value, it becomes null, MainActivityV6 starts, and the base back navigation still runs.
        if (StringUtils.isNotEmpty(EoliaApplication.getInstance().pendingTransition)) {
            EoliaApplication.getInstance().pendingTransition = null;
            startActivity(new Intent(this, MainActivityV6.class));
        }
        super.navigateBack();
    }
    /**
     * Holder for one row; openExternally is stored per entry next to title, url, key and tracking
     * id.
     */
    public static class TutorialMenuItemV6 {
        public String title;
        public String url;
        public String trackingId;
        public String key;
        public boolean openExternally;
        public TutorialMenuItemV6(String title, String url, String key, String trackingId, boolean openExternally){
            this.title = title;
            this.trackingId = trackingId;
            this.url = url;
            this.key = key;
            this.openExternally = openExternally;
        }

    }
}
