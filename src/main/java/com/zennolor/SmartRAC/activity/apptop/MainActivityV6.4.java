package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.animation.AnimationState;
import app.api.ApplianceApi;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.cache.AppPrefs;
import app.dialog.ActionDialogFragment;
import app.dialog.AirconListView;
import app.dialog.GuideDialogFragment;
import app.dialog.NetworkAirpurifierDialog;
import app.dialog2.SheetDialogFragment;
import app.api2.DebouncedClickListener;
import app.api2.DisplayTextMapper;
import app.api2.MonitorService;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import app.model.MainTabAdapter;
import aircon.control.MainMenuController;
import api.ApiResponse;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.response.ControlFetchCommandResponse;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityV6 extends BaseActivity
        implements
        NavigationBarView.OnItemSelectedListener,
        DrawerLayout.DrawerListener {
    static final String TAG;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;

    NetworkAirpurifierDialog lastErrorResponse;
    public int selectedIndex;
    Aircon currentAircon;
    String currentApplianceId = null;
    String pendingApplianceId;
    boolean hasChanged;

    public boolean deviceChecking = false;

    private Handler handler = new Handler();
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
    Fragment currentFragment = null;
    Context context;

    public ViewPager2 viewPager;
    public MainTabLayout tabLayout;

    Toolbar toolbar;
    FrameLayout contentContainer;
    public BottomNavigationView bottomNavigation;

    public MainTabAdapter tabAdapter;

    public ArrayList<Integer> tabPositions = new ArrayList<>();
    private boolean isFirstRun = true;

    public boolean isChangingTabSize = false;
    private int ignoredTabPosition = -1;

    boolean fullReload = true;

    boolean forceRefresh;
    boolean monitorRefreshPending;
    public int currentAirconIndex = 0;
    AtomicInteger httpCountAll = new AtomicInteger();
    AtomicInteger pendingRequests = new AtomicInteger();

    AnimationView animationView;
    View progressOverlay;
    View dimOverlay;

    HashMap<String, AnimationState> animationStates = new HashMap<>();

    AirconListView airrichDialog;
    SheetDialogFragment progressDialog;

    BadgeDrawable badgeDrawable;

    private boolean guideShowing;

    private com.google.android.play.core.review.ReviewManager reviewManager;

    private boolean isAirconDataEmpty() {
        return EoliaApplication.getInstance().appInfo.getAirconArray() == null
                && EoliaApplication.getInstance().airconCache == null;
    }

    /**
     * Update aircon settings
     */
    final boolean sendMainSettingRequest() throws ApiException {
        AirconBaseInfo baseInfo = airconList.get(selectedIndex).getBaseInfo();
        String applianceId = baseInfo.getApplianceId();
        int applianceType = baseInfo.appliance_type;
        String productCode = baseInfo.getProductCode();
        AirconMainSetting mainSetting = airconList.get(selectedIndex).getMainSetting();
        String inputDriveMode = mainSetting.getDriveMode();

        // These values are read before request.setData and mainSetting.setData(result) run. After
        // the response, mainSetting holds server values, so the per-mode save needs the values the
        // user asked for.
        Double originalTemp = mainSetting.getTemperature();
        int originalAirSpeed = mainSetting.getWindLevel();
        int originalAirDirection = mainSetting.getWindDirection();
        String originalAirQuality = mainSetting.getAir_flow();
        int originalHumidity = mainSetting.getHumidity();
        String originalWindShieldHit = mainSetting.getWind_shield_hit();
        String originalWindDirectionHorizon = mainSetting.getWind_direction_horizon();
        String originalAddHumidifyingValue = mainSetting.getAddHumidifyingValue();

        ControlFetchCommandRHRequest request = new ControlFetchCommandRHRequest();
        request.setData(mainSetting, this, applianceId);

        Logger.debug(TAG, "Test push 1:" + JsonUtils.toJson(request));
        ControlFetchCommandResponse result;
        try {
            result = new ApplianceApi(this)
                    .putControlFetchCommand(request);
        } catch (HttpErrorException e) {
            // A 403 with this error code marks the original aircon as having a priority setting
            // active. The rest of the error handling still runs and the exception is still
            // rethrown.
            if (e.getStatusCode() == 403 && "E-21291-01719".equals(e.getErrorInfo().getCode())) {
                getOriginalAircon(selectedIndex).getMainSetting().setPrioritySetting(true);
            }
            // Any failure while reading the error extras is swallowed, so a missing or malformed
            // extra list never hides the original HTTP error.
            try {
                for (ApiResponse.ErrorDetail extra : e.getErrorInfo().getExtra()) {
                    if ("operation_token".equals(extra.getKey())) {
                        AppPrefs.saveOperationTokenList(this, applianceId, extra.getValue());
                        break;
                    }
                }
            } catch (Exception ex) {

            }
            // Only the first cached aircon whose appliance id matches gets the error saved. The
            // inner break stops the search after that match.
            for (Aircon aircon : cachedAirconList) {
                if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                    saveAirconError(e, aircon);
                    String code = e.getErrorInfo().getCode();
                    switch (code) {
                        case "E-21291-00013":
                        case "E-21291-00018":
                            // For these two error codes, only appliance type 2 is flagged for
                            // initialization. Other types only keep the saved error.
                            if (aircon.getBaseInfo().appliance_type == 2) {
                                aircon.getBaseInfo().setInitialize_flg(true);
                            }
                            break;
                    }
                    break;
                }
            }
            // The HTTP error is always rethrown after local state is updated, so callers still see
            // the failure.
            throw e;
        }

        // Follow-up control and setting requests are posted to the UI thread. They may run after
        // this method has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendControlRequest(request, productCode);
                if (request.getState()) {
                    sendSettingRequest(request, productCode);
                }
            }
        });
        boolean isExceptionState = result.isExceptionState();

        Logger.debug(TAG, "Test push 2:" + JsonUtils.toJson(result));
        // A true exception state from the server is replaced by the result of fetchDeviceError, so
        // the return value reflects that check.
        if (isExceptionState) {
            isExceptionState = fetchDeviceError(getOriginalAircon(selectedIndex));
        }

        mainSetting.setData(result);

        // update mainSetting directly inside the list.
        for (Aircon aircon : cachedAirconList) {
            if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                aircon.setMainSetting(mainSetting);
            }
        }

        AppPrefs.saveAirconMainSettingById(this, result.getApplianceId(), mainSetting);
        AppPrefs.saveOperationTokenList(this, result.getApplianceId(), result.getOperation_token());
        AppPrefs.saveCirculationSetting(this, applianceId, mainSetting.getCirculation());

        // Per-mode values are saved when the server reports success, or when both the requested
        // and the returned drive mode equal this fixed mode literal, so that mode keeps its saved
        // values even when the status flag is false.
        if (result.isStatus()
                || ("\u306b\u304a\u3044\u30b1\u30a2".equals(mainSetting.getDriveMode())
                && "\u306b\u304a\u3044\u30b1\u30a2".equals(inputDriveMode))) {
            saveAirconDriveModeTemperature(applianceId, inputDriveMode, originalTemp,
                    originalAirSpeed, originalAirDirection, originalAirQuality, originalHumidity,
                    originalWindShieldHit, originalWindDirectionHorizon, originalAddHumidifyingValue);

            AppPrefs.saveNanoexValue(this, applianceId, mainSetting.isNanoex());
            AppPrefs.saveAirQualityValue(this, applianceId, mainSetting.isAirquality());

            AppUtils appUtils = new AppUtils();
            if (appUtils.hasFunction(applianceId, "ventilation")) {
                AppPrefs.saveVentilationNValue(this, applianceId, mainSetting.getVentilation());
            }
            AppPrefs.saveLastDriveMode(this, applianceId, mainSetting.getDriveMode());
            if (new AppUtils().hasFunction(applianceId, "ai_control")) {
                // AI control is saved only for appliance types other than 2, and only when a value
                // is present.
                if (2 != applianceType) {
                    if (mainSetting.ai_control != null) {
                        AppPrefs.saveAiControl(this, applianceId,
                                new DisplayTextMapper().toModeDisplayName(result.getDriveMode()),
                                mainSetting.ai_control);
                    }
                }
            }
            if (new AppUtils().hasFunction(applianceId, "auto_temp_control")) {
                // The temperature correction is saved only when the requested drive mode equals
                // this fixed mode literal.
                if ("\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1".equals(inputDriveMode)) {
                    AppPrefs.saveTempCorrectionSetting(this, applianceId, (float) mainSetting.getTempCorrection());
                }
            }
        }
        return isExceptionState;
    }

    private void showSelectDialog(String type, ActionDialogFragment.ActionListener actionListener) {
        ActionDialogFragment actionDialog = new ActionDialogFragment();
        actionDialog.setSecondaryListener(actionListener);

        Bundle args = new Bundle();
        // The bundle is filled after setArguments. This works because the same Bundle object is
        // attached.
        actionDialog.setArguments(args);
        args.putString("type", type);

        actionDialog.show(getFragmentManager(), null);
    }

    /**
     * Clear device error
     */
    final void clearDeviceError(Aircon aircon) {
        AppPrefs.removeStringWithPrefix(this, aircon.getBaseInfo().getApplianceId(), "VisualizeError");
        aircon.getBaseInfo().setError_code("");
        aircon.getBaseInfo().setError_msg("");
        aircon.getBaseInfo().device_error_code = "";
        aircon.getBaseInfo().device_error_msg = "";
        aircon.getBaseInfo().setDeviceError(false);
    }

    /**
     * True while checking the device, when the response has no error code,
     * or when the error code is "E-21291-01719".
     */
    private boolean shouldRetryOnError(NetworkAirpurifierDialog response) {
        return deviceChecking
                || response.getTitle() == null
                || (response.getTitle() != null && response.getTitle().equals("E-21291-01719"));
    }

    /**
     * Sleeps the calling thread for 10 ms before refreshing. On the UI thread, this blocks it for
     * that time.
     */
    private void delayedRefresh() {
        try {
            Thread.sleep(10L);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        refreshView();
    }

    private static void setViewAlpha(View view, float position) {
    }

    /**
     * Clears the click-in-progress flag, hides both overlays and re-enables the bottom navigation.
     * This undoes a busy state.
     */
    private void enableClicks() {
        Logger.debug(TAG, "enable clickBtPress");
        isClickBtPress = false;

        progressOverlay.setVisibility(View.GONE);
        dimOverlay.setVisibility(View.GONE);
        bottomNavigation.setEnabled(true);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ac_name_init));

        setSupportActionBar(toolbar);
    }

    private void showOperationHistory() {
        Bundle bundle = new Bundle();
        bundle.putString("monitor_type", "operation_history");
        // The monitor type is written into the activity's own intent, so the monitor menu can read
        // it as if it were launched with it.
        Intent newIntent = getIntent();
        newIntent.putExtras(bundle);
        setIntent(newIntent); // Save new intent in intent.
        bottomNavigation.setSelectedItemId(R.id.bt_monitor);
        currentBottomTab = MainMenuController.MenuMode.MENU_MONITOR;
        showMonitorMenu();
        AppUtils.sendScreenAnalytics(this, getString(R.string.ga_monitor_temp));
        monitorRefreshPending = false;

    }

    /**
     * Reloads app info from prefs only when the cache is empty. Otherwise, the current app info is
     * persisted first. The list is then rebuilt, and the selection is resolved in this priority:
     * pending id, then next id (only if present in the list), then last id, then index 0.
     */
    final void loadAirconList() {
        if (cachedAirconList == null || cachedAirconList.size() == 0) {
            EoliaApplication.getInstance().appInfo = AppPrefs.loadAppInfo(this);
            cachedAirconList = EoliaApplication.getInstance().appInfo.getAirconArray();
        } else {
            AppPrefs.saveAppInfo(this, EoliaApplication.getInstance().appInfo);
        }

        airconList.clear();
        for (int i = 0; i < cachedAirconList.size(); i++) {
            airconList.add(buildAirconAt(i));
        }
        selectedIndex = 0;

        if (airconList.size() == 0) {
            return;
        }

        // With one aircon, the requested next appliance is discarded, because index 0 is the only
        // choice.
        if (airconList.size() == 1) {
            EoliaApplication.getInstance().nextApplianceId = null;
            return;
        }

        boolean found = false;
        String defaultId = getLastApplianceId();
        String nextApplianceId = EoliaApplication.getInstance().nextApplianceId;
        // The next appliance id is consumed here whether or not it matches any aircon.
        EoliaApplication.getInstance().nextApplianceId = null;
        if (nextApplianceId != null) {
            for (Aircon aircon : airconList) {
                if (aircon.getBaseInfo().getApplianceId().equals(nextApplianceId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                defaultId = nextApplianceId;
            }
        }

        if (pendingApplianceId != null && !"".equals(pendingApplianceId)) {
            defaultId = pendingApplianceId;
            // The pending id is reset to empty, not null, so later calls skip it through the empty
            // check.
            pendingApplianceId = "";
        }
        if (defaultId != null) {
            // There is no break, so if ids repeat, the last match wins. An id that is not found
            // leaves selectedIndex at 0.
            for (int i = 0; i < airconList.size(); i++) {
                if (defaultId.equals(airconList.get(i).getBaseInfo().getApplianceId())) {
                    selectedIndex = i;
                }
            }
        } else selectedIndex = 0;
    }

    private void selectTabAt(int index) {
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    private void reselectTabAt(int index) {
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    private void onNavigationClick(View v) {
        // The navigation icon opens the drawer in drawer mode. In back-arrow mode, it reloads the
        // current menu instead.
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            reloadCurrentMenu();
        }
    }

    private void onGuideDismissed(SheetDialogFragment sheetDialogFragment, View view) {
        // Marks the version-up guide as seen before dismissing it. The service guide follows only
        // if it has not been shown yet.
        AppPrefs.putBoolean(context, "IS_FIRST_MAIN_VUP", true);
        sheetDialogFragment.dismiss();
        if (!AppPrefs.loadBoolean(context, "IS_FIRST_SERVICE_GUIDE")) {
            showFirstServiceGuide();
        }
    }

    /**
     * Rebuilds all tabs. When currentApplianceId is set, an extra leading tab shifts every aircon
     * tab by one, which the listener undoes with position - 1.
     */
    private void refreshTabs() {
        tabLayout.removeAllTabs();
        if (currentApplianceId != null) {
            TabLayout.Tab tab = tabLayout.newTab().setText("" + currentApplianceId);
            tabLayout.addTab(tab, false);
        }

        if (cachedAirconList != null && cachedAirconList.size() > 0) {
            for (int i = 0; i < cachedAirconList.size(); i++) {
                String name = cachedAirconList.get(i).getBaseInfo().getDeviceName();
                TabLayout.Tab tab = tabLayout.newTab().setText(name);
                tabLayout.addTab(tab, false);
            }
        }
        tabLayout.adjustTabMode();
    }


    private void setupUpdateDialogButton(SheetDialogFragment sheetDialogFragment, View view) {
        MaterialButton btnNegative = view.findViewById(R.id.btGuideCancel);
        btnNegative.setVisibility(View.GONE);
        TextView tvDescription = view.findViewById(R.id.tv_dialog_desc);
        tvDescription.setVisibility(View.GONE);
        MaterialButton btnPositive = view.findViewById(R.id.btGuideOk);
        btnPositive.setText(R.string.guide_update_oke);
        btnPositive.setEnabled(true);
        btnPositive.setOnClickListener(v -> onGuideDismissed(sheetDialogFragment, v));
    }

    /**
     * Skipped while a guide is already showing, to avoid stacking dialogs.
     */
    private void showDialogIfNotShown(SheetDialogFragment sheetDialogFragment) {
        if (!guideShowing) {
            sheetDialogFragment.show(getSupportFragmentManager(), GuideDialogFragment.class.getSimpleName());
        }
    }


    private void setupNoticeDialog(SheetDialogFragment dialog, CommonMsg message, View view) {
        view.findViewById(R.id.tv_dialog_desc).setVisibility(View.GONE);
        MaterialButton btOk = view.findViewById(R.id.btGuideOk);
        btOk.setText(R.string.common_check_btn);
        btOk.setEnabled(true);
        btOk.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first. Without a network connection, the detail screen
                // is not opened.
                if (!AppUtils.checkNetwork(MainActivityV6.this)) {
                    return;
                }
                Intent intent = new Intent(MainActivityV6.this, NotificationDetailActivityV6.class);
                intent.putExtra("noticeMsg", message);
                intent.putExtra(NotificationDetailActivityV6.EXTRA_TITLE, "\u304a\u77e5\u3089\u305b");
                intent.putExtra("type", 1);
                startActivityForResult(intent, ServiceConfig.RequestCode.BACK_MAIN_007_REQUEST_NUM.ordinal());
            }
        });
        MaterialButton btCancel = view.findViewById(R.id.btGuideCancel);
        btCancel.setText(R.string.common_later_btn);
        btCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void refreshMonitorData() {
        requestReview();
    }

    private void setupTabListener() {
        refreshTabs();
        // The listener is attached only on the first run, so repeated calls only refresh the tabs
        // and never add duplicate listeners.
        if (!isFirstRun) {
            return;
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() > -1) {
                    ViewGroup tabStrip = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0))
                            .getChildAt(tab.getPosition());
                    if (tabStrip != null) {
                        TextView tabText = (TextView) tabStrip.getChildAt(1);
                        if (tabText != null) {
                            // Bold is applied after 150 ms, presumably after the tab view finishes
                            // its own styling. The unselect path mirrors this with normal weight.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tabText.setTypeface(null, Typeface.BOLD);
                                }
                            }, 150);
                        }

                    }
                }
                int position = tab.getPosition();
                // Selection events are ignored while tab sizes change, and when the position did
                // not change, to avoid repeated loads from one tap.
                if (isChangingTabSize) {
                    Logger.debug(TAG, "ignore onTabSelected isChangingTabSize " + position);
                    return;
                }
                if (currentAirconIndex == position) {
                    Logger.debug(TAG, "ignore onTabSelected tabPosition refresh multi time " + position);
                    return;
                }

                currentAirconIndex = position;

                if (ignoredTabPosition == position) {
                    Logger.debug(TAG, "ignore onTabSelected " + position);
                    ignoredTabPosition = position;
                    return;
                }
                Logger.debug(TAG, "onTabSelected " + position + " currentBottomTab " + currentBottomTab);
                if (currentAirconIndex == 0 && currentApplianceId != null) {
                    badgeDrawable.setVisible(false);
                }
                airconList.get(selectedIndex).getMainSetting().getIsUserSetting();
                // Pager pages are offset by one from tab positions, so index current item - 1 is
                // used. For example, tab position 2 looks for the value 3, and its index + 1
                // becomes the target page.
                int number = (Integer) tabAdapter.getTabPositions().get(viewPager.getCurrentItem() - 1);
                if (number != position + 1) {
                    int searchValue = position + 1;
                    int indexOf = tabAdapter.getTabPositions().indexOf(searchValue);
                    int currentIndexWhichContainsNumber = indexOf + 1;  // because we skip the first item
                    int difference = searchValue - currentIndexWhichContainsNumber;
                    int newNumberForDifferentIndex = searchValue - difference;

                    viewPager.setCurrentItem(newNumberForDifferentIndex, false);
                }
                if (currentApplianceId == null) {
                    selectedIndex = position;
                } else {
                    // With the extra leading tab, position 0 loads that tab's menu and clears the
                    // status bar color. Positions 1 and up map to aircon index position - 1.
                    if (position == 0) {
                        loadMenuIfEmpty(currentBottomTab);
                        updateStatusBarColor(null);
                        return;
                    } else {
                        selectedIndex = position - 1;
                    }
                }
                // On the first run, the index is updated but saving, error display and sequences
                // are skipped.
                if (isFirstRun) {
                    return;
                }

                Aircon currentAircon2 = getAirconAt(selectedIndex);
                saveSelectedId(currentAircon2.getBaseInfo().getApplianceId());
                AppPrefs.saveLastProductCode(getApplicationContext(), currentAircon2.getBaseInfo().getProductCode());
                showDeviceErrorIfNeeded();

                // The no-change sequence starts only while the operation tab is active.
                if (currentBottomTab == MainMenuController.MenuMode.MENU_OPERATION) {
                    startNoChangeSequence(currentAircon2);
                }
                updateStatusBar();

                updateStatusBarColor(currentAircon2);
                Logger.debug(TAG, "onTabSelected END");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() < 0) return;
                ViewGroup tabStrip = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                if (tabStrip == null) return;
                TextView tabText = (TextView) tabStrip.getChildAt(1);
                if (tabText != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabText.setTypeface(null, Typeface.NORMAL);
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * Returns false without a request when room monitoring is skipped. The retry flag is set
     * before the request so a network error can be attributed to the room monitor.
     */
    private boolean loadRoomMonitor(Aircon currentAircon2) {
        // checked exceptions from the monitor request are rethrown unchanged
        try {
            if (EoliaApplication.getInstance().skipRoomMonitor) {
                return false;
            }

            EoliaApplication.getInstance().networkErrorRetryFlag = "SF_NETWORK_ERROR_ROOM_MONITOR";
            currentAircon2.getBaseInfo().mSNetworkErrorRetryFlag = "SF_NETWORK_ERROR_ROOM_MONITOR";
            FunctionsResponse.Function function;
            boolean airquality = false;
            boolean filter_server_calc = false;

            FunctionsResponse functions = currentAircon2.getFunctions();
            if (functions != null) {
                ArrayList<FunctionsResponse.Function> acFunctionList = functions.getAc_function_list();
                if (acFunctionList != null) {
                    for (Iterator<FunctionsResponse.Function> it = acFunctionList.iterator(); it
                            .hasNext(); ) {
                        function = it.next();
                        if (function.getFunction_id().equals("airquality")) {
                            airquality = function.isFunction_name();
                        }
                        if (function.getFunction_id().equals("filter_server_calc")) {
                            filter_server_calc = function.isFunction_name();
                        }
                    }
                    if (airquality) {
                        int type = currentAircon2.getBaseInfo().appliance_type;
                        // The room monitor is fetched when airquality is on and either server
                        // filter calculation is on or the appliance type is not 2.
                        if (filter_server_calc || (!filter_server_calc && type != 2)) {
                            MonitorService monitorService = new MonitorService();
                            currentAircon2.roomMonitor = monitorService.fetchRoomMonitor(this, currentAircon2.getBaseInfo().getApplianceId());
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Refreshes the status once per distinct product code, keeping the first aircon of each code.
     * Each refresh increments httpCountAll so completion can be counted.
     */
    final void loopAirconModels() {
        Logger.debug(TAG, "loopAirConModel START");
        ArrayList<Aircon> items = new ArrayList<>();
        for (Aircon aircon : cachedAirconList) {
            boolean isAdd = true;
            for (Aircon item : items) {
                if (aircon.getBaseInfo().getProductCode().equals(item.getBaseInfo().getProductCode())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                items.add(aircon);
            }
        }
        for (Aircon aircon : items) {
            httpCountAll.getAndIncrement();
            refreshAirconStatus(aircon);
        }
        Logger.debug(TAG, "loopAirConModel END httpCountAll + " + httpCountAll.get());
    }

}
