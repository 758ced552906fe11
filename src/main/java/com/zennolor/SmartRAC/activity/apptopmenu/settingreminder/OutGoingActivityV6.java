package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import com.zennolor.SmartRAC.R;

/**
 * Going-out scene setting (MAINMENU_092): the switch turns the "ai_rest" notification on or off.
 */
public class OutGoingActivityV6 extends SceneSwitchSettingActivity {

    public OutGoingActivityV6() {
        // The key becomes the request's single status item.
        super(R.string.scene_going_out_title, "ai_rest");
    }
}
