package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.ErrorWebViewActivity;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;
import app.model.MainTabAdapter;
import animation.AnimationState;
import app.constants.ServiceConfig;
import app.dialog.AirconListView;
import app.dialog.ErrorDialog2;
import app.dialog.IntroVideoFragment;
import app.api2.DisplayTextMapper;
import app.error.ApiException;
import app.error.HttpErrorException;
import net.TaskRunner;
import listener.ActionListener;
import logging.Logger;
import menu.BackMenuFragment;
import aircon.control.MainMenuController;
import menu.OperationFragment;
import aircon.control.OperationPanelController;
import app.cache.AppPrefs;
import app.dialog2.SheetDialogFragment;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {
    static final String TAG = MainActivityV6.class.getSimpleName();
    public enum RefreshState  {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE,
    }
    private MainMenuController.MenuMode pendingTab = null;

    AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Any progress update closes the progress dialog, but only while its view still exists.
     */
    SendingProgressView.ProgressListener progressListener = new SendingProgressView.ProgressListener() {
        @Override
        public void onProgress(SendingProgressView.ProgressState progressState) {
            if (progressDialog != null && progressDialog.getView() != null) {
                progressDialog.dismissAllowingStateLoss();
            }

        }
    };

    public ViewPager2 viewPager;
    AnimationView animationView;
    private Runnable clickUpdateRunnable;

    public MainTabAdapter tabAdapter;
    public MainMenuController fragmentFactory;
    public Map<MainMenuController.MenuMode, ArrayList<Fragment>> fragmentsByMenu;
    SheetDialogFragment progressDialog;
    AirconListView airrichDialog;
    IntroVideoFragment loadingDialog;
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    public ArrayList<Integer> tabPositions = new ArrayList<>();
    public int selectedIndex;
    public BottomNavigationView bottomNavigation;
    private View overlayView;
    private ActionBarDrawerToggle drawerToggle;

    boolean fullReload = true;
    boolean hasHumanDetect = false;
    boolean forceRefresh;
    String currentCode;
    String currentApplianceId = null;
    Fragment currentFragment = null;
    int airconPosition = 0;
    public boolean subMenuShown = false;
    public int currentAirconIndex = 0;

    private boolean isApproachHome = false;
    private int ignoredTabPosition = -1;
    public String applianceKey = "";

    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;

    Context context;
    OperationPanelController dialogHelper;
    OperationFragment operationFragment = null;
    RefreshState refreshState = RefreshState.START;

    String accountId;
    private com.google.android.play.core.review.ReviewManager reviewManager;

    Vector<ApiException> appExceptions = new Vector<>();
    AtomicInteger httpCountAll = new AtomicInteger();

    HashMap<String, AnimationState> animationStates = new HashMap<>();
    /**
     * Logs the outgoing setting to analytics. Each optional entry is added only when the unit
     * reports the matching function and the looked-up label is present, so absent functions leave
     * no key rather than a null value.
     */
    private void sendSettingRequest(ControlFetchCommandRHRequest request, String productNo) {
        FunctionsResponse functionsResponse = getAircon(selectedIndex).getFunctions();

        String productNo2 = AppUtils.getModelName(productNo);

        DisplayTextMapper displayTextMapper = new DisplayTextMapper();
        String r2 = displayTextMapper.getDriveModeText(request.getDriveMode());
        // A stopped unit is logged as stopped whatever drive mode the request still carries, and
        // this also sends it down the temperature branch below.
        if (request.getState() == false) {
            r2 = "停 止";
        }

        String tempTmp = "_温度設定";
        String tempTmpWk = "";
        // The value logged under the setting key depends on the mode: humidity for dehumidify, the
        // correction value for the automatic temperature mode, and the plain temperature
        // otherwise.
        if ("除 湿".equals(r2)) {
            tempTmpWk = String.valueOf(request.getHumidity());
            tempTmp = "_湿度設定";
        } else if ("おまかせ温度制御".equals(r2)) {
            tempTmpWk = String.valueOf(request.getTempCorrection());
            tempTmp = "_補正温度設定";
        } else {
            tempTmpWk = String.valueOf(request.getTemperature());
            tempTmp = "_温度設定";
        }

        String engindx = displayTextMapper.getOperationModeText(r2);
        String windName = EoliaApplication.getInstance().windLevelNames.get(String.valueOf(request.getWindLevel()));
        String croatianmother = EoliaApplication.getInstance().windDirectionNames.get(String.valueOf(request.getWindDirection()));
        String tiem = String.valueOf(request.getTiming());
        String nanoex = AppUtils.toOnOffText(request.isNanoex());
        String aurquality = AppUtils.toOnOffText(request.isAirquality());

        String aiControl = displayTextMapper.getAiControlText(request.ai_control);

        String addhumidfying = EoliaApplication.getInstance().addHumidifyingNames.get(String.valueOf(request.getAddHumidifyingValue()));
        String ventilation2 = "";

        StateDataRHResponse.VentilationItem ventilationItem = request.getVentilation();
        if (ventilationItem != null) {
            if (ventilationItem.getSupplyAndExhaust() != null) {
                ventilation2 = ventilationItem.getSupplyAndExhaust().getMode();
            } else if (ventilationItem.getSupplyOnly() != null) {
                ventilation2 = ventilationItem.getSupplyOnly().getMode();
            }
        }
        // The mode string found above is mapped to its label here; with no ventilation item the
        // lookup key is the empty string.
        ventilation2 = EoliaApplication.getInstance().ventilationNames.get(ventilation2);
        String circu = displayTextMapper.getCirculationText(request.getCirculation());

        // A LinkedHashMap keeps the entries in insertion order, so the model always comes first
        // and the mode second in the logged event.
        Map<String, String> mapData = new LinkedHashMap<>();
        mapData.put("設定送信_モデル", productNo2);
        mapData.put("_運転モード", getModeLabel(engindx));

        // The cleaning and odor-care modes log only the model, the mode and, when supported,
        // circulation; every temperature, wind and option entry is skipped for them.
        if ("おそうじ".equals(engindx) || "おでかけクリーン".equals(engindx) || "においケア".equals(engindx) || "においケアねらって脱臭".equals(engindx)) {
            //circulation only when special driving modes [start]
            if (AppUtils.hasFunction("circulation", functionsResponse) && circu != null) {
                mapData.put("_サーキュレーション", circu);
            }
            //circulation only when special driving modes [end]
        } else {
            //normal mode
            mapData.put(tempTmp, tempTmpWk);
            mapData.put("_風量", windName);
            if (croatianmother != null) {
                mapData.put("_風向", croatianmother);
            }

            mapData.put("_切タイマー", tiem);
            if (AppUtils.hasFunction("nanoex", functionsResponse)) {
                mapData.put("_ナノイー", nanoex);
            }
            if (AppUtils.hasFunction("airquality", functionsResponse)) {
                mapData.put("_空清", aurquality);
            }
            if (!TextUtils.isEmpty(aiControl)) {
                mapData.put("_AI制御設定", aiControl);
            }

            //風向左右
            String wind_direction_horizon = request.getWind_direction_horizon();
            if (!TextUtils.isEmpty(wind_direction_horizon)) {
                String wind_direction_horizontal = EoliaApplication.getInstance().windDirectionHorizonNames.get(wind_direction_horizon);
                if (wind_direction_horizontal != null) {
                    mapData.put("_風向左右", wind_direction_horizontal);
                }
            }

            //Special operation (air flow / wind shield hit) [start]
            String airFlow = EoliaApplication.getInstance().airFlowNames.get(request.getAir_flow());
            String wsRshit = EoliaApplication.getInstance().windShieldHitNames.get(request.getWind_shield_hit());

            // An empty or "not_set" air-flow label is blanked so it is neither logged on its own
            // nor prefixed to the wind-shield-hit label.
            if (TextUtils.isEmpty(airFlow) || airFlow.equals("not_set")) {
                airFlow = "";
            }

            // When the wind-shield-hit label is set it replaces the air-flow label, joined after
            // it with "・" when both exist; for example an air flow "A" and a wind-shield hit "B"
            // log as "A・B", while "not_set" or empty on both sides logs no special-operation
            // entry.
            if (TextUtils.isEmpty(wsRshit) || wsRshit.equals("not_set")) {
            } else {
                if (!TextUtils.isEmpty(airFlow)) {
                    wsRshit = airFlow + "・" + wsRshit;
                }
                airFlow = wsRshit;
            }
            if (!TextUtils.isEmpty(airFlow)) {
                mapData.put("_特殊運転", airFlow);
            }
            //Special operation [end]

            //hum_setting(加湿設定)
            if (AppUtils.hasFunction("addhumidifying", functionsResponse)) {
                if (addhumidfying != null) {
                    mapData.put("_加湿設定", addhumidfying);
                }
            }
            //hum_setting(加湿設定) [end]

            if (AppUtils.hasFunction("ventilation", functionsResponse) || AppUtils.hasFunction("ventilation_two_mode", functionsResponse)) {
                if (ventilation2 != null) {
                    if (!TextUtils.isEmpty(ventilation2)) {
                        mapData.put("_換気", ventilation2);
                    }
                }
            }
            if (AppUtils.hasFunction("circulation", functionsResponse)) {
                if (circu != null) {
                    mapData.put("_サーキュレーション", circu);
                }
            }

        }

        getAnalytics().logEvent(
                AppUtils.createEvent("sendSetting", mapData).build()
        );
    }

    /**
     * Each loader increments the pending count before starting; onRefreshFinished runs when its
     * task ends, whether the work succeeded or not.
     */
    private void loadAirconData(Aircon aircon, SmartRefreshLayout smartRefreshLayout) {
        pendingRequests.getAndIncrement();

        // HTTP errors and other API errors are collected into separate lists instead of being
        // thrown, so the task always reaches onTaskFinished.
        Runnable task = () -> {
            try {
                loadNotifications();
            } catch (HttpErrorException e) {
                errorList.add(e);
            } catch (ApiException e) {
                failureList.add(e);
            }
        };

        TaskRunner.executeOnExecutor(
                new ErrorHandlingTask<Void, Void>(MainActivityV6.this, false) {
                    @Override
                    protected Void runTask(Void input) {
                        task.run();
                        return null;
                    }

                    @Override
                    protected void onTaskFinished(Void result) {
                        onRefreshFinished(aircon, smartRefreshLayout);
                    }
                },
                AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]
        );
    }

    private void loadWeatherForecast(Aircon aircon, SmartRefreshLayout smartRefreshLayout) {
        pendingRequests.getAndIncrement();

        // A one-element array lets the background task record which point code it was fetching, so
        // the catch block can still find it after the fetch throws.
        String[] point_code = {""};

        TaskRunner.executeOnExecutor(
                new ErrorHandlingTask<Void, Void>(MainActivityV6.this, false) {
                    @Override
                    protected Void runTask(Void input) {
                        try {
                            // Units still being initialized are skipped, and a forecast is fetched
                            // only when the function list contains an enabled "weather" entry.
                            if (!aircon.getBaseInfo().getInitialize_flg()) {
                                FunctionsResponse functionsResponse = aircon.getFunctions();

                                if (functionsResponse != null && functionsResponse.getAc_function_list() != null) {
                                    for (FunctionsResponse.Function function : functionsResponse.getAc_function_list()) {
                                        if ("weather".equals(function.getFunction_id()) && function.isFunction_name()) {
                                            point_code[0] = aircon.getBaseInfo().point_code;
                                            aircon.weatherForecast = fetchWeatherForecast(aircon.getBaseInfo().point_code);
                                            aircon.weatherForecast.point_code = aircon.getBaseInfo().point_code;

                                            // 天気情報をSharedPreferenceに保存
                                            AppPrefs.saveWeatherForecast(MainActivityV6.this.context, aircon.getBaseInfo().getApplianceId(), aircon.weatherForecast);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // 天気情報の取得に失敗した場合はキャッシュを削除する
                            if (e instanceof HttpErrorException || e instanceof ApiException) {
                                // On an HTTP or API failure, every cached unit sharing the failed
                                // point code loses its stored forecast and its daily data, so
                                // stale weather is not shown. The same index is used in both
                                // lists, so they are expected to stay in the same order and size.
                                int size = cachedAirconList.size();

                                for (int i = 0; i < size; i++) {
                                    Aircon aircon1 = cachedAirconList.get(i);
                                    if (aircon1.getBaseInfo().point_code != null && aircon1.getBaseInfo().point_code.equals(point_code[0])) {
                                        AppPrefs.removeStringWithPrefix(MainActivityV6.this.context, aircon1.getBaseInfo().getApplianceId(), "weatherForecast");

                                        if (cachedAirconList.get(i).weatherForecast != null) {
                                            cachedAirconList.get(i).weatherForecast.daily = null;
                                        }
                                        if (airconList.get(i).weatherForecast != null) {
                                            airconList.get(i).weatherForecast.daily = null;
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onTaskFinished(Void result) {
                        onRefreshFinished(aircon, smartRefreshLayout);
                    }
                },
                AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]
        );
    }

    final void loadMainData(Boolean newDevice) {
        AppPrefs.saveAirconDeviceModify(this, false);

        ConnectionCheckTask task = new ConnectionCheckTask(this, this, false, newDevice);
        TaskRunner.execute(task, new Void[0]);
    }

    Vector<HttpErrorException> errorList = new Vector<>();
    Vector<ApiException> failureList = new Vector<>();

    /**
     * Returns true only when an error dialog was actually shown. A pending human-detect flag or a
     * set operation fragment is consumed first and suppresses the dialog for this call only.
     */
    final boolean showDeviceErrorIfNeeded() {
         if (hasHumanDetect == true) {
             hasHumanDetect = false;
            return false;
        }

        if (operationFragment != null) {
            operationFragment = null;
            return false;
        }

        Logger.debug(TAG, "showDeviceError START");
        AirconBaseInfo deviceStateRhResponse = getOriginalAircon(selectedIndex).getBaseInfo();
        // The dialog appears once per error: only when the unit reports an error that has not yet
        // been shown and both the code and the message are non-empty.
        if (deviceStateRhResponse.isDeviceError() && !deviceStateRhResponse.isShowDeviceError()) {
            if (deviceStateRhResponse.device_error_code != null &&
                    !"".equals(deviceStateRhResponse.device_error_code)) {
                if ((deviceStateRhResponse.device_error_msg != null &&
                        !"".equals(deviceStateRhResponse.device_error_msg)) == true) {
                    // While an account id is set, the error is only marked as pending and deferred
                    // instead of being shown now.
                    if (StringUtils.isNotEmpty(accountId)) {
                        EoliaApplication.getInstance().deviceErrorPending = true;
                        EoliaApplication.getInstance().deviceErrorDeferred = true;
                        return false;
                    } else {
                        ErrorDialog2 dialog = new ErrorDialog2();
                        Bundle mBundle = new Bundle();
                        dialog.setArguments(mBundle);
                        mBundle.putString("ERROR_TITLE_CODE", deviceStateRhResponse.device_error_code);
                        mBundle.putString("ERROR_CONTENT_MSG", deviceStateRhResponse.device_error_msg);
                        dialog.show(getFragmentManager(), null);
                        AppUtils.trackScreen(this, ServiceConfig.ScreenRegistry.MAIN_005.getTitle());

                        // Marking the error as shown and clearing the account id keeps the next
                        // refresh from opening the same dialog again.
                        deviceStateRhResponse.setShowDeviceError(true);
                        accountId = "";
                        dialog.setErrorListener(new ActionListener() {
                            @Override
                            public void onAction(String s) {
                                // Any action other than a Wi-Fi disconnect opens the error page,
                                // but only when error page info is available.
                                if (!"WIFI_DISCONNECTED".equals(s)) {
                                    if (EoliaApplication.getInstance().errorPageInfo != null) {
                                        prepareErrorPage();
                                        Intent galaxyRomance = new Intent(MainActivityV6.this, ErrorWebViewActivity.class);
                                        galaxyRomance.putExtra(ErrorWebViewActivity.EXTRA_BASE_INFO, deviceStateRhResponse);
                                        startActivity(galaxyRomance);
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {
                                onDeviceErrorDialogDismissed();
                            }
                        });

                        return true;
                    }
                }

            }
        }

        Logger.debug(TAG, "showDeviceError END");
        return false;
    }

    /**
     * The nanoe mode has no stored temperature of its own and reads the fan mode's values instead.
     */
    public AirconMainSetting getMainSetting2(String modelName, String driveMode) {
        if ("ナノイー".equals(driveMode)) {
            driveMode = "送 風";
        }

        return AppPrefs.loadDriveModeTemperature(MainActivityV6.this, modelName, driveMode);
    }

    public void notifyDataChanged() {
        Logger.debug(TAG, "notifyDataSetChanged START");

        int i2 = bottomNavigation.getSelectedItemId();

        showMenuTab(i2, currentAirconIndex);
        Logger.debug(TAG, "notifyDataSetChanged END");
    }

    public void reloadCurrentMenu() {
        if (pendingTab != null) {
            showTab(pendingTab);
        } else {
            showBackMenu();
        }
    }

    public void showOverlay() {
        overlayView.setVisibility(View.VISIBLE);
    }
    public void resetToOperationMenu() {
        pendingTab = null;
        reloadCurrentMenu();
        bottomNavigation.setSelectedItemId(R.id.tab_operation);
    }

    public void showBackMenu() {
        int position = addMenuFragment(null, new BackMenuFragment());
        bottomNavigation.setVisibility(View.VISIBLE);
        switchMenu(currentBottomTab, currentAirconIndex, true);
        viewPager.setOffscreenPageLimit(-1);
        Fragment fragment = fragmentFactory.createFragment(MainMenuController.MenuMode.EVENT_BACK, selectedIndex);
        pendingTab = null;
        tabAdapter.refreshFragment(position, fragment);
        updateStatusBarColor(null);
        getWindow().setNavigationBarColor(getColor(R.color.navigationBarBackground));
        setToolbarTitle(getString(R.string.menu_title_eolia_common));
        showDrawerIndicator();
        subMenuShown = false;
    }

    /**
     * Decrements the request count before continuing, so the sequence can see when the count
     * reaches zero; collected exceptions are cleared first.
     */
    void onFirmwareFilterDone() {
        httpCountAll.getAndDecrement();
        Logger.debug(TAG, "onFirmwareFilterDone httpCountAll - " + httpCountAll.get());
        appExceptions.clear();
        continueMainSequence();
    }

    /**
     * Runs only once every counted request has finished. A refresh that found no change and was
     * not forced goes to IDLE without rebuilding the views.
     */
    void onLoadFromStartOrChangeDone() {
        Logger.debug(TAG, "onLoadFromStartOrChangeDone httpCountAll " + httpCountAll);
        if (httpCountAll.get() != 0) {
            return;
        }
        if (!AppPrefs.loadFirstLoadCompleted(this)) {
            AppPrefs.saveFirstLoadCompleted(this, true);
        }
        if (!EoliaApplication.getInstance().initialLoadDone) {
            EoliaApplication.getInstance().initialLoadDone = true;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        if (refreshState == RefreshState.NO_CHANGE && !forceRefresh) {
            refreshState = RefreshState.IDLE;
            return;
        }
        refreshData();
        updateMainViews();
    }

    public void showDrawerIndicator() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    void onMainSequenceNoChangeEnd() {
        Logger.debug(TAG, "onMainSequenceNoChangeEnd httpCountAll " + httpCountAll);
        if (httpCountAll.get() == 0) {
            onLoadFromStartOrChangeDone();
        }
    }

    /**
     * Shows at most one guide per call, the version-up guide taking priority over the service
     * guide.
     */
    public void showFirstRunGuides() {
        if (!AppPrefs.loadBoolean(context, "IS_FIRST_MAIN_VUP")) {
            showVersionUpGuide();
        } else if (!AppPrefs.loadBoolean(context, "IS_FIRST_SERVICE_GUIDE")) {
            showServiceGuide();
        }
        if (refreshState != RefreshState.IDLE) {
            resumeMainSequence();
        }
    }

    /**
     * Falls back to position 0 when the last shown appliance is no longer in the list.
     */
    public int getLastAirconPosition() {
        String applianceId = AppPrefs.loadLastShowAircon(this);
        Logger.debug(TAG, "getLastAirconPosition search " + applianceId);

        for (int i = 0; i < cachedAirconList.size(); i++) {
            Logger.debug(TAG, "getLastAirconPosition " + cachedAirconList.get(i).getBaseInfo().getApplianceId());

            if (cachedAirconList.get(i).getBaseInfo().getApplianceId().equals(applianceId)) {
                return i;
            }
        }

        return 0; // first room when absent
    }

    /**
     * The device error check runs before the view refresh, and the history check runs only when no
     * error dialog was opened.
     */
    void refreshMainScreen() {
        resetAirrichState();
        loadAirconList2();

        boolean hasDeviceError = showDeviceErrorIfNeeded();
        notifyDataChanged();

        if (!hasDeviceError) {
            triggerAirrichHistoryCheckIfNeeded();
        }
    }

    public String getLastApplianceId() {
        String applianceId = AppPrefs.loadLastShowAircon(this);

        return applianceId;
    }

    public void onCreateHook() {
    }

    /**
     * Only an id found in the cached list has any effect. A reload runs setup and clears the
     * account id; otherwise the account id is set, which defers device error dialogs.
     */
    public void onApplianceChanged(String applianceId, boolean reload) {
        for (Aircon aircon : cachedAirconList) {
            if(aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                saveSelectedId(applianceId);

                AppPrefs.saveLastProductCode(this, aircon.getBaseInfo().getProductCode());
                EoliaApplication.getInstance().clearApplianceCache();
                EoliaApplication.getInstance().clearOperationCache();

                if (reload) {
                    onSetupDone();
                    accountId = null;
                } else {
                    accountId = "true";
                }
                refreshData();
                break;
            }
        }
    }

    public void changeMenu(MainMenuController.MenuMode currentMode, MainMenuController.MenuMode preMode) {
        showTabPages(currentMode, preMode);
    }

    public int getCurrentPosition() {
        return airconPosition;
    }

    public Aircon getOriginalAircon(int index) {
        Logger.debug(TAG, "getOriginalAircon START " + index);
        ArrayList<Aircon> originalArray = EoliaApplication.getInstance().airconData.getAirconArray();
        Logger.debug(TAG, "getOriginalAircon END");
        return originalArray.get(index);
    }

    public boolean loadMenuIfEmpty(MainMenuController.MenuMode b_) {
        return fillMenuFragments(b_, false);
    }

    public RefreshState getSequenceState() {
        return refreshState;
    }

    /**
     * Rebuilds a menu's fragment list when forced, or when the list is empty; a non-empty list is
     * left alone unless forced. Returns whether it rebuilt.
     */
    public boolean fillMenuFragments(MainMenuController.MenuMode menuMode, boolean b) {
        int idx = 0;
        ArrayList<Fragment> menuFragments = fragmentsByMenu.get(menuMode);

        if (b) {
        } else {
            if (menuFragments.size() == 0) {

            } else {
                return false;
            }
        }

        menuFragments.clear();
        if (cachedAirconList != null && cachedAirconList.size() > 0) {
            // With a current appliance id an extra fragment takes position 0, shifting every
            // unit's fragment up by one; with two units the positions are 0, 1 and 2.
            if (currentApplianceId != null) {
                idx = 1;
                menuFragments.add(fragmentFactory.createFragment(menuMode, 0));
            }
            for (int i = 0; i < cachedAirconList.size(); i++) {
                menuFragments.add(fragmentFactory.createFragment(menuMode, i + idx));
            }
        }

        return true;
    }

    public void showProgressDialog2() {
        airrichDialog = new AirconListView();

        Bundle bundle = new Bundle();
        airrichDialog.setArguments(bundle);

        progressDialog = SheetDialogFragment.newInstance(airrichDialog);
        progressDialog.setFullScreen(true);
        progressDialog.setCancelable(false);
        int colorD = getResources().getColor(R.color.sheetBackground, getTheme());
        progressDialog.setBackgroundColor(colorD);
        progressDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
    }

    public void reloadAll() {
        changeAndReload(true, true);
    }


    /**
     * The operation tab at index 0 takes the default status bar color; any other index takes the
     * color of the selected unit.
     */
    public void showMenuTab(int position, int index) {
        if (position != R.id.tab_operation) {
            updateStatusBarColor(null);
        }
        switch (position) {
            case R.id.tab_operation:
                tabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_OPERATION, index));
                if (index == 0) {
                    updateStatusBarColor(null);
                } else {
                    Aircon aircon = cachedAirconList.get(selectedIndex);
                    updateStatusBarColor(aircon);
                    break;
                }

                break;
            case R.id.tab_auto:
                tabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_AUTO, index));
                break;
            case R.id.tab_monitor:
                tabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_MONITOR, index));
                break;
            case R.id.tab_setting:
                tabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_SETTING, index));
                break;

            case R.id.tab_notification:
                tabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_NOTIFICATION, index));
                break;


        }
    }

    /**
     * The menu lists are rebuilt before loading, so every tab fills its fragments again from the
     * new data.
     */
    public void changeAndReload(boolean isFullReload, boolean isUserAction) {
        refreshState = RefreshState.CHANGED;
        this.fullReload = isFullReload;
        initMenuLists();
        if (isFullReload) {
            loadAirconList();
        } else {
            loadMainData(isUserAction);
        }
    }

    public void initMenuLists() {
        fragmentsByMenu = new HashMap<>();
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_OPERATION, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_AUTO, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_MONITOR, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_NOTIFICATION, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_SETTING, new ArrayList<>());
    }
}
