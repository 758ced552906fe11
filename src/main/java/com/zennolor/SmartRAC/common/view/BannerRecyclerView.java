/*
 * A RecyclerView subclass that adds no behaviour of its own. Its three constructors pass straight
 * through to RecyclerView's, so it can be built in code or inflated from a layout, with or without
 * a default style.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal banner list of the tab pager layout.
 */
public class BannerRecyclerView extends RecyclerView {

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
