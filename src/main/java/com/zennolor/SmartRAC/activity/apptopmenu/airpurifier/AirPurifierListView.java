/*
 * A ListView that always measures itself with a very large AT_MOST height, so it takes the full
 * height of its rows instead of scrolling on its own.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.airpurifier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 機器連動設定のListView
 */
public class AirPurifierListView extends ListView {
    public AirPurifierListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //ListView の高さ変更 ListView内フリー高さ設定（広い数値を設定すれば、動的に高さ設定可能）
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec leaves after its two
        // mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public AirPurifierListView(Context context) {
        super(context);
    }
}
