/*
 * A FrameLayout that inflates a layout holding a start text, an end text, an arrow image, a center
 * text and a unit text, and gives read access to the start and end values. Every constructor runs
 * initView, which keeps references to the inflated children. getStart and getEnd return their
 * trimmed text, or "" when the child is missing or blank.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

public class TempRangeView extends FrameLayout {
    private TextView startText;
    private TextView endText;
    private ImageView arrowIcon;
    private TextView centerText;
    private TextView suffixText;

    public TempRangeView(Context context) {
        super(context);
        initView(context);
    }

    public TempRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TempRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view and the ids are looked up within it; an id absent
        // from the layout leaves its field null.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_trmp_range, this);
        this.startText = (TextView) rootView.findViewById(R.id.leftText);
        this.endText = (TextView) rootView.findViewById(R.id.rightText);
        this.arrowIcon = (ImageView) rootView.findViewById(R.id.arrowIcon);
        this.centerText = (TextView) rootView.findViewById(R.id.centerText);
        this.suffixText = (TextView) rootView.findViewById(R.id.textViewUnitTemp_center);
    }

    public String getEnd() {
        // Whitespace-only text counts as empty, so "  " gives "" and " 25 " gives "25"; a null
        // endText also gives "".
        return (this.endText != null && !TextUtils.isEmpty(this.endText.getText().toString().trim())) ? this.endText.getText().toString().trim() : "";
    }

    public String getStart() {
        // Same rule as getEnd, applied to the start text.
        return (this.startText != null && !TextUtils.isEmpty(this.startText.getText().toString().trim())) ? this.startText.getText().toString().trim() : "";
    }
}
