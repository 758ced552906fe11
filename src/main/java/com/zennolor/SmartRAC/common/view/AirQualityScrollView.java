package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class AirQualityScrollView extends HorizontalScrollView {
    Context context;

    public AirQualityScrollView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Called by a parent to request that a child update its values for mScrollX and mScrollY if necessary. This will typically be done if
     * the child is animating a scroll using a Scroller object.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // With no listener set, scrolling works as a plain HorizontalScrollView.
        if (null != scrollListener) {
            scrollListener.onScrollChanged(getScrollX());
        }

    }

    /**
     * 设置滚动接口
     *
     * @param scrollListener
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滚动的回调接口
     *
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回AirQualityScrollView水平方向的滚动距离
         *
         * @param l
         */
        public void onScrollChanged(int l);
    }

    private OnScrollListener scrollListener;

    public AirQualityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AirQualityScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
