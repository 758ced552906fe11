/*
 * Chooses between fixed and scrollable tab modes by comparing the room the tabs would need, if
 * each were as wide as the widest, with the screen width. onLayout calls adjustTabMode while
 * needsRelayout is set. adjustTabMode clears the flag and sets it again whenever it decides a mode
 * for more than one tab, so those cases are checked on every later layout pass. A single tab fills
 * the width with the indicator removed, and several tabs get back the indicator captured at
 * construction.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * Auto change tab mode according to its content
 */
public class MainTabLayout extends TabLayout {
    private boolean needsRelayout = true;
    /**
     * The selected-tab indicator as first set up, kept so it can be restored after a single-tab
     * layout removes it.
     */
    private Drawable defaultIndicator;


    public MainTabLayout(@NonNull Context context) {
        super(context);
        defaultIndicator = getTabSelectedIndicator();
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultIndicator = getTabSelectedIndicator();
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultIndicator = getTabSelectedIndicator();
    }

    private int measureTabsWidth(int tabCount) {
        int minTabWidth = 0;

        int childCount = tabCount;
        ViewGroup mTabStrip = (LinearLayout) this.getChildAt(0);//tablayout子view的Linerlayout

        //宽度=最宽tab的宽度*个数
        int maxGap = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = mTabStrip.getChildAt(i);//tab的布局
            // A zero minimum width makes the method return 0, which adjustTabMode treats as not
            // yet measurable.
            int tabWidth = childAt.getMinimumWidth();
            if (tabWidth == 0) {
                return 0;
            }
            if (tabWidth > maxGap) {
                maxGap = tabWidth;
            }
        }
        // Widest tab 120 px with 4 tabs gives 480 px.
        minTabWidth = maxGap * childCount;

        return minTabWidth;
    }

    /**
     * Call this method to adjust tab layout mode.
     */
    public void adjustTabMode() {

        int tabCount = getTabCount();
        getResources();
        // Compares against the full screen width, not this view's own width.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int minTabWidth = measureTabsWidth(tabCount);
        needsRelayout  = false;

        // With no tabs or an unmeasured tab, the method stops with the flag cleared, so layout
        // passes stop retrying until adjustTabMode is called again.
        if(minTabWidth==0) {
            return;
        }

        if (tabCount == 1) {
            setTabMode(TabLayout.MODE_FIXED);
            setTabGravity(TabLayout.GRAVITY_FILL);
            // A resource id of 0 clears the indicator drawable.
            setSelectedTabIndicator(0);
        } else {
            // Tabs that fit inside the screen width share it evenly; otherwise they scroll.
            if (minTabWidth < screenWidth) {
                setTabMode(TabLayout.MODE_FIXED);
                setTabGravity(TabLayout.GRAVITY_FILL);
                needsRelayout = true;
                setSelectedTabIndicator(defaultIndicator);
            } else {
                setTabMode(TabLayout.MODE_SCROLLABLE);
                needsRelayout  = true;
                setSelectedTabIndicator(defaultIndicator);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (needsRelayout) {
            adjustTabMode();
        }

    }
}
