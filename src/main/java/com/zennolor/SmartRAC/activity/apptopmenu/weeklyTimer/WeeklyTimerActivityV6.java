/*
 * Shows and edits a seven-day timer schedule for one appliance, whose ID arrives as an intent
 * extra. On create, a stored schedule version is compared with the saved version data; if they
 * differ, a sheet that cannot be cancelled must be accepted before LoadWeeklyTimerTask fetches the
 * schedule, otherwise the fetch starts at once. The fetched entries fill weeklyTimers, seven
 * per-day lists with index 0 matching the Monday label, and remoteControlTimers. setData then
 * renders the selected day into the list adapter and into the timeline, which also gets midnight
 * carry-over entries from buildWithAutoEntries. Edits happen in TimerEditOrSettingActivityV6 and
 * are merged back in onActivityResult through ScheduleUtil.applyUpdate. Saving opens a progress
 * sheet and runs WeeklyTimerSendTask, which sends the stored per-appliance operation token and
 * stores whichever token comes back; isEditMode tracks unsaved changes for back navigation and the
 * save button.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.weeklyTimer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.timerlist.TimerListAdapter;
import app.constants.ServiceConfig;
import api.ApiResponse;
import net.TaskRunner;
import app.dialog.AttentionDialogFragment;
import app.dialog.CommonDialog;
import app.dialog.DeleteConfirmFragment;
import app.dialog.DiscardDialogFragment;
import app.dialog.EditConfirmFragment;
import app.dialog.OverviewDialogFragment;
import app.dialog.ReminderDialogFragment;
import app.dialog.AirconListView;
import app.error.ApiException;
import app.error.HttpErrorException;
import listener.ItemClickListener;
import logging.Logger;
import app.cache.AppPrefs;
import app.api2.DebouncedClickListener;
import app.api2.WeeklyTimerService2;
import app.dialog2.SheetDialogFragment;
import aircon.control.AppState;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.ScheduleUtil;
import app.auth.StringUtils;
import app.auth.TimeFormat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.common.view.WeeklyTimelineV6;
import com.zennolor.SmartRAC.model.request.WeeklyTimerRequest;
import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Implements ItemClickListener so the timer list adapter reports edit, delete and add taps back to
 * onItemClick.
 */
public class WeeklyTimerActivityV6 extends BaseActivity implements ItemClickListener {
    private static final String LOG_TAG = "WeeklyTimerActivityV6";

    /**
     * 機器ID
     */
    String applianceId;

    /**
     * ドライバーモード
     */
    private String driverMode;

    /**
     * タイマーオン/オフスイッチ
     */
    SwitchMaterial weeklyTimerSwitch;

    /**
     * 保存ボタン
     */
    Button saveButton;

    /**
     * 編集用ボタン
     */
    private FloatingActionButton addTimerButton;
    /**
     * Both floating buttons open the same editor through openEditor; setData hides only the add
     * button once a day holds six schedule entries.
     */
    private FloatingActionButton editTimerButton;

    /**
     * weeklyTimer view
     */
    ArrayList<TextView> dayLabels = new ArrayList<>();                              // 曜日表示フィールドリスト
    /**
     * Filled in initView with the same seven label views, in the same Monday-to-Sunday order as
     * dayLabels.
     */
    ArrayList<TextView> dayLabelsAlt = new ArrayList<>();                           // 曜日表示フィールドリスト
    /**
     * Its position in dayLabels is the day index used into weeklyTimers everywhere; it starts at
     * today's label in onCreate and changes in onClick.
     */
    View selectedDayView;                                                           // 現在選択中の曜日表示フィールド

    /**
     * Reset to exactly seven lists by processWeeklyTimerData, then replaced wholesale by the
     * result of ScheduleUtil.applyUpdate after each edit or delete, so other code must not hold on
     * to an old reference.
     */
    ArrayList<ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo>> weeklyTimers = new ArrayList<>();   // １週間のタイマーリスト
    /**
     * Copy of the selected day's schedule entries, cleared and refilled by setData; deleteEntry
     * checks list positions against its size.
     */
    ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> dayTimers = new ArrayList<>();
    /**
     * Taken as-is from the load response and may be null; buildDayEntries treats null as empty and
     * appends these entries to every day's list.
     */
    ArrayList<WeeklyTimerInfoResponse.RemoteControlTimerInfo> remoteControlTimers = new ArrayList<>();

    /**
     * Adapter positions index into displayedEntries, so the remote entries mixed into it have to
     * be skipped when converting to schedule positions.
     */
    RecyclerView recyclerView;
    /**
     * The adapter is built around this same list instance, so setData clears and refills it in
     * place; replacing the field would leave the adapter showing a stale list.
     */
    ArrayList<BaseResponse> displayedEntries = new ArrayList<>();
    TimerListAdapter adapter;

    /**
     * Receives the selected day's entries with carry-over entries added, unlike the list, which
     * shows only the day's own entries.
     */
    private WeeklyTimelineV6 weeklyTimeline;


    private float screenDensity;

    /**
     * 編集モード判定
     */
    boolean isEditMode = false;

    /**
     * UNIT設定
     */
    boolean isDecimalUnit;

    private boolean supportsWindSwing;


    boolean remoteControlRefusal = false;


    /**
     * setData gives it a filled background when the selected day has entries and an outlined shape
     * when it is empty.
     */
    LinearLayout listContainer;
    /**
     * Root view of the version attention sheet, captured in bindVersionDialog.
     */
    private View dialogView;
    /**
     * Buttons of the attention sheet; bindVersionDialog binds them and onAttentionViewEvent later
     * enables or repurposes them.
     */
    MaterialButton positiveButton;
    MaterialButton negativeButton;
    /**
     * Both are created together in saveWeeklyTimer for each save; dismissListener and
     * dismissSendingDialog close the sheet.
     */
    AirconListView sendingFragment;
    SheetDialogFragment sendingDialog;

    /**
     * These three views are switched between by showContent and showLoading.
     */
    private View timerListContainer;
    private View loadingView;
    private View settingsContainer;


    /**
     * Set by setData to -1 when no day has any entry at all, otherwise to the selected day index;
     * openEditor passes it on as current_index.
     */
    private int currentIndex = 0;
    /**
     * Time of the last accepted list tap in milliseconds; starts at zero, so the first tap always
     * passes the one-second check in onItemClick.
     */
    private long lastClickTime = 0;

    public int screenWidth;


