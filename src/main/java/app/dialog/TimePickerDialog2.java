/*
 * Offers a scrolling wheel of the 48 half-hour times of a day, 00:00 to 23:30, and reports the
 * chosen label to an ActionListener. onCreateView builds the labels, styles the LoopView through
 * setupLoopView and wires the buttons. OK passes getSelectedItemString to onAction, and Cancel
 * calls onCancel; both then dismiss. The OK handler calls the listener without a check, so
 * setListener must be called before OK can be tapped. Back key-up closes the dialog without
 * telling the listener.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.timePicker.LoopView;

import java.util.ArrayList;

import app.auth.AppUtils;
import app.constants.ServiceConfig;
import listener.ActionListener;
import picker.LoopViewListener;

public class TimePickerDialog2 extends BaseDialogFragment {
    View rootView;

    LoopView loopView;
    ActionListener listener;

    private void registerBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Back dismisses directly, without the onCancel call that the Cancel button
                    // makes.
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupLoopView(LoopView loopView, ArrayList<String> items){
        // Sets five visible rows, white centre text, and grey outer rows and divider. setItemsMax
        // receives the list size before setItems, and redraw applies everything.
        loopView.visibleItems = 5;
        loopView.centerColor = ContextCompat.getColor(getActivity(), R.color.white);
        loopView.outerColor = ContextCompat.getColor(getActivity(), R.color.gray_2_333333);
        loopView.dividerColor = ContextCompat.getColor(getActivity(), R.color.gray_4_666666);

        loopView.setItemsMax(items.size());
        loopView.setItems(items);
        loopView.setTextSize(40.0f);
        loopView.redraw();
    }

    public void closeDialog() {
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_time_picker2, container, false);
        }

        rootView.setClickable(true);

        loopView = (LoopView) rootView.findViewById(R.id.time_picker_loopview);


        final ArrayList<String> arrays = new ArrayList<>();
        // Each hour yields two zero-padded labels in order: i = 7 gives 07:00 and 07:30, and i =
        // 13 gives 13:00 and 13:30, for 48 labels in all.
        for(int i=0;i<24;i++){
            String num = i < 10 ? "0"+i : ""+i;
            arrays.add(num+":00");
            arrays.add(num+":30");
        }

        // getDimension converts the dimen_10dp resource to pixels for the screen density, and the
        // cast drops the fraction.
        loopView.setItemPadding(0, (int) getResources().getDimension(R.dimen.dimen_10dp));
        setupLoopView(loopView, arrays);

        // Both wheel callbacks are empty; the selection is read only when OK is tapped.
        loopView.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(int index) {

            }

            @Override
            public void onScrollStart() {

            }
        });

        Button ok = rootView.findViewById(R.id.dialog_positive);
        Button cancel = rootView.findViewById(R.id.dialog_negative);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel tolerates a missing listener and closes either way.
                if(listener != null){
                    listener.onCancel();
                }
                closeDialog();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(loopView.getSelectedItemString());
                closeDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackKey();
        // Sent on every resume, so returning to the picker records the screen again.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_083_2.getTitle());
    }
}
