package com.zennolor.SmartRAC.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A screen that shows one fragment at a time under its header, chosen by a fragment id (the
 * fragment's layout id) through getFragment. The first one is the intent's KEY_LAYOUT_ID, else
 * getDefaultFragmentId, with the intent's KEY_BUNDLE as its arguments.
 */
public abstract class FragmentManageActivity extends BaseActivity {
    /**
     * Opens this fragment id first instead of getDefaultFragmentId; getFragment must know the id.
     */
    public static final String KEY_LAYOUT_ID = "KEY_LAYOUT_ID";
    public static final String KEY_BUNDLE = "KEY_BUNDLE";

    private static final String KEY_CONTAINER_ID = "KEY_CONTAINER_ID";

    private int containerId;

    public abstract Fragment getFragment(int fragmentId);

    protected abstract int getDefaultFragmentId();

    @Override
    protected View createContentView(LayoutInflater inflater) {
        FrameLayout container = new FrameLayout(this);
        // 0 means no id yet. An id restored in onCreate is kept, so fragments the FragmentManager
        // restores find their container again.
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the container gets the same id it had before recreation.
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, 0);
        }
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the FragmentManager has already restored the
        // shown fragment, and replacing it here would lose that state.
        if (savedInstanceState == null) {
            int fragmentId = getIntent().getIntExtra(KEY_LAYOUT_ID, getDefaultFragmentId());
            showFragment(fragmentId, getIntent().getBundleExtra(KEY_BUNDLE), false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    /** Shows the fragment for fragmentId with args; back returns to the current one. */
    public void navigateTo(int fragmentId, Bundle args) {
        showFragment(fragmentId, args, true);
    }

    /** Shows the fragment for fragmentId; with clearBackStack, back no longer returns anywhere. */
    public void changeFragment(int fragmentId, boolean clearBackStack) {
        if (clearBackStack) {
            // A null name with INCLUSIVE pops every entry. The new fragment is then not added, so
            // back leaves the screen.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        showFragment(fragmentId, null, !clearBackStack);
    }

    /** Goes back one fragment; false when there is none to go back to. */
    public boolean popFragment() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    private void showFragment(int fragmentId, Bundle args, boolean addToBackStack) {
        Fragment fragment = getFragment(fragmentId);
        // An id getFragment does not know changes nothing.
        if (fragment == null) {
            return;
        }
        // null args keep any arguments the fragment already holds.
        if (args != null) {
            fragment.setArguments(args);
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allowed after state was saved; a change made then can be lost if the screen is
        // recreated.
        transaction.commitAllowingStateLoss();
    }
}
