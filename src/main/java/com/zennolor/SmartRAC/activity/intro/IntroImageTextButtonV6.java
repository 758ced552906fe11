/*
 * Intro screen with no logic of its own: it only hands BaseActivity its layout resource and runs
 * the inherited creation steps unchanged.
 */
package com.zennolor.SmartRAC.activity.intro;

import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

public class IntroImageTextButtonV6 extends BaseActivity {
    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_intro_image_text_button_v6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
