/*
 * Shows one selectable row: an inflated layout with a text view and a check-mark view, added to
 * this LinearLayout. A tap on the text gives the listener the stored ApLaundryInfoModel when
 * unchecked, or null when checked. The tap does not change the check state, which changes only
 * through setTvCheckFlg.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

import app.auth.StringUtils;

import com.zennolor.SmartRAC.activity.wificonnect.WifiRetrievalResultShowActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;

public class WifiSearchItemCheck extends LinearLayout{
    Context context;
    View rootView ;//layout
    private TextView textView;//TextView
    private ApLaundryInfoModel object;//ApLaundryInfo
    private WifiRetrievalResultShowActivity.OnItemSelectedListener listener;//WifiRetrievalResultShowActivity.OnItemSelectedListener
    private TextView tvCheckflg;
    /**
     * Stays null in the constructors without a flag until setupView sets it to false, so the click
     * handler's unboxing always finds a value.
     */
    private Boolean checked;
    private String text;

    public WifiSearchItemCheck(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    public WifiSearchItemCheck(Context context, String text, Boolean checkflg){
        super(context);
        this.context = context;
        this.text = text;
        this.checked = checkflg;
        setupView();
    }

    public WifiSearchItemCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public WifiSearchItemCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupView();
    }

    private void setupView() {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // when addView adds it below.
        rootView = LayoutInflater.from(context).inflate(2131493207, null);
        textView = (TextView) rootView.findViewById(R.id.content);
        tvCheckflg = (TextView) rootView.findViewById(2131296538);


        // Only the text-and-flag constructor sets text; the other constructors keep the layout's
        // own text.
        if(StringUtils.isNotEmpty(text)){
            textView.setText(text);
        }
        // unchecked when no flag was given
        setTvCheckFlg(Boolean.TRUE.equals(checked));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // object is null until setObject is called, so an unchecked tap before then
                    // also passes null.
                    if(checked){
                        listener.onSelected(null);
                    }else{
                        listener.onSelected(object);
                    }
                }
            }
        });
        addView(rootView);
    }



    public WifiRetrievalResultShowActivity.OnItemSelectedListener getListener() {
        return listener;
    }


    public ApLaundryInfoModel getObject() {
        return object;
    }

    /**
     * Replaces any text set at construction; textView exists because setupView runs in every
     * constructor.
     */
    public void setContextText(String text){
        textView.setText(text);
    }


    /**
     * set OnItem Listener
     * @param listener
     */
    public void setListener(WifiRetrievalResultShowActivity.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * set Ap info
     * @param object
     */
    public void setObject(ApLaundryInfoModel object) {
        this.object = object;
    }

    /**
     *set textView image
     * @param checked
     */
    public void setTvCheckFlg(boolean checked){
        // Stores the flag that the click handler reads, then swaps the check view's background
        // between two drawables.
        this.checked=checked;
        if(checked){
            tvCheckflg.setBackgroundResource(2131623996);
        }else{
            tvCheckflg.setBackgroundResource(2131623995);
        }
    }
}
