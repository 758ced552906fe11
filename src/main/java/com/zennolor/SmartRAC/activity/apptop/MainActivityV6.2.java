package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.model.MainTabAdapter;
import animation.AnimationState;
import callback.ToolbarCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.json.OperationInitialValue;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;
import app.constants.ServiceConfig;
import app.dialog.AirconListView;
import app.dialog.CommonDialog;
import dialog.DialogFragmentBase;
import dialog.MessageDialogFactory;
import app.dialog.NetworkAirpurifierDialog;
import app.error.ApiException;
import error.ErrorCodeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;

import aircon.control.MainMenuController;
import aircon.control.OperationPanelController;

import app.cache.AppPrefs;

import net.TaskRunner;

import app.dialog2.SheetDialogFragment;

import app.errors.ErrorHandlingTask;

import app.auth.AppUtils;
import app.auth.JsonUtils;

public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {
    // ===============================
    // 1. CONSTANTS
    // ===============================
    static final String TAG;

    // ===============================
    // 2. NAVIGATION / UI STATE
    // ===============================
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
    boolean forceRefresh;
    public int currentPageIndex;
    public int selectedIndex;
    public int pageMode = 1;
    public BottomNavigationView bottomNavigation;
    public ViewPager2 viewPager;
    String currentApplianceId = null;
    String pendingApplianceId;
    private DrawerLayout drawerLayout;

    // ===============================
    // 3. CORE DATA (MODEL)
    // ===============================
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    OperationInitialValue initialValue;
    public Map<String, Boolean> flagMap = new HashMap<>();
    Aircon currentAircon;
    HashMap<String, AnimationState> animationStates = new HashMap<>();

    // ===============================
    // 4. ADAPTERS & DATA FETCH
    // ===============================
    public MainTabAdapter mainTabAdapter;
    ToolbarCallback fragmentAdapter;

    // ===============================
    // 5. CONTROLLERS / HELPERS
    // ===============================
    OperationPanelController dialogHelper;

    // ===============================
    // 6. REFRESH & SCHEDULING
    // ===============================
    RefreshState refreshState = RefreshState.START;
    private Runnable clickUpdateRunnable;
    private Handler handler = new Handler();
    public boolean showDelay = false;
    boolean hasChanged;
    boolean isRunFromMain = true;
    AtomicInteger httpCountAll = new AtomicInteger();
    AtomicInteger pendingRequests = new AtomicInteger();

    // ===============================
    // 7. DIALOGS & OVERLAYS
    // ===============================
    DialogFragmentBase loadingDialog;
    SheetDialogFragment progressDialog;
    View progressOverlay;
    View dimOverlay;

    // ===============================
    // 8. REFRESH STATES
    // ===============================
    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE,
    }

    // ===============================
    // 9. AIRRICH / WEATHER
    // ===============================
    private String airrichApplianceId;
    private String airRichMode;
    private String airrichResult;
    AirconListView airrichDialog;

    // ===============================
    // 10. ANIMATION
    // ===============================
    AnimationView animationView;

    // ===============================
    // 11. CONTEXT / ERRORS / REVIEW
    // ===============================
    Context context;
    Vector<ErrorCodeException> communicationErrors = new Vector<>();
    Vector<ApiException> appExceptions = new Vector<>();
    Exception airrichStatusException;
    private ReviewManager reviewManager;
    Vector<ErrorCodeException> errorList = new Vector<>();
    final void loadOperationInit() {
        Logger.debug(TAG, "getOperationInitJson START");

        TaskRunner.execute(new ErrorHandlingTask(MainActivityV6.this, false) {

            protected Integer loadInitialValue(Void params) throws ErrorCodeException {
                Logger.debug(TAG, "getOperationInitJson doBackground");
                // The parsed initial values are held on the application object, so the JSON file
                // is read once per process and later activities reuse it.
                if (EoliaApplication.getInstance().operationInitialValue == null) {
                    String json = AppUtils.readJsonFromUrl(ServiceConfig.getBasePath() + getString(R.string.OPERATION_INIT), MainActivityV6.this);
                    EoliaApplication.getInstance().operationInitialValue = JsonUtils.fromJson(MainActivityV6.this, json, OperationInitialValue.class);
                }
                // An initialValue already held by this activity is not replaced.
                if (initialValue == null) {
                    initialValue = EoliaApplication.getInstance().operationInitialValue;
                }
                return 0;
            }

            protected void onInitialValueLoaded(Integer result) {
                Logger.debug(TAG, "getOperationInitJson onPostedExecute");
                resetOperationState();
                // In the CHANGED state the cached list replaces the page list. Otherwise the views
                // are drawn at once if the current unit already has both a main setting and a
                // forecast, and data is fetched first if not.
                if (refreshState == RefreshState.CHANGED) {
                    setAirconList(cachedAirconList);
                    refreshAirconPages();
                } else {
                    if (currentAircon.getMainSetting() != null && currentAircon.weatherForecast != null) {
                        updateViews();
                    } else {
                        fetchWeatherOperationStatus(currentAircon);
                    }
                }
            }

            @Override
            protected Object runInBackground(Object obj) throws ErrorCodeException {
                return loadInitialValue((Void) obj);
            }

            @Override
            protected void onTaskResult(Object obj) {
                onInitialValueLoaded((Integer) obj);
            }

            @Override
            protected Integer catchException(Exception exception) {
                setNegativeListener(new CommonDialog.ResultListener() {

                    @Override
                    public void onResult(boolean z) {
                        SheetDialogFragment baseDialogFragment = progressDialog;
                        if (baseDialogFragment != null) {
                            baseDialogFragment.dismissAllowingStateLoss();
                        }
                        onInitialLoadFailed();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                    }

                });
                // Only ErrorCodeException gets the critical title, and confirming it exits the
                // app. Other failures keep the default title, and only the negative action is
                // wired.
                if (exception instanceof ErrorCodeException) {
                    setDialogTitle(getString(R.string.CRITICAL_ERROR_TITLE));
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean z) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().exitApp();
                        }

                    });
                }
                super.catchException(exception);
                // 1 is returned after an error, and 0 on success.
                return 1;
            }
        }, new Void[0]);
        Logger.debug(TAG, "netWorkAirconAsyncTask END");
    }


    private void openNetWorkAirpurifierDialog(NetworkAirpurifierDialog dialog) {
        Logger.debug(TAG, "openNetWorkAirpurifierDialog show delay " + showDelay);
        // No dialog is shown when shouldRetryOnError handles the case itself.
        if (shouldRetryOnError(dialog)) {
            return;
        }

        // The tag lookup stops a second copy from being added while one is already showing.
        if (getFragmentManager().findFragmentByTag("DialogNetWorkAirpurifier") == null) {
            Logger.debug(TAG, "openNetWorkAirpurifierDialog show");
            dialog.show(getFragmentManager(), "DialogNetWorkAirpurifier");
        }
    }

    private void showNoticeDialog() {
        CommonMsgListResponse list = EoliaApplication.getInstance().commonData.noticeList;
        if (list == null) return;

        // selectedIndex must be a valid index into airconList.
        AirconBaseInfo baseInfo = airconList.get(selectedIndex).getBaseInfo();
        String applianceId = baseInfo.getApplianceId();
        boolean flg = baseInfo.getInitialize_flg();

        AppUtils appUtils = new AppUtils();

        ArrayList<CommonMsg> filtered = appUtils.filterNotices(list, applianceId, flg);

        // With no notices for this unit, both the global and the per-unit notice flags are
        // cleared.
        if (filtered.isEmpty()) {
            AppPrefs.setNoticeFlag(MainActivityV6.this, null, false);
            AppPrefs.setNoticeFlag(MainActivityV6.this, applianceId, false);
            return;
        }

        // The list is sorted before the lookup, so when several messages share the stored time,
        // the first one in sorted order is shown.
        Collections.sort(filtered, appUtils.noticeComparator());

        String targetTime = appUtils.getLastNoticeTime(this, applianceId);

        CommonMsg selected = null;

        for (CommonMsg msg : filtered) {
            if (msg.message_time.equals(targetTime)) {
                selected = msg;
                break;
            }
        }

        // Only a message whose time equals the stored time is shown; when none matches, nothing is
        // displayed.
        if (selected == null) return;

        SheetDialogFragment dialog = SheetDialogFragment.newInstance(
                MessageDialogFactory.create(applianceId, selected),
                R.layout.dialog_update_notify
        );
        dialog.setCancelableOutside(true);
        dialog.setExpanded(true);
        dialog.setBackgroundColor(
                getResources().getColor(R.color.bottomsheet_freeze_bg, getTheme())
        );

        CommonMsg finalSelected = selected;
        dialog.setOnViewEvent(view -> onNoticeSheetEvent(dialog, finalSelected, view));

        // The sheet appears 1250 ms later, not at once.
        new Handler().postDelayed(() -> showNoticeSheet(dialog), 1250L);
    }

    private void showProgressDialog() {
        if (getFragmentManager().findFragmentByTag("ProgressDialogFragment") == null) {
            Logger.debug(TAG, "progressDialogFragment show");
            loadingDialog.show(getFragmentManager(), "ProgressDialogFragment");
        }
    }

    private void showReviewPromptIfDue() {
        // No review prompt is shown while the selected unit reports a device error.
        if (!getOriginalAircon(selectedIndex).getBaseInfo().isDeviceError()) {
            long storedTimeStamp = AppPrefs.getReviewTimestamp(MainActivityV6.this);
            // Date.getTime() is in milliseconds and is divided by 1000, so it matches the stored
            // timestamp in seconds.
            long currentTimeStamp = (new Date().getTime() / 1000);
            Logger.debug(TAG, "レビュー促進ポップアップむけ、既にtimeStampに格納されている値:" + storedTimeStamp);
            Logger.debug(TAG, "レビュー促進ポップアップむけ、現在のtimeStampの値:" + currentTimeStamp);

            // Both sides of this comparison are in seconds.
            if (currentTimeStamp >= (storedTimeStamp + 10540800L)) { // 前回から一定期間経過しているかチェック
                Handler handler = new Handler();
                handler.postDelayed(() -> showReviewPrompt(), 3000); // 3秒後にレビュー促進ポップアップを表示
            }
        }
    }

    private void requestReview() {
        // Where no Play Store answers (a device without it, or the test host), the library's own
        // FakeReviewManager completes the flow without showing anything.
        reviewManager = context.getPackageManager().getLaunchIntentForPackage("com.android.vending") != null
                ? ReviewManagerFactory.create(context) : new com.google.android.play.core.review.testing.FakeReviewManager(context);
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {

            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();

                    // The flow is launched on the application's current activity, which can differ
                    // from this one if the user has moved on.
                    reviewManager.launchReviewFlow(EoliaApplication.getInstance().currentActivity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            Logger.debug(TAG, "Complete Showing Rating Dialog");
                        }

                    });
                }
            }

        });
    }

    private void showAirrichMessage() {
        String modeText = null;
        String batMsg = null;

        AppUtils appUtils = new AppUtils();
        AirrichSettingResponse.AcListBean acListBean = appUtils.findAirrichSetting(airrichApplianceId);

        // A mode outside these cases leaves both texts null. "stop_air" sets only the mode text,
        // and "stop_humidity" sets only the battery text.
        switch (airRichMode) {
            case "air_rich_run":
                batMsg = String.format(getString(R.string.DEVICE_BAT_LEVEL_DOWN), getString(2131821837));
                modeText = String.format(getString(R.string.air_rich_modeChanging), getString(2131821837));

                break;
            case "stop_air":
                modeText = String.format(getString(R.string.air_rich_modeChanging), getString(2131821836));
                break;
            case "stop_humidity":
                batMsg = String.format(getString(R.string.DEVICE_BAT_LEVEL_DOWN), getString(2131821836));
                break;
            default:
                break;
        }
        // acListBean is used without a check, so a setting must exist for airrichApplianceId.
        airrichDialog.showMessages(modeText, batMsg, acListBean.airrich_name);
    }

    private void fetchWeatherStatusAll() {
        fetchWeatherOperationStatus(null);
    }

    private void showLoadingOverlay() {
        progressOverlay.setVisibility(View.VISIBLE);
        dimOverlay.setVisibility(View.VISIBLE);
        // The navigation bar stays disabled until onLoadingOverlayTimeout runs after 1000 ms.
        bottomNavigation.setEnabled(false);       // Prevent double-clicking of navbar
        clickUpdateRunnable = () -> onLoadingOverlayTimeout();
        handler.postDelayed(clickUpdateRunnable, 1000);
    }

    private void fetchWeatherOperationStatus(Aircon driveStatusFetch) {
        ArrayList<Aircon> airconListForUpdate;
        // A given unit refreshes only itself; null refreshes every cached unit.
        if (driveStatusFetch != null) {
            airconListForUpdate = new ArrayList<>();
            airconListForUpdate.add(driveStatusFetch);
        } else {
            airconListForUpdate = cachedAirconList;
        }

        Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch " + airconListForUpdate.size() + " isRunFromMain " + isRunFromMain);

        String applianceId = getLastApplianceId();
        // A non-empty pendingApplianceId overrides the last stored id; if both are missing, the
        // first unit in the list is used. An empty list fails at get(0).
        if (pendingApplianceId != null && !"".equals(pendingApplianceId)) {
            applianceId = pendingApplianceId;
        }
        if (applianceId == null) applianceId = airconListForUpdate.get(0).getBaseInfo().getApplianceId();
        boolean driveStatusChecked = false;
        for (Aircon aircon : airconListForUpdate) {
            if (aircon.getBaseInfo().getInitialize_flg()) {
                continue;
            }
            // Status is fetched on first start, when the unit has no main setting yet, or when the
            // call does not come from the main flow; otherwise the held setting is reused.
            if (refreshState == RefreshState.START || aircon.getMainSetting() == null || !isRunFromMain) {
                httpCountAll.getAndIncrement();
                Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch " + aircon.getBaseInfo().getApplianceId() + " httpCountAll + " + httpCountAll.get());

                String finalApplianceId = applianceId;
                TaskRunner.executeOnExecutor(new ErrorHandlingTask(MainActivityV6.this, false) {

                    String[] errCodeList = {"E-21291-01601", "E-21291-01602", "E-21291-01603", "E-21291-01605", "E-21291-01606"
                            , "E-21291-00001", "E-21291-00006", "E-21291-00013", "E-21291-00014", "E-21291-00015"
                            , "E-21291-00016", "E-21291-00017", "E-21291-00018"
                            , "E-21291-T0001", "E-21291-T0002", "E-21291-T0003", "E-21291-T0004"};

                    @Override
                    protected Object runInBackground(Object obj) {
                        return fetchStatus((Void) obj);
                    }

                    @Override
                    protected void onTaskResult(Object obj) {
                        onStatusFetched((Integer) obj);
                    }

                    protected Integer fetchStatus(Void params) {
                        try {
                            loadAirconDetails(aircon);
                            boolean statusFlag = fetchDriveStatus(aircon);
                            if (refreshState == RefreshState.NO_CHANGE) {
                                forceRefresh = true;
                            }
                            if (statusFlag) {
                                applyAirconStatus(aircon);
                            }
                        } catch (ErrorCodeException e) {
                            // Errors are kept when this unit is the targeted one, or when the code
                            // is not in the ignored list; otherwise they are dropped.
                            if (aircon.getBaseInfo().getApplianceId().equals(finalApplianceId) || !isIgnoredErrorCode(e.errorCode)) {
                                communicationErrors.add(e);
                            }
                        } catch (ApiException e) {
                            if (aircon.getBaseInfo().getApplianceId().equals(finalApplianceId) || !isIgnoredErrorCode(e.errorCode)) {
                                appExceptions.add(e);
                            }
                        }
                        // This runs even after a caught error, so whatever main setting the unit
                        // holds at that point is still stored.
                        AppPrefs.saveMainSetting(MainActivityV6.this, aircon.getBaseInfo(), aircon.getMainSetting()); // save MainSetting to SharedPreferences
                        if (aircon.getBaseInfo().isDeviceError()) {
                            VisualizeError visualizeError = new VisualizeError();
                            visualizeError.setErrorCode(aircon.getBaseInfo().device_error_code);
                            visualizeError.setErrorText(aircon.getBaseInfo().device_error_msg);
                            AppPrefs.saveApplianceValue(MainActivityV6.this, aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError));
                        }

                        return 0;
                    }

                    boolean isIgnoredErrorCode(String error) {
                        for (String err : errCodeList) {
                            if (err.equals(error)) {
                                return true;
                            }
                        }
                        return false;
                    }

                    protected void onStatusFetched(Integer result) {
                        // Every task that incremented httpCountAll decrements it here, so the
                        // count returns to zero once all status and forecast requests have
                        // reported back.
                        httpCountAll.getAndDecrement();
                        Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch onPostedExecute " + refreshState + " httpCountAll - " + httpCountAll);

                        // Each finished request calls the handler for the current refresh state;
                        // continueStartup, onAirconsChanged and updateViews may therefore run once
                        // per request, not once per batch.
                        if (refreshState == RefreshState.START) {
                            continueStartup();
                        } else if (refreshState == RefreshState.CHANGED) {
                            onAirconsChanged();
                        } else if (refreshState == RefreshState.NO_CHANGE) {
                            updateViews();
                        }
                    }
                }, AsyncTask.THREAD_POOL_EXECUTOR);
                driveStatusChecked = true;
            }
        }
        // The weather pass reads the same units as the status pass, but its filters are separate:
        // units without a point_code are skipped here while still getting a status request above.
        ArrayList<Aircon> weatherForecastList = new ArrayList<>();
        //1．受信対象のエアコンを取得して
        for (Aircon aircon : airconListForUpdate) {
            if (aircon.getBaseInfo().getInitialize_flg()) {
                continue;
            }
            if (aircon.getBaseInfo().point_code == null) {
                continue;
            }
            if (aircon.getBaseInfo().point_code.isEmpty()) {
                continue;
            }
            // A forecast is requested on first start, outside the main flow, when none is held, or
            // when isWeatherUpdateDue says the held one is old.
            if (refreshState == RefreshState.START || !isRunFromMain || aircon.weatherForecast == null || isWeatherUpdateDue()) {
                FunctionsResponse functions = aircon.getFunctions();
                if (functions != null && functions.getAc_function_list() != null) {
                    for (FunctionsResponse.Function function : functions.getAc_function_list()) {
                        if ("weather".equals(function.getFunction_id()) && aircon.getBaseInfo().point_code != null && function.isFunction_name()) {

                            boolean isAdd = true;

                            // Units sharing a point_code get one request. The first unit with a
                            // given code is sent, and the result is copied onto every unit with
                            // that code.
                            for (Aircon a : weatherForecastList) {
                                if (aircon.getBaseInfo().point_code.equals(a.getBaseInfo().point_code)) {
                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd) {
                                weatherForecastList.add(aircon);
                            }
                        }
                    }
                }
            }
        }
        Logger.debug(TAG, "weatherForecastList.size()====" + weatherForecastList.size());
        for (Aircon aircon : weatherForecastList) {

            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "getWeatherOperationStatus fetchWeatherForecast " + aircon.getBaseInfo().getApplianceId() + " httpCountAll + " + httpCountAll.get());
            TaskRunner.executeOnExecutor(new ErrorHandlingTask(MainActivityV6.this, false) {

                @Override
                protected Object runInBackground(Object obj) {
                    return fetchForecast((String) obj);
                }

                @Override
                protected void onTaskResult(Object obj) {
                    onForecastFetched((WeatherForecastResponse) obj);
                }

                protected WeatherForecastResponse fetchForecast(String postalCode) {
                    WeatherForecastResponse forecast = null;
                    try {

                        forecast = fetchWeatherForecast(postalCode);

                        // Only units in this refresh's list get the new forecast.
                        // forecast.point_code is set inside the loop, so a forecast that matches
                        // no unit keeps its own value.
                        for (Aircon a : airconListForUpdate) {
                            if (a.getBaseInfo().point_code != null && a.getBaseInfo().point_code.equals(postalCode)) {
                                a.weatherForecast = forecast;
                                forecast.point_code = a.getBaseInfo().point_code;
                                AppPrefs.saveWeatherForecast(context, a.getBaseInfo().getApplianceId(), a.weatherForecast);
                                if (refreshState == RefreshState.NO_CHANGE) {
                                    forceRefresh = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On failure the stored forecast is removed for every cached unit with
                        // this code, not only those in this refresh, and daily is cleared in
                        // memory while the rest of the forecast is kept.
                        for (Aircon a : cachedAirconList) {
                            if (a.getBaseInfo().point_code != null && a.getBaseInfo().point_code.equals(postalCode)) {
                                AppPrefs.removeApplianceValue(context, a.getBaseInfo().getApplianceId(), "weatherForecast");
                                if (a.weatherForecast != null) {
                                    a.weatherForecast.daily = null;
                                }
                            }
                        }
                    }
                    return forecast;
                }

                protected void onForecastFetched(WeatherForecastResponse result) {
                    httpCountAll.getAndDecrement();
                    Logger.debug(TAG, "getWeatherOperationStatus weatherForecast onPostedExecute " + refreshState + " httpCountAll - " + httpCountAll.get());
                    if (refreshState == RefreshState.START) {
                        continueStartup();
                    } else if (refreshState == RefreshState.CHANGED) {
                        onAirconsChanged();
                    } else if (refreshState == RefreshState.NO_CHANGE) {
                        updateViews();
                    }
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR, new String[]{aircon.getBaseInfo().point_code});
            driveStatusChecked = true;
        }
        // If no status or weather request was started, no completion callback will ever fire, so
        // the next step for the current state is run directly here.
        if (!driveStatusChecked) {
            Logger.debug(TAG, "getWeatherOperationStatus GoNextStep onPostedExecute " + refreshState);
            if (refreshState == RefreshState.START) {
                continueStartup();
            } else if (refreshState == RefreshState.CHANGED) {
                onAirconsChanged();
            } else if (refreshState == RefreshState.NO_CHANGE) {
                updateViews();
            }
        }
    }

    private void onRefreshFinished(Aircon aircon, SmartRefreshLayout mSmartRefreshLayout) {
        // Only the call that brings pendingRequests to zero closes the dialog and starts the
        // device update. The dialog is closed here only when no pull-to-refresh layout is in use.
        pendingRequests.getAndDecrement();
        if (pendingRequests.get() == 0) {
            if (mSmartRefreshLayout == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
            TaskRunner.execute(new DeviceUpdateTask(this, MainActivityV6.this, false, mSmartRefreshLayout, aircon), new Aircon[0]);
        }
    }

}
