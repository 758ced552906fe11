package com.zennolor.SmartRAC.activity.apptop;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.model.MainTabAdapter;
import animation.AnimationState;
import app.api.ApplianceApi;
import app.cache.AppPrefs;
import callback.ToolbarCallback;
import app.constants.ServiceConfig;
import aircon.control.AirconControlFragment;
import aircon.control.AirconListener;
import aircon.control.ButtonHandlerHost;
import aircon.control.MainMenuController;
import aircon.control.OperationPanelController;
import app.dialog.AirconListView;
import app.dialog.SimpleDialogFragment;
import app.error.ApiException;
import logging.Logger;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.aircon.AppInfo;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;
import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;
import com.zennolor.SmartRAC.model.response.ControlFetchCommandResponse;
import com.zennolor.SmartRAC.model.response.Entity.PersonalMsg;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {
    static final String TAG;
    Toolbar toolbar;
    Aircon currentAircon;
    public MainMenuController fragmentFactory;
    ToolbarCallback fragmentAdapter;
    public MainTabLayout tabLayout;
    public ViewPager2 viewPager;
    public MainTabAdapter tabAdapter;
    public BottomNavigationView bottomNavigation;
    public Map<MainMenuController.MenuMode, ArrayList<Fragment>> fragmentsByMenu;
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION; // 当前底部导航栏选中的菜单
    String currentApplianceId = null;
    int airconPosition = 0;
    public boolean isTouchAllowed = false;
    private MainMenuController.MenuMode pendingTab = null;
    boolean forceRefresh;
    String accountId;
    String pendingApplianceId;
    boolean monitorRefreshPending;
    String currentCode;
    public enum RefreshState { START, CHANGED, NO_CHANGE, REFRESH, SEND, IDLE }
    RefreshState refreshState = RefreshState.START;
    private boolean isFirstRun = true;
    private int lastMenuItemId = -1;
    public String applianceKey = "";
    public int pageMode = 1;
    public int pageSize = 5;
    public String pageTarget = "front";
    private int airrichCount = 0;
    private int airrichIndex = 0;
    AirconListView airrichDialog;
    private AirrichStatusResponse airrichStatus;
    private String airrichApplianceId;
    private String airrichResult;
    private String airrichSetting;
    private String airRichMode;
    Exception deviceStatusException;
    Exception airrichStatusException;
    private boolean isApproachHome = false;
    AnimationView animationView;
    private boolean guideShowing;
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    boolean isLeftSwipe;
    private Runnable clickUpdateRunnable;
    private int ignoredTabPosition = -1;
    OperationPanelController dialogHelper;
    public int selectedIndex;
    public int currentAirconIndex = 0;
    boolean hasHumanDetect = false;
    AirconListener operationFragment = null;
    CompletionCallback actionListener;

    public interface CompletionCallback {
        void onComplete();
    }

    AtomicInteger httpCountAll = new AtomicInteger();

    HashMap<String, AnimationState> animationStates = new HashMap<>();
    public ArrayList<Integer> tabPositions = new ArrayList<>();
    private Handler handler = new Handler();


    public ControlFetchCommandResponse fetchControlCommand(String applianceId) throws ApiException {

        // Each capability is looked up by function id for this appliance before the list scan. The
        // flags below can still be overridden per appliance type.
        boolean hasWindShieldHitSupported = new AppUtils().hasFunction(applianceId, "wind_shield_hit");
        boolean hasAirFlowQuietPowerfulLong = new AppUtils().hasFunction(applianceId, "air_flow_quiet_powerful_long");
        boolean hasAirFlowQuietPowerful = new AppUtils().hasFunction(applianceId, "air_flow_quiet_powerful");
        boolean hasWindDirectionHorizonSpotwide3 = new AppUtils().hasFunction(applianceId, "wind_horizon_spotwide3");
        boolean hasWindDirectionNonHorizonSpotwide3 = new AppUtils().hasFunction(applianceId, "wind_horizon_non_spotwide3");
        boolean hasWindDirectionHorizon5 = new AppUtils().hasFunction(applianceId, "wind_horizon5");

        AirconMainSetting settingToSend = null;
        Iterator<Aircon> iterator = airconList.iterator();
        while (iterator.hasNext()) {
            Aircon aircon = iterator.next();
            if (!aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                continue;
            }
            settingToSend = aircon.getMainSetting();
            // The stored main setting object is changed in place here, so the cached entry in
            // airconList carries these edits before any request is sent.
            settingToSend.setStatus(false);
            // Appliance type 2 never sends wind_shield_hit and always keeps both levels at 0, so
            // air flow and horizontal wind direction are cleared as well.
            if (aircon.getBaseInfo().appliance_type == 2) {
                hasWindShieldHitSupported = false;
            }

            int adjustedLevel = 0;
            if (aircon.getBaseInfo().appliance_type != 2) {
                // The air flow level prefers the "long" variant over the plain quiet/powerful one.
                // Only level 0 changes the request, by clearing air_flow.
                if (hasAirFlowQuietPowerfulLong) {
                    adjustedLevel = 3;
                } else if (hasAirFlowQuietPowerful) {
                    adjustedLevel = 2;
                } else {
                    adjustedLevel = 0;
                }
            }
            int resolvedLevel = 0;
            if (aircon.getBaseInfo().appliance_type != 2) {
                if (hasWindDirectionHorizonSpotwide3) {
                    resolvedLevel = 1;
                } else if (hasWindDirectionNonHorizonSpotwide3) {
                    resolvedLevel = 2;
                } else if (hasWindDirectionHorizon5) {
                    resolvedLevel = 3;
                }
            }
            // Fields the appliance cannot handle are set to null, so the request carries only the
            // supported settings.
            if (adjustedLevel == 0) {
                settingToSend.setAir_flow(null);
            }
            if (!hasWindShieldHitSupported) {
                settingToSend.setWind_shield_hit(null);
            }
            if (resolvedLevel == 0) {
                settingToSend.setWind_direction_horizon(null);
            }
            // Only the first aircon whose id matches is used. If none matches, settingToSend stays
            // null when it is passed on below.
            break;
        }

        ControlFetchCommandRHRequest request = new ControlFetchCommandRHRequest();
        request.setData(settingToSend, this, applianceId);

        ControlFetchCommandResponse responseData = new ApplianceApi(this).putControlFetchCommand(request);

        settingToSend.setData(responseData);
        // The server's reply is merged into the setting before it is stored. The operation token
        // is kept per appliance id from the response.
        AppPrefs.saveAirconMainSettingById(this, responseData.getApplianceId(), settingToSend);
        AppPrefs.saveOperationTokenList(this, responseData.getApplianceId(), responseData.getOperation_token());

        // Every cached aircon with the same id gets the merged setting. An exception state in the
        // response also triggers a device error fetch for that aircon.
        for (Aircon aircon : cachedAirconList) {
            if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                settingToSend.setData(responseData);
                aircon.setMainSetting(settingToSend);
                if (responseData.isExceptionState()) {
                    fetchDeviceError(aircon);
                }
            }
        }
        return responseData;
    }


    void refreshOperationOrWeather(){
        Logger.log(TAG, "OperationStatusOrWeatherDone httpCountAll "+httpCountAll+" position "+selectedIndex);

        // This runs only once the shared request counter is back to zero, that is, after the last
        // outstanding operation or weather call has finished.
        if (httpCountAll.get() == 0) {
            int lastestPosition = getLastAirconPosition();
            AirconBaseInfo baseInfo = getOriginalAircon(lastestPosition).getBaseInfo();
            Logger.log(TAG, "OperationStatusOrWeatherDone lastest position "+lastestPosition+" "+JsonUtils.toJson(baseInfo));
            boolean showTip = false;
            FunctionsResponse functionsResponse = getOriginalAircon(lastestPosition).getFunctions();

            if (functionsResponse == null || functionsResponse.getAc_function_list() == null) {
            } else {
                for (FunctionsResponse.Function function : functionsResponse.getAc_function_list()) {
                    if (function.getFunction_id().equals("ai_airquality") && function.isFunction_name()) {
                        Logger.log(TAG, "OperationStatusOrWeatherDone is_ai_air true");
                        showTip = true;
                    }
                    // The approach_home, lets_sleep and ai_rest flags are only read for appliances
                    // that are not type 2 and have base info. Any one of them sets isApproachHome,
                    // and it is never cleared here.
                    if (baseInfo == null || baseInfo.appliance_type == 2) {
                    } else {
                        if (function.getFunction_id().equals("approach_home") && function.isFunction_name()) {
                            isApproachHome = true;
                        } else if (function.getFunction_id().equals("lets_sleep") && function.isFunction_name()) {
                            isApproachHome = true;
                        } else if (function.getFunction_id().equals("ai_rest") && function.isFunction_name()) {
                            isApproachHome = true;
                        }
                    }
                }
            }

            // The AI tip dialog is shown at most once: the pending flag is cleared straight after
            // show. applyBaseInfo then waits for the user to confirm.
            if (EoliaApplication.getInstance().isAiDialogPending && showTip) {
                SimpleDialogFragment dialog = new SimpleDialogFragment();
                dialog.setListener(new SimpleDialogFragment.DismissListener() {
                    @Override
                    public void onConfirm() {
                        if (isApproachHome) {
                            EoliaApplication.getInstance().isAiDialogPending = false;
                        }
                        applyBaseInfo(baseInfo);
                    }
                });
                dialog.show(getFragmentManager(), null);
                EoliaApplication.getInstance().isAiDialogPending = false;
            } else {
                EoliaApplication.getInstance().isAiDialogPending = false;
                applyBaseInfo(baseInfo);
            }
        }
    }
    public void resetAirrichState() {
        airrichStatus = null;
        airrichApplianceId = null;
        airrichResult = null;
        airrichSetting = null;
        airRichMode = null;
        airrichCount = 0;
        airrichIndex = 0;
        // The air rich fields of the selected aircon are reset to empty strings, not null.
        // resetCachedState below leaves these fields alone.
        airconList.get(selectedIndex).getMainSetting().setAir_rich("");
        airconList.get(selectedIndex).getMainSetting().air_rich_run = "";
        airrichStatusException = null;
        deviceStatusException = null;
    }


    /**
     * 底部导航栏点击事件
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // While operations are locked, the selection is reverted and the event is reported as
        // handled.
        if (isOperationLocked) {
            item.setChecked(false);
            return true;
        }

        int tabPosition = 0;

        // Selecting the item that is already active does nothing, so its tabs are not rebuilt.
        if (lastMenuItemId == item.getItemId()) {
        } else {
            updateStatusBar();
            lastMenuItemId = item.getItemId();
            switch (item.getItemId()) {
                case R.id.menuOperation: {
                    currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
                    tabPosition = changeOptionTab(getString(R.string.P003_lb_12), new AirconListener());
                    setToolbarTitle(getString(R.string.H001_bn_03));
                    break;

                }
                case R.id.menuMonitor:
                    currentBottomTab = MainMenuController.MenuMode.MENU_MONITOR;
                    tabPosition = changeOptionTab(null, null);
                    setToolbarTitle(getString(R.string.Z106));
                    break;
                case R.id.menuAuto:
                    currentBottomTab = MainMenuController.MenuMode.MENU_AUTO;
                    tabPosition = changeOptionTab(null, null);
                    setToolbarTitle(getString(R.string.H125));
                    break;
                case R.id.menuNotification:
                    currentBottomTab = MainMenuController.MenuMode.MENU_NOTIFICATION;
                    tabPosition = changeOptionTab(null, null);
                    setToolbarTitle(getString(R.string.P009));
                    break;
                case R.id.menuSetting: {
                    currentBottomTab = MainMenuController.MenuMode.MENU_SETTING;
                    tabPosition = changeOptionTab(getString(R.string.setting), ButtonHandlerHost.create(0));

                    if (StringUtils.isNotEmpty(EoliaApplication.getInstance().pendingSettingScreen)) {
                        EoliaApplication.getInstance().pendingSettingScreen = null;
                        // A pending settings screen request is consumed here and forces the first
                        // settings tab.
                        tabPosition = 0;
                    }

                    setToolbarTitle(getString(R.string.P108_ttl));
                    break;
                }
                default:
                    break;
            }
            Logger.log(TAG, "onNavigationItemSelected "+item+", currentBottomTab "+currentBottomTab);
            setMenuModeTab(currentBottomTab, tabPosition);
            showMenuTab(item.getItemId(), tabPosition);
            tabLayout.refreshTabs();
        }
        return true;
    }

    /**
     * 重置状态
     */
    public void resetCachedState() {
        airrichStatus = null;
        airrichApplianceId = null;
        airrichResult = null;
        airrichSetting = null;
        airRichMode = null;
        airrichCount = 0;
        airrichIndex = 0;
        airrichStatusException = null;
        deviceStatusException = null;
    }

    public void loadAirconList(){
        Logger.log(TAG, "isGetList START");
        EoliaApplication.getInstance().needsListReload = false;
        boolean forceRefresh = AppPrefs.loadAirconDeviceModify(this);

        if (EoliaApplication.getInstance().getLaunchMode() == 1) {
            // Launch mode 1 reloads only when one of the lists is empty. If a restart was
            // triggered, the rest of the method is skipped.
            if (cachedAirconList == null || cachedAirconList.size() == 0 || airconList.size() == 0) {
                loadAirconList2();
                if (AppUtils.restartAppIfNeeded(this)) {
                    return;
                }
            }
        } else {
            setLoadingState(true);
            AppInfo appInfo = EoliaApplication.getInstance().appInfo;
            // A full reload happens when a device change was flagged or no aircons are cached. A
            // CHANGED state only reinitialises operation; otherwise each model is looped over.
            if (forceRefresh || appInfo == null || appInfo.getAirconArray() == null || appInfo.getAirconArray().size() == 0) {
                loadMainData(Boolean.TRUE);
            } else if (refreshState == RefreshState.CHANGED) {
                loadOperationInit();
            } else {
                loopAirconModels();
            }
        }
        Logger.log(TAG, "isGetList END");
    }

    public Aircon copyAirconAt(int position) {
        Logger.log(TAG, "setAirConditioningList START");
        AirconBaseInfo baseInfo = cachedAirconList.get(position).getBaseInfo();
        AirconMainSetting mainSetting = cachedAirconList.get(position).getMainSetting();
        // A missing main setting is created and stored back in the cache, so later callers always
        // see a non-null setting.
        if (mainSetting == null) {
            mainSetting = new AirconMainSetting();
            cachedAirconList.get(position).setMainSetting(mainSetting);
        }
        Aircon aircon = new Aircon();
        if (baseInfo == null) {
            return aircon;
        }
        aircon.setBaseInfo(baseInfo);
        // The copy gets its own setting object, so edits to the returned aircon leave the cached
        // setting alone. Base info, functions, room monitor and weather are still shared.
        AirconMainSetting clonedSetting = new AirconMainSetting();
        clonedSetting.setMainSetting(mainSetting);
        aircon.setMainSetting(clonedSetting);
        aircon.setFunctions(cachedAirconList.get(position).getFunctions());
        aircon.roomMonitor = cachedAirconList.get(position).roomMonitor;
        aircon.weatherForecast = cachedAirconList.get(position).weatherForecast;
        Logger.log(TAG, "setAirConditioningList END");
        return aircon;
    }

    /**
     * 取消待执行的更新并加锁，返回加锁前的状态
     */
    public boolean cancelPendingUpdate() {
        // Returns the lock state from before this call, so the caller can tell whether it took the
        // lock. Any pending click update is dropped before the lock is taken.
        boolean wasLocked = isOperationLocked;
        if (clickUpdateRunnable != null) {
            Logger.log(TAG, "removeCallbacks clickBtPressUpdateLast");
            handler.removeCallbacks(clickUpdateRunnable);
        }
        isOperationLocked = true;
        showLoadingOverlay();
        return wasLocked;
    }

    public void setTouchEnabled(boolean enabled) {
        if (!enabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void onSetupDone() {
    }

    public void refreshData() {
        Logger.log(TAG, "setData START");
        if (cachedAirconList == null || cachedAirconList.size() == 0) {
            StartupNavigator.openWifiTop(this);
        } else {
            AirconBaseInfo baseInfo;
            boolean isResetMode;
            boolean hasMySetting;
            loadAirconList2();
            saveSelectedId(airconList.get(selectedIndex).getBaseInfo().getApplianceId());
            AppPrefs.saveLastProductCode(this, airconList.get(selectedIndex).getBaseInfo().getProductCode());
            baseInfo = getOriginalAircon(selectedIndex).getBaseInfo();
            isResetMode = baseInfo.getInitialize_flg();
            updateStatusBar();
            if (!isResetMode) {
                airconList.get(selectedIndex).getMainSetting().isErrorShow();
            }
            FunctionsResponse functions = airconList.get(selectedIndex).getFunctions();
            hasMySetting = true;
            if (functions != null && functions.getAc_function_list() != null) {
                for (final FunctionsResponse.Function function : functions.getAc_function_list()) {
                    if ("my_setting".equals(function.getFunction_id())) {
                        hasMySetting = function.isFunction_name();
                    }
                }
            }
            if (StringUtils.isNotEmpty(accountId)) {
                accountId = "";
                pendingApplianceId = "";
                AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_001.getTitle());
                dialogHelper.refreshPanel(baseInfo, hasMySetting);
            } else if (monitorRefreshPending) {
                Handler handler1 = new Handler();
                handler1.post(MainActivityV6.this::showOperationHistory);
            }
            // The pager and tab rebuild only runs for START, CHANGED and SEND states. NO_CHANGE
            // and REFRESH keep the current pages.
            if (refreshState != RefreshState.NO_CHANGE && refreshState != RefreshState.REFRESH) {
                ViewPager2 pager = viewPager;
                int currentPage = pager != null ? pager.getCurrentItem() : -1;
                setupTabListener();
                switchMenuMode(MainMenuController.MenuMode.MENU_OPERATION);
                // On the first run, or when the pager was beyond page 1, the last saved aircon
                // position is restored with a +1 offset. Otherwise the selection goes back to 0.
                // For example, saved position 2 gives 3.
                int lastPosition = (currentPage > 1 || isFirstRun) ? getLastAirconPosition() + 1 : 0;
                Handler handler2 = new Handler();
                int finalLastPosition = lastPosition;
                // Tab selection is posted so it runs after the mode switch and tab listener setup
                // above have been applied. The pager is then moved one further than the posted tab
                // index.
                handler2.post(() -> selectTabAt(finalLastPosition));
                viewPager.setCurrentItem(lastPosition + 1, false);
                noOp();
            }
            if (currentBottomTab == MainMenuController.MenuMode.MENU_OPERATION) {
                if (refreshState != RefreshState.NO_CHANGE) {
                    showMenuTab(R.id.menuOperation, currentAirconIndex);
                } else if (refreshState == RefreshState.NO_CHANGE) {
                    ArrayList<Fragment> fragments = fragmentsByMenu.get(currentBottomTab);
                    // Entry selectedIndex + 1 is read because operation fragments use the same
                    // one-slot offset as the pager. The operation tab is rebuilt on a forced
                    // refresh, or when that slot holds some other fragment.
                    if (forceRefresh || !(fragments.get(selectedIndex + 1) instanceof AirconControlFragment)) {
                        showMenuTab(R.id.menuOperation, currentAirconIndex);
                    }
                }
            }
            isFirstRun = false;
            // Every pass through refreshData ends in IDLE, so the rebuild branches above run only
            // once per state change.
            refreshState = RefreshState.IDLE;
            tabLayout.refreshTabs();
            Logger.log(TAG, "setData END");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While touch is not allowed, a down event with two or more pointers is swallowed.
        // Single-finger input still passes through.
        if (!isTouchAllowed && event.getPointerCount() >= 2 && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            Logger.log(TAG, "prevent multitouch info "+ event.getPointerCount() +" "+event.getAction()+" "+event.getActionMasked());
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void loadNotifications() {
        AppInfo appInfo = EoliaApplication.getInstance().appInfo;
        PersonalMsg targetMessage = null;
        appInfo.noticeList = null;
        CommonMsgListResponse response = new ApplianceApi(this).getCommonMessages();
        new AppUtils().markNewMessages(this, response);
        EoliaApplication.getInstance().appInfo.noticeList = response;

        CommonMsgListResponse.PersonalMessages personalMessages = new ApplianceApi(this).getCommonPersonalMessages();
        personalMessages.settingPersonalMessagesToCommonMsg();
        personalMessages.settingCountUnread();
        EoliaApplication.getInstance().appInfo.noticeList.personalMessages = personalMessages;
        new AppUtils().markNewMessages(this, EoliaApplication.getInstance().appInfo.noticeList);
        String messageId = getIntent().getStringExtra("PERSONAL_MESSAGE_ID");
        // The detail screen opens whenever a message id extra is present. If no message matches,
        // targetMessage stays null. With duplicate ids, the last match wins.
        if (StringUtils.isNotEmpty(messageId)) {
            for (PersonalMsg list : personalMessages.message_list) {
                if (list.getMsgId().equals(messageId)) {
                    targetMessage = list;
                }
            }
            Intent intent = new Intent(this, NotificationDetailActivityV6.class);
            intent.putExtra("noticeMsg", targetMessage);
            intent.putExtra("type", 3);
            // Clearing the task means the detail screen replaces this activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, ServiceConfig.RequestCode.BACK_MAIN_007_REQUEST_NUM.ordinal());
        }
    }

    public void setActionListener(CompletionCallback callback) {
        actionListener = callback;
    }

    /**
     * 设置动画
     * @param wavingMode 波浪模式
     */
    public void setAnimationState(String wavingMode) {
        // With no animation view yet, the mode is only remembered until the view exists.
        if (animationView == null) {
            currentCode = wavingMode;
            return;
        }
        if ((currentCode == null || "".equals(currentCode))) {
            currentCode = wavingMode;
        }
        if (currentCode.equals("\u505c \u6b62")) {
            currentCode = wavingMode;
        }
        // The same state is used for both arguments. A mode with no entry in animationStates
        // passes null.
        animationView.setWaveDriveMode(animationStates.get(wavingMode), animationStates.get(wavingMode));
        currentCode = wavingMode;
        animationView.apply();
    }

    public void setNavigationIcon(Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }


    public void showTab(MainMenuController.MenuMode mode) {
        showTabPages(mode, null);
    }

    public void setFragmentAdapter(ToolbarCallback callback) {
        fragmentAdapter = callback;
    }
    
    public void showTabPages(MainMenuController.MenuMode mode, MainMenuController.MenuMode pendingTab) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Local list that shadows the tabPositions field; it maps each kept fragment to its
        // 1-based aircon slot (aircon i becomes i + 1), so the field itself is left unchanged
        // here.
        ArrayList<Integer> tabPositions = new ArrayList<>();
        int skipCount = 0;
        for (int i = 0; i < tabAdapter.getFragmentCount(); i++) {
            Aircon currentAircon = getAircon(i);
            // An aircon is skipped when it is in initialize mode, or when this is operation
            // history and its type is 2. Air quality and human detect also skip aircons that lack
            // the matching function id.
            boolean shouldSkip = (mode == MainMenuController.MenuMode.OPERATION_HISTORY && currentAircon.getBaseInfo().appliance_type == 2) || currentAircon.getBaseInfo().getInitialize_flg();
            shouldSkip |= mode == MainMenuController.MenuMode.AIR_QUALITY && !new AppUtils().hasFunction(currentAircon.getBaseInfo().getApplianceId(), "airquality");
            shouldSkip |= mode == MainMenuController.MenuMode.HUMAN_DETECT && !new AppUtils().hasFunction(currentAircon.getBaseInfo().getApplianceId(), "vitalmonitor");
            if (shouldSkip) {
                skipCount++;
                continue;
            }
            fragments.add(fragmentFactory.getFragment(mode, i));
            tabPositions.add(i + 1);
        }
        this.pendingTab = pendingTab;
        tabAdapter.updateFragments(fragments, Boolean.TRUE);
        tabAdapter.setTabPositions(tabPositions);
        // Maps the pager's current item back to an index in the filtered list. When that item was
        // skipped, indexOf returns -1 and the index falls back to 0, the first kept aircon.
        int itemPosition = tabPositions.indexOf(viewPager.getCurrentItem());
        if (itemPosition < 0) {
            itemPosition = 0;
        }
        // The pager item is the list index plus one, the same offset used for tabPositions. Index
        // 0 is therefore shown as item 1.
        viewPager.setCurrentItem(itemPosition + 1);
        // Swiping is turned off when exactly one tab is left after skipping. For example, 3 tabs
        // with 2 skipped leaves 1, and swiping stays off.
        viewPager.setUserInputEnabled(!((tabLayout.getTabCount() - skipCount == 1)));
    }

    public void setLastPosition(int position) {
        airconPosition = position;
    }

    public void showOperationHistory2() {
        showTab(MainMenuController.MenuMode.OPERATION_HISTORY);
    }

    public void setCurrentPosition(int th) {
        Logger.log(TAG, "setPositionItem START " + th);
        // -1000 means "keep the current selection". A single cached aircon always forces position
        // 0.
        if (th == -1000) {
            th = selectedIndex;
        }
        if (cachedAirconList.size() == 1) {
            th = 0;
        }
        saveSelectedId(airconList.get(th).getBaseInfo().getApplianceId());
        AppPrefs.saveLastProductCode(this, airconList.get(th).getBaseInfo().getProductCode());
        notifyDataChanged();
        refreshData();
        Logger.log(TAG, "setPositionItem END");
    }

    public void updateStatusBar() {
        AirconBaseInfo baseInfo = getOriginalAircon(selectedIndex).getBaseInfo();
        boolean isResetMode = baseInfo.getInitialize_flg();
        // Unread levels map as follows: 0 hides the badge and icon, 1 and 2 set a status bar
        // color, 3 shows the error state. Other values change nothing.
        int unreadLevel = AppUtils.getUnreadLevel(airconList.get(selectedIndex).getBaseInfo().getApplianceId(), isResetMode, this);
        if (unreadLevel == 0) {
            hideBadge();
            hideTopIcon();
        } else if (unreadLevel == 1) {
            hideTopIcon();
            setStatusBarColor(ContextCompat.getColor(MainActivityV6.this, R.color.color_f76200));
        } else if (unreadLevel == 2) {
            hideTopIcon();
            setStatusBarColor(ContextCompat.getColor(MainActivityV6.this, R.color.color_prefer_unactive));
        } else if (unreadLevel == 3) {
            showErrorState();
        }
    }

    public void resetPaging() {
        // Restores the paging defaults: mode 1, page size 5, target "front".
        pageMode = 1;
        pageSize = 5;
        pageTarget = "front";
    }

    public void checkUserSetting(int position) {
        AirconMainSetting mainSetting = airconList.get(position).getMainSetting();
        if (mainSetting == null) {
            return;
        }
        airconList.get(position).getBaseInfo().getInitialize_flg().booleanValue();
        mainSetting.getIsUserSetting();
    }

    @Override
    public boolean m() {
        showLoadingOverlay();
        return super.m();
    }
}
