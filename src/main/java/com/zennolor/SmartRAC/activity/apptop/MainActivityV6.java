package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import app.auth.AppUtils;
import app.auth.JsonUtils;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.json.MoistCoolingUpdateModel;
import com.zennolor.SmartRAC.model.json.OperationInitialValue;
import com.zennolor.SmartRAC.model.json.OperationMode;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;
import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.RoomMonitorResponse;
import app.dialog.CommonDialog;
import app.dialog.AirconSettingDialog;
import app.dialog.IntroVideoFragment;
import app.dialog.FirmwareUpdateDialog;
import app.dialog.AirconListView;
import app.dialog.NetworkAirpurifierDialog;
import app.dialog.MenuSheetContent;
import app.dialog.GuideDialogFragment;
import app.dialog2.SheetDialogFragment;
import app.api2.AirrichService;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.errors.ErrorHandlingTask;
import app.error.ApiException;
import error.ErrorCodeException;
import app.model.MainTabAdapter;
import aircon.control.AirconListener;
import aircon.control.MainMenuController;
import aircon.control.OperationPanelController;
import listener.ActionListener;
import net.TaskRunner;
import event.AppEvent;
import event.AppEventListener;
import anim.AnimationState;
import callback.ToolbarCallback;
import logging.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * メイン画面。
 */
