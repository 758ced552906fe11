package com.zennolor.SmartRAC.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the main screen; the refresh task ends the gesture with
 * finishRefresh once its data has arrived.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called the layout stays in its refreshing state and keeps showing the
     * indicator started by the pull.
     */
    public void finishRefresh() {
        setRefreshing(false);
    }
}
