package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import com.zennolor.SmartRAC.R;

/**
 * Return-home scene setting (MAINMENU_086): the switch turns the "approach_home" notification on or off.
 */
public class ReturnHomeActivityV6 extends SceneSwitchSettingActivity {

    public ReturnHomeActivityV6() {
        // The key becomes the request's single status item.
        super(R.string.scene_return_home_title, "approach_home");
    }
}