    /**
     * Sets up views, reads the intent extras and then either shows the version attention sheet or
     * starts loading. initView must run before the today lookup because dayLabels is filled there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // When this returns true the activity stops here, and none of the fields below are set up.
        if (AppUtils.restartAppIfNeeded(this))
            return;

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_back_grand));
        // Process-wide flag that this screen has been shown; it is set before any view work.
        AppState.weeklyTimerShown = true;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenDensity = getResources().getDisplayMetrics().density;

        initView();

        // Picks today's label as the starting selection; for example, Calendar.SUNDAY (1) gives 1
        // - 2 = -1, which wraps to 6, the last label.
        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date() );
        int index = dayIndexFromCalendar(cal.get(Calendar.DAY_OF_WEEK));
        selectedDayView = dayLabels.get(index);

        applianceId = getIntent().getStringExtra("applianceId");
        driverMode = getIntent().getStringExtra("driver_mode");
        // The extra key is used exactly as spelled here and in the editor intents, and support is
        // assumed when the extra is absent.
        supportsWindSwing = getIntent().getBooleanExtra("IS_SUPPORT_WIND_V_SWINIG", true);
        remoteControlRefusal = getIntent().getBooleanExtra("remoteControlRefusal",false);

        // The decimal-unit flag only changes how the adapter formats values.
        isDecimalUnit = new AppUtils().hasFunction(applianceId, "decimal");
        adapter = new TimerListAdapter(this, displayedEntries,isDecimalUnit);
        adapter.setListener(this);
        this.recyclerView.setAdapter(adapter);

        // The loaded version data is dereferenced directly, so it must carry a weekly_timer
        // section.
        VersionsResponse v = AppPrefs.loadVersionData(this);
        Logger.d(LOG_TAG, "内部領域(永続化領域)のウィークリータイマーバージョン情報を取得成功 : " + v.weekly_timer.weekly_timer_version);


        // When the stored version differs, loading is deferred until the user accepts the sheet;
        // onVersionUpdateConfirm then saves the new version and starts the load.
        if(!AppPrefs.loadWeeklyTimerVersion(this).equals(v.weekly_timer.weekly_timer_version)) {

            AttentionDialogFragment fragment = new AttentionDialogFragment();
            Bundle args = new Bundle();
            args.putString("ATTENTION_VERSION", v.weekly_timer.weekly_timer_version);
            args.putString("ATTENTION_URL", v.weekly_timer.weekly_timer_url);
            fragment.setArguments(args);

            // Fragment events go to onAttentionViewEvent, which is the only place that enables the
            // positive button.
            fragment.setViewEvent(this::onAttentionViewEvent);

            SheetDialogFragment dialog = SheetDialogFragment.createWithLayout(fragment, R.layout.layout_attention);
            dialog.setBackgroundColor(getResources().getColor(R.color.eolia_gray_eb_100, getTheme()));
            dialog.setExpanded(true);
            dialog.setCancelable(false);
            // Runs once the sheet's view exists, because the button references that
            // bindVersionDialog stores are only available from that view.
            dialog.setOnViewEvent(view -> this.bindVersionDialog(v, dialog, view));
            dialog.show(getSupportFragmentManager(), AttentionDialogFragment.class.getSimpleName());

        } else {
            // The task constructor switches the screen to its loading state before the fetch runs.
            TaskRunner.execute(new LoadWeeklyTimerTask(this), new String[]{applianceId});
        }

        Logger.d(LOG_TAG, "onCreate END");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.apptopmenu_manual, menu);
        return true;
    }

    /**
     * The support item opens the weekly timer guide in WebViewActivity when a guide URL is
     * configured and the network check passes. The home arrow behaves exactly like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.support:
                // ユーザガイドリンクが存在しない時は処理を抜ける
                if (EoliaApplication.getInstance().transitionUrl == null ||
                        !StringUtils.isNotEmpty(EoliaApplication.getInstance().transitionUrl.guide_weeklytimer_url)) {
                    break;
                }
                // Without a network connection the method returns here, so the analytics screen
                // event below is not sent.
                if (!AppUtils.checkNetwork(this)) return super.onOptionsItemSelected(item);
                // ユーザーガイドを表示する
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, EoliaApplication.getInstance().transitionUrl.guide_weeklytimer_url);
                intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.apptopmenu_navigation15));
                startActivity(intent);

                AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_060.getTitle());
                break;
            case android.R.id.home:
                if (isEditMode) {
                    showDiscardConfirm();
                } else {
                    finishWithCancel();
                }
                break;
        }
        // Every handled case, including the break paths, ends in the superclass call.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With unsaved edits the discard sheet decides between leaving and saving; otherwise the
     * activity finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        if (isEditMode) { // Check if in edit mode
            showDiscardConfirm(); // Show a dialog asking for confirmation to discard changes
        } else {
            finishWithCancel(); // Set the activity result to canceled and finish
        }
    }

    /**
     * The settings area is shown only while the switch is on, matching the behaviour of
     * onSwitchChanged.
     */
    private void showContent() {
        timerListContainer.setVisibility(View.VISIBLE);
        settingsContainer.setVisibility(weeklyTimerSwitch.isChecked() ? View.VISIBLE : View.GONE);
        weeklyTimerSwitch.setVisibility(View.VISIBLE);
        weeklyTimerSwitch.setEnabled(true);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the switch's space in the layout while it is hidden and
     * disabled.
     */
    private void showLoading() {
        timerListContainer.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.GONE);
        weeklyTimerSwitch.setEnabled(false);
        weeklyTimerSwitch.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Records whether there are unsaved edits and derives the save button state from it. With the
     * switch on, saving needs both edits and at least one schedule entry; with the switch off, the
     * button is always enabled, so turning the timer off can be saved even with an empty week.
     */
    private void updateSaveButtonState(boolean newIsEditMode) {
        Logger.d(LOG_TAG, "isShowCancel START");
        isEditMode = newIsEditMode;

        int total = 0;
        for (ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> dayData : weeklyTimers) {
            total += dayData.size();
        }
        // For example, switch on with 3 entries and isEditMode false gives disabled; switch on
        // with 0 entries gives disabled even after edits; switch off gives enabled.
        if (weeklyTimerSwitch.isChecked() && (total == 0 || !isEditMode)) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        Logger.d(LOG_TAG, "isShowCancel END");
    }

    /**
     * Shows the list area when any schedule or remote entry exists. It returns true only when both
     * counts are zero, because remote entries are included in totalItems before the final check.
     */
    private boolean updateListVisibility() {
        int totalItems = 0;
        for (int i = 0; i < this.weeklyTimers.size(); i++) {
            totalItems += weeklyTimers.get(i).size();
        }
        totalItems += this.remoteControlTimers != null ? this.remoteControlTimers.size() : 0;
        boolean hasRemotes = this.remoteControlTimers != null && this.remoteControlTimers.size() > 0;
        if (hasRemotes || totalItems > 0) {
            timerListContainer.setVisibility(View.VISIBLE);
        } else {
            timerListContainer.setVisibility(View.GONE);
        }
        return totalItems == 0;
    }

    /**
     * The response is not applied until the user confirms the reminder, so the schedule views stay
     * unfilled while this sheet is open.
     */
    private void showReminderNotice(WeeklyTimerInfoResponse response) {
        Logger.d(LOG_TAG, "showWeeklyTimerNotice START");
        ReminderDialogFragment fragment = new ReminderDialogFragment();
        Bundle args = new Bundle();
        args.putString("reminder_msg", response.reminder_msg);
        fragment.setArguments(args);

        final SheetDialogFragment dialog = SheetDialogFragment.create(fragment);
        dialog.setBackgroundColor(getResources().getColor(R.color.eolia_gray_eb_100, getTheme()));
        dialog.setExpanded(true);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), ReminderDialogFragment.class.getSimpleName());