public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {

    static final String TAG = MainActivityV6.class.getSimpleName();

    Intent launchIntent;
    public MainTabAdapter mainTabAdapter;
    public MainMenuController fragmentFactory;
    public BottomNavigationView bottomNavigation;
    FrameLayout contentContainer;
    public ViewPager2 viewPager;
    public MainTabLayout tabLayout;
    public Map<MainMenuController.MenuMode, ArrayList<Fragment>> fragmentsByMenu;
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
    Toolbar toolbar;
    private View overlayView;

    public int selectedIndex;
    String currentApplianceId = null;
    String currentCode;
    Fragment currentFragment = null;
    int airconPosition = 0;
    public Map<String, Boolean> flagMap = new HashMap<>();
    public boolean isTouchAllowed = false;
    private MainMenuController.MenuMode pendingTab = null;
    String pendingApplianceId;
    String accountId;
    //----------------------v6 new fields----------------------


    Vector<ErrorCodeException> communicationErrors = new Vector<>();
    Vector<ApiException> appExceptions = new Vector<>();
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    RefreshState refreshState = RefreshState.START;
    public boolean welcomeShown;
    private boolean isFirstRun = true;
    //----------------------v6 new fields----------------------
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView topIconView;
    View progressOverlay;
    View dimOverlay;
    public int pageMode = 1;
    public int pageSize = 5;
    public int menuPosition;
    public int menuOffset;

    boolean hasChanged;
    public String pageTarget = "front";
    public boolean hasModifiedSettings = false;
    CompletionCallback actionListener;

    private Runnable clickUpdateRunnable;
    boolean isPreventTopButton = false;
    Aircon currentAircon;
    private String airrichResult;
    private AirrichStatusResponse airrichStatus;
    private String airrichSetting;
    private String airrichApplianceId;
    private int airrichCount = 0;
    private int airrichIndex = 0;
    String lastOperationTitle = "";
    public HashMap<String, OperationMode> operationModeMap = new HashMap<>();
    private boolean isApproachHome = false;
    private int ignoredTabPosition = -1;
    boolean fullReload = true;
    public int currentAirconIndex = 0;
    private Handler handler = new Handler();
    private int lastMenuItemId = -1;
    boolean hasHumanDetect = false;

    AirconListView airrichDialog;
    Context context;
    SheetDialogFragment progressDialog;
    private com.google.android.play.core.review.ReviewManager reviewManager;

    AirconListener operationFragment = null;
    OperationPanelController dialogHelper;
    AtomicInteger httpCountAll = new AtomicInteger();
    AtomicInteger pendingRequests = new AtomicInteger();
    Vector<ApiException> failureList = new Vector<>();
    Vector<ErrorCodeException> errorList = new Vector<>();
    public String applianceKey = "";
    public String settingValue = "";
    IntroVideoFragment loadingDialog;
    public boolean isLoading = false;
    public boolean isChangingTabSize = false;
    private boolean isRefreshing = false;
    boolean forceRefresh;
    SendingProgressView.ProgressListener progressListener = new SendingProgressView.ProgressListener() {
        @Override
        public void onDone(SendingProgressView.ProgressEvent event) {
            if (progressDialog != null && progressDialog.getView() != null) {
                progressDialog.dismissAllowingStateLoss();
            }
        }
    };
    private String airrichMode;
    boolean deviceChecking;
    private boolean guideShowing;

    HashMap<String, AnimationState> animationStates = new HashMap<>();
    AnimationView animationView;
    AppEventListener eventListener = new AppEventListener() {
        @Override
        public void onEvent(AppEvent event) {

        }

        @Override
        public void onRefresh() {
            setAnimationState(currentCode);
        }
    };
    public boolean monitorRefreshPending = false;
    OperationInitialValue initialValue;
    public ArrayList<Integer> tabIds = new ArrayList<>();
    public ArrayList<Integer> tabPositions = new ArrayList<>();
    ToolbarCallback fragmentAdapter;

    BadgeDrawable badgeDrawable;


    Exception deviceStatusException;
    Exception airrichStatusException;
    NetworkAirpurifierDialog airpurifierDialog;

    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE
    }

    public interface CompletionCallback {
        void onComplete();
    }

    final void showScreenForSelectedAircon() {
        // Reads airconList at selectedIndex with no bounds check, so selectedIndex must point at
        // an existing entry or this throws before any screen is chosen.
        String applianceId = airconList.get(selectedIndex).getBaseInfo().getApplianceId();
        // 共通・機器ごとのどちらにも設定が無い場合
        if (!AppPrefs.hasSetting(context, null) && !AppPrefs.hasSetting(context, applianceId)) {
            showScreenWithoutSetting();
        } else {
            showScreenWithSetting();
        }
    }

    private void loadAirconMessages() {
        // httpCountAll counts requests still in flight. Every increment here must be matched by
        // exactly one decrement in onPostExecute, or the "all done" checks that compare it to zero
        // never fire.
        httpCountAll.getAndIncrement();
        Logger.debug(TAG, "netWorkAirconMsg START httpCountAll + " + httpCountAll.get());
        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Aircon, Void, Integer>(this, false) {
            @Override
            protected Integer doInBackground(Aircon aircon) {
                Logger.debug(TAG, "netWorkAirconMsg doBackground");
                try {
                    // Failures are collected rather than thrown, so one failed request does not
                    // stop the others. The collected errors are left for the completion step to
                    // handle once all requests have finished.
                    loadNotifications();
                } catch (ErrorCodeException e) {
                    communicationErrors.add(e);
                } catch (ApiException e) {
                    appExceptions.add(e);
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "netWorkAirconMsg onPostedExecute httpCountAll - " + httpCountAll.get());
                // Called after every request in the start-or-change batch. It relies on
                // httpCountAll already being decremented, so the decrement must stay before this
                // call.
                onLoadFromStartOrChangeDone();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
        Logger.debug(TAG, "netWorkAirconMsg END");
    }

    private void loadAirrichSetting() {
        httpCountAll.getAndIncrement();
        Logger.debug(TAG, "getAirrichSetting httpCountAll + " + httpCountAll.get());
        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, AirrichSettingResponse>(this, false) {
            @Override
            protected AirrichSettingResponse doInBackground(Void params) {
                Logger.debug(TAG, "getAirrichSetting doBackground");
                AirrichSettingResponse result = null;
                try {
                    AirrichService service = new AirrichService();
                    result = service.getAirrichSettingSummary(MainActivityV6.this);
                    // Stores the result application-wide so other screens can read it. On an error
                    // this line is skipped and the previous stored value stays in place.
                    EoliaApplication.getInstance().airrichSettingResponse = result;
                } catch (ErrorCodeException e) {
                    // E-21291-07601、E-21291-07602 はエラーとして扱わない
                    if ((!e.errorCode.equals("E-21291-07601")) && (!e.errorCode.equals("E-21291-07602"))) {
                        communicationErrors.add(e);
                    }
                } catch (ApiException e) {
                    appExceptions.add(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(AirrichSettingResponse result) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getAirrichSetting onPostedExecute");
                onLoadFromStartOrChangeDone();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkDeviceStatus(AirconBaseInfo info) {
        // Aircon states are updated only when no device error is shown. The info argument is not
        // used.
        if (!showDeviceErrorIfNeeded()) {
            updateAirconStates();
        }
    }

    private void fetchAirrichSettingForDialog(final NetworkAirpurifierDialog networkDialog, String string) {
        // This fetch does not touch httpCountAll, so it stays outside the batch completion logic.
        // Any ApiException is swallowed and the dialog opens anyway, even if result is null.
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, AirrichSettingResponse>(this, false) {
            @Override
            protected AirrichSettingResponse doInBackground(Void values) {
                Logger.debug(TAG, "getAirrichSetting doBackground");
                AirrichSettingResponse result = null;
                try {
                    AirrichService service = new AirrichService();
                    result = service.getAirrichSettingSummary(MainActivityV6.this);
                    EoliaApplication.getInstance().airrichSettingResponse = result;
                } catch (ApiException e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(final AirrichSettingResponse result) {
                Logger.debug(TAG, "getAirrichSetting onPostedExecute");
                networkDialog.setMessage(string);
                openNetWorkAirpurifierDialog(networkDialog);
                // Assumes progressDialog was shown before this fetch started. If it is null here,
                // onPostExecute throws.
                progressDialog.dismissAllowingStateLoss();
            }
        });
    }

    private void showFirmwareMessageDialog() {
        Logger.debug(TAG, "showFirmwareMsgDialog: mShowFirmwareNotFirstFlag = " + EoliaApplication.getInstance().firmwareMessageShown);
        if (EoliaApplication.getInstance().firmwareMessageShown) {
            // 表示済みの場合は表示しない
            showFilterReplacementDialog();
        } else {
            Logger.debug(TAG, "showFirmwareMsgDialog START");

            // チェック後すぐにtrueに変更
            EoliaApplication.getInstance().firmwareMessageShown = true;

            // 更新ファームがある機器のリストを作成
            ArrayList<Aircon> firmList = new ArrayList<>();

            // Iterates cachedAirconList, which must be non-null by the time this announcement
            // chain runs.
            for (Aircon aircon : cachedAirconList) {
                FirmwareUpdateInfoResponse firmwareInfo = aircon.firmwareUpdateInfo;
                if (firmwareInfo != null && firmwareInfo.update_status) {
                    String applianceId = aircon.getBaseInfo().getApplianceId();
                    String oldVersion = AppPrefs.getLatestFirmwareVersion(MainActivityV6.this, applianceId);

                    Logger.debug(TAG, "showFirmwareMsgDialog applianceId === " + applianceId +
                            "\nfirmwareInfo.latest_firmware_version === " + firmwareInfo.latest_firmware_version +
                            "\nPanaPreferenceManager.latest_firmware_version === " + oldVersion);

                    // Requires the stored version to be non-null. An appliance is listed only when
                    // its saved version differs from the latest one, so a device whose saved
                    // version already matches is not announced again.
                    if (!oldVersion.equals(firmwareInfo.latest_firmware_version)) {
                        // 保存済みのバージョンと最新バージョンが異なる機器を対象とする
                        firmList.add(aircon);
                    }
                }
            }

            if (firmList.size() > 0) {
                // ファーム更新ダイアログを表示
                FirmwareUpdateDialog dialog = new FirmwareUpdateDialog();
                Bundle args = new Bundle();
                args.putSerializable("INTENT_ARRAY_LIST", firmList);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), null);
                dialog.setListener(new ActionListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onAction(String action) {
                        // フィルタ交換ダイアログ表示処理へ
                        showFilterReplacementDialog();
                    }
                });
            } else {
                // フィルタ交換ダイアログ表示処理へ
                showFilterReplacementDialog();
            }
            Logger.debug(TAG, "showFirmwareMsgDialog END");
        }
    }

    private void showFilterReplacementDialog() {
        // Second link in the announcement chain: firmware, then filter, then first-run guides.
        // Each link either shows its dialog and continues from the dialog action, or continues
        // straight away.
        if (EoliaApplication.getInstance().filterAnnouncementShown) {
            // 表示済みの場合は表示しない
            showFirstRunGuides();
        } else {
            Logger.debug(TAG, "showFilterReplacementAnnouncementDialog START");

            // チェック後すぐにtrueに変更
            EoliaApplication.getInstance().filterAnnouncementShown = true;

            EoliaApplication.getInstance().filterAnnouncementChecked = true;

            // フィルタ交換ダイアログ表示すべき機器を取得
            ArrayList<Aircon> filterList = new ArrayList<>();

            for (Aircon aircon : cachedAirconList) {
                RoomMonitorResponse monitor = aircon.roomMonitor;
                // Only an accumulation rate of exactly 100 qualifies. Any other value, or a
                // missing monitor, skips the appliance.
                if (monitor != null && monitor.accumulation_rate == 100) {
                    // 集塵率100%の場合に通知する必要があるか判定しリストに登録
                    DateFormat df = new AppUtils().dateFormat;
                    String applianceId = aircon.getBaseInfo().getApplianceId();
                    boolean reset = AppPrefs.isFilterReset(MainActivityV6.this, applianceId);
                    String filterResetDateString = AppPrefs.getFilterResetDate(MainActivityV6.this, applianceId);
                    long filterResetDate = 0;
                    long lastResetDate = 0;

                    try {
                        // If either date fails to parse, the exception is swallowed and the value
                        // that failed stays 0. For example, an unparseable saved reset date gives
                        // 0 <= lastResetDate, so the appliance is notified again.
                        filterResetDate = df.parse(filterResetDateString).getTime();
                        lastResetDate = df.parse(aircon.roomMonitor.last_reset_date).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 「交換済みにする」未押下、または押下時刻が集塵率100%となった時刻以前の場合に通知対象とする
                    reset = (!reset) || filterResetDate <= lastResetDate;
                    if (reset) {
                        filterList.add(aircon);
                    }
                }
            }

            if (filterList.size() > 0) {
                // フィルター清掃ダイアログを表示
                AirconSettingDialog dialog = new AirconSettingDialog();
                Bundle args = new Bundle();
                args.putSerializable("INTENT_ARRAY_LIST", filterList);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), null);
                dialog.setListener(new ActionListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onAction(String action) {
                        // 初回起動時画面表示処理へ
                        showFirstRunGuides();
                    }
                });
            } else {
                // 初回起動時画面表示処理へ
                showFirstRunGuides();
            }
            Logger.debug(TAG, "showFilterReplacementAnnouncementDialog END");
        }
    }

    private void loadExclusive(final Aircon target) {
        httpCountAll.getAndIncrement();
        Logger.debug(TAG, "getExclusive httpCountAll + " + httpCountAll.get());

        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, Void>(this, false) {

            @Override
            protected Void doInBackground(Void params) {
                String product_code = "";
                Logger.debug(TAG, "getExclusive doBackground");

                try {
                    product_code = target.getBaseInfo().getProductCode();
                    // Each product code's JSON is downloaded at most once per application instance
                    // and then cached in exclusiveJsonMap.
                    if (!EoliaApplication.getInstance().exclusiveJsonMap.containsKey(product_code)) {
                        String url = ServiceConfig.getJsonApiUrl();
                        Logger.debug(TAG, "not exist product_code:" + product_code);
                        // jsonファイル取得
                        String jsonText = AppUtils.readJsonFromUrl(url
                                + "/exclusive/" + product_code
                                + ".json", MainActivityV6.this);

                        EoliaApplication.getInstance().exclusiveJsonMap.put(product_code, jsonText);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "json not get Exception product_code:" + product_code);
                    // Stores null for the product code after a failure. The key is then treated as
                    // present, so later calls skip this download instead of retrying it.
                    EoliaApplication.getInstance().exclusiveJsonMap.put(product_code, null);
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getExclusive onPostedExecute httpCountAll - " + httpCountAll.get());
                // In the NO_CHANGE state this goes straight to operation init. Every other state
                // runs the functions init task.
                if (refreshState == RefreshState.NO_CHANGE) {
                    loadOperationInit();
                    return;
                }
                runFunctionsInitTask();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadFirmwareFilter(final Aircon target) {
        Logger.debug(TAG, "getFirmwareFilter");
        // Returns early without incrementing the counter, so an aircon with no functions adds
        // nothing to the batch.
        if (target.getFunctions() == null) {
            return;
        }
        // For an aircon that is not initialized, two requests run in parallel, firmware and room
        // monitor, each counted separately. onFirmwareFilterDone runs once for each of them.
        if (!target.getBaseInfo().getInitialize_flg()) {
            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "getFirmware httpCountAll + " + httpCountAll.get());
            TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, Integer>(this, false) {
                @Override
                protected Integer doInBackground(Void params) {
                    try {
                        // Any firmware failure is swallowed and not recorded, unlike the room
                        // monitor request below.
                        loadFirmwareInfo(target);
                    } catch (Exception e) {

                    }

                    return 0;
                }

                @Override
                protected void onPostExecute(Integer param) {
                    onFirmwareFilterDone();
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);

            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "getFilter httpCountAll + " + httpCountAll.get());
            TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, Integer>(this, false) {
                @Override
                protected Integer doInBackground(Void params) {
                    try {
                        loadRoomMonitor(target);
                    } catch (ErrorCodeException e) {
                        communicationErrors.add(e);
                    } catch (ApiException e) {
                        appExceptions.add(e);
                    }

                    return 0;
                }

                @Override
                protected void onPostExecute(Integer param) {
                    onFirmwareFilterDone();
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Counted here, but the matching decrement is left to waitAndRefresh, which runs on a
            // plain thread rather than the task executor.
            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "onFirmwareFilter httpCountAll + " + httpCountAll.get());

            new Thread(() -> {
                waitAndRefresh();
            }).start();
        }
    }

    private void loadFunctions(final Aircon target) {
        // No increment happens here, yet onPostExecute decrements. The caller must have
        // incremented httpCountAll beforehand, or the count goes negative.
        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, FunctionsResponse>(this, false) {
            @Override
            protected FunctionsResponse doInBackground(Void params) {
                Logger.debug(TAG, "newWorkFunction doBackground");
                FunctionsResponse result = null;
                try {
                    result = fetchFunctions(target);
                } catch (ErrorCodeException e) {
                    communicationErrors.add(e);
                } catch (ApiException e) {
                    appExceptions.add(e);
                }

                return result;
            }

            @Override
            protected void onPostExecute(FunctionsResponse result) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getFunctions onPostedExecute httpCountAll - " + httpCountAll.get());

                // Only the last request to finish moves on. In the CHANGED state it starts one
                // exclusive-JSON load per cached aircon plus the weather fetch; in other states it
                // runs the init task.
                if (httpCountAll.get() == 0) {
                    if (refreshState == RefreshState.CHANGED) {
                        for (Aircon aircon : cachedAirconList) {
                            loadExclusive(aircon);
                        }

                        fetchWeatherStatusAll();
                    } else {
                        runFunctionsInitTask();
                    }
                }
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showMainMenuSheet() {
        Logger.debug(TAG, "===============showMAIN_052 start================");//052

        SheetDialogFragment sheet = SheetDialogFragment.createWithLayout(new MenuSheetContent(),R.layout.dialog_drawer_main_menu);
        sheet.setExpanded(true);
        // The sheet opens fully expanded, skips the collapsed state, and cannot be closed by
        // tapping outside it or pressing back.
        sheet.setSkipCollapsed(true);
        sheet.setCancelable(false);
        sheet.setBackgroundColor(getResources().getColor(R.color.SideAndKeycodeDrawerColorBG,getTheme()));
        sheet.setOnViewEvent(v -> setupUpdateDialogButton(sheet, v));
        sheet.show(getSupportFragmentManager(), MenuSheetContent.class.getSimpleName());

        Logger.debug(TAG, "===============showMainMenu086_2 end================");
    }


    private void showGuideDialog() {
        Logger.debug(TAG, "===============showMAIN_053 start================");//053
        GuideDialogFragment dialog = new GuideDialogFragment();
        dialog.show(getFragmentManager(), GuideDialogFragment.class.getSimpleName());
        Logger.debug(TAG, "===============showMAIN_053 end================");
    }

    private void loadMoistCoolingUpdateModel() {
        Logger.debug(TAG, "getMoistCoolingUpdateModelJson START");

        TaskRunner.execute(new ErrorHandlingTask<Void, Void, Integer>(this, false) {
            @Override
            protected Integer doInBackground(Void values) throws ErrorCodeException {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson doBackground");

                // The model list is fetched only while the shared value is still null, so it loads
                // once per application instance.
                if (EoliaApplication.getInstance().moistCoolingUpdateModels == null) {
                    String jsonText = AppUtils.readJsonFromUrl(ServiceConfig.getJsonApiUrl()
                            + getString(R.string.up5000ModelName),MainActivityV6.this);
                    EoliaApplication.getInstance().moistCoolingUpdateModels = JsonUtils.fromJson
                            (MainActivityV6.this, jsonText,MoistCoolingUpdateModel[].class);
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer param) {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson onPostedExecute");
            }

            @Override
            protected Integer catchException(final Exception e) {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson catchException");
                // The negative button dismisses the progress dialog if one exists, then reruns
                // refreshData.
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if(progressDialog != null) {
                            progressDialog.dismissAllowingStateLoss();
                        }

                        refreshData();
                    }
                    @Override
                    public void onConfirm(Dialog dialog) {

                    }
                });

                // Only communication errors get the network-error title and a positive action.
                // Other exceptions show the default dialog from the parent class, with just the
                // negative listener set here.
                if (e instanceof ErrorCodeException) {
                    setDialogTitle(getString(R.string.networkAccessError));

                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean result) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().onNetworkAccessError();
                        }
                    });
                }

                super.catchException(e);

                return 1;
            }
        });

        Logger.debug(TAG, "getMoistCoolingUpdateModelJson END");
    }


}
