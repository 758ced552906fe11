/*
 * Shows an appliance option picker in a dialog and hands the chosen option's label to a listener.
 * onCreateView reads the "type" and "applianceId" arguments, asks AppUtils for feature flags and a
 * type value, and fills the shared items list from buildAcOptions. The list is shown through
 * ApplianceAdapter, with its height fitted to its rows. The two tabs refill the same list, from
 * buildAcOptions or buildOptions, and restyle themselves. Picking a row, tapping the cover or
 * pressing back all end in hidePanel, which shows the overlay before the base class hides the
 * panel.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.ApplianceAdapter;
import app.auth.AppUtils;
import app.api2.DebouncedClickListener;
import app.constants.ServiceConfig;
import ka.AiControlListener;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;

import java.util.ArrayList;

public class ApplianceOptionDialog extends BaseDialogFragment {
    private static final String TAG = "x";
    /**
     * Shared with the adapter built in onCreateView, so every refill clears and adds in place, and
     * each refill must be followed by notifyDataSetChanged for the list to redraw.
     */
    ArrayList<DialogEntity> items = new ArrayList<DialogEntity>();
    ListView optionList;
    RelativeLayout anchor;
    View rootView;
    ApplianceAdapter adapter;
    // 機能フラグ
    boolean hasBlast = false;
    /**
     * Feature flags start false and are set only in onCreateView, before any option list is built,
     * because both builders read them.
     */
    boolean hasWarmMode = false;
    boolean hasDehumidify = false;
    boolean hasSmellCare = false;
    boolean hasClothesDryer = false;
    boolean hasCleaning = false;
    boolean hasNanoeCleaning = false;
    // type分岐
    int mode;
    /**
     * Only "airCondition" and "TimerEditOrSetting" change behaviour; with any other value the
     * second list stays empty and the tabs are disabled.
     */
    String type;
    // UI構成
    TextView acTab;
    TextView timerTab;
    LinearLayout acPanel;
    LinearLayout timerPanel;
    /**
     * False when the second list would be empty or mode is 2; then setTabSelected keeps both
     * panels hidden whichever tab is chosen.
     */
    boolean tabsEnabled;
    AiControlListener callback;
    View overlay;

    /**
     * Needs the fragment view to exist, so it is called from onResume; back is consumed only on
     * ACTION_UP, and other keys return false and pass on.
     */
    private void enableBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ApplianceOptionDialog.this.hidePanel(anchor);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void hidePanel(View anchorView) {
        // The overlay is made visible before the base class hides the panel, so it is shown by the
        // time the hide runs.
        if (this.overlay != null) {
            this.overlay.setVisibility(View.VISIBLE);
        }

        super.hidePanel(anchorView);
    }

    /**
     * Three entries are always added, plus the entry at the unconditional add further down, so the
     * list never has fewer than four; e.g. all flags true, type "airCondition", mode 2 gives six,
     * because the two entries that need mode other than 2 drop out.
     */
    private ArrayList<DialogEntity> buildAcOptions() {
        ArrayList<DialogEntity> options = new ArrayList<DialogEntity>();
        options.add(new DialogEntity("自 動", false));
        options.add(new DialogEntity("冷 房", false));
        options.add(new DialogEntity("暖 房", false));
        if (hasWarmMode) options.add(new DialogEntity("うるおい暖房", false));
        if (hasDehumidify && "airCondition".equals(type) && mode != 2) options.add(new DialogEntity("除 湿", false));
        options.add(new DialogEntity("冷房除湿", false));
        if (hasClothesDryer && "airCondition".equals(type) && mode != 2) options.add(new DialogEntity("衣類乾燥", false));
        if (hasBlast) options.add(new DialogEntity("送 風", false));
        return options;
    }

    /**
     * isAcPage gates only the second entry; e.g. type "TimerEditOrSetting" with every flag true
     * and mode 0 yields just one entry, since smell care also needs type "airCondition".
     */
    private ArrayList<DialogEntity> buildOptions(boolean isAcPage) {
        ArrayList<DialogEntity> options = new ArrayList<DialogEntity>();
        if (hasCleaning && 2 != mode) options.add(new DialogEntity("おそうじ", false));
        if (hasNanoeCleaning && isAcPage && 2 != mode) options.add(new DialogEntity("おでかけクリーン", false));
        if (hasSmellCare && "airCondition".equals(type)) options.add(new DialogEntity("においケア", false));
        return options;
    }

    /**
     * position indexes items directly, so items must hold what the adapter currently shows; the
     * entry's name is passed as the label, and the panel hides even when no callback is set.
     */
    public void onItemSelected(int position) {
        String optionType = items.get(position).name;

        if (callback != null) {
            callback.onText(optionType);
        }

        hidePanel(anchor);
    }

    /**
     * The chosen tab becomes unclickable, fully opaque and uses the larger x14 text size, while
     * the other tab stays clickable at half alpha and x12, so only a switch to the other tab can
     * be triggered.
     */
    private void setTabSelected(boolean isAcSelected) {
        if (isAcSelected) {
            acTab.setClickable(false);
            acTab.setAlpha(1.0f);
            acTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.x14));
            acTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.appliance_dialog_text));
            timerTab.setClickable(true);
            timerTab.setAlpha(0.5f);
            timerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.x12));
            timerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.appliance_dialog_text_sub));
            if (tabsEnabled) {
                acPanel.setVisibility(View.VISIBLE);
                timerPanel.setVisibility(View.GONE);
            } else {
                acPanel.setVisibility(View.GONE);
                timerPanel.setVisibility(View.GONE);
            }
        } else {
            acTab.setClickable(true);
            acTab.setAlpha(0.5f);
            acTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.x12));
            acTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.appliance_dialog_text_sub));
            timerTab.setClickable(false);
            timerTab.setAlpha(1.0f);
            timerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.x14));
            timerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.appliance_dialog_text));
            if (tabsEnabled) {
                acPanel.setVisibility(View.GONE);
                timerPanel.setVisibility(View.VISIBLE);
            } else {
                acPanel.setVisibility(View.GONE);
                timerPanel.setVisibility(View.GONE);
            }
        }
    }

    void showAcOptions() {
        items.clear();
        items.addAll(buildAcOptions());
    }

    /**
     * Any type other than the two checked leaves items empty after the clear.
     */
    void showTimerOptions() {
        items.clear();
        if ("airCondition".equals(type)) {
            items.addAll(buildOptions(true));
        } else if ("TimerEditOrSetting".equals(type)) {
            items.addAll(buildOptions(false));
        }
    }

    /**
     * Follows the same type branching as showTimerOptions but builds a throwaway list, so items is
     * left untouched.
     */
    boolean hasAnyOptions() {
        if ("airCondition".equals(type)) {
            ArrayList<DialogEntity> options = buildOptions(true);
            if (options != null && options.size() > 0) return true;
        } else if ("TimerEditOrSetting".equals(type)) {
            ArrayList<DialogEntity> options = buildOptions(false);
            if (options != null && options.size() > 0) return true;
        }
        return false;
    }

    /**
     * Each row is inflated with no recycled view and measured with UNSPECIFIED specs, and one
     * divider is counted between each pair of rows; e.g. 4 rows of 48 px with 1 px dividers give
     * 4×48 + 3×1 = 195 px.
     */
    public void fitListHeight() {
        Adapter adapter = optionList.getAdapter();
        if (adapter == null) {
            return;
        } else {
            int totalHeight = 0;

            for(int i = 0; i < adapter.getCount(); ++i) {
                View itemView = adapter.getView(i, (View)null, optionList);
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += itemView.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = optionList.getLayoutParams();
            params.height = totalHeight + optionList.getDividerHeight() * (adapter.getCount() - 1);
            optionList.setLayoutParams(params);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refill, notify, then restyle: the list content changes before the tab styling and panel
     * visibility do.
     */
    public void onClick(View view) {
        Logger.log(TAG, "onClick START");
        switch(view.getId()) {
            case R.id.tv_tab_ac:
                showAcOptions();
                adapter.notifyDataSetChanged();
                setTabSelected(true);
                break;
            case R.id.tv_tab_timer:
                showTimerOptions();
                adapter.notifyDataSetChanged();
                setTabSelected(false);
                break;
        }
        Logger.log(TAG, "onClick END");
    }

    /**
     * rootView is kept across calls and reused, but listeners, flags and items are set up again
     * each time.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_appliance_option, container, false);
        }
        rootView.setClickable(true);

        Bundle args = getArguments();
        // The arguments must carry "type" and "applianceId"; every later flag lookup uses this
        // key.
        type = args.getString("type");
        String key = args.getString("applianceId");
        AirrichSettingResponse.AcListBean acBean = new AppUtils().findAcBean(key);
        if (acBean != null) {
            if (acBean.operation_enabled && type.equals("airCondition")) {
                hasWarmMode = true;
            }
        }
        hasBlast = new AppUtils().hasFunction(key, "blast");
        hasClothesDryer = new AppUtils().hasFunction(key, "clothes_dryer");
        hasDehumidify = new AppUtils().hasFunction(key, "comfortable_dehumidification");
        hasSmellCare = new AppUtils().hasFunction(key, "smell_care");
        hasCleaning = new AppUtils().hasFunction(key, "cleaning");
        hasNanoeCleaning = new AppUtils().hasFunction(key, "nanoex_cleaning");
        // mode must be read before hasAnyOptions and the builders run, since all of them test mode
        // against 2.
        mode = new AppUtils().getApplianceType(key);
        optionList = (ListView) rootView.findViewById(R.id.lv_option);
        RelativeLayout cover = rootView.findViewById(R.id.rl_cover);
        View touchCatcher = rootView.findViewById(R.id.rl_appliance_option);

        anchor = (RelativeLayout) rootView.findViewById(R.id.rl_appliance);
        overlay = rootView.findViewById(R.id.dim_overlay);

        acTab = (TextView) rootView.findViewById(R.id.tv_tab_ac);
        timerTab = (TextView) rootView.findViewById(R.id.tv_tab_timer);
        acPanel = (LinearLayout) rootView.findViewById(R.id.ll_ac_tab);
        timerPanel = (LinearLayout) rootView.findViewById(R.id.ll_timer_tab);

        // 画面をタップした場合 Dialog を閉じる
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel(anchor);
            }
        });
        // Returns true for every touch event delivered to this view, so none is left for further
        // handling by it.
        touchCatcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabsEnabled = true;
        // e.g. type "airCondition" with hasCleaning, hasNanoeCleaning and hasSmellCare all false
        // gives an empty second list, so the tabs are disabled and the timer tab is hidden.
        if (!hasAnyOptions() || mode == 2) tabsEnabled = false;
        if (!tabsEnabled) {
            timerTab.setVisibility(View.GONE);
            acPanel.setVisibility(View.GONE);
            timerPanel.setVisibility(View.GONE);
        }

        // items is filled before the adapter is created, so the first layout pass and
        // fitListHeight see the AC entries.
        showAcOptions();

        showPanel(anchor);

        adapter = new ApplianceAdapter(getActivity(), items, this);
        optionList.setAdapter(adapter);
        fitListHeight();

        acTab.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View view) {
                ApplianceOptionDialog.this.onClick(view);
            }
        });
        timerTab.setOnClickListener(new DebouncedClickListener() {
            public void onDebouncedClick(View view) {
                ApplianceOptionDialog.this.onClick(view);
            }
        });

        // Starts on the AC tab, which matches the list loaded just above.
        setTabSelected(true);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here rather than in onCreateView because getView() is only available once the
        // view has been created.
        enableBackKey();
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_008.getTitle());
    }
}
