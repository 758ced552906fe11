/*
 * Shows the recent operation history of one air conditioner inside the host MainActivityV6, one
 * record at a time, with its date, start or stop time, bill, drive mode, set-temperature range and
 * two graphs. The fragment is the view half of an EcoInfoPresenter: onCreateView builds a
 * HistoryPresenter over an AreaApi when none is set yet, the first onResume asks it to
 * loadHistory, and the presenter answers through showOperationHistory, hideOperationHistory and
 * the navigation callbacks. Back presses, the two toolbar buttons, the day buttons and the guide
 * menu item are all routed to the presenter or to navateBack-style activity calls. While the
 * screen is up, some appliance tabs in the activity's tab layout are dimmed and swallow touches
 * until showEcoInfo unlocks them.
 */
package app.ui.operatingratio;

import util.ObjectUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.auth.AppUtils;

import app.constants.ServiceConfig;

import app.presenter.HistoryPresenter;

import aircon.control.MainMenuController;

import api.ApiRequest;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.pocky.common.view.RecentOperationGraphTempView;
import com.zennolor.SmartRAC.pocky.common.view.RecentOperationGraphView;
import com.zennolor.SmartRAC.pocky.model.viewinfo.OperationHistoryInfo;

import model.OperatingRatioModel;

import app.eco.AreaApi;

import app.api2.StartupNavigator;

import contract.EcoInfoPresenter;
import contract.EcoInfoView;

import logging.Logger;

/**
 * View for one appliance's operation history; several fields below are shared between lifecycle
 * callbacks and the graph layout listeners.
 */
public class EcoInfoFragment extends BaseProgressFragment implements EcoInfoView {
    private static final String TAG = "o";
    /**
     * Read from the "aircon_index" argument in onCreateView and used by loadOperationHistory to
     * find the appliance id; when the fragment came from newInstanceWithIds that key is absent and
     * Bundle.getInt yields 0.
     */
    private int airconIndex;
    /**
     * Set after the first loadOperationHistory so history loads once per fragment instance;
     * onViewCreated also checks it to refresh rather than show progress when the view is rebuilt.
     */
    private boolean loaded = false;
    /**
     * Last draw widths reported by the two graphs; 0 means that graph has not reported since
     * showOperationHistory last reset both.
     */
    private int tempDrawWidth;
    private int graphDrawWidth;

    /**
     * Gives both graphs the narrower of the two draw widths once both are known; e.g. temp 600 and
     * bill 640 sets the bill graph to 600, while equal widths change nothing.
     */
    private void syncDrawWidth(RecentOperationGraphTempView recentOperationGraphTempView, RecentOperationGraphView recentOperationGraphView) {
        if (this.graphDrawWidth == 0 || this.tempDrawWidth == 0) {
            return;
        }
        if (this.tempDrawWidth < this.graphDrawWidth) {
            recentOperationGraphView.setDrawWidth(this.tempDrawWidth);
        } else if (this.tempDrawWidth > this.graphDrawWidth) {
            recentOperationGraphTempView.setDrawWidth(this.graphDrawWidth);
        }
    }

    /**
     * Pairs appliance i with child i of the first tab layout child, so the tab order must match
     * getAirconList. With allow true every tab is restored; otherwise a tab stays active only when
     * its appliance_type is not 2 and its initialize flag is false, and every other tab is dimmed
     * to 0.3 and given a touch listener that eats events.
     */
    private void refreshApplianceLocks(boolean allow) {
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        LinearLayout linearLayout = (LinearLayout)activityV6.tabLayout.getChildAt(0);
        for (int i = 0; i < activityV6.getAirconList().size(); i++) {
            int appliance_type = activityV6.getAircon(i).getBaseInfo().appliance_type;
            if (allow || (appliance_type != 2 && !activityV6.getAirconList().get(i).getBaseInfo().getInitialize_flg())) {
                linearLayout.getChildAt(i).setOnTouchListener(null);
                linearLayout.getChildAt(i).setAlpha(1.0F);
                continue;
            }
            linearLayout.getChildAt(i).setOnTouchListener((view, event) -> consumeTouch(view, event));
            linearLayout.getChildAt(i).setAlpha(0.3F);
        }
    }

