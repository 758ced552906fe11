package com.zennolor.SmartRAC.activity;

import androidx.fragment.app.Fragment;

/**
 * A screen that shows one fragment at a time, chosen by a fragment id (the fragment's layout id).
 */
public abstract class FragmentManageActivity extends BaseActivity {
    public static final String KEY_LAYOUT_ID = "KEY_LAYOUT_ID";
    public static final String KEY_BUNDLE = "KEY_BUNDLE";

    public abstract Fragment getFragment(int fragmentId);

    protected abstract int getDefaultFragmentId();
}
