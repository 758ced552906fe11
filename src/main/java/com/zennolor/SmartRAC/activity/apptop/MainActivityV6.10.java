package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.api.ApplianceApi;
import app.cache.AppPrefs;
import app.dialog.AirconListView;
import app.dialog.IntroVideoFragment;
import app.dialog.NetworkAirpurifierDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import app.api2.AirrichService;
import app.api2.StartupNavigator;
import app.dialog2.SheetDialogFragment;
import app.errors.BaseTask;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.model.MainTabAdapter;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.Gson;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.request.AirrichStatusRequest;
import com.zennolor.SmartRAC.model.request.ProductCodeRequest;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import aircon.control.MainMenuController;
import aircon.control.OperationPanelController;

import app.auth.JsonUtils;
import net.TaskRunner;

public class MainActivityV6 extends BaseActivity
        implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {

    static final String TAG;
    FrameLayout contentContainer;
    public MainTabLayout tabLayout;
    public ViewPager2 viewPager;
    public BottomNavigationView bottomNavigation;

    boolean forceRefresh;
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    AnimationView animationView;
    public int selectedIndex;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    public MainTabAdapter tabAdapter;

    String currentApplianceId = null;

    public ArrayList<Integer> tabIds = new ArrayList<>();
    public ArrayList<Integer> subTabIds = new ArrayList<>();

    public int currentTabIndex = 0;
    boolean hasChanged;

    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE
    }

    RefreshState refreshState = RefreshState.START;

    public interface CompletionCallback {
        void onComplete();
    }

    CompletionCallback actionListener;

    private String airrichApplianceId;
    private String airrichSetting;
    private String airrichResult;
    private int airrichCount = 0;
    private int airrichIndex = 0;
    private String airRichMode;
    String lastOperationTitle = "";

    Exception deviceStatusException;
    Exception airrichStatusException;
    NetworkAirpurifierDialog networkDialog;
    AirconListView airrichDialog;
    SheetDialogFragment progressDialog;
    private AirrichStatusResponse airrichStatus;
    OperationPanelController panelController;
    BadgeDrawable badgeDrawable;

    private int ignoredTabPosition = -1;

    boolean fullReload = true;

    String currentCode;

    Vector<ApiException> failureList = new Vector<>();
    Vector<HttpErrorException> errorList = new Vector<>();

    public void sendCommand() {
        runCommand(false);
    }

    public void showMenu(MainMenuController.MenuMode menuMode, int subIndex) {
        setupPager(menuMode, subIndex, true);
    }

    public String toDisplayModeName(final String operationLabel) {
        // Only the heating label is renamed, and only while the air-rich mode is "air_rich_run".
        // Any other label or mode is returned unchanged.
        return TextUtils.equals("暖房", operationLabel) && TextUtils.equals("air_rich_run", airRichMode) ? "うるおい暖房" : operationLabel;
    }

    AtomicInteger httpCountAll = new AtomicInteger();

    /**
     * When the selected unit has a linked air-rich device whose operation is enabled, the air-rich
     * dialog is shown instead and no command task runs. If the unit is on, this needs drive mode
     * "暖 房" (note the space) and a non-empty air_rich_run. If it is off, it needs a non-empty
     * air_rich value.
     */
    public void runCommand(boolean showError) {
        AirconBaseInfo ab = airconList.get(selectedIndex).getBaseInfo();
        airrichApplianceId = ab.getApplianceId();
        airrichResult = ab.getProductCode();

        AirconMainSetting mss = airconList.get(selectedIndex).getMainSetting();
        boolean status = mss.getStatus();
        String tab = mss.getDriveMode();
        if (status) {
            if (tab.equals("暖 房") && StringUtils.isNotEmpty(mss.air_rich_run)) {
                AppUtils au = new AppUtils();
                AirrichSettingResponse.AcListBean acListBean = au.findAcBean(airrichApplianceId);
                if (acListBean != null && acListBean.operation_enabled) {
                    showAirrichDialog();
                    return;
                }
            }
        } else {
            if (!TextUtils.isEmpty(mss.getAir_rich())) {
                AppUtils au = new AppUtils();
                AirrichSettingResponse.AcListBean acListBean = au.findAcBean(airrichApplianceId);
                if (acListBean != null && acListBean.operation_enabled) {
                    showAirrichDialog();
                    return;
                }
            }
        }
        // The progress sheet is reused when it is already showing an AirconListView. Otherwise a
        // new one is opened.
        if (progressDialog != null && progressDialog.getView() != null) {
            if (!(progressDialog.getContentFragment() instanceof AirconListView)) {
                showProgressDialog2();
            }
        } else {
            showProgressDialog2();
        }
        BaseTask commandAT = new CommandTask(this, this, false, showError);
        // The task's own progress is turned off because the sheet opened above already covers it.
        commandAT.showProgress = false;
        TaskRunner.execute(commandAT, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setupPager(MainMenuController.MenuMode menuMode, int subIndex, boolean networkRequest) {
        fillMenuFragments(menuMode, networkRequest);
        tabAdapter = new MainTabAdapter(this);
        // The fragments for this menu mode must already be in fragmentsByMenu. fillMenuFragments
        // is called first for that reason.
        tabAdapter.updateFragments(fragmentsByMenu.get(menuMode), true);
        viewPager.setAdapter(tabAdapter);
        // Swiping is disabled when there is only one tab, because there is nothing to page to.
        viewPager.setUserInputEnabled(tabLayout.getTabCount() == 1 ? false : true);
        if (subIndex >= 0) {
            // This is posted so the tab reselection runs after the new adapter and current item
            // have been applied in this pass.
            new Handler().post(() -> reselectTabAt(subIndex));
            // Page 0 is padding, so sub-tab index 0 maps to pager item 1. Passing false jumps
            // there without an animated scroll.
            viewPager.setCurrentItem(subIndex + 1, false);
        }
        ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The first and last pages are padding pages: jump to the real page on the other end
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    int lastPosition = tabAdapter.getItemCount() - 1;
                    if (viewPager.getCurrentItem() == lastPosition) {
                        // With 5 items (positions 0 to 4), settling on 4 jumps to 1 and settling
                        // on 0 jumps to 3. Paging therefore wraps around without the user stopping
                        // on a padding page.
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(lastPosition - 1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Padding positions leave the tab selection alone. The idle-state handler above
                // moves the pager off them.
                if (position == 0 || position == tabAdapter.getItemCount() - 1) {
                    return;
                }
                // Adapter positions are shifted by one for the leading padding page, and the
                // stored tab positions are one-based. For example, adapter position 3 reads
                // getTabPositions().get(2); if that holds 3, tab index 2 is selected.
                int tabLayoutIndex = (Integer) tabAdapter.getTabPositions().get(position - 1) - 1;
                // Skipping an already-selected tab avoids re-selecting it, which could feed back
                // into the pager.
                if (tabLayoutIndex == tabLayout.getSelectedTabPosition()) {
                    return;
                }
                tabLayout.selectTab(tabLayout.getTabAt(tabLayoutIndex));
            }
        };
        viewPager.registerOnPageChangeCallback(callback);
    }

    public Map<MainMenuController.MenuMode, ArrayList<Fragment>> fragmentsByMenu;

    /**
     * うるおい空清の設定状態の画面表示
     */
    public void showAirrichDialog() {
        airrichApplianceId = airconList.get(selectedIndex).getBaseInfo().getApplianceId();
        AirconMainSetting mss = airconList.get(selectedIndex).getMainSetting();
        AppUtils au = new AppUtils();
        AirrichSettingResponse.AcListBean acListBean = au.findAcBean(airrichApplianceId);
        airrichSetting = acListBean.airrich_device_id;

        //動作モード把握
        if (mss.getStatus()) {
            airRichMode = mss.air_rich_run;
        } else {
            airRichMode = mss.getAir_rich();
        }

        String message;
        AirrichSettingResponse.AcListBean bean = au.findAcBean(airrichApplianceId);
        // airRichMode must not be null, because a switch on a null string throws. An unknown mode
        // gives an empty message and leaves lastOperationTitle as it was.
        switch (airRichMode) {
            case "stop_humidity":
                message = getString(2131821220) + "（" + bean.airrich_name + "）" + "を\n" + "加湿：オフ にします";
                lastOperationTitle = getString(2131821220) + "（" + bean.airrich_name + "）" + "の状態\n加湿：オフ";
                break;
            case "stop_air":
                message = getString(2131821220) + "（" + bean.airrich_name + "）" + "を\n" + "電源：オフ にします";
                lastOperationTitle = getString(2131821220) + "（" + bean.airrich_name + "）" + "の状態\n電源：オフ";
                break;
            case "air_rich_run":
                message = getString(2131821220) + "（" + bean.airrich_name + "）" + "を\n" + "電源：オン\n加湿：オン にします";
                lastOperationTitle = getString(2131821220) + "（" + bean.airrich_name + "）" + "の状態\n電源：オン\n加湿：オン";
                break;
            default:
                message = "";
                break;
        }
        Bundle args = new Bundle();
        args.putString("title2", message);
        networkDialog = new NetworkAirpurifierDialog();
        networkDialog.setArguments(args);
        networkDialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
            @Override
            public void onPositive(boolean ok) {
                if (ok) {
                    //閉じるの処理
                    resetAirrichState();

                    //機器一覧取得
                    loadAirconList2();
                    // The list is reloaded and observers are notified either way. The follow-up
                    // refresh only runs when no device error was shown.
                    boolean hasError = showDeviceErrorIfNeeded();
                    notifyDataChanged();
                    if (!hasError) {
                        refreshAfterDialog();
                    }
                }
            }

            @Override
            public void onNegative(boolean ok) {
            }
        });

        // The sheet is not cancelable, so it stays open until one of the result paths below
        // dismisses it.
        progressDialog = SheetDialogFragment.create(airrichDialog = new AirconListView());
        progressDialog.setExpanded(true);
        progressDialog.setCancelable(false);
        progressDialog.setBackgroundColor(getResources().getColor(2131099766, getTheme()));
        progressDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
        // The flag is reset before the two tasks start, so that neither of them sees a value left
        // over from an earlier dialog.
        deviceChecking = false;
        // The get task and the put task run in parallel on the thread pool, and either may finish
        // first. Each one marks its own counter and then calls checkAirRichResult.
        TaskRunner.execute(new AirrichStatusGetTask(MainActivityV6.this, networkDialog), AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        TaskRunner.execute(new DevicesStatusPutTask(MainActivityV6.this, networkDialog), AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    public boolean deviceChecking = false;

    SendingProgressView.ProgressListener progressListener = new SendingProgressView.ProgressListener() {
        @Override
        public void onProgress(SendingProgressView.ProgressEvent event) {
            // Dismissal is skipped when the sheet was never shown or its view is already gone.
            if (progressDialog != null && progressDialog.getView() != null) {
                progressDialog.dismissAllowingStateLoss();
            }
        }
    };

    /**
     * Sends an air-rich status change. Failures return null from catchException, so handleResult
     * skips the state reset and only updates the dialog.
     */
    class AirrichStatusSetTask extends ErrorHandlingTask {
        Context context;

        NetworkAirpurifierDialog networkDialog;

        AirrichStatusRequest request;

        public AirrichStatusSetTask(Context context, NetworkAirpurifierDialog networkDialog, AirrichStatusRequest request) {
            super(context, false);
            this.context = context;
            this.networkDialog = networkDialog;
            this.request = request;
        }

        @Override
        protected Object doBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void onPostedExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected Boolean catchException(Exception e) {
            Logger.log(TAG, "AirrichStatusSetAsyncTask catchException:" + JsonUtils.toJson(new Gson(), e));
            if (e instanceof HttpErrorException) {
                HttpErrorException httpException = (HttpErrorException) e;
                // A 406 response has its title and message replaced before the message below is
                // built from them.
                if (httpException.getStatusCode() == 406) {
                    httpException.getErrorInfo().setTitle(MainActivityV6.this.getString(2131820740));
                    httpException.getErrorInfo().setMessage(MainActivityV6.this.getString(2131820741));
                }
                String message = httpException.getErrorInfo().getCode() + "\n" + httpException.getErrorInfo().getMessage();
                String code = httpException.getErrorInfo().getCode();
                // The first group of codes clears the session on confirmation, and the second
                // opens the logoff screen. 08003 and 08004 offer a retry. Any other code only
                // shows the message.
                switch (code) {
                    case "E-21291-00000":
                    case "E-21291-00001":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        // Dialog changes are posted to the main thread through runOnUiThread.
                        MainActivityV6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkDialog.setMessage(message);
                                networkDialog.setButtonText(MainActivityV6.this.getString(2131820776));
                                networkDialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onPositive(boolean ok) {
                                        EoliaApplication.getInstance().clearSession();
                                    }

                                    @Override
                                    public void onNegative(boolean ok) {
                                    }
                                });
                            }
                        });
                        break;
                    case "E-21291-00021":
                    case "E-21291-00022":
                    case "E-21291-T0005":
                        MainActivityV6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkDialog.setMessage(message);
                                networkDialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onPositive(boolean ok) {
                                        StartupNavigator.openLogoff(MainActivityV6.this);
                                    }

                                    @Override
                                    public void onNegative(boolean ok) {
                                    }
                                });
                            }
                        });
                        break;
                    case "E-21291-08003":
                    case "E-21291-08004":
                        showRetryDialog(networkDialog, message);
                        break;
                    default:
                        MainActivityV6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkDialog.setMessage(message);
                            }
                        });
                        break;
                }
            } else if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                MainActivityV6.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        networkDialog.setMessage(apiException.errorCode + "\n" + apiException.getMessage());
                    }
                });
            }
            return null;
        }

        protected Boolean runInBackground(Void unused) throws ApiException {
            Logger.log(TAG, "AirrichStatusSetAsyncTask doBackground");
            AirrichService service = new AirrichService();
            service.setStatus(MainActivityV6.this, request, airrichApplianceId, airrichSetting);
            return Boolean.TRUE;
        }

        protected void handleResult(Boolean result) {
            Logger.log(TAG, "AirrichStatusSetAsyncTask onPostedExecute");
            // State is reset only after a successful send. Even so, a completed dialog is opened
            // and the sheet dismissed whether or not the send succeeded.
            if (result != null) {
                refreshAirrichStatus();
                clearAirrichRequest();
                resetPaging();
                clearPendingSettings();
                resetAirrichState();
            }
            if (networkDialog.isCompleted()) {
                openNetWorkAirpurifierDialog(networkDialog);
                progressDialog.dismissAllowingStateLoss();
            } else {
                AirconListView listView = airrichDialog;
                if (listView != null) {
                    listView.setProgressListener(progressListener);
                    if (actionListener != null) {
                        actionListener.onComplete();
                    }
                }
                showSendingResult();
            }
        }
    }

    /**
     * Reads the air-rich device status. A failure is kept in airrichStatusException for
     * handleDeviceErrors and yields a null result.
     */
    class AirrichStatusGetTask extends ErrorHandlingTask {
        Context context;

        NetworkAirpurifierDialog networkDialog;

        public AirrichStatusGetTask(Context context, NetworkAirpurifierDialog networkDialog) {
            super(context, false);
            this.context = context;
            this.networkDialog = networkDialog;
        }

        @Override
        protected Object doBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void onPostedExecute(Object result) {
            handleResult((AirrichStatusResponse) result);
        }

        @Override
        protected AirrichStatusResponse catchException(Exception e) {
            Logger.log(TAG, "AirrichStatusGetAsyncTask catchException:" + JsonUtils.toJson(new Gson(), e));
            airrichStatusException = e;
            return null;
        }

        protected AirrichStatusResponse runInBackground(Void unused) throws ApiException {
            Logger.log(TAG, "AirrichStatusGetAsyncTask doBackground");
            // The context must be this activity, because the ids are read through a cast.
            return new AirrichService().getStatus(MainActivityV6.this, ((MainActivityV6) context).airrichApplianceId, ((MainActivityV6) context).airrichSetting);
        }

        protected void handleResult(AirrichStatusResponse response) {
            if (response != null) {
                Logger.log(TAG, "AirrichStatusGetAsyncTask onPostedExecute" + JsonUtils.toJson(new Gson(), response));
                // The counter is set and the response stored before checkAirRichResult, which runs
                // after the device errors have been handled.
                airrichIndex = 1;
                handleDeviceErrors(networkDialog);
                ((MainActivityV6) context).airrichStatus = response;
                checkAirRichResult(networkDialog);
            } else {
                handleDeviceErrors(networkDialog);
                // After a failure the sheet closes and the dialog opens, unless a retry is being
                // offered.
                if (!shouldRetryOnError(networkDialog)) {
                    openNetWorkAirpurifierDialog(networkDialog);
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Sends the main setting of the selected unit. A failure is kept in deviceStatusException and
     * yields a null result.
     */
    class DevicesStatusPutTask extends ErrorHandlingTask {
        Context context;

        NetworkAirpurifierDialog networkDialog;

        public DevicesStatusPutTask(Context context, NetworkAirpurifierDialog networkDialog) {
            super(context, false);
            this.context = context;
            this.networkDialog = networkDialog;
        }

        @Override
        protected Object doBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void onPostedExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected Boolean catchException(Exception e) {
            Logger.log(TAG, "DevicesStatusPutAsyncTask catchException:" + JsonUtils.toJson(new Gson(), e));
            deviceStatusException = e;
            return null;
        }

        protected Boolean runInBackground(Void unused) throws ApiException {
            Logger.log(TAG, "DevicesStatusPutAsyncTask doBackground");
            // The unit's previous device error is cleared before the request, so that only a new
            // error is reported afterwards.
            clearDeviceError(airconList.get(selectedIndex));
            boolean status = sendMainSettingRequest();
            return status;
        }

        protected void handleResult(Boolean status) {
            Logger.log(TAG, "DevicesStatusPutAsyncTask onPostedExecute");
            resetPaging();
            clearPendingSettings();
            if (status != null) {
                AirconMainSetting mss = airconList.get(selectedIndex).getMainSetting();
                // A timing value is shown only while the unit is on and the timing is positive.
                // Otherwise it is cleared.
                if (mss.getStatus() && mss.timing > 0) {
                    airrichDialog.setTiming("" + mss.timing);
                } else {
                    airrichDialog.setTiming(null);
                }
                airrichCount = 1;
                handleDeviceErrors(networkDialog);
                checkAirRichResult(networkDialog);
            } else {
                handleDeviceErrors(networkDialog);
                if (!shouldRetryOnError(networkDialog)) {
                    openNetWorkAirpurifierDialog(networkDialog);
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    private Handler handler = new Handler();

    public FunctionsResponse loadFunctions(Aircon selectedAircon) {
        FunctionsResponse functions = null;
        // In START state the saved functions are ignored and always fetched again. Other states
        // use the saved copy when there is one.
        if (refreshState == RefreshState.START) {
            functions = null;
        } else {
            functions = AppPrefs.loadFunction(this, selectedAircon.getBaseInfo().getProductCode());
        }
        if (functions == null) {
            ProductCodeRequest request = new ProductCodeRequest();
            request.setProductCode(selectedAircon.getBaseInfo().getProductCode());
            ApplianceApi applianceApi = new ApplianceApi(this);
            functions = applianceApi.getFunctions(request);
            // A fetch needed during NO_CHANGE sets forceRefresh, so the newly loaded functions get
            // shown.
            if (refreshState == RefreshState.NO_CHANGE) {
                forceRefresh = true;
            }
            AppPrefs.saveFunction(this, selectedAircon.getBaseInfo().getProductCode(), functions);
        }
        // The functions are applied to every cached unit with the same product code, not only the
        // selected one.
        for (Aircon aircon : cachedAirconList) {
            if (aircon.getBaseInfo().getProductCode().equals(functions.getProductCode())) {
                aircon.setFunctions(functions);
            }
        }
        return functions;
    }

    public void showBackArrow() {
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public Aircon getCurrentAircon() {
        // With currentApplianceId set and the pager past item 1, the list index is offset by two
        // instead of one. For example, item 3 maps to index 1 instead of 2.
        if(currentApplianceId != null && viewPager.getCurrentItem() > 1) {
            return airconList.get(viewPager.getCurrentItem()- 1 - 1);
        }
        return airconList.get(viewPager.getCurrentItem()- 1);
    }

    public Aircon getAirconAt(int pos) {
        return airconList.get(pos);
    }

    public void refreshSelectedAircon(Aircon selectedAircon, SmartRefreshLayout refresh) {

        String code = AppUtils.normalizeProductCode(selectedAircon.getBaseInfo().getProductCode());
        Map<String, String> params = new HashMap<>();
        params.put("model", code);

        EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("driveConfirm", params).build());

        // With no pull-to-refresh layout, a progress dialog stands in as the indicator.
        if (refresh == null) {
            showProgressDialog();
        }
        // Errors from an earlier refresh are dropped before the new requests start collecting into
        // these lists.
        failureList.clear();
        errorList.clear();

        // The state is set before the loads, so loadFunctions uses saved functions instead of
        // refetching.
        refreshState = RefreshState.REFRESH;

        refreshAircon(selectedAircon, refresh);

        fetchWeatherForecast(selectedAircon, refresh);
        loadAirconData(selectedAircon, refresh);

    }

    public void updateBadge(int count) {
        badgeDrawable.clearNumber();
        badgeDrawable.setNumber(count);
        badgeDrawable.setVisible(true);
    }

    public void showLoading(boolean visible) {
        // The fragment is created on first use even when visible is false. Passing false does not
        // hide anything.
        if (loadingDialog == null) {
            loadingDialog = IntroVideoFragment.newInstance();
        }
        if (visible) {
            showProgressDialog();
        }
    }

    IntroVideoFragment loadingDialog;

    private ImageView topIconView;

    public void showTopIcon() {
        // The icon view is created and added only once. Later calls just make it visible again.
        if (topIconView == null) {
            BottomNavigationItemView itemView = bottomNavigation.findViewById(R.id.navigation_top);
            int baseline = Math.round(getResources().getDimension(2131166823));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(baseline, baseline);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Margins scale with the icon size. For a 40 px size, the left margin is 32 and the
            // top margin is 12.
            lp.leftMargin = (int) (baseline * 0.8);
            lp.topMargin = (int) (baseline * 0.3);
            topIconView = new ImageView(MainActivityV6.this);
            topIconView.setImageResource(2131231146);
            itemView.addView(topIconView, lp);
        }
        topIconView.setVisibility(View.VISIBLE);
    }

    /**
     * This returns cachedAirconList, not airconList.
     */
    public ArrayList<Aircon> getAirconList() {
        return cachedAirconList;
    }

}