    /**
     * Returning true marks each touch as consumed, so the locked tab never sees the tap.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void lockAppliances() {
        refreshApplianceLocks(false);
    }

    private void unlockAppliances() {
        refreshApplianceLocks(true);
    }

    /**
     * The root view must be focusable and focused to receive key events; runs on every onResume
     * and replaces any earlier key listener, so only one is active at a time.
     */
    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on key release means navigateBack runs once per press rather than once
                // for the down event and again for the up event.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EcoInfoFragment.this.navigateBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both toolbar buttons lead to the presenter's goBack.
     */
    private void onLeftButtonClicked(View view) {
        ((EcoInfoPresenter)getPresenter()).goBack();
    }

    private void onRightButtonClicked(View view) {
        ((EcoInfoPresenter)getPresenter()).goBack();
    }

    /**
     * Only the guide item is handled. The presenter gets the inverted result of onBackPressed2,
     * the network state and the application's TransitionUrl and decides from them what to do.
     */
    private void handleMenuItem(MainActivityV6 activityV6, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_guide) {
            boolean enabledData = !activityV6.onBackPressed2();
            boolean enabledNetwork = AppUtils.checkNetwork(activityV6);
            TransitionUrl transitionUrl = EoliaApplication.getInstance().transitionUrl;
            ((EcoInfoPresenter)getPresenter()).openGuide(enabledData, enabledNetwork, transitionUrl);
        }
    }

    /**
     * Layout callback of the temperature graph: records its width, then tries to sync, which waits
     * until the bill graph has reported too.
     */
    private void onTempLayoutChanged(RecentOperationGraphTempView recentOperationGraphTempView, RecentOperationGraphView recentOperationGraphView, View view) {
        this.tempDrawWidth = ((RecentOperationGraphTempView)view).getDrawWidth();
        syncDrawWidth(recentOperationGraphTempView, recentOperationGraphView);
    }

    /**
     * Same as the temperature callback but records the bill graph's width.
     */
    private void onGraphLayoutChanged(RecentOperationGraphTempView recentOperationGraphTempView, RecentOperationGraphView recentOperationGraphView, View view) {
        this.graphDrawWidth = ((RecentOperationGraphView)view).getDrawWidth();
        syncDrawWidth(recentOperationGraphTempView, recentOperationGraphView);
    }

    /**
     * Forwards to the presenter's next; the button is hidden while the current index is 0.
     */
    private void onNextDayClicked(View view) {
        ((EcoInfoPresenter)getPresenter()).next();
    }

    /**
     * Forwards to the presenter's showNextItem; the button is hidden at the last history index.
     */
    private void onPreviousDayClicked(View view) {
        ((EcoInfoPresenter)getPresenter()).showNextItem();
    }

    /**
     * The index stored here is the only argument onCreateView reads.
     */
    public static EcoInfoFragment newInstance(int airconIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("aircon_index", airconIndex);
        EcoInfoFragment fragment = new EcoInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the two ids under their own keys; nothing in this class reads them back.
     */
    public static EcoInfoFragment newInstanceWithIds(String applianceId, String serviceId) {
        EcoInfoFragment fragment = new EcoInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appliance_id", applianceId);
        bundle.putString("service_id", serviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: the activity switches its menu for the current tab and appliance first, then
     * a fresh ECO_INFO fragment from the factory replaces the adapter's page at
     * currentAirconIndex.
     */
    private void showEcoInfoScreen() {
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        activityV6.switchMenu(activityV6.currentBottomTab, activityV6.currentAirconIndex, true);
        Fragment fragment = activityV6.fragmentFactory.createFragment(MainMenuController.MenuMode.ECO_INFO, activityV6.currentAirconIndex);
        activityV6.mainTabAdapter.refreshFragment(activityV6.currentAirconIndex,  fragment);
    }

    /**
     * Called on every onResume, so the activity's menu handler always points at this fragment; the
     * captured activity is reused by each later menu tap.
     */
    private void registerMenuListener() {
        final MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 == null) {
            return;
        }
        activityV6.setFragmentAdapter((menuItem) -> {
            handleMenuItem(activityV6, menuItem);
        });
    }

    /**
     * Null is rejected by checkNotNull before the base class stores the presenter.
     */
    @Override
    public void setPresenter(@NonNull EcoInfoPresenter presenter) {
        super.setPresenter((EcoInfoPresenter) ObjectUtils.checkNotNull(presenter));
    }

    // navigates back from EcoInfoFragment
    @Override // ecoinfo.EcoInfoView
    public void navigateBack() {
        // Null when detached, in which case nothing happens.
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 != null) {
            activityV6.reloadCurrentMenu();
        }
    }

    /**
     * Hands the activity to StartupNavigator.openLogoffIfNeeded; a detached fragment does nothing.
     */
    @Override // ecoinfo.EcoInfoView
    public void openEcoDetail() {
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 != null) {
            StartupNavigator.openLogoffIfNeeded(activityV6);
        }
    }

    /**
     * Resets state held by the application singleton, not by this fragment.
     */
    @Override // ecoinfo.EcoInfoView
    public void resetSession() {
        EoliaApplication.getInstance().resetAppState();
    }

    /**
     * Like openEcoDetail but calls openLogoffOnce.
     */
    @Override // ecoinfo.EcoInfoView
    public void showDetailScreen() {
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 != null) {
            StartupNavigator.openLogoffOnce(activityV6);
        }
    }

    /**
     * Starts WebViewActivity with the given url and a fixed title string, then reports the
     * MAINMENU_112 screen to analytics.
     */
    @Override // ecoinfo.EcoInfoView
    public void openGuide(String url) {
        Logger.debug(TAG, "openGuide url:" + url);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.eco_about));
        startActivity(intent);
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_112.getTitle());
    }

    /**
     * Tabs are unlocked before the screen is rebuilt, so the new page starts with every tab
     * usable; if the fragment is detached it returns early and the tabs stay as they were.
     */
    @Override // ecoinfo.EcoInfoView
    public void showEcoInfo() {
        Logger.debug(TAG, "intentEcoFragment START");
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 == null) {
            return;
        }
        unlockAppliances();
        showEcoInfoScreen();
        activityV6.changeMenu(MainMenuController.MenuMode.ECO_INFO, MainMenuController.MenuMode.OPERATION_HISTORY);
        AppUtils.sendScreenAnalytics(activityV6, ServiceConfig.ScreenRegistry.MAIN_003.getTitle());
        Logger.debug(TAG, "intentEcoFragment END");
    }

    /**
     * Registering with this fragment as lifecycle owner keeps the callback active only while the
     * fragment is started and removes it when the fragment is destroyed, so system back reaches
     * navigateBack only while this screen is up.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                EcoInfoFragment.this.navigateBack();
            }
        });
    }

    /**
     * Sets the toolbar title and back icon each time the options menu is built; skipped when
     * detached.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        if (activityV6 != null) {
            activityV6.setToolbarTitle(getResources().getString(R.string.label_eco_info));
            activityV6.setNavigationIcon(ContextCompat.getDrawable(activityV6, R.drawable.back));
        }
    }

    /**
     * Assumes arguments are present. Order: read the index, hide the bottom navigation and adjust
     * the layout only if it was visible, color the navigation bar, hide the overlay, inflate, wire
     * buttons, make the presenter, and lock tabs last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        this.airconIndex = arguments.getInt("aircon_index");
        Logger.debug(TAG, "onCreateView START airconIndex: " + this.airconIndex);
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        setHasOptionsMenu(true);
        if (activityV6 != null && activityV6.bottomNavigation.getVisibility() == View.VISIBLE) {
            activityV6.bottomNavigation.setVisibility(View.GONE);
            activityV6.adjustContentLayout();
        }
        activityV6.getWindow().setNavigationBarColor(ContextCompat.getColor(activityV6, R.color.toolbar_background));
        activityV6.hideOverlay();
        View inflate = inflater.inflate(R.layout.aol_consumption, container, false);
        inflate.findViewById(R.id.tv_button_left).setOnClickListener((view) -> {
            onLeftButtonClicked(view);
        });
        inflate.findViewById(R.id.tv_button_right).setOnClickListener((view) -> {
            onRightButtonClicked(view);
        });
        OperatingRatioModel operatingRatioModel = new OperatingRatioModel();
        ApiRequest apiRequest = ApiRequest.getDefaultInstance();
        AreaApi areaApi = AreaApi.getInstance(operatingRatioModel, getActivity(), apiRequest);
        // The new presenter is not kept here; getPresenter is non-null afterwards only if the
        // HistoryPresenter constructor passes itself to setPresenter.
        if (getPresenter() == null) {
            new HistoryPresenter(areaApi, this);
        }
        lockAppliances();
        return inflate;
    }

    /**
     * Hides the notification item when the menu has one and records that on the activity so it
     * knows the item is hidden.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MainActivityV6 activityV6 = (MainActivityV6)getActivity();
        MenuItem findItem = menu.findItem(R.id.menu_notification);
        if (findItem != null) {
            findItem.setVisible(false);
            if (activityV6 != null) {
                activityV6.notificationMenuHidden = true;
            }
        }
    }

    /**
     * The loaded flag keeps history from reloading on every return to the screen, while menu and
     * back-key listeners are registered on every resume because other screens may replace them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.loaded) {
            loadOperationHistory();
            this.loaded = true;
        }
        registerMenuListener();
        registerBackKeyListener();
    }

    /**
     * A view rebuilt after an earlier load only asks the presenter to refresh; the first build
     * shows progress instead.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.loaded) {
            ((EcoInfoPresenter)getPresenter()).refresh();
            return;
        }
        showProgress();
        // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Fills the screen from the record at getCurrentDisplayIndex, which must be a valid index into
     * getHistory; returns quietly if the view is gone.
     */
    @Override // ecoinfo.EcoInfoView
    public void showOperationHistory(OperationHistoryInfo operationHistoryInfo) {
        View root = getView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        root.findViewById(R.id.layout_empty).setVisibility(View.GONE);
        // Records flagged as over 24 hours show the stop date; others show the start date.
        OperationHistoryInfo.OperationInfo operationInfo = operationHistoryInfo.getHistory().get(operationHistoryInfo.getCurrentDisplayIndex());
        ((TextView)root.findViewById(R.id.tv_message)).setText(operationInfo.isOperatingTime24Over() ? operationInfo.getStopDate() : operationInfo.getStartDate());
        ((TextView)root.findViewById(R.id.tv_eco_desired_temp_message_bill)).setText(String.valueOf(operationInfo.getBill()));
        // Numbers use the large size and labels the small one. E.g. start "10:00", 2 hours, 30
        // minutes, under 24 hours, gives "10:00 start 2 hour 30 minute" followed directly by the
        // stopped status with no space before it.
        SpannableStringBuilder operationTimeMessage = new SpannableStringBuilder();
        if (operationInfo.isOperatingTime24Over()) {
            appendSizedText(operationTimeMessage, operationInfo.getStopTime(), R.dimen.api_text_size_2);
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, getString(R.string.stop), R.dimen.api_text_size_6);
        } else {
            appendSizedText(operationTimeMessage, operationInfo.getStartTime(), R.dimen.api_text_size_2);
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, getString(R.string.start), R.dimen.api_text_size_6);
        }
        if (operationInfo.getOperatingTimeHour() > 0) {
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, String.valueOf(operationInfo.getOperatingTimeHour()), R.dimen.api_text_size_2);
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, getString(R.string.hour), R.dimen.api_text_size_6);
        }
        // Minutes are left out of records over 24 hours, which show only hours and the continuing
        // status.
        if (operationInfo.getOperatingTimeMinute() > 0 && !operationInfo.isOperatingTime24Over()) {
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, String.valueOf(operationInfo.getOperatingTimeMinute()), R.dimen.api_text_size_2);
            appendSizedText(operationTimeMessage, " ", R.dimen.api_text_size_6);
            appendSizedText(operationTimeMessage, getString(R.string.minute), R.dimen.api_text_size_6);
        }
        if (operationInfo.isOperatingTime24Over()) {
            appendSizedText(operationTimeMessage, getString(R.string.status_is_continuing), R.dimen.api_text_size_6);
        } else {
            appendSizedText(operationTimeMessage, getString(R.string.status_is_stopped), R.dimen.api_text_size_6);
        }
        ((TextView)root.findViewById(R.id.tv_message_operation_time)).setText(operationTimeMessage);
        ((TextView)root.findViewById(R.id.tv_message_power_consumption)).setText(getString(R.string.format_power_consumption_value, operationInfo.getOperatingTimeToDisplay()));
        ((TextView)root.findViewById(R.id.tv_operation_mode_value)).setText(operationInfo.getDriveModeMain());
        ((TextView)root.findViewById(R.id.tv_operation_mode_sub_value)).setText(operationInfo.getDriveModeOther());
        // The six views show either a min-to-max range, a single value, or a placeholder, chosen
        // below.
        TextView celsiusValue1 = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_value1);
        TextView celsiusDecimal1 = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_decimal1);
        TextView celsiusTilda = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_tilda);
        TextView celsiusValue2 = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_value2);
        TextView celsiusDecimal2 = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_decimal2);
        TextView celsiusUnit = root.findViewById(R.id.tv_eco_desired_temp_message_celsius_unit);
        // -1.0 in either bound means no set temperature: only the tilda view stays visible,
        // holding a single character.
        if (operationInfo.getSettingTempMin() == -1.0d || operationInfo.getSettingTempMax() == -1.0d) {
            celsiusTilda.setText("\u30fc");
            celsiusValue1.setVisibility(View.GONE);
            celsiusDecimal1.setVisibility(View.GONE);
            celsiusTilda.setVisibility(View.VISIBLE);
            celsiusValue2.setVisibility(View.GONE);
            celsiusDecimal2.setVisibility(View.GONE);
            celsiusUnit.setVisibility(View.GONE);
        } else if (operationInfo.getSettingTempMin() != operationInfo.getSettingTempMax()) {
            // String.valueOf of a double such as 25.5 gives "25.5", split into "25" and ".5"; a
            // whole value like 26.0 shows as "26" and ".0".
            celsiusValue1.setText(String.valueOf(operationInfo.getSettingTempMin()).split("\\.")[0]);
            celsiusDecimal1.setText(".".concat(String.valueOf(operationInfo.getSettingTempMin()).split("\\.")[1]));
            celsiusTilda.setText("\uff5e");
            celsiusValue2.setText(String.valueOf(operationInfo.getSettingTempMax()).split("\\.")[0]);
            celsiusDecimal2.setText(".".concat(String.valueOf(operationInfo.getSettingTempMax()).split("\\.")[1]));
            celsiusValue1.setVisibility(View.VISIBLE);
            celsiusDecimal1.setVisibility(View.VISIBLE);
            celsiusTilda.setVisibility(View.VISIBLE);
            celsiusValue2.setVisibility(View.VISIBLE);
            celsiusDecimal2.setVisibility(View.VISIBLE);
            celsiusUnit.setVisibility(View.VISIBLE);
        } else {
            // Equal bounds show one value with its unit and hide the separator and second value.
            celsiusValue1.setText(String.valueOf(operationInfo.getSettingTempMin()).split("\\.")[0]);
            celsiusDecimal1.setText(".".concat(String.valueOf(operationInfo.getSettingTempMin()).split("\\.")[1]));
            celsiusValue1.setVisibility(View.VISIBLE);
            celsiusDecimal1.setVisibility(View.VISIBLE);
            celsiusTilda.setVisibility(View.GONE);
            celsiusValue2.setVisibility(View.GONE);
            celsiusDecimal2.setVisibility(View.GONE);
            celsiusUnit.setVisibility(View.VISIBLE);
        }
        final RecentOperationGraphTempView recentOperationGraphTempView = root.findViewById(R.id.graph_temp);
        recentOperationGraphTempView.setData(operationInfo.getTimeOffset(), operationInfo.getSettingTempList(), operationInfo.getOutsideTempList(), operationInfo.getMaxTimeoffset(), operationInfo.isOperatingTime24Over(), operationInfo.getStartTimeOrg(), operationInfo.getStopTimeOrg());
        final RecentOperationGraphView recentOperationGraphView = root.findViewById(R.id.graph_bill);
        recentOperationGraphView.setData(operationInfo.getShiftTimeOffset(), operationInfo.getBillList(), operationInfo.getMaxTimeoffset(), operationInfo.isOperatingTime24Over(), operationInfo.getStartTimeOrg(), operationInfo.getStopTimeOrg());
        // Clearing both widths makes syncDrawWidth wait for the new layout of both graphs instead
        // of mixing in widths from the previous record.
        this.tempDrawWidth = 0;
        this.graphDrawWidth = 0;
        recentOperationGraphTempView.setLayoutListener((view) -> {
            onTempLayoutChanged(recentOperationGraphTempView, recentOperationGraphView, view);
        });
        recentOperationGraphView.setLayoutListener((view) -> {
            onGraphLayoutChanged(recentOperationGraphTempView, recentOperationGraphView, view);
        });
        View nextDayButton = root.findViewById(R.id.button_next_day);
        nextDayButton.setOnClickListener((view) -> {
            onNextDayClicked(view);
        });
        // Index 0 has no next day, so its button is hidden but still takes space.
        nextDayButton.setVisibility(operationHistoryInfo.getCurrentDisplayIndex() == 0 ? View.INVISIBLE : View.VISIBLE);
        View previousDayButton = root.findViewById(R.id.button_previous_day);
        previousDayButton.setOnClickListener((view) -> {
            onPreviousDayClicked(view);
        });
        // The last index has no previous day, so that button is hidden the same way.
        previousDayButton.setVisibility(operationHistoryInfo.getCurrentDisplayIndex() == operationHistoryInfo.getHistory().size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override // ecoinfo.EcoInfoView
    public void hideOperationHistory() {
        // Swaps content for the empty layout; does nothing when the view is gone.
        View root = getView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.layout_content).setVisibility(View.GONE);
        root.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    /**
     * getDimension returns pixels as a float, truncated here to the int pixel size that
     * AbsoluteSizeSpan expects.
     */
    private void appendSizedText(SpannableStringBuilder spannableStringBuilder, String text, int dimenId) {
        // SPAN_EXCLUSIVE_EXCLUSIVE: each size span covers only its own appended text and does not
        // spread to text appended after it.
        spannableStringBuilder.append(text, new AbsoluteSizeSpan((int)getResources().getDimension(dimenId)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Looks up the appliance id through the activity by airconIndex, so the activity's aircon list
     * must already hold that index when onResume first runs.
     */
    private void loadOperationHistory() {
        EoliaApplication application = EoliaApplication.getInstance();
        String applianceId = ((MainActivityV6)getActivity()).getAircon(this.airconIndex).getBaseInfo().getApplianceId();
        ((EcoInfoPresenter)getPresenter()).loadHistory(application, applianceId);
    }
}
