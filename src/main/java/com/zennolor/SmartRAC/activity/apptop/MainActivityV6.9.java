package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.api.ApplianceApi;
import app.api.DevicesApi;
import app.api2.DisplayTextMapper;
import app.api2.EcoPredictionService;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.ModeColors;
import app.auth.StringUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig.RequestCode;
import app.dialog2.SheetDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.AppExitConfirmationActivity;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.InitNotification;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.InitializedActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.RouterChangeGuidanceActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import aircon.control.AirconListener;
import aircon.control.MainMenuController;

import event.AppEvent;
import event.AppEventListener;

import animation.AnimationState;

import logging.Logger;

public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {

    static final String TAG;

    String pendingApplianceId;
    String accountId;
    boolean monitorRefreshPending;
    public boolean welcomeShown;
    Toolbar toolBar;
    public MainMenuController fragmentFactory;
    public BottomNavigationView bottomNavigation;
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
    public ViewPager2 viewPager;
    public MainTabLayout tabLayout;
    // cache screen width
    public int currentPageIndex;
    public int screenHeight;
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    BadgeDrawable badgeDrawable;
    Intent launchIntent;
    Context context;
    FrameLayout contentContainer;
    View progressOverlay;
    AnimationView animationView;
    SheetDialogFragment sheetDialog;
    private boolean afterRegistration = false;
    private DrawerLayout drawerLayout;
    boolean hasChanged;
    public int selectedIndex;
    private View overlayView;
    View dimOverlay;
    private boolean guideShowing;
    String currentApplianceId = null;
    Fragment currentFragment = null;
    public Map<String, Boolean> flagMap = new HashMap<>();
    RefreshState refreshState = RefreshState.START;
    public boolean hideMenuItemOnCreate = false;
    public boolean isChangingTabSize = false;
    boolean resumedOnce = false;
    public int currentAirconIndex = 0;
    AtomicInteger taskCounter = new AtomicInteger();
    Vector<ApiException> apiExceptions = new Vector<>();
    Vector<HttpErrorException> httpErrorExceptions = new Vector<>();
    SendingProgressView.StateListener sendingProgressListener = new SendingProgressView.StateListener() {
        @Override
        public void onStateChanged(SendingProgressView.State state) {
            // The sheet dialog is dismissed only while its view exists. State loss is allowed
            // because a progress change can arrive after the state is saved.
            Fragment dialog = MainActivityV6.this.sheetDialog;
            if (dialog != null && dialog.getView() != null) {
                MainActivityV6.this.sheetDialog.dismissAllowingStateLoss();
            }
        }
    };
    HashMap<String, AnimationState> animationStates = new HashMap<>();
    AppEventListener appEventListener = new AppEventListener() {
        @Override
        public void onEvent(AppEvent event) {
        }

        @Override
        public void onFinished() {
            // Once an app event finishes, the animation is restored to the last drive mode.
            setAnimationState(lastDriveMode);
        }
    };

    private String airrichResult;

    public void handleDeepLink() {
        Logger.debug(TAG, "deepLinkDisplay Start");
        if (EoliaApplication.getInstance().currentScreen != null) {
            switch (EoliaApplication.getInstance().currentScreen) {
                case MAIN_007:
                    Logger.debug(TAG, "deepLinkDisplay Link To NotificationMenuFragmentV6");
                    BottomNavigationItemView notificationButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.top_main_tab_more);
                    notificationButton.performClick();
                    break;
                case MAINMENU_011:
                    Logger.debug(TAG, "deepLinkDisplay Link To RouterChangeGuidanceActivity");
                    Intent routerChangeGuidanceIntent = new Intent(MainActivityV6.this, RouterChangeGuidanceActivity.class);
                    routerChangeGuidanceIntent.putExtra("fromDeepLink", true);
                    // All three deep-link screens share this request code. On return,
                    // onActivityResult opens the settings tab with the first aircon tab selected.
                    startActivityForResult(
                            routerChangeGuidanceIntent
                            , RequestCode.BACK_MAINMENU_018_REQUEST_NUM.ordinal());
                    break;
                case MAINMENU_016:
                    Logger.debug(TAG, "deepLinkDisplay Link To InitializedActivity");
                    Intent initializedIntent = new Intent(MainActivityV6.this, InitializedActivity.class);
                    initializedIntent.putExtra("fromDeepLink", true);
                    startActivityForResult(
                            initializedIntent
                            , RequestCode.BACK_MAINMENU_018_REQUEST_NUM.ordinal());
                    break;
                case MAINMENU_018:
                    Logger.debug(TAG, "deepLinkDisplay Link To MyDeviceActivity");
                    Intent myDeviceIntent = new Intent(MainActivityV6.this, MyDeviceActivity.class);
                    startActivityForResult(myDeviceIntent, RequestCode.BACK_MAINMENU_018_REQUEST_NUM.ordinal());
                    break;
                default:
                    break;
            }
        }
        // The deep-link target is consumed here in every case, so it fires at most once per
        // setting.
        EoliaApplication.getInstance().currentScreen = null;
        Logger.debug(TAG, "deepLinkDisplay End");
    }

    public void updateStatusBarColor(Aircon aircon) {
        // A missing aircon or one still initializing always gets the fixed color, and the drive
        // mode is not read.
        if (aircon == null || (aircon != null && aircon.getBaseInfo().getInitialize_flg())) {
            Logger.debug(TAG, "setStatusBarColor " + aircon);
            getWindow().setStatusBarColor(getColor(R.color.color_2));
            return;
        }
        ModeColors sc = new ModeColors("Stop");
        String driveMode = null;
        // The drive-mode color is used only on the operation tab with an index above 0. Every
        // other case keeps the "Stop" colors.
        if (currentBottomTab == MainMenuController.MenuMode.MENU_OPERATION && currentAirconIndex > 0) {
            driveMode = (new DisplayTextMapper()).toModeCode(aircon.getMainSetting().getDriveMode());
            if (aircon.getMainSetting().isSleep_control_status()) driveMode = "快眠環境運転中";
            // An aircon in error shows the "Stop" colors whatever its drive mode.
            if (aircon.getMainSetting().isErrorShow()) {
                sc = new ModeColors("Stop");
            } else {
                sc = new ModeColors(driveMode);
            }
        }

        Logger.debug(TAG, "setStatusBarColor " + driveMode);
        getWindow().setStatusBarColor(sc.getModeBackgroundColor());
    }

    public void setToolbarTitle(String title) {
        toolBar.setTitle(title);
    }

    /**
     * Load the appliance data from server
     *
     * @return true if the device list is unavailable or empty, false otherwise
     */
    public boolean loadDeviceList() {
        // The error kind is set before the request, so any network error raised by getDevices is
        // attributed to the device-list call.
        EoliaApplication.getInstance().networkErrorKind = "NETWORK_ERROR_DEVICE_LIST";

        // Get the device list
        DevicesApi devicesApi = new DevicesApi(MainActivityV6.this);
        DevicesResponse deviceapires = devicesApi.getDevices("");

        List<DevicesResponse.Device> deviceList = deviceapires.userDeviceListModel;
        // A null list returns true without touching the device-count flag or the cache, unlike the
        // empty-list case below.
        if (deviceList == null) {
            return true;
        }

        // With no devices, the activity hands over to WifiTopActivity in a cleared task and
        // finishes. Callers must stop when this returns true.
        if (deviceList.size() == 0) {
            AppPrefs.saveDeviceCountFlag(MainActivityV6.this, false);
            cachedAirconList.clear();
            // 機器がない場合はまず機器追加画面へ遷移する
            Intent i = new Intent(MainActivityV6.this, WifiTopActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return true;
        } else {
            AppPrefs.saveDeviceCountFlag(MainActivityV6.this, true);
        }
        if (cachedAirconList == null) {
            cachedAirconList = EoliaApplication.getInstance().airconData.getAirconArray();
        }
        Map<String, Aircon> airconInfoMap = new HashMap<>();
        // Existing Aircon objects are indexed by appliance id so a reload keeps their main
        // settings and other state. Devices new on the server get a fresh Aircon, and devices no
        // longer returned are dropped when the list is rebuilt. For example, if the cache holds A
        // and B and the server returns B and C, the result is the old B plus a new C.
        for (int i = 0; i < cachedAirconList.size(); i++) {
            String currentAppliance = cachedAirconList.get(i).getBaseInfo().getApplianceId();
            airconInfoMap.put(currentAppliance, cachedAirconList.get(i));
        }
        // The cached list is rebuilt in place in server order. Anything else holding this list
        // instance sees the new contents.
        cachedAirconList.clear();
        for (DevicesResponse.Device device : deviceapires.userDeviceListModel) {
            AirconBaseInfo aircon_info = new AirconBaseInfo();
            aircon_info.setData(device);
            Aircon aircon;
            if (airconInfoMap.containsKey(device.applianceId)) {
                aircon = airconInfoMap.get(device.applianceId);
            } else {
                aircon = new Aircon();
            }
            aircon.setBaseInfo(aircon_info);
            cachedAirconList.add(aircon);
        }
        initAirconData(cachedAirconList);
        return false;
    }

    public boolean fetchAirconStatus(Aircon aircon) throws HttpErrorException {
        ApplianceIdRequest mRequestParameters = new ApplianceIdRequest();
        mRequestParameters.setApplianceId(aircon.getBaseInfo().getApplianceId());
        AirconMainSetting airconMainSetting = new AirconMainSetting();
        // Any flag kept for this appliance is cleared before the request. A fetch that fails
        // therefore never leaves an old flag entry behind.
        flagMap.remove(aircon.getBaseInfo().getApplianceId());

        StateDataRHResponse mResponse;
        try {
            EoliaApplication.getInstance().networkErrorKind = "NETWORK_ERROR_DRIVE_MODE";
            aircon.getBaseInfo().mSNetworkErrorRetryFlag = "NETWORK_ERROR_DRIVE_MODE";

            //Get the appliance data
            ApplianceApi applianceApi = new ApplianceApi(MainActivityV6.this);
            mResponse = applianceApi.getStateDataRH(mRequestParameters);
        } catch (HttpErrorException exception) {
            switch (exception.getErrorInfo().getCode()) {
                case "E-21291-00013":
                case "E-21291-00018":
                    // These two codes set the initialize flag only for appliance_type 2. For other
                    // types they are treated like any other HTTP error.
                    if (aircon.getBaseInfo().appliance_type == 2)
                        aircon.getBaseInfo().setInitialize_flg(true);
                    break;
            }
            airconMainSetting.setErrorShow(true);
            saveAirconError(exception, aircon);
            aircon.setMainSetting(airconMainSetting);
            // Only the listed error codes, and only when accountId is non-empty, are absorbed here
            // and reported as a false return. Every other HttpErrorException reaches the caller
            // after the aircon has been marked with an error state.
            if (!StringUtils.isNotEmpty(accountId) || !("E-21291-00001".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-00006".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-01601".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-01602".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-01603".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-01606".equals(exception.getErrorInfo().getCode()) ||
                    "E-21291-01605".equals(exception.getErrorInfo().getCode()))) {
                throw exception;
            }
            return false;
        } catch (Exception e) {
            // Other failures also mark the aircon as errored before rethrowing. The screen then
            // never shows a missing main setting as a normal state.
            airconMainSetting.setErrorShow(true);
            aircon.setMainSetting(airconMainSetting);
            throw e;
        }
        airconMainSetting.setData(mResponse);
        aircon.setMainSetting(airconMainSetting);

        // The main setting is persisted only for a response without an exception state. The return
        // value is that same state, so true means the server reported an exception.
        if (!mResponse.getExceptionState()) {
            saveDriveModeSettings(aircon);
        }
        return mResponse.getExceptionState();
    }

    void loadCachedAirconsInfo() {
        ArrayList<Aircon> mAirconArray = EoliaApplication.getInstance().airconData.getAirconArray();
        if (mAirconArray == null) return;
        for (Aircon aircon : mAirconArray) {
            String applianceId = aircon.getBaseInfo().getApplianceId();
            String loadAirconMainSetting = AppPrefs.loadAirconMainSetting(this, applianceId);
            Logger.debug(TAG, "loadCachedAirconsInfo " + applianceId + " " + loadAirconMainSetting);
            if (!loadAirconMainSetting.isEmpty()) {
                aircon.setMainSetting(JsonUtils.fromJson(loadAirconMainSetting, AirconMainSetting.class));
                if (aircon.getBaseInfo().getError_code() == null || aircon.getBaseInfo().getError_code().isEmpty()) {
                    aircon.getBaseInfo().setError_code(aircon.getMainSetting().getErrorCode());
                    aircon.getBaseInfo().setError_msg(aircon.getMainSetting().getErrorMessage());
                }
            }
            aircon.weatherForecast = AppPrefs.loadWeatherForecast(this, applianceId);
            String visualizeErrorString = AppPrefs.loadStringWithPrefix(this, applianceId, "VisualizeError");
            if (!visualizeErrorString.isEmpty()) {
                VisualizeError visualizeError = JsonUtils.fromJson(visualizeErrorString, VisualizeError.class);
                aircon.getBaseInfo().device_error_msg = visualizeError.getErrorText();
                aircon.getBaseInfo().device_error_code = visualizeError.getErrorCode();
                aircon.getBaseInfo().setDeviceError(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        // The literal 7 is handled the same way as BACK_MAINMENU_013, with a full
        // re-initialization followed by a data refresh.
        if (requestCode == RequestCode.BACK_MAINMENU_013_REQUEST_NUM.ordinal() || requestCode == 7) {
            onCreateHook();
            refreshData();
        } else if (requestCode == RequestCode.BACK_MAIN_007_REQUEST_NUM.ordinal()) {
            BottomNavigationItemView notificationButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.top_main_tab_more);
            notificationButton.performClick();
            return;
        } else if (requestCode == RequestCode.BACK_MAINMENU_018_REQUEST_NUM.ordinal()) {
            Logger.debug(TAG, "deepLinkDisplay Link To SettingsMenuFragmentV6");
            //go to the SettingsMenu
            EoliaApplication.getInstance().currentScreen = EoliaApplication.ScreenId.MAINMENU_018;
            BottomNavigationItemView settingsButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.top_main_tab_config);
            settingsButton.performClick();
            //reset the tab position to 0
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tabLayout.selectTab(tab);
            return;
        }
        // Only request codes not handled above reach this point. A RESULT_OK return switches to
        // the operation tab and reloads.
        if (resultCode == RESULT_OK) {
            setNeedsRefresh(true);
            bottomNavigation.setSelectedItemId(R.id.top_main_tab_operation);
            changeAndReload(false, true);
        }
    }

    @Override
    public void onBackPressed() {
        // onBackPressed2 gets the first chance to consume Back. The drawer and the fragment back
        // stack come next, and the exit confirmation screen is shown last.
        if (onBackPressed2()) return;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            startActivity(new Intent(this, AppExitConfirmationActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // When the shared aircon data is empty, the app is restarted from its launcher intent and
        // this activity ends. None of the view setup below runs in that case.
        if (isAirconDataEmpty()) {
            Intent isLaunch = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            isLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(isLaunch);
            finish();
            Logger.debug(TAG, "reboot");
            return;
        }

        launchIntent = getIntent();
        context = this;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setupToolbar();

        setupDrawer();

        viewPager = (ViewPager2) findViewById(R.id.view_pager2);
        // The page transformer changes each page's alpha according to its scroll offset.
        viewPager.setPageTransformer((view, offset) -> setViewAlpha(view, offset));

        tabLayout = (MainTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabRippleColorResource(R.color.tab_layout_ripple_color);
        overlayView = findViewById(R.id.overlay);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        contentContainer = (FrameLayout) findViewById(R.id.main_content_container);
        progressOverlay = findViewById(R.id.progress_overlay);
        dimOverlay = findViewById(R.id.dim_overlay);
        bottomNavigation.setOnItemSelectedListener(this);
        badgeDrawable = bottomNavigation.getOrCreateBadge(R.id.top_main_tab_more);

        currentApplianceId = getString(R.string.aircon_all_id);

        currentFragment = new AirconListener();

        // Caches are cleared before the shared aircon array is read below, so this activity starts
        // from a clean state.
        clearCaches();

        EoliaApplication.getInstance().currentMainActivity = this;
        welcomeShown = AppPrefs.loadIsFirstMainTvGuideFlag(this);
        fragmentFactory = new MainMenuController(this);

        airconList = new ArrayList<>();
        cachedAirconList = EoliaApplication.getInstance().airconData.getAirconArray();

        getWindow().setNavigationBarColor(getColor(R.color.color_1));
        //cache screenwidth
        currentPageIndex = getResources().getDisplayMetrics().widthPixels;

        //cache screenHeight
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // If restoring the saved list fails, the exception is swallowed and the empty list created
        // above is kept.
        if (savedInstanceState != null) {
            try {
                airconList = (ArrayList<Aircon>) savedInstanceState.getSerializable("SAVE_DATA_AIRCONDITIONINGLIST");
            } catch (Exception e) {
            }
        }

        pendingApplianceId = getIntent().getStringExtra("appliance_id_from_notification");
        accountId = getIntent().getStringExtra("IS_NOTIFICATION_SETTING_FROM_NOTIFICATION");
        monitorRefreshPending = getIntent().getBooleanExtra("is_operation_history", false);
        afterRegistration = getIntent().getBooleanExtra("after_registration", false);
        String serviceId = null;
        if (EoliaApplication.getInstance().launchNotification != null) {
            serviceId = EoliaApplication.getInstance().launchNotification.serviceId;
        }

        // A launch from a notification is routed to the notification handler. runFirstOperation
        // runs only when no service id is present.
        if (serviceId != null) {
            InitNotification.handleNotification(this, serviceId,
                    EoliaApplication.getInstance().launchNotification.applianceId,
                    EoliaApplication.getInstance().launchNotification.message,
                    EoliaApplication.getInstance().launchNotification.noticeId);
        } else
            runFirstOperation();

        ViewGroup tabLayoutChildView = ((ViewGroup) tabLayout.getChildAt(0));
        // Splitting is disabled so that two tabs cannot receive touches at the same moment.
        tabLayoutChildView.setMotionEventSplittingEnabled(false);

        Logger.debug(TAG, "onCreate END");
        initDrawer();
        Logger.debug(TAG, "onCreate END");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem refreshItem = menu.findItem(R.id.menu_main_refresh);

        // The refresh item is hidden only for one menu creation, because the flag resets right
        // after use.
        if (hideMenuItemOnCreate && refreshItem != null) {
            refreshItem.setVisible(false);
            hideMenuItemOnCreate = false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Data is reloaded only if something changed while the drawer was open. A required list
        // reload takes priority over a plain data refresh.
        if (hasChanged) {
            if (EoliaApplication.getInstance().airconListReloadRequired) {
                loadAirconList();
            } else {
                refreshData();
            }
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.menu_main_refresh:
                dispatchNavigationItem(item);
                break;
            case R.id.menu_main_more_suggestion:
                dispatchNavigationItem(item);
                break;
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reselect the tab without triggering the item selected listener
        bottomNavigation.setOnItemSelectedListener(null);
        bottomNavigation.setSelectedItemId(R.id.top_main_tab_operation);
        bottomNavigation.setOnItemSelectedListener(this);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume START");

        if (EoliaApplication.homePositionErrorFlg) {
            Logger.debug(TAG, "EoliaApplication.homePositionErrorFlg=" + EoliaApplication.homePositionErrorFlg);
            EoliaApplication.homePositionErrorFlg = false;
        }

        // The first resume comes right after onCreate, which has already started loading, so it is
        // skipped. guideShowing is set in onStop when the app goes to the background. It
        // suppresses exactly one resume update and is then cleared below.
        if (resumedOnce && !guideShowing) {
            resumeAirconUpdates();
        }

        resumedOnce = true;

        if (guideShowing) {
            guideShowing = !guideShowing;
        }

        boolean hasAirconListChanged = hasAirconListChanged();
        if (hasAirconListChanged) {
            if (afterRegistration) {
                Logger.debug(TAG, "onResume: isAfterDeviceRegistration true. Waiting for get device list api");
            } else if (EoliaApplication.getInstance().airconData.getAirconArray().size() > 0) {
                //set the changing tab flag to true
                isChangingTabSize = true;
                refreshTabs();

                int index = getLastAirconPosition();

                selectedIndex = index;

                //move the aircon index only when current appliance id is not set
                if (currentApplianceId == null) {
                    currentAirconIndex = selectedIndex;
                }

                //post the runnable using the handler so that it happens at last
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.selectTab(tabLayout.getTabAt(currentAirconIndex));
                        isChangingTabSize = false;
                    }
                });
            } else {
                // If every device has been removed, the activity hands over to device registration
                // in a cleared task, the same way loadDeviceList does for an empty list.
                AppPrefs.saveDeviceCountFlag(MainActivityV6.this, false);
                cachedAirconList.clear();
                // 全て機器が削除された場合は機器登録画面へ遷移
                Intent i = new Intent(MainActivityV6.this, WifiTopActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }

        // afterRegistration is cleared on every resume, so only the first resume after
        // registration waits for the device list.
        afterRegistration = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("SAVE_DATA_AIRCONDITIONINGLIST", airconList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (AppUtils.isAppInBackground(MainActivityV6.this)) {
            guideShowing = true;
        }
    }

    public void refreshContent() {
        reloadAll();
    }

    void updateAirconStates() {
        // Per-aircon updates start only while the state is still START. In every later state, the
        // paused updates are resumed instead.
        if (refreshState != RefreshState.START)
            resumeAirconUpdates();
        else
            for (Aircon aircon : cachedAirconList) {
                startAirconUpdate(aircon);
            }
    }

    public void markWelcomeShown() {
        // The first-guide flag is written once, and later calls are no-ops.
        if (!welcomeShown) {
            AppPrefs.saveIsFirstMainTvGuideFlag(this, true);
            welcomeShown = true;
        }
    }

    // Applies the selected aircon's drive mode to the background animation
    public void updateViewBackground(Boolean sleepControlStatus) {
        // selectedIndex must be a valid index into both airconList and cachedAirconList. Any
        // missing main setting returns early without changing the animation.
        if (animationView == null || airconList.get(selectedIndex).getMainSetting() == null) {
            return;
        }
        Logger.debug(TAG, "setViewBG START");
        String driveMode = airconList.get(selectedIndex).getMainSetting().getDriveMode();
        int currentAircon = selectedIndex;
        if (cachedAirconList.get(currentAircon).getMainSetting() == null) {
            return;
        }
        boolean machineStatus = cachedAirconList.get(currentAircon).getMainSetting().getStatus();
        // A null argument uses the stored sleep-control status. A non-null argument overrides it.
        // A machine that is off with sleep control also off shows the stop animation.
        if (sleepControlStatus == null) {
            if (!machineStatus && !cachedAirconList.get(currentAircon).getMainSetting().isSleep_control_status()) {
                driveMode = "停 止";
            }
        } else {
            if (!machineStatus && !sleepControlStatus) {
                driveMode = "停 止";
            }
        }
        if (driveMode == "停 止") {
            setAnimationState(driveMode);
        } else if (cachedAirconList.get(currentAircon).getMainSetting().isSleep_control_status()) {
            if (!cachedAirconList.get(currentAircon).getMainSetting().getPrioritySetting()) {
                setAnimationState("自 動");
            } else {
                setAnimationState(driveMode);
            }
        } else {
            setAnimationState(driveMode);
        }
        Logger.debug(TAG, "setViewBG END");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_v6;
    }

    public void switchMenuMode(MainMenuController.MenuMode menuMode) {
        selectMenuMode(menuMode, -1);
    }

    /**
     * Load weather forecast
     *
     * @param applianceId The appliance id is used to get response.
     * @return WeatherForecastResponse format response
     * @throws ApiException
     */
    public WeatherForecastResponse fetchWeatherForecast(String applianceId) throws ApiException {
        Logger.debug(TAG, "fetchWeatherForecast START");
        WeatherForecastResponse response = null;
        // A null or empty id returns null without any request, so callers must handle a null
        // response.
        if (applianceId != null && !"".equals(applianceId)) {
            // Get response of weather forecast
            EcoPredictionService ecoPredictionService = new EcoPredictionService();
            response = ecoPredictionService.getWeatherForecast(this, applianceId, "daily");
        }
        Logger.debug(TAG, "fetchWeatherForecast END");
        return response;
    }

    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE
    }
}
