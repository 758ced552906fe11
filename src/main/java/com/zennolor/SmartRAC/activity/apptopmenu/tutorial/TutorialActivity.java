/*
 * Tutorial menu. initData builds a fixed list of TutorialMenuItem entries from the application's
 * TransitionUrl, then a null separator and a local license page, and onCreate shows them through
 * TutorialAdapter. Tapping a row opens WebViewActivity with that item's url, title and key, then
 * sends a screen analytics event with its tracking id. Entries loaded from the network open only
 * when AppUtils.checkNetwork passes; the license entry skips that check. initView has to run
 * before the adapter is set, and menuItems is shared by position between the adapter and the click
 * handler.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.tutorial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api2.DebouncedItemClickListener;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;

import adapter.TutorialAdapter;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.model.json.TransitionUrl;

import java.util.ArrayList;

import logging.Logger;

public class TutorialActivity extends BaseActivity {

    private static final String tutorialLogTag = "TutorialActivity";
    ListView menuList;
    /**
     * Each index matches a ListView row; the null entry marks the separator row, which the click
     * handler ignores.
     */
    ArrayList<TutorialMenuItem> menuItems = new ArrayList<>();
    private void initData() {
        Logger.debug(tutorialLogTag, "initData START");


        // Falls back to a new TransitionUrl when none is loaded, so the getters below can still be
        // called. The entries then carry whatever values a fresh TransitionUrl holds.
        TransitionUrl transitionURL = EoliaApplication.getInstance().transitionUrl;
        if(transitionURL == null){
            transitionURL = new TransitionUrl();
        }

        // The constructor takes title, url, key and then trackingId. The key goes to
        // WebViewActivity, and the tracking id is used only for analytics.
        menuItems.add(new TutorialMenuItem(getString(2131821908),transitionURL.getAboutAppUrl(),"about_app_url", ServiceConfig.ScreenRegistry.START_007.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821061), transitionURL.getGuide_main_url(), "guide_main_url", ServiceConfig.ScreenRegistry.MAINMENU_020.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821052), transitionURL.getGuide_all_in_one_url(), "guide_all_in_one_url", ServiceConfig.ScreenRegistry.MAINMENU_021.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821055), transitionURL.getGuide_eco_url(), "guide_eco_url", ServiceConfig.ScreenRegistry.MAINMENU_023.getTitle()));

        // Some URLs come from public fields rather than getters; both read from the same
        // TransitionUrl object.
        menuItems.add(new TutorialMenuItem(getString(2131821056), transitionURL.guide_electricity_charge_prediction, "guide_electricity_charge_prediction", ServiceConfig.ScreenRegistry.MAINMENU_058.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821060), transitionURL.guide_infomation_url, "guide_infomation_url", ServiceConfig.ScreenRegistry.MAINMENU_061.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821072), transitionURL.guide_weeklytimer_url, "guide_weeklytimer_url", ServiceConfig.ScreenRegistry.MAINMENU_060.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821065), transitionURL.getGuide_nitification_url(), "guide_nitification_url", ServiceConfig.ScreenRegistry.MAINMENU_024.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131820873), transitionURL.getGuide_aiscene_url(), "guide_nitification_url", ServiceConfig.ScreenRegistry.MAINMENU_010.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821058), transitionURL.getGuide_firmware_url(), "guide_firmware_url", ServiceConfig.ScreenRegistry.MAINMENU_088.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821070), transitionURL.guide_installsetting_url, "guide_installsetting_url", ServiceConfig.ScreenRegistry.MAINMENU_066.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821046), transitionURL.guide_devicelink_url, "guide_devicelink_url", ServiceConfig.ScreenRegistry.MAINMENU_064.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821071), transitionURL.guide_vpa_url, "guide_vpa_url", ServiceConfig.ScreenRegistry.MAINMENU_059.getTitle()));

        menuItems.add(new TutorialMenuItem(getString(2131821066), transitionURL.check_user_url, "check_user_url", ServiceConfig.ScreenRegistry.MAINMENU_091.getTitle()));



        //separator line
        menuItems.add(null);

        AppPrefs.loadVersionData(this);
        //tos
        menuItems.add(new TutorialMenuItem(getString(2131821935), "file:///android_asset/licenses.html", "tos_url" ,ServiceConfig.ScreenRegistry.MAINMENU_026.getTitle()));
        Logger.debug(tutorialLogTag, "initData END");
    }
    private void initView() {
        Logger.debug(tutorialLogTag, "initView START");

        // menuList has to be found here before onCreate attaches the adapter, or setAdapter would
        // be called on null.
        menuList = (ListView)findViewById(2131297085);

        Logger.debug(tutorialLogTag, "initView END");
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(tutorialLogTag, "onCreate START");
        super.onCreate(savedInstanceState);
        if(AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        // The header title is set only after the restart check, so a restarting launch skips all
        // setup.
        super.setHeaderTitle(getString(2131821417));

        initView();

        // initData runs after initView and before the adapter is built, so the adapter gets the
        // complete list.
        initData();

        menuList.setAdapter(new TutorialAdapter(this,menuItems));
        menuList.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null test comes first, so the separator row never reaches .title. The
                // license entry is recognized by its title string and opens without a network
                // check. For example, offline, tapping the license row opens the local page, while
                // tapping a guide row opens nothing here.
                if(menuItems.get(position) != null
                        && (getString(2131821935).equals(menuItems.get(position).title) || AppUtils.checkNetwork(TutorialActivity.this))) {
                    Intent intent = new Intent(TutorialActivity.this, WebViewActivity.class);
                    String pageTitle = menuItems.get(position).title;
                    String url = menuItems.get(position).url;
                    String key = menuItems.get(position).key;
                    String trackingId = menuItems.get(position).trackingId;

                    // WebViewActivity receives url, title and key; trackingId is used only for the
                    // analytics call after the activity starts.
                    intent.putExtra(WebViewActivity.EXTRA_URL,  url);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, pageTitle);
                    intent.putExtra(WebViewActivity.EXTRA_KEY, key);
                    startActivity(intent);
                    AppUtils.sendScreenAnalytics(TutorialActivity.this, trackingId);
                }
            }
        });

        Logger.debug(tutorialLogTag, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        return 2131492975;
    }

    @Override
    public int getCustomActionBarLayout() {
        return 2131493305;
    }

    /**
     * Holder for one menu row; the click handler reads its public fields directly.
     */
    public static class TutorialMenuItem {
        public String title;
        public String url;
        public String trackingId;
        public String key;
        public TutorialMenuItem(String title, String url, String key, String trackingId){
            this.title = title;
            this.trackingId = trackingId;
            this.url = url;
            this.key = key;
        }

    }
}