        // The listener is attached after show(); confirming dismisses the sheet and only then
        // calls applyResponse.
        fragment.setOnConfirmListener(() -> onNoticeConfirm(dialog, response));
        Logger.d(LOG_TAG, "showWeeklyTimerNotice END");
    }

    /**
     * The negative button leaves without saving; any other button saves through saveWeeklyTimer.
     */
    private void showDiscardConfirm() {
        Logger.d(LOG_TAG, "showWeeklyTimerSettingDicardConfirm START");
        DiscardDialogFragment fragment = new DiscardDialogFragment();
        final SheetDialogFragment dialog = SheetDialogFragment.create(fragment);
        dialog.setExpanded(true);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), DiscardDialogFragment.class.getSimpleName());
        fragment.setOnDialogConfirmListener(view -> this.onDiscardConfirm(dialog, view));
        Logger.d(LOG_TAG, "showWeeklyTimerSettingDicardConfirm END");
    }

    /**
     * Builds every day's merged list, adds the carry-over entries and passes the seven lists to
     * the overview sheet as one serializable argument.
     */
    private void showOverview() {
        Logger.d(LOG_TAG, "showWeeklyTimerSettingListOverview START");
        ArrayList<ArrayList<BaseResponse>> weeklycache = new ArrayList<>();
        for (int i = 0; i < weeklyTimers.size(); i++) {
            weeklycache.add(buildDayEntries(weeklyTimers.get(i), remoteControlTimers));
        }
        weeklycache = buildWithAutoEntries(weeklycache);

        OverviewDialogFragment fragment = new OverviewDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("weeklyTimerInfos", weeklycache);
        fragment.setArguments(args);
        final SheetDialogFragment dialog = SheetDialogFragment.create(fragment);
        dialog.setExpanded(true);
        dialog.setBackgroundColor(getResources().getColor(R.color.eolia_gray_eb_100, getTheme()));
        dialog.show(getSupportFragmentManager(), OverviewDialogFragment.class.getSimpleName());
        fragment.setOnCloseListener(() -> dismissDialog(dialog));
        Logger.d(LOG_TAG, "showWeeklyTimerSettingListOverview END");
    }

    private static void dismissDialog(SheetDialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * The progress sheet gets the same carry-over-augmented week and the switch state, while the
     * request itself carries only the raw per-day schedule. The sheet is shown before the task
     * starts so that catchException and onSendSuccess have a sheet to close.
     */
    private void saveWeeklyTimer() {
        ArrayList<ArrayList<BaseResponse>> weeklycache = new ArrayList<>();
        for (int i = 0; i < this.weeklyTimers.size(); i++) {
            weeklycache.add(this.buildDayEntries(this.weeklyTimers.get(i), this.remoteControlTimers));
        }
        weeklycache = this.buildWithAutoEntries(weeklycache);

        this.sendingFragment = new AirconListView();
        Bundle args = new Bundle();
        args.putBoolean("weeklyTimerSwitch", this.weeklyTimerSwitch.isChecked());
        args.putSerializable("weeklyTimerInfos", weeklycache);
        this.sendingFragment.setArguments(args);
        this.sendingDialog = SheetDialogFragment.create(this.sendingFragment);
        this.sendingDialog.setExpanded(true);
        this.sendingDialog.setCancelable(false);
        this.sendingDialog.setBackgroundColor(getResources().getColor(R.color.eolia_gray_eb_100, getTheme()));
        this.sendingDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());

        WeeklyTimerRequest request = new WeeklyTimerRequest();
        request.weekly_timer_enable = this.weeklyTimerSwitch.isChecked();
        // The stored per-appliance token goes into the request; each success or error response may
        // replace the stored value for the next save.
        request.operation_token = AppPrefs.loadOperationTokenList(this, this.applianceId);
        request.setData(this.weeklyTimers);
        TaskRunner.execute(new WeeklyTimerSendTask(this, request), new Void[0]);
    }

    /**
     * Returns true if the list already holds an auto-added remote entry with the same time.
     * buildWithAutoEntries visits most days twice, and this check keeps it from inserting the same
     * carry-over again; an empty list or a null item gives false.
     */
    private boolean hasAutoRemoteEntry(ArrayList<BaseResponse> list, WeeklyTimerInfoResponse.RemoteControlTimerInfo item) {
        if (list.size() > 0 && item != null) {
            for (BaseResponse entry : list) {
                if (entry instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {
                    WeeklyTimerInfoResponse.RemoteControlTimerInfo remoteItem = (WeeklyTimerInfoResponse.RemoteControlTimerInfo) entry;
                    if (remoteItem.autoAdd && Objects.equals(item.time, remoteItem.time)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like hasAutoRemoteEntry, but an existing auto-added schedule entry must match both the time
     * and the operation_mode.
     */
    private boolean hasAutoWeeklyEntry(ArrayList<BaseResponse> list, WeeklyTimerInfoResponse.WeeklyTimerInfo item) {
        if (list.size() > 0 && item != null) {
            for (BaseResponse entry : list) {
                if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                    WeeklyTimerInfoResponse.WeeklyTimerInfo weekItem = (WeeklyTimerInfoResponse.WeeklyTimerInfo) entry;
                    if (weekItem.autoAdd && Objects.equals(item.time, weekItem.time) && Objects.equals(item.operation_mode, weekItem.operation_mode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The negative button deletes the timer from the selected day only; any other button deletes
     * it from every day that holds the same timer.
     */
    private void handleDeleteConfirm(final SheetDialogFragment dialog, final int position, View view) {
        if (view.getId() == R.id.negativeButton) {
            dialog.dismissAllowingStateLoss();
            deleteEntry(position, false);
        } else {
            dialog.dismissAllowingStateLoss();
            deleteEntry(position, true);
        }
    }

    /**
     * The negative button edits the selected day only; any other button edits every day holding
     * the same timer.
     */
    private void handleEditConfirm(final SheetDialogFragment dialog, final int position, View view) {
        if (view.getId() == R.id.negativeButton) {
            dialog.dismissAllowingStateLoss();
            editEntry(position, false);
        } else {
            dialog.dismissAllowingStateLoss();
            editEntry(position, true);
        }
    }

    /**
     * ウィークリータイマー設定画面へ遷移
     */
    private void onAddClick(View view) {
        openEditor();
    }

    /**
     * Opens the editor with no entry preselected, exactly as the add button does.
     */
    private void onEditClick(View view) {
        openEditor();
    }

    /**
     * Any toggle counts as an edit. applyResponse calls setChecked and then resets the edit state,
     * so a toggle that loading causes is undone right after.
     */
    private void onSwitchChanged(CompoundButton button, boolean checked) {
        updateSaveButtonState(true);
        this.settingsContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    }


    /**
     * The nextRuleMessage event only enables accepting. The learn-more event hides the negative
     * button and turns the positive one into a close button that finishes the activity without
     * loading.
     */
    private void onAttentionViewEvent(View view) {

        if (view.getId() == R.id.nextRuleMessage) {
            positiveButton.setEnabled(true);
        } else if (view.getId() == R.id.button_learn_more) {
            negativeButton.setVisibility(View.GONE);
            positiveButton.setEnabled(true);

            positiveButton.setText(getString(R.string.common_button_014));
            positiveButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finish();
                }
            });

        }
    }

    /**
     * Storing the version first means the sheet is not shown again on the next visit; the load
     * starts only after this.
     */
    private void onVersionUpdateConfirm(final VersionsResponse versions, final SheetDialogFragment dialog, final View view) {
        AppPrefs.saveWeeklyTimerVersion(this, versions.weekly_timer.weekly_timer_version);
        dialog.dismissAllowingStateLoss();
        TaskRunner.execute(new LoadWeeklyTimerTask(this), new String[]{applianceId});
    }

    /**
     * Finishes without setting a result, unlike finishWithCancel.
     */
    private void onNoticeCancel(SheetDialogFragment dialog, View view) {
        dialog.dismissAllowingStateLoss();
        finish();
    }

    /**
     * The positive button starts disabled and stays that way until onAttentionViewEvent enables
     * it.
     */
    private void bindVersionDialog(VersionsResponse v, SheetDialogFragment dialog, View view) {
        dialogView = view;
        negativeButton = view.findViewById(R.id.negativeButton);
        negativeButton.setText(R.string.common_button_010);
        negativeButton.setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.attentionLinkText).setVisibility(View.GONE);
        positiveButton = dialogView.findViewById(R.id.positiveButton);
        positiveButton.setText(R.string.common_button_005);
        positiveButton.setEnabled(false);
        positiveButton.setOnClickListener(btn -> onVersionUpdateConfirm(v, dialog, btn));
        negativeButton.setOnClickListener(btn -> onNoticeCancel(dialog, btn));
    }

    private void onNoticeConfirm(SheetDialogFragment dialog, WeeklyTimerInfoResponse response) {
        dialog.dismissAllowingStateLoss();
        applyResponse(response);
    }

    /**
     * The negative button discards the edits by finishing; the other button saves, and the
     * activity stays open while the send runs.
     */
    private void onDiscardConfirm(final SheetDialogFragment dialog, View btn) {

        if (btn.getId() == R.id.negativeButton) {
            dialog.dismissAllowingStateLoss();
            finish();
        } else {
            dialog.dismissAllowingStateLoss();
            saveWeeklyTimer();
        }
    }


    /**
     * Only schedule entries can be deleted; taps on remote entries do nothing. If an equal timer
     * also exists on another day, a cancellable sheet asks about the scope; otherwise it is
     * deleted from this day alone.
     */
    private void checkOnEditDelete(final int position) {
        Logger.d(LOG_TAG, "checkOnEdit START");
        BaseResponse entry = this.displayedEntries.get(position);
        if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
            // The check works on a new WeeklyTimerInfo filled by setData from the tapped entry.
            WeeklyTimerInfoResponse.WeeklyTimerInfo timer = (new WeeklyTimerInfoResponse.WeeklyTimerInfo()).setData((WeeklyTimerInfoResponse.WeeklyTimerInfo) entry);
            int index = dayLabels.indexOf(this.selectedDayView);
            if (ScheduleUtil.existsOnOtherDay(this.weeklyTimers, index, timer)) {
                DeleteConfirmFragment fragment = new DeleteConfirmFragment();
                final SheetDialogFragment dialog = SheetDialogFragment.create(fragment);
                dialog.setExpanded(true);
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), DeleteConfirmFragment.class.getSimpleName());
                fragment.setOnDialogConfirmListener(view -> this.handleDeleteConfirm(dialog, position, view));
            } else {
                this.deleteEntry(position, false);
            }
        }

        Logger.d(LOG_TAG, "showWeeklyTimerSettingMultipleEditConfirm END");
    }

    /**
     * As with delete, a scope question appears only when the timer also exists on another day;
     * otherwise the editor opens with the multi-day flag set, and the day set then covers only the
     * days holding that timer.
     */
    private void checkOnEditMultiple(final int position) {
        Logger.d(LOG_TAG, "checkOnEdit START");
        BaseResponse entry = this.displayedEntries.get(position);
        if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
            WeeklyTimerInfoResponse.WeeklyTimerInfo timer = (new WeeklyTimerInfoResponse.WeeklyTimerInfo()).setData((WeeklyTimerInfoResponse.WeeklyTimerInfo) entry);
            int index = dayLabels.indexOf(this.selectedDayView);
            if (ScheduleUtil.existsOnOtherDay(this.weeklyTimers, index, timer)) {
                EditConfirmFragment fragment = new EditConfirmFragment();
                final SheetDialogFragment dialog = SheetDialogFragment.create(fragment);
                dialog.setExpanded(true);
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), EditConfirmFragment.class.getSimpleName());
                fragment.setOnDialogConfirmListener(view -> this.handleEditConfirm(dialog, position, view));
            } else {
                this.editEntry(position, true);
            }
        }

        Logger.d(LOG_TAG, "showWeeklyTimerSettingMultipleEditConfirm END");
    }

    /**
     * Enabling home-as-up makes the back arrow arrive as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.weeklytimer_label_010));
        toolbar.setTitleTextAppearance(this, R.style.ToolbarPrimaryText);
        toolbar.setNavigationIcon( getDrawable( R.mipmap.c_icon_back_2) );
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Rebuilds weeklyTimers as seven lists from the flat server list. After sortWeeklyTimers,
     * consecutive entries with the same day_of_week are gathered into runs, and each run is stored
     * at day_of_week - 1. For example, days 1, 1 and 3 give two entries at index 0 and one at
     * index 2, with the other days left empty. A day_of_week of 0 or less is dropped, and a later
     * run for the same day replaces an earlier one.
     */
    private void processWeeklyTimerData(ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> weeklyTimerInfos) {
        Logger.d(LOG_TAG, "processWeeklyTimerData START");
        this.weeklyTimers.clear();
        for (int i = 0; i < 7; i++) {
            this.weeklyTimers.add(new ArrayList<>());
        }

        if (weeklyTimerInfos != null) {
            ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> group = new ArrayList<>();
            ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> timers = new AppUtils().sortWeeklyTimers(weeklyTimerInfos);

            for (WeeklyTimerInfoResponse.WeeklyTimerInfo timer : timers) {
                if (group.size() > 0) {
                    if (group.get(group.size() - 1).day_of_week == timer.day_of_week) {
                        group.add(timer);
                    } else {
                        int newDay = group.get(group.size() - 1).day_of_week;
                        if (newDay > 0) {
                            // The group is stored only when the day changes, so the run in
                            // progress when the loop ends is handled after the loop.
                            this.weeklyTimers.set(calendarDayToIndex(newDay), group);
                        }
                        group = new ArrayList<>();
                        group.add(timer);
                    }
                } else {
                    group.add(timer);
                }
            }

            if (group.size() > 0) {
                int newDay = group.get(group.size() - 1).day_of_week;
                if (newDay > 0) {
                    this.weeklyTimers.set(calendarDayToIndex(newDay), group);
                }
            }
        }

        // Re-renders the currently selected day with the new data.
        setData(this.selectedDayView);
        Logger.d(LOG_TAG, "processWeeklyTimerData END");
    }

    /**
     * The switch is set before the edit state is reset, so that the reset wins over
     * onSwitchChanged. The remote timers are assigned before processWeeklyTimerData because its
     * setData call reads them. The card setting stores 1 or 0 here.
     */
    private void applyResponse(WeeklyTimerInfoResponse response) {
        this.weeklyTimerSwitch.setChecked(response.weekly_timer_enable);
        AppPrefs.saveWeeklyCardTime(this, this.applianceId);
        AppPrefs.saveWeeklyCardSettings(this, this.applianceId, response.weekly_timer_enable ? 1 : 0);
        updateSaveButtonState(false);
        this.remoteControlTimers = response.remote_control_timer;
        this.processWeeklyTimerData(response.weekly_timer_schedule);
    }

    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    /**
     * Adds midnight carry-over entries so a day shows what was still running from the day before.
     * The loop makes 13 steps, prevDay to nextDay, wrapping with % 7 (0→1 … 6→0, then 0→1 … 5→6),
     * so a carry can travel through empty days and around the week. For example, a lone Cool entry
     * on Monday gives each following day, and Monday itself, an auto 00:00 Cool entry. The
     * duplicate checks stop the second pass from adding the same entry twice.
     */
    private ArrayList<ArrayList<BaseResponse>> buildWithAutoEntries(ArrayList<ArrayList<BaseResponse>> weeklyData) {
        ArrayList<ArrayList<BaseResponse>> list13day = new ArrayList<>();
        // Days are copied into new lists first, so the caller's per-day lists, such as the one
        // setData puts in the list view, never get the synthetic entries.
        for (final ArrayList<BaseResponse> day : weeklyData) {
            list13day.add(new ArrayList<>(day));
        }
        int index = 0;
        int offset = 0;
        while (index < 13) {

            ArrayList<BaseResponse> prevDay = list13day.get((offset) % 7);
            ArrayList<BaseResponse> nextDay = list13day.get((++offset) % 7);
            index++;
            if (prevDay.size() > 0) {

                BaseResponse lastEntry = null;
                BaseResponse prevEntry = null;
                // With several entries, the last entry that is not a Cleaning schedule decides the
                // carry; if all of them are Cleaning it stays null and nothing is carried. A
                // single entry is used even if it is Cleaning, which then adds nothing below.
                if (prevDay.size() > 1) {
                    for (int j = prevDay.size() - 1; j >= 0; j--) {
                        boolean isCleaning = prevDay.get(j) instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo && Objects.equals(((WeeklyTimerInfoResponse.WeeklyTimerInfo) prevDay.get(j)).operation_mode, "Cleaning");
                        if (!isCleaning) {
                            lastEntry = prevDay.get(j);
                            break;
                        }
                    }
                } else {
                    lastEntry = prevDay.get(prevDay.size() - 1);
                }

                // prevEntry is the nearest earlier entry whose class differs from lastEntry, so a
                // schedule entry can see whether a remote entry before it left the unit running.
                if (prevDay.size() > 1 && lastEntry != null) {
                    for (int j = prevDay.size() - 2; j >= 0; j--) {
                        if (!lastEntry.getClass().equals(prevDay.get(j).getClass())) {
                            prevEntry = prevDay.get(j);
                            break;
                        }
                    }
                }


                if (lastEntry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                    WeeklyTimerInfoResponse.WeeklyTimerInfo weeklyEntry = (WeeklyTimerInfoResponse.WeeklyTimerInfo) lastEntry;
                    ArrayList<BaseResponse> updatedNextDay = new ArrayList<>();
                    updatedNextDay.addAll(nextDay);
                    // Stop and Cleaning schedule entries carry nothing into the next day; any
                    // other mode is copied to 00:00 and placed first.
                    if (!Objects.equals(weeklyEntry.operation_mode, "Stop")) {
                        if (!Objects.equals(weeklyEntry.operation_mode, "Cleaning")) {
                            WeeklyTimerInfoResponse.WeeklyTimerInfo autoWeeklyEntry = new WeeklyTimerInfoResponse.WeeklyTimerInfo();
                            autoWeeklyEntry.setData(weeklyEntry);
                            autoWeeklyEntry.time = "00:00:00";
                            autoWeeklyEntry.autoAdd = true;
                            if (!hasAutoWeeklyEntry(updatedNextDay, autoWeeklyEntry)) {
                                updatedNextDay.add(0, autoWeeklyEntry);
                            }
                            // A running remote entry before the schedule entry is also carried,
                            // inserted just after the schedule carry at position 1.
                            if (prevEntry instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo && ((WeeklyTimerInfoResponse.RemoteControlTimerInfo) prevEntry).operation_status) {
                                WeeklyTimerInfoResponse.RemoteControlTimerInfo autoRemoteEntry = new WeeklyTimerInfoResponse.RemoteControlTimerInfo();
                                autoRemoteEntry.operation_status = true;
                                autoRemoteEntry.time = "00:00:00";
                                autoRemoteEntry.autoAdd = true;
                                if (!hasAutoRemoteEntry(updatedNextDay, autoRemoteEntry)) {
                                    updatedNextDay.add(1, autoRemoteEntry);
                                }
                            }
                        }
                    }

                    if (updatedNextDay.size() > 0) {
                        list13day.set((offset) % 7, updatedNextDay);
                    }
                } else if (lastEntry instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {
                    ArrayList<BaseResponse> updatedNextDay = new ArrayList<>();
                    updatedNextDay.addAll(nextDay);
                    WeeklyTimerInfoResponse.RemoteControlTimerInfo remoteEntry = (WeeklyTimerInfoResponse.RemoteControlTimerInfo) lastEntry;
                    // A trailing remote entry carries only when operation_status is true; its
                    // carry goes to the front of the next day.
                    if (remoteEntry.operation_status) {
                        WeeklyTimerInfoResponse.RemoteControlTimerInfo autoRemoteEntry = new WeeklyTimerInfoResponse.RemoteControlTimerInfo();
                        autoRemoteEntry.operation_status = true;
                        autoRemoteEntry.time = "00:00:00";
                        autoRemoteEntry.autoAdd = true;
                        if (!hasAutoRemoteEntry(updatedNextDay, autoRemoteEntry)) {
                            updatedNextDay.add(0, autoRemoteEntry);
                        }
                    }
                    if (updatedNextDay.size() > 0) {
                        list13day.set((offset) % 7, updatedNextDay);
                    }
                }
            }
        }
        return list13day;
    }

    /**
     * 曜日変換処理(Calendarクラス→曜日表示フィールドのインデックス)
     * <p>
     * ※月曜日がインデックス0
     *
     * @param day Calendarクラスの曜日情報
     * @return day相当の曜日表示フィールドのインデックス番号
     */
    public static int dayIndexFromCalendar(int day) {
        // Calendar numbers Sunday 1 to Saturday 7, so Monday (2) gives 0 and Sunday (1) gives -1,
        // which wraps to 6.
        int index = day - Calendar.MONDAY;
        return index < 0 ? index + 7 : index;
    }

    /**
     * 曜日変換処理(1始まりの曜日番号→インデックス)
     *
     * @param day 1始まりの曜日番号
     * @return 週データのインデックス
     */
    public static int calendarDayToIndex(int day) {
        // For example, day_of_week 1 becomes index 0, the Monday label's position.
        return (day - 1);
    }

    /**
     * Reports how many schedule entries each day has, together with the product code and switch
     * state, once as a tracker event map and once as a logged parameter bundle.
     */
    private void sendAnalytics() {

        int monEntries = 0;
        int tueEntries = 0;
        int wedEntries = 0;
        int thuEntries = 0;
        int friEntries = 0;
        int satEntries = 0;
        int sunEntries = 0;

        // All counts stay zero unless all seven day lists exist.
        if (weeklyTimers.size() > 6) {
            monEntries = weeklyTimers.get(0).size();
            tueEntries = weeklyTimers.get(1).size();
            wedEntries = weeklyTimers.get(2).size();
            thuEntries = weeklyTimers.get(3).size();
            friEntries = weeklyTimers.get(4).size();
            satEntries = weeklyTimers.get(5).size();
            sunEntries = weeklyTimers.get(6).size();
        }


        String productCode = AppUtils.normalizeProductCode(AppPrefs.loadLastProductCode(this));

        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_PRODUCT", productCode);
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_SWITCH", weeklyTimerSwitch.isChecked() ? "ON" : "OFF");
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_MONDAY", String.valueOf(monEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_TUESDAY", String.valueOf(tueEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_WEDNESDAY", String.valueOf(wedEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_THURSDAY", String.valueOf(thuEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_FRIDAY", String.valueOf(friEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_SATURDAY", String.valueOf(satEntries));
        analyticsData.put("ANALYTICE_WEEKLY_TIMER_SUNDAY", String.valueOf(sunEntries));

        EoliaApplication.getInstance().getAnalyticsTracker().send(
                AppUtils.buildAnalyticsEvent("ANALYTICE_WEEKLY_TIMER_SETTING", analyticsData).build());

        // Joins the counts from Monday to Sunday, for example "2_0_1_0_0_0_3".
        String weeklySetting = (monEntries) + "_" +
                tueEntries + "_" +
                wedEntries + "_" +
                thuEntries + "_" +
                friEntries + "_" +
                satEntries + "_" +
                sunEntries;

        String onOffStatus = AppUtils.onOffText(weeklyTimerSwitch.isChecked());

        Bundle parameters = new Bundle();
        parameters.putString("action", "WeeklyTimer");
        parameters.putString("model", productCode);
        parameters.putString("mode", onOffStatus);
        parameters.putString("weekly_setting", weeklySetting);
        new AppUtils().logEvent(parameters, this);

    }

    /**
     * Updates the list area's visibility the same way updateListVisibility does, but returns true
     * when the schedule has no entries, whatever the number of remote entries.
     */
    private boolean isTimerListEmpty() {
        // リストが空かどうか判定する

        boolean isEmpty = false;
        int total = 0;
        for (int i = 0; i < weeklyTimers.size(); i++) {
            total += weeklyTimers.get(i).size();
        }
        if ((remoteControlTimers != null && remoteControlTimers.size() > 0) || total > 0) {
            timerListContainer.setVisibility(View.VISIBLE);
        } else {
            timerListContainer.setVisibility(View.GONE);
        }
        if (total == 0) {
            isEmpty = true;
        }

        return isEmpty;
    }


    /**
     * Removes the tapped schedule entry from the selected day or from every day holding it,
     * re-renders and marks the screen edited. When no schedule entry is left in any day, the
     * switch is turned off and the week is saved immediately without waiting for the save button.
     */
    public void deleteEntry(int position, boolean editMultipleDays) {
        Logger.d(LOG_TAG, "onDelete START");

        // Adapter positions count remote entries too, so the position is first mapped to the
        // entry's index among this day's schedule entries.
        int mode_position = this.convertToWeeklyPosition(position);
        Logger.d(LOG_TAG, "convertWeeklyRemoteToWeeklyPosition " + position + " to " + mode_position);

        if (mode_position < this.dayTimers.size()) {
            int index = dayLabels.indexOf(this.selectedDayView);
            if (index < this.weeklyTimers.size()) {
                ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> timers = this.weeklyTimers.get(index);
                if (mode_position < timers.size()) {
                    WeeklyTimerInfoResponse.WeeklyTimerInfo timer = timers.get(mode_position);
                    // Only the selected day is affected unless the multi-day option was chosen, in
                    // which case the days come from ScheduleUtil.daysContaining.
                    HashSet<Integer> days = ScheduleUtil.singleDay(index);
                    if (editMultipleDays) {
                        days = ScheduleUtil.daysContaining(this.weeklyTimers, timer);
                    }
                    HashSet<Integer> nextDays = ScheduleUtil.newIntSet();
                    // The timer goes in as both the before and after value, with an empty
                    // after-day set; the returned week replaces weeklyTimers.
                    this.weeklyTimers = ScheduleUtil.applyUpdate(this.weeklyTimers, timer, days, timer, nextDays);
                }
            }

            this.dayTimers.remove(mode_position);
            this.setData(this.selectedDayView);
            this.updateSaveButtonState(true);
            // Turning the switch off first means the save below sends weekly_timer_enable as
            // false.
            if (this.isTimerListEmpty()) {
                if (this.weeklyTimerSwitch.isChecked()) {
                    this.weeklyTimerSwitch.setChecked(false);
                }
                this.saveWeeklyTimer();
            }
        }

        Logger.d(LOG_TAG, "onDelete END");
    }

    /**
     * Opens the editor for an existing schedule entry, passing the entry, its schedule index, the
     * day index and the affected day set so the result can be merged in onActivityResult. If the
     * position is out of range or points at a remote entry, the editor opens without any before
     * values.
     */
    public void editEntry(int workPosition, boolean editMultipleDays) {
        Logger.d(LOG_TAG, "onEdit START");

        Intent intent = new Intent(this, TimerEditOrSettingActivityV6.class);
        intent.putExtra("applianceId", this.applianceId);
        BaseResponse entry;

        if (this.displayedEntries.size() > workPosition) {
            entry = this.displayedEntries.get(workPosition);
            if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                int index = dayLabels.indexOf(this.selectedDayView);
                intent.putExtra("timer_info_before", (new WeeklyTimerInfoResponse.WeeklyTimerInfo()).setData((WeeklyTimerInfoResponse.WeeklyTimerInfo) entry));
                intent.putExtra("select_position", this.convertToWeeklyPosition(workPosition));
                intent.putExtra("select_day", index);
                WeeklyTimerInfoResponse.WeeklyTimerInfo timer = new WeeklyTimerInfoResponse.WeeklyTimerInfo().setData((WeeklyTimerInfoResponse.WeeklyTimerInfo) entry);
                // Starts from every day holding an equal timer, then narrows to the selected day
                // when the multi-day option was declined.
                HashSet<Integer> days = ScheduleUtil.daysContaining(this.weeklyTimers, timer);
                if (!editMultipleDays) {
                    days = ScheduleUtil.singleDay(index);
                }
                intent.putExtra("checked_day_list_before", days);
                intent.putExtra("enable_multiple_days_edit", editMultipleDays);
                Logger.d(LOG_TAG, "checkedDayListBefore " + days);
            }
        }

        // The whole week and the remote timers go along so the editor can check the new entry
        // against the other entries.
        intent.putExtra("weekInfo", this.weeklyTimers);
        intent.putExtra("remoteControlTimers", this.remoteControlTimers);
        intent.putExtra("IS_SUPPORT_WIND_V_SWINIG", this.supportsWindSwing);
        startActivityForResult(intent, 0);
        Logger.d(LOG_TAG, " END");
    }


    /**
     * Merges one day's schedule entries with all remote entries and sorts them by time of day.
     * Each schedule entry is wrapped in a CopyableTimerInfo that records whether an equal timer
     * exists on another day; null inputs count as empty lists.
     */
    public ArrayList<BaseResponse> buildDayEntries(ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> weeklyTimerInfo, ArrayList<WeeklyTimerInfoResponse.RemoteControlTimerInfo> remoteControlTimerInfo) {
        ArrayList<BaseResponse> dayEntries = new ArrayList<>();

        if (weeklyTimerInfo == null) {
            weeklyTimerInfo = new ArrayList<>();
        }

        if (remoteControlTimerInfo == null) {
            remoteControlTimerInfo = new ArrayList<>();
        }

        for (WeeklyTimerInfoResponse.WeeklyTimerInfo entry : weeklyTimerInfo) {
            // indexOf finds this list's day within weeklyTimers; it gives -1 when the list is not
            // one of those lists, such as the empty list used in place of null.
            boolean existsOnOtherDay = ScheduleUtil.existsOnOtherDay(weeklyTimers, weeklyTimers.indexOf(weeklyTimerInfo), entry);
            dayEntries.add((new ScheduleUtil.CopyableTimerInfo()).copyFrom(entry, existsOnOtherDay));
        }
        // The same remote entries are added to every day, so each day's view shows all of them.
        dayEntries.addAll(remoteControlTimerInfo);

        Collections.sort(dayEntries, new Comparator<BaseResponse>() {
            @Override
            public int compare(BaseResponse a, BaseResponse b) {
                // The key is the entry's time converted by TimeFormat.toMinutes. When two times
                // are equal, the comparator returns -1 if either entry is a schedule entry and 0
                // if both are remote entries.
                int compare = sortKey(a) - sortKey(b);
                return compare == 0 ? (a instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo ? -1 : (b instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo ? -1 : compare)) : compare;
            }

            int sortKey(BaseResponse entry) {
                if (entry instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                    WeeklyTimerInfoResponse.WeeklyTimerInfo weeklyEntry = (WeeklyTimerInfoResponse.WeeklyTimerInfo) entry;
                    return (new TimeFormat()).toMinutes(weeklyEntry.time);
                } else {
                    // Anything that is not a schedule entry is cast to a remote entry, so the list
                    // must hold only these two types.
                    WeeklyTimerInfoResponse.RemoteControlTimerInfo remoteEntry = (WeeklyTimerInfoResponse.RemoteControlTimerInfo) entry;
                    return (new TimeFormat()).toMinutes(remoteEntry.time);

                }
            }
        });
        return dayEntries;
    }


    /**
     * Ignores taps that come within 1000 ms of the last accepted tap, so a double tap cannot open
     * two sheets or editors.
     */
    @Override
    public void onItemClick(View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            dispatchItemClick(view, position);
        }
    }

    public void dispatchItemClick(View view, int position) {

        switch (view.getId()) {

            case R.id.edit_button:

                this.checkOnEditMultiple(position);

                break;
            case R.id.delete_button:
                this.checkOnEditDelete(position);

                break;

            case R.id.add_timer_button:
                this.showOverview();

                break;
        }

    }

    /**
     * Any non-null result intent is merged, whatever the request and result codes. The editor's
     * before and after timers and day sets go to ScheduleUtil.applyUpdate, whose result replaces
     * weeklyTimers; each day is then passed to sortWeeklyTimers, the selected day is redrawn and
     * the screen is marked edited.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            WeeklyTimerInfoResponse.WeeklyTimerInfo timerBefore = (WeeklyTimerInfoResponse.WeeklyTimerInfo) intent.getSerializableExtra("timer_info_before");
            WeeklyTimerInfoResponse.WeeklyTimerInfo timerAfter = (WeeklyTimerInfoResponse.WeeklyTimerInfo) intent.getSerializableExtra("timer_info_after");
            HashSet<Integer> dayBefore = (HashSet<Integer>) intent.getSerializableExtra("checked_day_list_before");
            HashSet<Integer> dayAfter = (HashSet<Integer>) intent.getSerializableExtra("checked_day_list_after");
            this.weeklyTimers = ScheduleUtil.applyUpdate(this.weeklyTimers, timerBefore, dayBefore, timerAfter, dayAfter);

            for (int i = 0; i < this.weeklyTimers.size(); i++) {
                new AppUtils().sortWeeklyTimers(this.weeklyTimers.get(i));
            }
            this.setData(this.selectedDayView);
            updateSaveButtonState(true);
        }
    }

    /**
     * Handles taps on day labels. The tapped view is rendered first and then becomes the
     * selection, so later edits and deletes apply to that day.
     */
    public void onClick(View view) {
        Logger.d(LOG_TAG, "onClick START");
        setData(view);
        selectedDayView = view;
        Logger.d(LOG_TAG, "onClick END");
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_eolia_20_main_top_weekly_v6;
    }

    /**
     * Renders the given day label's day. It highlights the label, sets currentIndex, refills
     * dayTimers and displayedEntries in place, and gives the timeline the augmented entries while
     * the list gets the plain ones. The view must be one of dayLabels, because its index selects
     * the day.
     */
    public void setData(View view) {
        Logger.d(LOG_TAG, "setData START");
        for (int x = 0 ; x < dayLabels.size() ; x++) {
            // 描写の調整
            TextView dayLabel = dayLabels.get(x);
            if (dayLabel.getId() == view.getId()) {
                dayLabel.setAlpha(ResourcesCompat.getFloat(getResources(), R.dimen.selectedDayAlpha));
                dayLabel.setTypeface(dayLabel.getTypeface(), Typeface.BOLD);
                dayLabel.setBackgroundResource(R.drawable.circle_shape_white);
            } else {
                dayLabel.setAlpha(ResourcesCompat.getFloat(getResources(), R.dimen.deselectedDayAlpha));
                dayLabel.setTypeface(Typeface.create(dayLabel.getTypeface(), Typeface.NORMAL));
                dayLabel.setBackgroundResource(android.R.color.transparent);
            }
        }



        // indexOf matches the exact view instance stored in dayLabels.
        int index = this.dayLabels.indexOf(view);

        if (updateListVisibility()) {
            this.currentIndex = -1;
        } else {
            this.currentIndex = index;
        }

        // dayTimers and displayedEntries are filled again from scratch on every render.
        this.dayTimers.clear();
        if (this.weeklyTimers.size() > index && this.weeklyTimers.get(index) != null) {

            ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> validItems = this.weeklyTimers.get(index);
            this.dayTimers.addAll(validItems);
        }

        this.displayedEntries.clear();
        ArrayList<ArrayList<BaseResponse>> weeklyData = new ArrayList<>();

        for (int i = 0; i < this.weeklyTimers.size(); i++) {
            weeklyData.add(this.buildDayEntries(this.weeklyTimers.get(i), this.remoteControlTimers));
        }
        // The list shows the day without carry-over entries; only the timeline below gets the
        // augmented version.
        this.displayedEntries.addAll(weeklyData.get(index));

        ArrayList<ArrayList<BaseResponse>> augmented = this.buildWithAutoEntries(weeklyData);

        // 見た目の描写
        this.weeklyTimeline.setContent(augmented.get(index));
        this.adapter.notifyDataSetChanged();

        // The add button is hidden at six schedule entries on the selected day; for example, 5
        // entries keep it visible and 6 hide it. Remote entries do not count.
        if (this.dayTimers.size() >= 6) {
            this.addTimerButton.setVisibility(View.GONE);
       } else {
            this.addTimerButton.setVisibility(View.VISIBLE);
        }

        int total = 0;
        for (int i = 0; i < this.weeklyTimers.size(); i++) {
            total += this.weeklyTimers.get(i).size();
        }

        boolean hasRemotes = this.remoteControlTimers != null && this.remoteControlTimers.size() > 0;
        if (hasRemotes || total > 0) {
            this.timerListContainer.setVisibility(View.VISIBLE);
        } else {
            this.timerListContainer.setVisibility(View.GONE);
        }

        if (this.displayedEntries.size() > 0) {
            this.listContainer.setBackgroundResource(R.color.eolia_gray_eb_100);
        } else {
            this.listContainer.setBackgroundResource(R.drawable.line_rectangle_shape);

        }

        Logger.d(LOG_TAG, "setData END");

    }

    /**
     * Maps an adapter position to the entry's index among the day's schedule entries by counting
     * schedule entries before it. For [remote 07:00, schedule 08:00, remote 09:00, schedule
     * 10:00], position 3 gives 1. Positions out of range or on a remote entry give -1.
     */
    int convertToWeeklyPosition(int position) {
        if (position >= this.displayedEntries.size()) {
            return -1;
        }
        if (this.displayedEntries.get(position) instanceof WeeklyTimerInfoResponse.RemoteControlTimerInfo) {
            return -1;
        }

        int index = 0;
        for (int j = 0; j < position; j++) {
            if (this.displayedEntries.get(j) instanceof WeeklyTimerInfoResponse.WeeklyTimerInfo) {
                ++index;
            }
        }
        return index;
    }


    /**
     * Opens the editor for a new entry, with no before values; the result comes back through
     * onActivityResult like an edit does.
     */
    void openEditor() {

        Intent intent = new Intent(this, TimerEditOrSettingActivityV6.class);
        intent.putExtra("applianceId", this.applianceId);
        intent.putExtra("remoteControlTimers", this.remoteControlTimers);
        intent.putExtra("select_day", this.dayLabels.indexOf(this.selectedDayView));
        intent.putExtra("driver_mode_default", this.driverMode);
        intent.putExtra("current_index", this.currentIndex);
        intent.putExtra("IS_SUPPORT_WIND_V_SWINIG", this.supportsWindSwing);
        intent.putExtra("weekInfo", this.weeklyTimers);
        startActivityForResult(intent, 0);

    }

    /**
     * ウィークリータイマー画面初期化
     *
     */
    public void initView() {
        Logger.d(LOG_TAG, "initView START");
        // The toolbar is set up first so that the support menu and the home arrow are available
        // once the views are bound.
        initToolbar();

        this.addTimerButton = findViewById(R.id.addTimer);
        this.editTimerButton = findViewById(R.id.editTimer);
        this.addTimerButton.setOnClickListener(this::onAddClick);
        this.editTimerButton.setOnClickListener(this::onEditClick);
        // 保存ボタン
        this.saveButton = findViewById(R.id.saveButton);
        // DebouncedClickListener filters repeated taps, so quick taps do not start several sends.
        this.saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                saveWeeklyTimer();
            }
        });

        // ウィークリータイマーオン/オフトグル
        this.weeklyTimerSwitch = findViewById(R.id.weeklyTimerSwitch);
        // The listener is attached before any data is loaded, so the setChecked in applyResponse
        // also triggers onSwitchChanged.
        this.weeklyTimerSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        //曜日情報取得
        this.dayLabelsAlt.add(findViewById(R.id.mondayLabel));
        // The order of these additions defines the day index used everywhere: 0 is Monday and 6 is
        // Sunday, matching dayIndexFromCalendar and calendarDayToIndex.
        this.dayLabels.add(findViewById(R.id.mondayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.tuesdayLabel));
        this.dayLabels.add(findViewById(R.id.tuesdayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.wednesdayLabel));
        this.dayLabels.add(findViewById(R.id.wednesdayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.thursdayLabel));
        this.dayLabels.add(findViewById(R.id.thursdayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.fridayLabel));
        this.dayLabels.add(findViewById(R.id.fridayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.saturdayLabel));
        this.dayLabels.add(findViewById(R.id.saturdayLabel));
        this.dayLabelsAlt.add(findViewById(R.id.sundayLabel));
        this.dayLabels.add(findViewById(R.id.sundayLabel));


        this.recyclerView = findViewById(R.id.customRecyclerView);
        this.weeklyTimeline = findViewById(R.id.weeklyTimeline);
        // The timeline starts bound to the still empty list; setData later gives it the augmented
        // day list.
        this.weeklyTimeline.setContent(this.displayedEntries);

        this.timerListContainer = findViewById(R.id.weeklyTimerList);
        this.loadingView = findViewById(R.id.loadingLayout);
        this.settingsContainer = findViewById(R.id.weeklyTimerSettingLayout);
        this.listContainer = findViewById(R.id.listContainer);
        Logger.d(LOG_TAG, "initView END");
    }

    /**
     * 送信中ダイアログを閉じるコールバック
     */
    private SendingProgressView.OnTaskDoneListener dismissListener = new SendingProgressView.OnTaskDoneListener() {
        @Override
        public void onTaskDone(SendingProgressView.TaskResult progressEvent) {
            // 送信中ダイアログが表示されているか
            if (sendingDialog != null && sendingDialog.getView() != null) {
                // The dismiss happens only while the sheet still has a view;
                // dismissAllowingStateLoss lets it run even after the state has been saved.
                sendingDialog.dismissAllowingStateLoss();
            }
        }
    };

    /**
     * 送信中ダイアログ割り込み破棄
     */
    public void dismissSendingDialog() {
        Logger.d(LOG_TAG, "========== interruptSendingDialog ==========");
        // sendingFragment and sendingDialog are set together in saveWeeklyTimer, so checking the
        // fragment stands for both; before the first save, both are null and nothing happens.
        if (this.sendingFragment != null) {
            this.sendingDialog.dismissAllowingStateLoss();
        }
    }

    // === Inner Thread Tasks ===

    class WeeklyTimerSendTask extends ErrorHandlingTask {
        /**
         * The request and context are kept so that the retry path in catchException can build an
         * identical task around the same request object.
         */
        Context context;
        WeeklyTimerRequest request;

        public WeeklyTimerSendTask(Context ctx, WeeklyTimerRequest request) {
            super(ctx, false);
            this.context = ctx;
            this.request = request;
        }

        /**
         * The argument passed through TaskRunner is unused; the request field supplies everything
         * that is sent.
         */
        @Override
        protected Object doInBackground(Object data) throws ApiException {
            return this.requestWeeklyTimer((Void) data);
        }

        /**
         * A successful send yields the new operation token as a string.
         */
        @Override
        protected void handleResult(Object response) {
            this.onSendSuccess((String) response);
        }

        /**
         * Closes the progress sheet, stores any operation token in the HTTP error details and
         * picks what confirming the error dialog does. HTTP code groups close all activities,
         * return to the main screen, log off, resend or do nothing; API error codes set a negative
         * listener. The superclass then shows the dialog and provides the return value.
         */
        @Override
        protected String catchException(Exception exception) {
            WeeklyTimerActivityV6.this.dismissSendingDialog();
            if (exception instanceof HttpErrorException) {
                HttpErrorException httpError = (HttpErrorException) exception;

                // Saving the token from the error details keeps the next save in step; any failure
                // while reading those details is swallowed, so the dialog is still shown.
                try {
                    for (ApiResponse.ErrorDetail error : httpError.getErrorInfo().getExtra()) {
                        if ("operation_token".equals(error.getKey())) {
                            AppPrefs.saveOperationTokenList(this.context, WeeklyTimerActivityV6.this.applianceId, error.getValue());
                            break;
                        }
                    }
                } catch (Exception ignore) {
                }

                switch (httpError.getErrorInfo().getCode()) {
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        setDialogTitle(WeeklyTimerActivityV6.this.getString(R.string.common_01_010));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishAllActivities();
                            }
                        });
                        break;
                    case "E-21291-00001":
                    case "E-21291-06901":
                    case "E-21291-06903":
                    case "E-21291-06904":
                    case "E-21291-06905":
                    case "E-21291-06908":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-00002":
                    case "E-21291-00005":
                    case "E-21291-00008":
                    case "E-21291-00021":
                    case "E-21291-00022":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                WeeklyTimerSendTask.this.logoff(WeeklyTimerSendTask.this.activity());
                            }
                        });
                        break;
                    case "E-21291-00006":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // A fresh task is built on the outer activity around the same
                                // request object, so the resend carries the token read at the
                                // original save.
                                TaskRunner.execute(WeeklyTimerSendTask.this.activity().new WeeklyTimerSendTask(WeeklyTimerSendTask.this.context, WeeklyTimerSendTask.this.request), new Void[0]);
                            }
                        });
                        break;
                    case "E-21291-06902":
                    case "E-21291-06906":
                    case "E-21291-06907":
                    case "E-21291-06909":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {}
                        });
                        break;
                    default:
                        break;
                }
            } else if (exception instanceof ApiException) {
                ApiException apiError = (ApiException) exception;
                switch (apiError.errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {}
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                WeeklyTimerSendTask.this.logoff(WeeklyTimerSendTask.this.activity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            return (String) super.catchException(exception);
        }

        /**
         * Runs on the background thread and returns the operation token from putWeeklyTimerInfo.
         */
        protected String requestWeeklyTimer(Void data) throws ApiException {
            return new WeeklyTimerService2().putWeeklyTimerInfo(this.context, WeeklyTimerActivityV6.this.applianceId, this.request);
        }

        /**
         * A null token leaves storage untouched, but the edit state is still cleared. The progress
         * listener is attached so the sheet closes when its progress view reports done, and
         * analytics are sent after every successful send.
         */
        protected void onSendSuccess(String operationToken) {
            if (operationToken != null) {
                AppPrefs.saveOperationTokenList(this.context, WeeklyTimerActivityV6.this.applianceId, operationToken);
                AppPrefs.saveWeeklyCardTime(this.context, WeeklyTimerActivityV6.this.applianceId);
                AppPrefs.saveWeeklyCardSettings(this.context, WeeklyTimerActivityV6.this.applianceId, WeeklyTimerActivityV6.this.weeklyTimerSwitch.isChecked() ? 1 : 0);
            }
            WeeklyTimerActivityV6.this.updateSaveButtonState(false);

            if (WeeklyTimerActivityV6.this.sendingFragment != null) {
                WeeklyTimerActivityV6.this.sendingFragment.setProgressListener(WeeklyTimerActivityV6.this.dismissListener);
            }
            WeeklyTimerActivityV6.this.sendAnalytics();
        }

        /**
         * Gives the anonymous listeners the outer activity, for logoff and for creating a new
         * inner task.
         */
        final WeeklyTimerActivityV6 activity() {
            return WeeklyTimerActivityV6.this;
        }
    }

    /**
     * Loads the schedule in the background. Its constructor switches the screen to the loading
     * state, so every new task, including a retry, hides the content until processWeeklyTimer
     * shows it again.
     */
    class LoadWeeklyTimerTask extends ErrorHandlingTask {
        Context context;

        public LoadWeeklyTimerTask(Context context) {
            super(context, false);
            showLoading();
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object applianceId) throws ApiException {
            return this.requestWeeklyTimer((String) applianceId);
        }

        @Override
        protected void handleResult(Object response) {
            this.processWeeklyTimer((WeeklyTimerInfoResponse) response);
        }

        @Override
        protected WeeklyTimerInfoResponse catchException(Exception exception) {
            // Every load failure records the card time and stores -2 as the card setting, where a
            // successful load stores 1 or 0.
            AppPrefs.saveWeeklyCardTime(WeeklyTimerActivityV6.this, WeeklyTimerActivityV6.this.applianceId);
            AppPrefs.saveWeeklyCardSettings(WeeklyTimerActivityV6.this, WeeklyTimerActivityV6.this.applianceId, -2);
            if (exception instanceof HttpErrorException) {
                HttpErrorException httpError = (HttpErrorException) exception;
                switch (httpError.getErrorInfo().getCode()) {
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        setDialogTitle(WeeklyTimerActivityV6.this.getString(R.string.common_01_010));
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishAllActivities();
                            }
                        });
                        break;
                    case "E-21291-00001":
                    case "E-21291-06801":
                    case "E-21291-06802":
                    case "E-21291-06803":
                    case "E-21291-06804":
                    case "E-21291-06805":
                    case "E-21291-06806":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-00002":
                    case "E-21291-00005":
                    case "E-21291-00008":
                    case "E-21291-00021":
                    case "E-21291-00022":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                LoadWeeklyTimerTask.this.logoff(LoadWeeklyTimerTask.this.activity());
                            }
                        });
                        break;
                    case "E-21291-00006":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {
                                // Declining this error dialog leaves the screen with
                                // RESULT_CANCELED, while confirming it starts a new load task.
                                if (!confirmed) {
                                    WeeklyTimerActivityV6.this.finishWithCancel();
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                TaskRunner.execute(LoadWeeklyTimerTask.this.activity().new LoadWeeklyTimerTask(LoadWeeklyTimerTask.this.context),
                                        new String[]{WeeklyTimerActivityV6.this.applianceId});
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else if (exception instanceof ApiException) {
                ApiException apiError = (ApiException) exception;
                switch (apiError.errorCode) {
                    case "E-21291-T0001":
                    case "E-21291-T0002":
                    case "E-21291-T0003":
                    case "E-21291-T0004":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();
                            }
                        });
                        break;
                    case "E-21291-T0005":
                        setNegativeListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean confirmed) {}

                            @Override
                            public void onConfirm(Dialog dialog) {
                                LoadWeeklyTimerTask.this.logoff(LoadWeeklyTimerTask.this.activity());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            return (WeeklyTimerInfoResponse) super.catchException(exception);
        }

        protected WeeklyTimerInfoResponse requestWeeklyTimer(String applianceId) throws ApiException {
            return new WeeklyTimerService2().getWeeklyTimerInfo(WeeklyTimerActivityV6.this, applianceId);
        }

        /**
         * The content is shown first. With the reminder flag set and a non-empty message, the
         * response is applied only after the reminder is confirmed; otherwise it is applied at
         * once.
         */
        protected void processWeeklyTimer(WeeklyTimerInfoResponse response) {
            showContent();

            if (response.reminder_msg_flg && response.reminder_msg != null && !"".equals(response.reminder_msg)) {
                showReminderNotice(response);
            } else {
                applyResponse(response);
            }
        }

        /**
         * Same role as WeeklyTimerSendTask.activity: gives the nested listeners the outer activity
         * for logoff and retry.
         */
        final WeeklyTimerActivityV6 activity() {
            return WeeklyTimerActivityV6.this;
        }
    }

}
