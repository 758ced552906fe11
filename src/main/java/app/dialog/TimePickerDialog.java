/*
 * Lets the user pick a duration with an hour wheel (0 to 3) and a minute wheel in 15-minute steps,
 * where the minute choices depend on the hour. The wheels start at 0 hours with 15, 30 and 45
 * minutes. Choosing 1 or 2 hours offers 0 to 45 minutes, and choosing 3 hours offers only 0
 * minutes. The OK button is disabled while either wheel scrolls and enabled again when an item is
 * selected. OK sends the two selected labels joined together to the listener, cancel calls
 * onCancel, and both close the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.timePicker.LoopView;

import listener.ActionListener;

import picker.LoopViewListener;

import app.auth.AppUtils;

import app.constants.ServiceConfig;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog extends BaseDialogFragment {

    private static final String TAG = "e2";

    View rootView;
    ActionListener listener;

    /**
     * Both wheels are found and set up in initPickers, which needs rootView to be inflated first.
     */
    LoopView hourPicker;
    LoopView minutePicker;

    /**
     * The same list instance is cleared and refilled by updateMinuteItems, then passed to the
     * minute wheel again.
     */
    List<String> minuteItems;
    /**
     * Assigned in onCreateView before initPickers; the wheel listeners enable and disable it.
     */
    Button okButton;

    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The back key's up event is consumed so it does not close the picker; only the
                // cancel and OK buttons close it.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // バックキーは無視する
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initPickers() {
        Logger.debug(TAG, "initView START");
        hourPicker = rootView.findViewById(R.id.hour_picker);
        minutePicker = rootView.findViewById(R.id.minute_picker);

        // Holds the screen width in pixels, not dp.
        int itemLayoutWidthDp = (getResources().getDisplayMetrics().widthPixels);
        float toPixel = getResources().getDisplayMetrics().density;

        List<String> hourItems = new ArrayList<>();
        // Four labels, "0 時間" to "3 時間", so index equals hours.
        for (int i = 0; i < 4; i++) {
            hourItems.add(i + " 時間");
        }

        hourPicker.setItemsMax(hourItems.size());
        hourPicker.setItems(hourItems);
        // Each wheel is half the screen width minus 60 dp converted by density; for example, 1080
        // px at density 3 gives 540 - 180 = 360 px.
        hourPicker.setItemWidth((int) (itemLayoutWidthDp / 2f - toPixel * 60));
        hourPicker.prepare();
        // Starts on index 0, which is 0 hours, matching the minute list built below.
        hourPicker.setInitPosition(0);
        hourPicker.refresh();

        minuteItems = new ArrayList<>();
        // The initial minute list is the 0-hour case: 15, 30 and 45 minutes, with no 0.
        for (int i = 1; i < 4; i++) {
            minuteItems.add("" + (i * 15) + " 分");
        }

        minutePicker.setItemsMax(minuteItems.size());
        minutePicker.setItems(minuteItems);
        minutePicker.setItemWidth((int) (itemLayoutWidthDp / 2f - toPixel * 60));
        minutePicker.prepare();
        minutePicker.setInitPosition(0);
        minutePicker.refresh();


        hourPicker.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(int index) {
                // The last hour index (3) gives type 2, index 0 gives type 1, and indexes 1 and 2
                // give type 3.
                if (hourItems.size() == index + 1) {
                    // 3時間
                    updateMinuteItems(2);
                } else if (index == 0) {
                    // 0時間
                    updateMinuteItems(1);
                } else {
                    // 1、2時間
                    updateMinuteItems(3);
                }
                // The new minute list is rebuilt but not redrawn by updateMinuteItems, so the
                // refresh here is needed.
                minutePicker.refresh();
                okButton.setEnabled(true);
            }

            @Override
            public void onScrollStart() {
                // Disabled while scrolling so OK cannot send a value that is still changing.
                okButton.setEnabled(false);
            }
        });

        minutePicker.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(int index) {
                okButton.setEnabled(true);
            }

            @Override
            public void onScrollStart() {
                okButton.setEnabled(false);
            }
        });
        Logger.debug(TAG, "initView END");
    }

    /**
     * type 2 gives only "0 分", type 1 gives 15 to 45, and any other value gives 0 to 45; for
     * example, type 3 gives four items: 0, 15, 30, 45.
     */
    private void updateMinuteItems(int type) {
        Logger.debug(TAG, "setMinutePickData START");
        if (type == 2) {
            // 最大時間の場合
            minuteItems.clear();
            minuteItems.add("" + 0 + " 分");

            minutePicker.setItemsMax(minuteItems.size());
            minutePicker.setItems(minuteItems);

        } else if (type == 1) {
            // 0時間の場合
            minuteItems.clear();
            for (int i = 1; i < 4; i++) {
                minuteItems.add("" + (i * 15) + " 分");
            }

            minutePicker.setItemsMax(minuteItems.size());
            minutePicker.setItems(minuteItems);

        } else {

            // Any type other than 1 or 2 lands here.
            minuteItems.clear();
            for (int i = 0; i < 4; i++) {
                minuteItems.add("" + (i * 15) + " 分");
            }
            minutePicker.setItemsMax(minuteItems.size());
            minutePicker.setItems(minuteItems);

        }
        Logger.debug(TAG, "setMinutePickData END");
    }

    public void close() {
        dismiss();
    }

    /**
     * Optional; both buttons skip a null listener and still close.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");

        // Outside touches do not dismiss the picker, and the transparent window background shows
        // the layout's own background.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ダイアログ画面の背景
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_timepicker, container, false);
        }
        // 後ろの背景にalertの背景をタッチさせない様にする
        rootView.setClickable(true);


        // キャンセルボタン
        Button cancelButton = rootView.findViewById(R.id.cancel_btn);

        // 設定ボタン
        okButton = (Button) rootView.findViewById(R.id.ok_btn);


        // Runs after okButton is assigned, since the wheel listeners change its enabled state.
        initPickers();

        // キャンセルボタンの処理

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                close();

            }
        });

        // 設定ボタンの処理
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The labels are joined with no separator; for example, 1 hour and 30 minutes
                    // sends "1 時間30 分".
                    listener.onAction(hourPicker.getSelectedItemString() + minutePicker.getSelectedItemString());
                }
                close();
            }
        });


        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done in onResume because getView() is only set after onCreateView.
        setupBackKey();

        // アナリティクスにレポートする
        Activity activity = getActivity();
        AppUtils.sendScreenAnalytics(activity, ServiceConfig.ScreenRegistry.MAIN_003_1.getTitle());

    }
}
