/*
 * Lists timer choices from the fragment arguments in a ListView through ApplianceAdapter, which is
 * also given this fragment. The list can start with a remaining-time row and an off row, followed
 * by 30, 60, 90 and 120 minutes. The row whose time equals the passed selection is flagged as
 * chosen. The cancel and OK buttons both only hide the container panel that onCreateView shows.
 * postSettings sends an analytics event tagged with the normalized product code.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;

import app.api2.DebouncedClickListener;

import app.auth.AppUtils;

import app.constants.ServiceConfig;

import adapter.ApplianceAdapter;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class TimerDialog extends BaseDialogFragment {

    private static final String TAG = "f1";

    View rootView;

    /**
     * These four are read from the arguments in onCreateView; with no bundle they keep null,
     * false, 0 and 0.
     */
    String productCode;
    boolean forceOffTimer;
    int remainingTime;
    int selectedTime;
    RelativeLayout container;


    /**
     * Filled by buildItems and shared with the list adapter, which gets this same list instance.
     */
    ArrayList<DialogEntity> items = new ArrayList<>();

    /**
     * Hides the container through the base class; both buttons use it.
     */
    private void setupContainer() {
        hidePanel(container);
    }

    /**
     * Called from onResume, once the view exists; the back key's up event is consumed so it does
     * not close the dialog.
     */
    private void setupBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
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

    private void initViews() {
        container = rootView.findViewById(R.id.timer_dialog_container);

        // 戻るボタン
        Button cancelButton = rootView.findViewById(R.id.del_btn);

        // 設定ボタン
        Button okButton = rootView.findViewById(R.id.ok_button);

        // Shows this.items through ApplianceAdapter.
        ListView timerLsit = rootView.findViewById(R.id.timer_list);

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setupContainer();
            }
        });

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setupContainer();
            }
        });

        timerLsit.setAdapter(new ApplianceAdapter(getActivity(), this.items, this));
    }

    /**
     * The third argument is true for only one row: the remaining-time row if remainingTime > 0,
     * else "オフ" if not forced, else the 120-minute row.
     */
    private void buildItems() {
        // For example, remainingTime 0 with forceOffTimer true gives rows 30, 60, 90 and 120, and
        // only 120 gets true.
        boolean isFirst = true;
        if (remainingTime > 0) {
            items.add(new DialogEntity(-1, "残り時間（" + remainingTime + "分）", true));
            isFirst = false;
        }
        if (!forceOffTimer) {
            items.add(new DialogEntity(0, "オフ", isFirst));
            isFirst = false;
        }
        items.add(new DialogEntity(30, "30分", false));
        items.add(new DialogEntity(60, "60分", false));
        items.add(new DialogEntity(90, "90分", false));
        items.add(new DialogEntity(120, "120分", isFirst));

        // A selectedTime of 0 or more overrides those initial flags; since a missing key reads 0,
        // the off row is usually the one chosen.
        if (selectedTime >= 0) {
            for (DialogEntity item : this.items) {
                // The remaining-time row has time -1, so a non-negative selection never flags it;
                // if no row matches, none is flagged, as with 0 when off is forced.
                if (selectedTime == item.time) {
                    item.click = true;
                } else {
                    item.click = false;
                }
            }
        }
    }

    /**
     * Does nothing for a null operation or when the host is not MainActivityV6; otherwise sends
     * one event with a single "model" parameter.
     */
    public void postSettings(String operation) {

        if (operation != null && getActivity() instanceof MainActivityV6) {

            // The raw product code from the arguments is normalized before it is sent.
            String modelCd = AppUtils.normalizeProductCode(this.productCode);

            Map<String, String> param = new HashMap<String, String>();
            BaseActivity activity = (BaseActivity) this.getActivity();
            param.put("model", modelCd);
            EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent(operation, param).build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView STRAT");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ダイアログ画面の背景
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_timer2, container, false);
        }
        // 後ろの背景にalertの背景をタッチさせない様にする
        rootView.setClickable(true);
        // Bundle取得
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults, so no remaining-time row is added and
        // the off row is still listed.
        if (bundle != null) {
            productCode = bundle.getString("productCode");
            forceOffTimer = bundle.getBoolean("SF_FORCE_OFF_TIMER");
            remainingTime = bundle.getInt("remainingTime");
            selectedTime = bundle.getInt("seceltTime");
        }

        // Items are built before initViews so the adapter gets a filled list, and initViews sets
        // container before showPanel uses it.
        buildItems();
        initViews();

        // Opposite of hidePanel in setupContainer.
        showPanel(this.container);
        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupBackKey();

        // アナリティクスにレポートする
        Activity activity = getActivity();
        // Reports this screen on every resume.
        AppUtils.sendScreenAnalytics(activity, ServiceConfig.ScreenRegistry.MAIN_019.getTitle());
    }
}
