package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import com.zennolor.SmartRAC.R;

/**
 * Sleeping scene setting (MAINMENU_093): the switch turns the "lets_sleep" notification on or off.
 */
public class SleepingActivityV6 extends SceneSwitchSettingActivity {

    public SleepingActivityV6() {
        // The key becomes the request's single status item.
        super(R.string.scene_sleeping_title, "lets_sleep");
    }
}
