/*
 * Drives the main screen: it loads the user's units from the server and local storage, shows them
 * as tab pages under each bottom-menu mode, sends operation commands and coordinates a linked air
 * purifier. Background loads are counted in httpCountAll; each result handler decrements it on the
 * UI thread, and the handler that sees zero advances the sequence chosen by refreshState (START,
 * CHANGED or NO_CHANGE), raising collected errors only at the end. cachedAirconList holds the
 * loaded units and airconList holds index-for-index copies whose main settings are cloned for
 * editing. Pull-to-refresh counts its three requests in pendingRequests instead.
 */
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
import com.zennolor.SmartRAC.activity.apptopmenu.MyAirconSettingActivity;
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
import app.dialog.ProgressDialogFragment;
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
import app.model.MainTabAdapter;
import aircon.control.AirconListener;
import aircon.control.MainMenuController;
import aircon.control.OperationPanelController;
import listener.ActionListener;
import app.listener.RetryListener;
import net.TaskRunner;
import anim.AnimationState;
import callback.ToolbarCallback;
import logging.Logger;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import androidx.annotation.NonNull;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;
import app.dialog.ProgressDialogFragment;
import dialog.MessageDialogFactory;
import java.util.Collections;
import java.util.Date;
import android.text.TextUtils;
import android.view.MenuItem;
import app.auth.ExclusionTableReader;
import app.api2.DisplayTextMapper;
import app.api2.StartupNavigator;
import app.dialog.ActionDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.error.HttpErrorException;
import com.zennolor.SmartRAC.model.VentilationSettingModel;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;
import com.facebook.drawee.backends.pipeline.Fresco;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import app.api.ApplianceApi;
import app.api2.DebouncedClickListener;
import app.api2.MonitorService;
import api.ApiResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.response.ControlFetchCommandResponse;
import java.util.Iterator;
import app.api2.FirmwareUpdateService;
import aircon.control.AttentionDialog;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.activity.ErrorWebViewActivity;
import app.dialog.ErrorDialog2;
import menu.BackMenuFragment;
import app.auth.StringUtils;
import java.util.LinkedHashMap;
import com.zennolor.SmartRAC.model.request.AirrichStatusRequest;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.VisualizeErrorRHResponse;
import java.util.List;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import aircon.control.AirconControlFragment;
import aircon.control.ButtonHandlerHost;
import app.dialog.SimpleDialogFragment;
import com.zennolor.SmartRAC.model.aircon.AppInfo;
import com.zennolor.SmartRAC.model.response.Entity.PersonalMsg;
import android.view.Menu;
import app.api.DevicesApi;
import app.api2.EcoPredictionService;
import app.auth.ModeColors;
import app.constants.ServiceConfig.RequestCode;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.zennolor.SmartRAC.activity.AppExitConfirmationActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.InitNotification;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.InitializedActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.RouterChangeGuidanceActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import android.view.Gravity;
import app.errors.BaseTask;
import com.google.gson.Gson;
import com.zennolor.SmartRAC.model.request.ProductCodeRequest;
import app.control.AppEvent;
import app.control.AppEventListener;

/**
 * メイン画面。
 */
public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * Log tag used by every Logger call in this class.
     */
    static final String TAG = MainActivityV6.class.getSimpleName();

    Intent launchIntent;
    /**
     * Rebuilt by setupPager each time a menu is shown; its tab-position list holds, for each real
     * page, the tab-layout index plus one, and the pager's first and last pages are padding pages.
     */
    public MainTabAdapter mainTabAdapter;
    /**
     * Builds the page fragment for a menu mode and page index; showMenuTab, fillMenuFragments and
     * showTabPages all create pages through it.
     */
    public MainMenuController fragmentFactory;
    public BottomNavigationView bottomNavigation;
    FrameLayout contentContainer;
    public ViewPager2 viewPager;
    public MainTabLayout tabLayout;
    /**
     * One fragment list per bottom-menu mode, made empty by initMenuLists and filled by
     * fillMenuFragments; when the option tab is present its fragment sits at index 0 and unit i
     * sits at i + 1.
     */
    public Map<MainMenuController.MenuMode, ArrayList<Fragment>> fragmentsByMenu;
    /**
     * The bottom-menu mode on show; onNavigationItemSelected and selectMenuMode set it, and the
     * tab listener only starts a NO_CHANGE refresh while it is MENU_OPERATION.
     */
    public MainMenuController.MenuMode currentBottomTab = MainMenuController.MenuMode.MENU_OPERATION;
    Toolbar toolbar;
    private View overlayView;

    /**
     * Index of the selected unit in airconList; since airconList is built index by index from
     * cachedAirconList, the same index names that unit in both lists.
     */
    public int selectedIndex;
    /**
     * Holds the title of the leading option tab, not a unit id: changeOptionTab stores its title
     * here and onCreate seeds it from a string resource. While it is non-null, tab 0 is the option
     * tab and unit tabs are shifted by one.
     */
    public String currentApplianceId = null;
    String currentCode;
    Fragment currentFragment = null;
    /**
     * Stored and returned only through setLastPosition and getCurrentPosition.
     */
    int airconPosition = 0;
    /**
     * Per-appliance flags; fetchAirconStatus drops the unit's entry before each status read.
     */
    public Map<String, Boolean> flagMap = new HashMap<>();
    /**
     * While false, dispatchTouchEvent drops a second finger's down event so only single touches
     * reach the screen.
     */
    public boolean isTouchAllowed = false;
    /**
     * Menu mode remembered by showTabPages; reloadCurrentMenu shows it again if set, otherwise
     * falls back to the back menu.
     */
    private MainMenuController.MenuMode pendingTab = null;
    /**
     * Appliance id from a notification intent; when non-empty it wins over the last shown unit
     * when choosing the selected unit, and loadAirconList2 and refreshData reset it to "" once
     * used.
     */
    String pendingApplianceId;
    /**
     * Set from an intent extra and by onApplianceChanged; while non-empty, fetchAirconStatus and
     * fetchDeviceError swallow a listed set of error codes and showDeviceErrorIfNeeded defers its
     * dialog instead of showing it. refreshData and the error dialog reset it to "".
     */
    String accountId;

    /**
     * Communication errors gathered by the counted load tasks; a Vector because several
     * thread-pool tasks add to it at once. runFunctionsInitTask and checkFirmwareUpdates raise one
     * of them and clear the list.
     */
    Vector<HttpErrorException> communicationErrors = new Vector<>();
    /**
     * Other API errors gathered the same way; they take precedence over communication errors when
     * the end of a sequence picks one to raise.
     */
    Vector<ApiException> appExceptions = new Vector<>();
    /**
     * Working copies of the units, built by copyAirconAt; page fragments and commands read and
     * edit these rather than the cached entries.
     */
    public ArrayList<Aircon> airconList;
    /**
     * The loaded units in server order; loadDeviceList rebuilds it and every counted load writes
     * its results into these entries.
     */
    ArrayList<Aircon> cachedAirconList;
    /**
     * Which load sequence is running; the completion handlers branch on it, and refreshData sets
     * it to IDLE when the screen has been redrawn.
     */
    RefreshState refreshState = RefreshState.START;
    /**
     * Loaded from storage in onCreate and set once by markWelcomeShown, which also persists it.
     */
    public boolean welcomeShown;
    /**
     * True until the first refreshData has finished; setupTabListener attaches the tab listener
     * only while it is true, so repeated refreshes do not stack listeners.
     */
    private boolean isFirstRun = true;
    //----------------------v6 new fields----------------------
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView topIconView;
    View progressOverlay;
    View dimOverlay;
    /**
     * Paging state for a list view; resetPaging restores page 1, size 5 and target "front".
     */
    public int pageMode = 1;
    public int pageSize = 5;
    public int menuPosition;
    public int menuOffset;

    /**
     * Read by onDrawerClosed: when set, closing the drawer reloads the list or redraws the screen.
     */
    boolean hasChanged;
    public String pageTarget = "front";
    public boolean hasModifiedSettings = false;
    /**
     * Callback run when a purifier command finishes without an error message to show.
     */
    CompletionCallback actionListener;

    /**
     * Timeout posted by showLoadingOverlay; cancelPendingUpdate and cancelPreventTopButton remove
     * it before it runs.
     */
    private Runnable clickUpdateRunnable;
    boolean isPreventTopButton = false;
    /**
     * The unit a NO_CHANGE sequence redraws; startNoChangeSequence sets it and loadOperationInit
     * and updateViews read it.
     */
    Aircon currentAircon;
    /**
     * Product code of the unit a command was last started for (set in runCommand);
     * triggerAirrichHistoryCheckIfNeeded shows a purifier message only while this and airRichMode
     * are set.
     */
    private String airrichResult;
    /**
     * Purifier status returned by AirrichStatusGetTask; checkAirRichResult decides the follow-up
     * from it.
     */
    private AirrichStatusResponse airrichStatus;
    /**
     * Device id of the linked purifier, taken from the purifier list entry in showAirrichDialog
     * and sent with every purifier request.
     */
    private String airrichSetting;
    private String airrichApplianceId;
    /**
     * Set to 1 when the unit's setting request succeeded; with airrichIndex it tells
     * handleDeviceErrors and checkAirRichResult that both parallel tasks have reported.
     */
    private int airrichCount = 0;
    /**
     * Set to 1 when the purifier status read succeeded.
     */
    private int airrichIndex = 0;
    String lastOperationTitle = "";
    /**
     * Pending per-mode edits; clearPendingSettings empties it after a send or a cancel.
     */
    public HashMap<String, OperationMode> operationModeMap = new HashMap<>();
    /**
     * Set by refreshOperationOrWeather when the shown unit supports one of three home or rest
     * functions; decides whether confirming the tip dialog clears the pending flag.
     */
    private boolean isApproachHome = false;
    private int ignoredTabPosition = -1;
    /**
     * Set by changeAndReload and reset to true when a functions sequence ends successfully.
     */
    boolean fullReload = true;
    /**
     * Index in the tab layout, option tab included; the tab listener compares against it to ignore
     * repeated selections.
     */
    public int currentAirconIndex = 0;
    /**
     * Main-thread handler that schedules the loading-overlay timeout, so the same instance can
     * remove it again.
     */
    private Handler handler = new Handler();
    /**
     * Item id last handled by onNavigationItemSelected; selecting the same item again does
     * nothing.
     */
    private int lastMenuItemId = -1;
    /**
     * One-shot skip: when true, the next showDeviceErrorIfNeeded clears it and shows nothing.
     */
    boolean hasHumanDetect = false;

    /**
     * Content of the purifier progress sheet; showProgressDialog2 and showAirrichDialog create a
     * new one each time.
     */
    AirconListView airrichDialog;
    Context context;
    /**
     * Bottom sheet holding airrichDialog while a command or purifier request runs; the result
     * handlers dismiss it.
     */
    SheetDialogFragment progressDialog;
    private ReviewManager reviewManager;

    /**
     * One-shot skip like hasHumanDetect: while non-null, the next showDeviceErrorIfNeeded clears
     * it and shows nothing.
     */
    AirconListener operationFragment = null;
    /**
     * Panel fragment added to the drawer by initDrawer; refreshData tells it which unit is on
     * show.
     */
    OperationPanelController dialogHelper;
    /**
     * Requests still outstanding in the running load sequence. A caller increments before starting
     * a task and the task's result handler decrements on the UI thread, so only the handler that
     * brings it to zero moves the sequence on.
     */
    AtomicInteger httpCountAll = new AtomicInteger();
    /**
     * Requests outstanding in one pull-to-refresh; refreshSelectedAircon starts three and
     * onRefreshFinished acts when the last returns.
     */
    AtomicInteger pendingRequests = new AtomicInteger();
    /**
     * API errors gathered by a pull-to-refresh; cleared at the start of each
     * refreshSelectedAircon.
     */
    Vector<ApiException> failureList = new Vector<>();
    Vector<HttpErrorException> errorList = new Vector<>();
    /**
     * Passed with settingValue to the exclusion table lookup in saveDriveModeSettings.
     */
    public String applianceKey = "";
    public String settingValue = "";
    /**
     * Created once and reused; showProgressDialog checks its fragment tag so it is never shown
     * twice.
     */
    ProgressDialogFragment loadingDialog;
    public boolean isLoading = false;
    public boolean isChangingTabSize = false;
    /**
     * Cleared by nothing in this class; a plain flag.
     */
    private boolean isRefreshing = false;
    /**
     * In a NO_CHANGE sequence, set whenever fresh status, forecast or functions arrive;
     * onLoadFromStartOrChangeDone redraws only when it is set and otherwise just goes IDLE.
     */
    boolean forceRefresh;
    /**
     * Closes the progress sheet when the sending animation reports done; the view check skips a
     * sheet that is not on screen.
     */
    SendingProgressView.OnTaskDoneListener progressListener = new SendingProgressView.OnTaskDoneListener() {
        @Override
        public void onTaskDone(SendingProgressView.TaskResult event) {
            if (progressDialog != null && progressDialog.getView() != null) {
                progressDialog.dismissAllowingStateLoss();
            }
        }
    };
    /**
     * While true, shouldRetryOnError holds the purifier result dialog back; set for the
     * priority-setting error and cleared when a new purifier command starts.
     */
    boolean deviceChecking;
    /**
     * Set in onStop when the app goes to the background; onResume skips one update and clears it,
     * and showDialogIfNotShown holds guides back while it is set.
     */
    private boolean guideShowing;

    /**
     * Animation state for each drive-mode string, looked up by setAnimationState.
     */
    HashMap<String, AnimationState> animationStates = new HashMap<>();
    AnimationView animationView;
    /**
     * When the animation reports it has finished, the remembered mode is applied again.
     */
    AppEventListener eventListener = new AppEventListener() {
        @Override
        public void onEvent(AppEvent event) {

        }

        @Override
        public void onFinished() {
            setAnimationState(currentCode);
        }
    };
    /**
     * Taken from the intent in onCreate; refreshData then posts showOperationHistory, which clears
     * it.
     */
    public boolean monitorRefreshPending = false;
    /**
     * Default operation values for this screen, copied from the application object once they are
     * loaded.
     */
    OperationInitialValue initialValue;
    public ArrayList<Integer> tabIds = new ArrayList<>();
    public ArrayList<Integer> tabPositions = new ArrayList<>();
    /**
     * Receives the toolbar's refresh and suggestion items through dispatchNavigationItem.
     */
    ToolbarCallback fragmentAdapter;

    /**
     * Badge on the notification item, created in onCreate; updateBadge and hideBadge drive it.
     */
    BadgeDrawable badgeDrawable;


    /**
     * Failure of DevicesStatusPutTask, or null; handleDeviceErrors reads it once both
     * purifier-flow tasks have reported.
     */
    Exception deviceStatusException;
    /**
     * Failure of AirrichStatusGetTask, or null.
     */
    Exception airrichStatusException;
    /**
     * Result dialog prepared by showAirrichDialog; it is only shown when a task result calls for
     * it.
     */
    NetworkAirpurifierDialog airpurifierDialog;

    /**
     * START is the first load, CHANGED a reload after the unit list changed, NO_CHANGE a redraw of
     * one unit after a tab change or resume, and REFRESH a pull-to-refresh; completion handlers
     * compare against these values.
     */
    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE
    }

    /**
     * Notified by the purifier flow when a command has completed.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Sends the user to the setting screen when neither a shared setting (null key) nor one for
     * the selected unit is stored, otherwise shows the operation pages at the selected unit.
     */
    final void showScreenForSelectedAircon() {
        String applianceId = airconList.get(selectedIndex).getBaseInfo().getApplianceId();
        // 共通・機器ごとのどちらにも設定が無い場合
        if (!AppPrefs.hasSetting(context, null) && !AppPrefs.hasSetting(context, applianceId)) {
            showScreenWithoutSetting();
        } else {
            showScreenWithSetting();
        }
    }

    /**
     * Counted task that loads the notice lists; failures are sorted into communicationErrors or
     * appExceptions instead of stopping the sequence, and the last task to finish continues
     * through onLoadFromStartOrChangeDone.
     */
    private void loadAirconMessages() {
        httpCountAll.getAndIncrement();
        Logger.debug(TAG, "netWorkAirconMsg START httpCountAll + " + httpCountAll.get());
        // Runs on the thread pool so it overlaps with the other counted requests of the sequence.
        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Aircon, Void, Integer>(this, false) {
            @Override
            protected Integer doInBackground(Aircon aircon) {
                Logger.debug(TAG, "netWorkAirconMsg doBackground");
                try {
                    loadNotifications();
                } catch (HttpErrorException e) {
                    communicationErrors.add(e);
                } catch (ApiException e) {
                    appExceptions.add(e);
                }
                return 0;
            }

            @Override
            protected void handleResult(Integer integer) {
                // Decrement before the completion check, so the check sees this task as done.
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "netWorkAirconMsg onPostedExecute httpCountAll - " + httpCountAll.get());
                onLoadFromStartOrChangeDone();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
        Logger.debug(TAG, "netWorkAirconMsg END");
    }

    /**
     * Counted task that stores the purifier setting summary on the application object, then joins
     * the same completion check as the notice load.
     */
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
                    EoliaApplication.getInstance().airrichSetting = result;
                } catch (HttpErrorException e) {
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
            protected void handleResult(AirrichSettingResponse result) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getAirrichSetting onPostedExecute");
                onLoadFromStartOrChangeDone();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Updates unit states only when no device error dialog was opened; the info argument is not
     * read.
     */
    private void checkDeviceStatus(AirconBaseInfo info) {
        if (!showDeviceErrorIfNeeded()) {
            updateAirconStates();
        }
    }

    /**
     * Re-reads the purifier summary, then shows the result dialog with the given message and
     * closes the progress sheet. API failures are swallowed, so the dialog opens even when the
     * read failed; progressDialog must already exist.
     */
    private void fetchAirrichSettingForDialog(final NetworkAirpurifierDialog networkDialog, String string) {
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, AirrichSettingResponse>(this, false) {
            @Override
            protected AirrichSettingResponse doInBackground(Void values) {
                Logger.debug(TAG, "getAirrichSetting doBackground");
                AirrichSettingResponse result = null;
                try {
                    AirrichService service = new AirrichService();
                    result = service.getAirrichSettingSummary(MainActivityV6.this);
                    EoliaApplication.getInstance().airrichSetting = result;
                } catch (ApiException e) {
                }
                return result;
            }

            @Override
            protected void handleResult(final AirrichSettingResponse result) {
                Logger.debug(TAG, "getAirrichSetting onPostedExecute");
                networkDialog.setMessage(string);
                openNetWorkAirpurifierDialog(networkDialog);
                progressDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * First link of the announcement chain firmware, filter, first-run guides: each link shows at
     * most once per application instance, and every path ends by calling the next link. The shown
     * flag is set before the list is built, so a second call goes straight to the filter link.
     */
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

            // A unit qualifies when its firmware info says an update exists and the version saved
            // for it differs from the latest one; for example saved "1.0" and latest "1.1"
            // qualifies, while equal strings mean the user was already told.
            for (Aircon aircon : cachedAirconList) {
                FirmwareUpdateInfoResponse firmwareInfo = aircon.firmwareUpdateInfo;
                if (firmwareInfo != null && firmwareInfo.update_status) {
                    String applianceId = aircon.getBaseInfo().getApplianceId();
                    String oldVersion = AppPrefs.loadFirmwareUpVersion(MainActivityV6.this, applianceId);

                    Logger.debug(TAG, "showFirmwareMsgDialog applianceId === " + applianceId +
                            "\nfirmwareInfo.latest_firmware_version === " + firmwareInfo.latest_firmware_version +
                            "\nPanaPreferenceManager.latest_firmware_version === " + oldVersion);

                    if (!oldVersion.equals(firmwareInfo.latest_firmware_version)) {
                        // 保存済みのバージョンと最新バージョンが異なる機器を対象とする
                        firmList.add(aircon);
                    }
                }
            }

            // Only the dialog's action continues the chain; its cancel does nothing, so the filter
            // and guide links are not reached that way.
            if (firmList.size() > 0) {
                // ファーム更新ダイアログを表示
                FirmwareUpdateDialog dialog = new FirmwareUpdateDialog();
                Bundle args = new Bundle();
                args.putSerializable("INTENT_ARRAY_LIST", firmList);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), null);
                dialog.setListener(new ActionListener() {
                    @Override
                    public void onCancel() {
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

    /**
     * Second link of the chain: lists units whose dust accumulation rate is exactly 100 and that
     * still need a filter notice, then continues to the first-run guides.
     */
    private void showFilterReplacementDialog() {
        if (EoliaApplication.getInstance().filterAnnouncementShown) {
            // 表示済みの場合は表示しない
            showFirstRunGuides();
        } else {
            Logger.debug(TAG, "showFilterReplacementAnnouncementDialog START");

            // チェック後すぐにtrueに変更
            EoliaApplication.getInstance().filterAnnouncementShown = true;

            // Both flags are set on the application object before the scan, so this link runs
            // once.
            EoliaApplication.getInstance().filterAnnouncementChecked = true;

            // フィルタ交換ダイアログ表示すべき機器を取得
            ArrayList<Aircon> filterList = new ArrayList<>();

            for (Aircon aircon : cachedAirconList) {
                RoomMonitorResponse monitor = aircon.roomMonitor;
                if (monitor != null && monitor.accumulation_rate == 100) {
                    // 集塵率100%の場合に通知する必要があるか判定しリストに登録
                    DateFormat df = new AppUtils().dateFormat;
                    String applianceId = aircon.getBaseInfo().getApplianceId();
                    boolean reset = AppPrefs.loadFilterExchangeFlag(MainActivityV6.this, applianceId);
                    String filterResetDateString = AppPrefs.loadFilterExchangeDate(MainActivityV6.this, applianceId);
                    long filterResetDate = 0;
                    long lastResetDate = 0;

                    // A date that fails to parse leaves its value at 0; if the saved reset date
                    // fails, 0 <= lastResetDate keeps the unit listed, and if only the last reset
                    // date fails, the unit is left out once it was marked as replaced.
                    try {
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
                    public void onCancel() {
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

    /**
     * Counted task that downloads the exclusion JSON for the unit's product code once and keeps it
     * in a map on the application object. A failure stores null under the code, so containsKey
     * stays true and the download is not repeated while the map holds it.
     */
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
                    EoliaApplication.getInstance().exclusiveJsonMap.put(product_code, null);
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void handleResult(Void param) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getExclusive onPostedExecute httpCountAll - " + httpCountAll.get());
                // In a NO_CHANGE sequence each completion goes straight to the initial values;
                // otherwise runFunctionsInitTask, which does nothing until the counter is zero.
                if (refreshState == RefreshState.NO_CHANGE) {
                    loadOperationInit();
                    return;
                }
                runFunctionsInitTask();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Firmware and filter step for one unit. A unit without functions returns without counting
     * anything. A normal unit starts two counted tasks, firmware info and room monitor, each
     * ending in onFirmwareFilterDone; a unit still initializing counts one step and completes it
     * from a plain thread.
     */
    private void loadFirmwareFilter(final Aircon target) {
        Logger.debug(TAG, "getFirmwareFilter");
        if (target.getFunctions() == null) {
            return;
        }
        if (!target.getBaseInfo().getInitialize_flg()) {
            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "getFirmware httpCountAll + " + httpCountAll.get());
            TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, Integer>(this, false) {
                @Override
                protected Integer doInBackground(Void params) {
                    try {
                        // Every firmware failure is swallowed, so it never reaches the error
                        // dialog at the end of the sequence.
                        loadFirmwareInfo(target);
                    } catch (Exception e) {

                    }

                    return 0;
                }

                @Override
                protected void handleResult(Integer param) {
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
                    } catch (HttpErrorException e) {
                        communicationErrors.add(e);
                    } catch (ApiException e) {
                        appExceptions.add(e);
                    }

                    return 0;
                }

                @Override
                protected void handleResult(Integer param) {
                    onFirmwareFilterDone();
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            httpCountAll.getAndIncrement();
            Logger.debug(TAG, "onFirmwareFilter httpCountAll + " + httpCountAll.get());

            // The sleep happens off the UI thread and waitAndRefresh posts the completion back, so
            // this branch completes through the same counted path as the two tasks.
            new Thread(() -> {
                waitAndRefresh();
            }).start();
        }
    }

    /**
     * Loads the function list for one product code; the caller has already counted it. When the
     * last functions request finishes, a CHANGED sequence starts the exclusion downloads for every
     * unit together with the status and forecast reads; other sequences go to
     * runFunctionsInitTask.
     */
    private void loadFunctions(final Aircon target) {
        TaskRunner.executeOnExecutor(new ErrorHandlingTask<Void, Void, FunctionsResponse>(this, false) {
            @Override
            protected FunctionsResponse doInBackground(Void params) {
                Logger.debug(TAG, "newWorkFunction doBackground");
                FunctionsResponse result = null;
                try {
                    result = fetchFunctions(target);
                } catch (HttpErrorException e) {
                    communicationErrors.add(e);
                } catch (ApiException e) {
                    appExceptions.add(e);
                }

                return result;
            }

            @Override
            protected void handleResult(FunctionsResponse result) {
                httpCountAll.getAndDecrement();
                Logger.debug(TAG, "getFunctions onPostedExecute httpCountAll - " + httpCountAll.get());

                if (httpCountAll.get() == 0) {
                    // Both the exclusion tasks and the status/forecast tasks are counted, and
                    // whichever finishes last decides the next step: runFunctionsInitTask or
                    // onAirconsChanged.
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

    /**
     * Shows the main menu sheet expanded and not cancelable; its only exit is the button wired by
     * setupUpdateDialogButton, which records the version-up guide as seen.
     */
    public void showMainMenuSheet() {
        Logger.debug(TAG, "===============showMAIN_052 start================");//052

        SheetDialogFragment sheet = SheetDialogFragment.createWithLayout(new MenuSheetContent(),R.layout.dialog_drawer_main_menu);
        sheet.setExpanded(true);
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

    /**
     * Downloads the model update list once per application instance. On failure the negative
     * button closes the sheet and redraws; an HttpErrorException also gets a network error title,
     * and confirming restarts the app.
     */
    private void loadMoistCoolingUpdateModel() {
        Logger.debug(TAG, "getMoistCoolingUpdateModelJson START");

        TaskRunner.execute(new ErrorHandlingTask<Void, Void, Integer>(this, false) {
            @Override
            protected Integer doInBackground(Void values) throws HttpErrorException {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson doBackground");

                if (EoliaApplication.getInstance().moistCoolingUpdates == null) {
                    String jsonText = AppUtils.readJsonFromUrl(ServiceConfig.getJsonApiUrl()
                            + getString(R.string.up5000ModelName),MainActivityV6.this);
                    EoliaApplication.getInstance().moistCoolingUpdates = JsonUtils.fromJson
                            (MainActivityV6.this, jsonText,MoistCoolingUpdateModel[].class);
                }
                return 0;
            }

            @Override
            protected void handleResult(Integer param) {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson onPostedExecute");
            }

            @Override
            protected Integer catchException(final Exception e) {
                Logger.debug(TAG, "getMoistCoolingUpdateModelJson catchException");
                // The listeners are installed before the base handler is called, which is what
                // shows the dialog they belong to.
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

                if (e instanceof HttpErrorException) {
                    setDialogTitle(getString(R.string.networkAccessError));

                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean result) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().restartApp();
                        }
                    });
                }

                super.catchException(e);

                return 1;
            }
        });

        Logger.debug(TAG, "getMoistCoolingUpdateModelJson END");
    }
    /**
     * Holds the screen width in pixels, set in onCreate.
     */
    public int currentPageIndex;
    public boolean showDelay = false;
    /**
     * False only while sendAirconSettings runs, which makes fetchWeatherOperationStatus read
     * status and forecast whatever it already holds.
     */
    boolean isRunFromMain = true;
    /**
     * Purifier mode chosen for the current command: "air_rich_run", "stop_air" or "stop_humidity".
     */
    private String airRichMode;
    /**
     * Loads the default operation values once per application instance and copies them to
     * initialValue. When done, the operation lock and modified flag are cleared; CHANGED rebuilds
     * the pages from the cache, and other states redraw currentAircon if it holds a setting and a
     * forecast, or read them first.
     */
    final void loadOperationInit() {
        Logger.debug(TAG, "getOperationInitJson START");

        // A raw task: doInBackground and handleResult cast their Object arguments to the typed
        // helpers below.
        TaskRunner.execute(new ErrorHandlingTask(MainActivityV6.this, false) {

            protected Integer loadInitialValue(Void params) throws HttpErrorException {
                Logger.debug(TAG, "getOperationInitJson doBackground");
                if (EoliaApplication.getInstance().operationInitialValue == null) {
                    String json = AppUtils.readJsonFromUrl(ServiceConfig.getJsonApiUrl() + getString(R.string.OPERATION_INIT), MainActivityV6.this);
                    EoliaApplication.getInstance().operationInitialValue = JsonUtils.fromJson(MainActivityV6.this, json, OperationInitialValue.class);
                }
                if (initialValue == null) {
                    initialValue = EoliaApplication.getInstance().operationInitialValue;
                }
                return 0;
            }

            protected void onInitialValueLoaded(Integer result) {
                Logger.debug(TAG, "getOperationInitJson onPostedExecute");
                resetOperationState();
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
            protected Object doInBackground(Object obj) throws HttpErrorException {
                return loadInitialValue((Void) obj);
            }

            @Override
            protected void handleResult(Object obj) {
                onInitialValueLoaded((Integer) obj);
            }

            @Override
            protected Integer catchException(Exception exception) {
                // On failure the negative button closes the sheet and ends the sequence, which
                // also re-enables clicks.
                setNegativeListener(new CommonDialog.ResultListener() {

                    @Override
                    public void onResult(boolean result) {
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
                // Only HttpErrorException gets the critical title, and confirming it exits the
                // app. Other failures keep the default title, and only the negative action is
                // wired.
                if (exception instanceof HttpErrorException) {
                    setDialogTitle(getString(R.string.CRITICAL_ERROR_TITLE));
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean result) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().finishAllActivities();
                        }

                    });
                }
                super.catchException(exception);
                return 1;
            }
        }, new Void[0]);
        Logger.debug(TAG, "netWorkAirconAsyncTask END");
    }


    /**
     * Shows the purifier result dialog unless it is being held back; the tag check keeps two task
     * results from opening it twice.
     */
    private void openNetWorkAirpurifierDialog(NetworkAirpurifierDialog dialog) {
        Logger.debug(TAG, "openNetWorkAirpurifierDialog show delay " + showDelay);
        if (shouldRetryOnError(dialog)) {
            return;
        }

        if (getFragmentManager().findFragmentByTag("DialogNetWorkAirpurifier") == null) {
            Logger.debug(TAG, "openNetWorkAirpurifierDialog show");
            dialog.show(getFragmentManager(), "DialogNetWorkAirpurifier");
        }
    }

    /**
     * Picks the notice whose time matches the latest time stored for the selected unit and shows
     * it in a sheet after 1250 ms. With no notice for the unit, the new-arrival flags are cleared
     * both shared (null key) and for the unit.
     */
    private void showNoticeDialog() {
        CommonMsgListResponse list = EoliaApplication.getInstance().appInfo.noticeList;
        if (list == null) return;

        AirconBaseInfo baseInfo = airconList.get(selectedIndex).getBaseInfo();
        String applianceId = baseInfo.getApplianceId();
        boolean flg = baseInfo.getInitialize_flg();

        AppUtils appUtils = new AppUtils();

        ArrayList<CommonMsg> filtered = appUtils.collectMessages(list, applianceId, flg);

        if (filtered.isEmpty()) {
            AppPrefs.saveNewArrivals(MainActivityV6.this, null, false);
            AppPrefs.saveNewArrivals(MainActivityV6.this, applianceId, false);
            return;
        }

        // Sorted first, so among several notices with the matching time the first in comparator
        // order is the one shown.
        Collections.sort(filtered, appUtils.getMessageComparator());

        String targetTime = AppPrefs.loadLatestMessageTime(this, applianceId);

        CommonMsg selected = null;

        for (CommonMsg msg : filtered) {
            if (msg.message_time.equals(targetTime)) {
                selected = msg;
                break;
            }
        }

        if (selected == null) return;

        SheetDialogFragment dialog = SheetDialogFragment.createWithLayout(
                MessageDialogFactory.create(applianceId, selected),
                R.layout.dialog_update_notify
        );
        dialog.setCancelable(true);
        dialog.setExpanded(true);
        dialog.setBackgroundColor(
                getResources().getColor(R.color.bottomsheet_freeze_bg, getTheme())
        );

        CommonMsg finalSelected = selected;
        dialog.setOnViewEvent(view -> setupNoticeDialog(dialog, finalSelected, view));

        // showDialogIfNotShown checks guideShowing when the delay ends, not now, so backgrounding
        // in the meantime still suppresses the sheet.
        new Handler().postDelayed(() -> showDialogIfNotShown(dialog), 1250L);
    }

    /**
     * Shows the single loading dialog if its tag is not already present.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
        }
        if (getFragmentManager().findFragmentByTag("ProgressDialogFragment") == null) {
            Logger.debug(TAG, "progressDialogFragment show");
            loadingDialog.show(getFragmentManager(), "ProgressDialogFragment");
        }
    }

    /**
     * Timestamps are in seconds (milliseconds / 1000); the prompt is posted 3 s later when the
     * stored time plus 10540800 has been reached, so a stored 0 always qualifies. The stored value
     * is not updated here.
     */
    private void showReviewPromptIfDue() {
        if (!getOriginalAircon(selectedIndex).getBaseInfo().isDeviceError()) {
            long storedTimeStamp = AppPrefs.loadReviewAppTimes(MainActivityV6.this);
            long currentTimeStamp = (new Date().getTime() / 1000);
            Logger.debug(TAG, "レビュー促進ポップアップむけ、既にtimeStampに格納されている値:" + storedTimeStamp);
            Logger.debug(TAG, "レビュー促進ポップアップむけ、現在のtimeStampの値:" + currentTimeStamp);

            if (currentTimeStamp >= (storedTimeStamp + 10540800L)) { // 前回から一定期間経過しているかチェック
                Handler handler = new Handler();
                handler.postDelayed(() -> requestReview(), 3000); // 3秒後にレビュー促進ポップアップを表示
            }
        }
    }

    /**
     * Asks for a review flow and, if granted, launches it on the activity the application object
     * holds as current; a failed request shows nothing.
     */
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

    /**
     * Fills the sheet with a mode-change line and a battery line for the chosen purifier mode:
     * "air_rich_run" sets both, "stop_air" only the mode line, "stop_humidity" only the battery
     * line, anything else neither. The purifier entry is looked up by airrichApplianceId and
     * airrichDialog must exist.
     */
    private void showAirrichMessage() {
        String modeText = null;
        String batMsg = null;

        AppUtils appUtils = new AppUtils();
        AirrichSettingResponse.AcListBean acListBean = appUtils.findAcBean(airrichApplianceId);

        switch (airRichMode) {
            case "air_rich_run":
                // The second format argument of each message comes from a string resource given by
                // a raw id.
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
        airrichDialog.showMessages(modeText, batMsg, acListBean.airrich_name);
    }

    /**
     * A null target makes fetchWeatherOperationStatus cover every cached unit.
     */
    private void fetchWeatherStatusAll() {
        fetchWeatherOperationStatus(null);
    }

    /**
     * Covers the screen and disables the bottom navigation, then posts a 1000 ms timeout that
     * re-enables clicks and unlocks operation.
     */
    private void showLoadingOverlay() {
        progressOverlay.setVisibility(View.VISIBLE);
        dimOverlay.setVisibility(View.VISIBLE);
        bottomNavigation.setEnabled(false);       // Prevent double-clicking of navbar
        clickUpdateRunnable = () -> onLoadingOverlayTimeout();
        handler.postDelayed(clickUpdateRunnable, 1000);
    }

    /**
     * Reads status and weather for one unit, or for every cached unit when given null, each as a
     * counted task, and continues according to refreshState once the counter reaches zero. Units
     * still initializing are skipped in both passes.
     */
    private void fetchWeatherOperationStatus(Aircon driveStatusFetch) {
        ArrayList<Aircon> airconListForUpdate;
        if (driveStatusFetch != null) {
            airconListForUpdate = new ArrayList<>();
            airconListForUpdate.add(driveStatusFetch);
        } else {
            airconListForUpdate = cachedAirconList;
        }

        Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch " + airconListForUpdate.size() + " isRunFromMain " + isRunFromMain);

        // Preferred unit: the last one shown, overridden by a notification's appliance id, and the
        // first target when nothing was stored; its errors are always recorded.
        String applianceId = getLastApplianceId();
        if (pendingApplianceId != null && !"".equals(pendingApplianceId)) {
            applianceId = pendingApplianceId;
        }
        if (applianceId == null) applianceId = airconListForUpdate.get(0).getBaseInfo().getApplianceId();
        boolean driveStatusChecked = false;
        for (Aircon aircon : airconListForUpdate) {
            if (aircon.getBaseInfo().getInitialize_flg()) {
                continue;
            }
            // Status is read on a first load, when the unit has no setting yet, or when called
            // from outside the main flow.
            if (refreshState == RefreshState.START || aircon.getMainSetting() == null || !isRunFromMain) {
                httpCountAll.getAndIncrement();
                Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch " + aircon.getBaseInfo().getApplianceId() + " httpCountAll + " + httpCountAll.get());

                // Copied into an effectively final local because the anonymous task captures it
                // and applianceId is reassigned above.
                String finalApplianceId = applianceId;
                TaskRunner.executeOnExecutor(new ErrorHandlingTask(MainActivityV6.this, false) {

                    // Codes in this list are dropped for units other than the preferred one, so a
                    // failing secondary unit does not raise the end-of-sequence dialog.
                    String[] errCodeList = {"E-21291-01601", "E-21291-01602", "E-21291-01603", "E-21291-01605", "E-21291-01606"
                            , "E-21291-00001", "E-21291-00006", "E-21291-00013", "E-21291-00014", "E-21291-00015"
                            , "E-21291-00016", "E-21291-00017", "E-21291-00018"
                            , "E-21291-T0001", "E-21291-T0002", "E-21291-T0003", "E-21291-T0004"};

                    @Override
                    protected Object doInBackground(Object obj) {
                        return fetchStatus((Void) obj);
                    }

                    @Override
                    protected void handleResult(Object obj) {
                        onStatusFetched((Integer) obj);
                    }

                    protected Integer fetchStatus(Void params) {
                        try {
                            loadAirconDetails(aircon);
                            boolean statusFlag = fetchAirconStatus(aircon);
                            if (refreshState == RefreshState.NO_CHANGE) {
                                forceRefresh = true;
                            }
                            // A true result means the unit reported an exception state, so its
                            // device error is read as well.
                            if (statusFlag) {
                                applyAirconStatus(aircon);
                            }
                        } catch (HttpErrorException e) {
                            if (aircon.getBaseInfo().getApplianceId().equals(finalApplianceId) || !isIgnoredErrorCode(e.errorCode)) {
                                communicationErrors.add(e);
                            }
                        } catch (ApiException e) {
                            if (aircon.getBaseInfo().getApplianceId().equals(finalApplianceId) || !isIgnoredErrorCode(e.errorCode)) {
                                appExceptions.add(e);
                            }
                        }
                        // Runs after the catch blocks, so a failed read still stores the
                        // error-marked setting it left on the unit.
                        AppPrefs.saveAirconMainSetting(MainActivityV6.this, aircon.getBaseInfo(), aircon.getMainSetting()); // save MainSetting to SharedPreferences
                        if (aircon.getBaseInfo().isDeviceError()) {
                            VisualizeError visualizeError = new VisualizeError();
                            visualizeError.setErrorCode(aircon.getBaseInfo().device_error_code);
                            visualizeError.setErrorText(aircon.getBaseInfo().device_error_msg);
                            // The device error is stored under "VisualizeError" so
                            // loadCachedAirconsInfo can restore it on the next start.
                            AppPrefs.saveStringWithPrefix(MainActivityV6.this, aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError));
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
                        httpCountAll.getAndDecrement();
                        Logger.debug(TAG, "getWeatherOperationStatus driveStatusFetch onPostedExecute " + refreshState + " httpCountAll - " + httpCountAll);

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
        // Collects one unit per distinct point code among units offering the "weather" function,
        // so units sharing a point code cost one request: codes A, A, B give two requests.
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
            // isWeatherUpdateDue is only reached when the earlier conditions are false, and it
            // records the time whenever it answers true.
            if (refreshState == RefreshState.START || !isRunFromMain || aircon.weatherForecast == null || isWeatherUpdateDue()) {
                FunctionsResponse functions = aircon.getFunctions();
                if (functions != null && functions.getAc_function_list() != null) {
                    for (FunctionsResponse.Function function : functions.getAc_function_list()) {
                        if ("weather".equals(function.getFunction_id()) && aircon.getBaseInfo().point_code != null && function.isFunction_name()) {

                            boolean isAdd = true;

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
            // The point code is handed in as the task parameter, reaching fetchForecast through
            // doInBackground.
            TaskRunner.executeOnExecutor(new ErrorHandlingTask(MainActivityV6.this, false) {

                @Override
                protected Object doInBackground(Object obj) {
                    return fetchForecast((String) obj);
                }

                @Override
                protected void handleResult(Object obj) {
                    onForecastFetched((WeatherForecastResponse) obj);
                }

                protected WeatherForecastResponse fetchForecast(String postalCode) {
                    WeatherForecastResponse forecast = null;
                    try {

                        forecast = fetchWeatherForecast(postalCode);

                        // The one response object is given to every target unit with that point
                        // code and stored for each of them.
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
                        // On any failure every cached unit with this point code loses its stored
                        // forecast and its daily list, while the forecast object itself is kept.
                        for (Aircon a : cachedAirconList) {
                            if (a.getBaseInfo().point_code != null && a.getBaseInfo().point_code.equals(postalCode)) {
                                AppPrefs.removeStringWithPrefix(context, a.getBaseInfo().getApplianceId(), "weatherForecast");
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
        // Nothing was started, so nothing would decrement the counter; the next step runs at once
        // with the same branching.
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

    /**
     * Completion of one pull-to-refresh part. When the last of the three returns, the loading
     * dialog is closed if the refresh came from a button (no refresh layout), and DeviceUpdateTask
     * finishes the refresh.
     */
    private void onRefreshFinished(Aircon aircon, SmartRefreshLayout mSmartRefreshLayout) {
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
    String currentText;
    Vector<HttpErrorException> pendingHttpErrors = new Vector<>();
    public ArrayList<Integer> airconIndexes = new ArrayList<>();

    /**
     * Sends the purifier control event, with the mode mapped to its label, both to the analytics
     * tracker and as a logged bundle.
     */
    private void sendAircleanerAnalytics() {
        Logger.debug(TAG, "googleAnalyticsAircleanerControl START");
        AppUtils myUtill = new AppUtils();
        AirrichSettingResponse.AcListBean airrichSettingResponse = myUtill.findAcBean(airrichSetting);
        String analyticsMode = "";
        if (TextUtils.isEmpty(airRichMode)) {
            Logger.debug(TAG, "airconMainSettingAirRich null");
        } else {
            switch (airRichMode) {
                case "stop_air":
                    analyticsMode = "OFF（空清）";
                    break;
                case "stop_humidity":
                    analyticsMode = "OFF（加湿のみ）";
                    break;
                case "air_rich_run":
                    analyticsMode = "ON";
                    break;
                default:
                    break;
            }
        }

        Map<String, String> map = new HashMap<>();
        String model = AppUtils.normalizeProductCode(AppPrefs.loadLastProductCode(this));
        String modelAircleaner = airrichSettingResponse.airrich_product_code;
        map.put("model", model);
        map.put("model_aircleaner", modelAircleaner);
        map.put("mode", analyticsMode);
        analytics.AnalyticsEvent event = AppUtils.buildAnalyticsEvent("ANALYTICE_AIRCLEANER", map);
        EoliaApplication.getInstance().getAnalyticsTracker().send(event.build());

        Bundle bundle = new Bundle();
        bundle.putString("action", "AircleanerControl");
        bundle.putString("model", model);
        bundle.putString("model_aircleaner", modelAircleaner);
        bundle.putString("mode", analyticsMode);
        myUtill.logEvent(bundle,MainActivityV6.this);

        Logger.debug(TAG, "googleAnalyticsAircleanerControl END");
    }

    /**
     * Logs the command just sent as an analytics bundle. The mode label comes from the drive mode,
     * with a fixed stop label when the request turns the unit off, and the temperature field
     * carries humidity for the dehumidify mode, the correction value for the automatic temperature
     * mode and the set temperature otherwise.
     */
    private void sendControlRequest(ControlFetchCommandRHRequest request, String tempProductCode) {
        FunctionsResponse functions = getAirconAt(selectedIndex).getFunctions();
        String productCode = AppUtils.normalizeProductCode(tempProductCode);
        DisplayTextMapper mapper = new DisplayTextMapper();
        String oprationMode = mapper.toModeDisplayName(request.getDriveMode());
        if (!request.getState()) {
            oprationMode = "停 止";
        }

        String temperature = "";
        if ("除 湿".equals(oprationMode)) {
            temperature += request.getHumidity();
        } else if("おまかせ温度制御".equals(oprationMode)){
            temperature += request.getTempCorrection();
        } else {
            temperature += request.getTemperature();
        }
        // Translation happens after the temperature choice, so the special-mode check below
        // compares the translated name.
        oprationMode = mapper.translate(oprationMode);
        String airVolume = EoliaApplication.getInstance().windLevelLabels.get(String.valueOf(request.getWindLevel()));
        String airDirection = EoliaApplication.getInstance().verticalDirectionLabels.get(String.valueOf(request.getWindDirection()));
        String blowTime = String.valueOf(request.getTiming());
        String nanoex = AppUtils.onOffText(request.isNanoex());
        String airrich = AppUtils.onOffText(request.isAirquality());
        String aiControl = mapper.toAiModeText(request.ai_control);
        String addHumidify = EoliaApplication.getInstance().addHumidifyingNames.get(String.valueOf(request.getAddHumidifyingValue()));
        String autoStop = mapper.toAutoOffText(request.getCirculation());

        // Add ventilation
        String modeVet = "";
        StateDataRHResponse.VentilationItem ventilation = request.getVentilation();
        if (ventilation != null) {
            if (ventilation.getSupplyAndExhaust() != null) {
                modeVet = ventilation.getSupplyAndExhaust().getMode();
            } else if (ventilation.getSupplyOnly() != null) {
                modeVet = ventilation.getSupplyOnly().getMode();
            }
        }
        String modeVetLogText = EoliaApplication.getInstance().airModeLabels.get(modeVet);

        Bundle bundle = new Bundle();
        bundle.putString("action", "Control");
        bundle.putString("model", productCode);
        bundle.putString("mode", convertModeForLog(oprationMode));

        if (AppUtils.isSupportFunction("circulation",functions)) {
            bundle.putString("circulation", autoStop);
        }
        // These cleaning and odor modes log only model, mode and circulation; the setting fields
        // are left out.
        if ("おそうじ".equals(oprationMode) || "おでかけクリーン".equals(oprationMode) ||
                "においケア".equals(oprationMode) ||"においケアねらって脱臭".equals(oprationMode)) {
            // No param
        } else {
            bundle.putString("temperature", temperature);
            bundle.putString("volume", airVolume);
            bundle.putString("direction", airDirection);
            bundle.putString("time", blowTime);
            if (AppUtils.isSupportFunction("nanoex",functions)) {
                bundle.putString("nanoe", nanoex);
            }
            if (AppUtils.isSupportFunction("airquality",functions)) {
                bundle.putString("airrich", airrich);
            }
            if (!TextUtils.isEmpty(aiControl)) {
                bundle.putString("aicontrol", aiControl);
            }
            String horizontalParam = EoliaApplication.getInstance().horizontalDirectionLabels.get(request.getWind_direction_horizon());
            if (!TextUtils.isEmpty(horizontalParam)) {
                bundle.putString("horizontal", horizontalParam);
            }

            String verticalParam = EoliaApplication.getInstance().airflowLabels.get(request.getAir_flow());
            String impactParam = EoliaApplication.getInstance().airflowLabelsEn.get(request.getWind_shield_hit());
            String operatinParam = "";

            if (!TextUtils.isEmpty(verticalParam)) {
                operatinParam = verticalParam;
            }
            // Vertical and impact labels are joined with "・" when both exist: "A" and "B" become
            // "A・B"; either alone is used as it is.
            if (!TextUtils.isEmpty(impactParam)) {
                operatinParam = TextUtils.isEmpty(operatinParam)? impactParam :
                        operatinParam + "・" + impactParam;
            }
            if (!TextUtils.isEmpty(operatinParam)) {
                bundle.putString("Special", operatinParam);
            }

            if (AppUtils.isSupportFunction("addhumidifying",functions)) {
                bundle.putString("addhumidifying", addHumidify);
            }
            if ((AppUtils.isSupportFunction("ventilation",functions) || AppUtils.isSupportFunction("ventilation_two_mode",functions))
                    && modeVetLogText != null && !TextUtils.isEmpty(modeVetLogText)) {
                bundle.putString("ventilation", modeVetLogText);
            }
        }
        AppUtils myUtill = new AppUtils();
        myUtill.logEvent(bundle, MainActivityV6.this);
    }

    /**
     * Called by both purifier-flow tasks and acts only once both have reported. A task has
     * reported when it stored an exception or set its flag: airrichIndex for the status read,
     * airrichCount for the setting request. If the status read succeeds first while the setting
     * request is still running, the first block is skipped; when the request then fails, both
     * conditions hold and its error is handled.
     */
    private void handleDeviceErrors(NetworkAirpurifierDialog dialog) {
        if ((airrichStatusException != null || airrichIndex == 1) && (deviceStatusException != null || airrichCount == 1)) {
            String errorCode;
            Logger.debug(TAG, "devicesStatusApiException");
            if (deviceStatusException instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) deviceStatusException;
                // A 406 status is replaced by the generic E99999 code and message before display.
                if (httpErrorException.getStatusCode() == 406) {
                    httpErrorException.getErrorInfo().setCode(getString(R.string.E99999));
                    httpErrorException.getErrorInfo().setMessage(getString(R.string.E99999_MESSAGE));
                }
                dialog.setAirconMessage(httpErrorException.getErrorInfo().getCode() + "\n" + httpErrorException.getErrorInfo().getMessage());
                dialog.setAirrichMessage(getString(R.string.select_aircon));

                errorCode = httpErrorException.getErrorInfo().getCode();
                switch (errorCode) {
                    // The priority-setting case suppresses the result dialog through
                    // deviceChecking and asks the user instead; it returns, so the purifier block
                    // below is not reached.
                    case "E-21291-01719":
                        resetCachedState();
                        deviceChecking = true;
                        showSelectDialog(httpErrorException.getErrorInfo().getMessage(), new ActionDialogFragment.ActionListener() {

                            @Override
                            public void onPrimaryAction() {
                                resetAirrichState();
                                refreshData();
                                if (!showDeviceErrorIfNeeded()) {
                                    resumeAfterErrorDialog();
                                }
                            }

                            @Override
                            public void onBackAction() {
                            }
                        });
                        return;
                    case "E-21291-00013":
                    case "E-21291-00018":
                        // OK reloads only when the selected unit's cached entry has appliance_type
                        // 2.
                        dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onOkClicked(boolean b) {
                                String showKey = airconList.get(selectedIndex).getBaseInfo().getApplianceId();
                                for (Aircon aircon : cachedAirconList) {
                                    if (showKey.equals(aircon.getBaseInfo().getApplianceId())) {
                                        if (aircon.getBaseInfo().appliance_type == 2) {
                                            refreshData();
                                        }
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onCancelClicked(boolean b) {
                            }
                        });
                        resetCachedState();
                        break;
                    case "E-21291-00001":
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        // Token-type codes get the common title and OK resets the application
                        // state.
                        dialog.setTitleText(getString(R.string.COMMON_TOKEN));
                        dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onOkClicked(boolean b) {
                                EoliaApplication.getInstance().resetAppState();
                            }

                            @Override
                            public void onCancelClicked(boolean b) {
                            }
                        });
                        resetAirrichState();
                        break;
                    case "E-21291-00002":
                        dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onOkClicked(boolean b) {
                                EoliaApplication.getInstance().restartApp();
                            }

                            @Override
                            public void onCancelClicked(boolean b) {
                            }
                        });
                        resetAirrichState();
                        break;

                    case "E-21291-00003":
                    case "E-21291-00004":
                    case "E-21291-00005":
                    case "E-21291-00007":
                    case "E-21291-00008":
                    case "E-21291-00010":
                    case "E-21291-00021":
                    case "E-21291-00022":
                    case "E-21291-T0005":
                        dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onOkClicked(boolean b) {
                                StartupNavigator.openLogoff(MainActivityV6.this);
                            }

                            @Override
                            public void onCancelClicked(boolean b) {
                            }
                        });
                        resetAirrichState();
                        break;

                    case "E-21291-00006":
                    case "E-21291-01717":
                        dialog.enableErrorDetail();
                        dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onOkClicked(boolean b) {
                                airconList.get(selectedIndex).getMainSetting().setErrorShow(true);
                                showMenuTab(R.id.errorFragment, currentAirconIndex);
                            }

                            @Override
                            public void onCancelClicked(boolean b) {
                                setErrorShown(false);
                            }
                        });
                        resetCachedState();
                        break;

                    default:
                        dialog.setListener(null);
                        resetCachedState();
                        break;
                }

            } else if (deviceStatusException instanceof ApiException) {
                ApiException apiException = (ApiException) deviceStatusException;
                // Already on the UI thread when called from a result handler, so runOnUiThread
                // runs the block at once.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.setAirconMessage(apiException.errorCode + "\n" + apiException.getMessage());
                        dialog.setAirrichMessage(getString(R.string.select_aircon));
                        dialog.setListener(null);
                        resetCachedState();
                    }
                });

            }
        }

        // Purifier status errors are reported only when the unit's own setting request succeeded
        // (airrichCount is 1).
        if ((airrichStatusException != null || airrichIndex == 1) && airrichCount == 1) {
            Logger.debug(TAG, "airrichStatusGetException");
            if (airrichStatusException instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) airrichStatusException;
                if (httpErrorException.getStatusCode() == 406) {
                    httpErrorException.getErrorInfo().setCode(getString(R.string.E99999));
                    httpErrorException.getErrorInfo().setMessage(getString(R.string.E99999_MESSAGE));
                }

                final String message = httpErrorException.getErrorInfo().getCode() + "\n" + httpErrorException.getErrorInfo().getMessage();
                final String errorCode = httpErrorException.getErrorInfo().getCode();
                switch (errorCode) {
                    case "E-21291-07903":
                    case "E-21291-07904":
                        showAirrichError(dialog, message);
                        break;
                    case "E-21291-00001":
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.setAirrichMessage(message);
                                dialog.setTitleText(getString(R.string.COMMON_TOKEN));
                                dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onOkClicked(boolean b) {
                                        EoliaApplication.getInstance().resetAppState();
                                    }

                                    @Override
                                    public void onCancelClicked(boolean b) {
                                    }
                                });
                            }
                        });
                        break;
                    case "E-21291-00021":
                    case "E-21291-00022":
                    case "E-21291-T0005":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setAirrichMessage(message);
                                dialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onOkClicked(boolean b) {
                                        StartupNavigator.openLogoff(MainActivityV6.this);
                                    }

                                    @Override
                                    public void onCancelClicked(boolean b) {
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.setAirrichMessage(message);
                            }
                        });
                        break;
                }
                // Every HTTP case ends with the purifier state cleared.
                resetAirrichState();
            } else if (airrichStatusException instanceof ApiException) {
                ApiException apiException = (ApiException) airrichStatusException;

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.setAirrichMessage(apiException.errorCode + "\n" + apiException.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Copies an HTTP error onto the unit's base info, replacing a 406 by the generic E99999 code
     * and message, and stores the setting with it.
     */
    final void setAirconError(HttpErrorException httpErrorException, Aircon aircon) {
        if (httpErrorException.getStatusCode() == 406) {
            aircon.getBaseInfo().setError_code(getString(R.string.E99999));
            aircon.getBaseInfo().setError_msg(getString(R.string.E99999_MESSAGE));
        } else {
            aircon.getBaseInfo().setError_code(httpErrorException.getErrorInfo().getCode());
            aircon.getBaseInfo().setError_msg(httpErrorException.getErrorInfo().getMessage());
        }
        AppPrefs.saveAirconMainSetting(this, aircon.getBaseInfo(), aircon.getMainSetting());
    }
    
    /**
     * Final step of the functions and exclusion loading, run only when the counter is zero. The
     * background step raises the first collected API error, otherwise the first communication
     * error, so the base task's error handling deals with it; on success both lists are cleared
     * and the sequence continues by state.
     */
    private void runFunctionsInitTask() {

        Logger.debug(TAG, "weatherDriveExcluseInitDone httpCountAll " + httpCountAll);
        if (httpCountAll.get() == 0) {

            TaskRunner.execute(new ErrorHandlingTask<Void, Void, Void>(this, false) {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setFinishOnError(false);
                }

                @Override
                protected Void doInBackground(Void value) throws ApiException {
                    Logger.debug(TAG, "weatherDriveExcluseInitDone doBackground");
                    if (appExceptions.size() > 0) {
                        throw appExceptions.get(0);
                    }
                    if (communicationErrors.size() > 0) {
                        throw communicationErrors.get(0);
                    }

                    return null;
                }

                @Override
                protected void handleResult(Void aVoid) {
                    Logger.debug(TAG, "functionsExcluseInitvalueDone onPostedExecute " + refreshState
                            + ", appExceptionsArray " + appExceptions.size() + ", httpExceptionsArray "
                            + communicationErrors.size());
                    appExceptions.clear();
                    communicationErrors.clear();
                    fullReload = true;

                    if (refreshState == RefreshState.START) {

                        // Until the version-up guide has been seen, the first load reads every
                        // unit; afterwards only the unit to be shown, the notification's unit if
                        // any, else the last shown, else the first.
                        if (!AppPrefs.loadBoolean(context, "IS_FIRST_MAIN_VUP")) {
                            fetchWeatherStatusAll();
                        } else {
                            String showKey = getLastApplianceId();
                            if (pendingApplianceId != null && !"".equals(pendingApplianceId)) {
                                showKey = pendingApplianceId;
                            }
                            boolean isContainShowKey = false;
                            for (int i = 0; i < cachedAirconList.size(); i++) {
                                if (cachedAirconList.get(i).getBaseInfo().getApplianceId().equals(showKey)) {
                                    fetchWeatherOperationStatus(cachedAirconList.get(i));
                                    isContainShowKey = true;
                                }
                            }
                            if (isContainShowKey == false) {
                                fetchWeatherOperationStatus(cachedAirconList.get(0));
                            }
                        }

                    } else if (refreshState == RefreshState.CHANGED) {
                        // CHANGED restores the working copy from the cache and redraws; NO_CHANGE
                        // redraws the current unit.
                        applyChangedSettings();
                        refreshAirconViews();
                    } else if (refreshState == RefreshState.NO_CHANGE) {
                        updateAirconView(currentAircon);
                    }

                }

                @Override
                protected Void catchException(Exception backgroundException) {
                    Logger.debug(TAG, "functionError catchException");
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    if (backgroundException instanceof HttpErrorException) {
                        HttpErrorException httpErrorException = (HttpErrorException) backgroundException;
                        final String errorCode = httpErrorException.getErrorInfo().getCode();
                        switch (errorCode) {
                            // Token codes get the common title and confirming resets the
                            // application state.
                            case "E-21291-03401":
                            case "E-21291-03402":
                                setDialogTitle(MainActivityV6.this.getString(R.string.COMMON_TOKEN));
                                setPositiveListener(new CommonDialog.ResultListener() {

                                    @Override
                                    public void onResult(boolean isPositive) {

                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        EoliaApplication.getInstance().resetAppState();
                                    }
                                });
                                break;
                            case "E-21291-00001":
                            case "E-21291-01601":
                            case "E-21291-01602":
                            case "E-21291-01603":
                            case "E-21291-01605":
                            case "E-21291-01606":
                                setPositiveListener(new CommonDialog.ResultListener() {

                                    @Override
                                    public void onResult(boolean isPositive) {

                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {

                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } else if (backgroundException instanceof ApiException) {
                        // Other API errors get a negative button that restarts the app.
                        setNegativeListener(new CommonDialog.ResultListener() {

                            @Override
                            public void onResult(boolean isPositive) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().restartApp();
                            }
                        });
                    }
                    return super.catchException(backgroundException);

                }

            }, new Void[0]);

        }
    }

    /**
     * Starts the image pipeline and clears its caches once the app has been updated since its last
     * launch.
     */
    private void clearCaches() {
        Fresco.initialize(this);
        if (AppUtils.isUpdatedSinceLastLaunch(this) ) {
            Fresco.getImagePipeline().clearCaches();
            Logger.debug(TAG, "clear caches");
        }
    }

    private void saveSelectedId(String applianceKey) {
        AppPrefs.saveLastShowAircon(this, applianceKey);
    }

    private void noOp() {

    }

    /**
     * For units with supply-and-exhaust ventilation, looks up the two ventilation modes in the
     * exclusion table from the current drive mode, humidifying value, stored modes and current
     * ventilation mode, and stores the pair it returns; no match leaves the stored modes as they
     * are.
     */
    private void saveDriveModeSettings(Aircon aircon) {
        if (aircon.getMainSetting().getVentilation() != null
                && aircon.getMainSetting().getVentilation().getSupplyAndExhaust() != null) {

            String applianceId = aircon.getBaseInfo().getApplianceId();
            Logger.debug(TAG, "Start saving change mode value to Shared Preferences.");

            VentilationSettingModel vetSettingModel;

            String vetSettingFirst = AppPrefs.loadVentilationTwoModeFirstOrDefault(MainActivityV6.this, applianceId);
            String vetSettingSecond = AppPrefs.loadVentilationTwoModeSecondOrDefault(MainActivityV6.this, applianceId);
            Logger.debug(TAG, "driveMode: " + aircon.getMainSetting().getDriveMode());
            ExclusionTableReader database = new ExclusionTableReader(MainActivityV6.this);
            vetSettingModel = database.findStatusAcquisitionExclusion(applianceKey, settingValue, aircon.getMainSetting().getDriveMode(), aircon.getMainSetting().getAddHumidifyingValue(), vetSettingFirst, vetSettingSecond, aircon.getMainSetting().getVentilation().getSupplyAndExhaust().getMode());
            if (vetSettingModel != null) {
                Logger.debug(TAG, "setting1 ==  " + vetSettingModel.getSetting1() + "=== setting2 === " + vetSettingModel.getSetting2());
                AppPrefs.saveVentilationTwoModeFirst(MainActivityV6.this, applianceId, vetSettingModel.getSetting1());
                AppPrefs.saveVentilationTwoModeSecond(MainActivityV6.this, applianceId, vetSettingModel.getSetting2());
            }
            Logger.debug(TAG, "End saving change mode value to Shared Preferences.");
        }
    }

    /**
     * Adds the operation panel fragment to the drawer container and sends a screen event each time
     * the drawer opens.
     */
    private void initDrawer() {
        drawerLayout.setScrimColor(getResources().getColor(R.color.drawer_scrim_color));

        dialogHelper = new OperationPanelController();
        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.container_mode_menu,
                        dialogHelper,
                        null)
                .commit();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppUtils.sendScreenAnalytics(MainActivityV6.this, ServiceConfig.ScreenRegistry.MAINMENU_001.getTitle());
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Toolbar items go to the page fragment's callback when one is registered, otherwise they are
     * dropped.
     */
    private void dispatchNavigationItem(MenuItem item) {
        if (fragmentAdapter != null) {
            fragmentAdapter.onItemSelected(item);
        }
    }

    NetworkAirpurifierDialog lastErrorResponse;

    /**
     * True when the application object holds no app info or no unit list; onCreate then restarts
     * from the launcher activity.
     */
    private boolean isAirconDataEmpty() {
        return EoliaApplication.getInstance().appInfo == null
                || EoliaApplication.getInstance().appInfo.getAirconArray() == null;
    }

    /**
     * Update aircon settings
     */
    final boolean sendMainSettingRequest() throws ApiException {
        // Sends the selected unit's edited setting. On success the response becomes the unit's
        // setting, is stored and shared with the cached entry, and per-mode values are saved; on
        // an HTTP error the error is recorded on the cached entry and rethrown. Returns whether a
        // device error code and message were found.
        AirconBaseInfo baseInfo = airconList.get(selectedIndex).getBaseInfo();
        String applianceId = baseInfo.getApplianceId();
        int applianceType = baseInfo.appliance_type;
        String productCode = baseInfo.getProductCode();
        AirconMainSetting mainSetting = airconList.get(selectedIndex).getMainSetting();
        String inputDriveMode = mainSetting.getDriveMode();

        // Captured before the request: mainSetting is overwritten by the response below, and these
        // user-chosen values are what the per-mode store keeps.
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
            // A 403 with the priority-setting code marks the setting as overridden on the
            // application's copy of the unit.
            if (e.getStatusCode() == 403 && "E-21291-01719".equals(e.getErrorInfo().getCode())) {
                getOriginalAircon(selectedIndex).getMainSetting().setPrioritySetting(true);
            }
            // An operation token in the error's extra details is stored; any failure while reading
            // them is ignored.
            try {
                for (ApiResponse.ErrorDetail extra : e.getErrorInfo().getExtra()) {
                    if ("operation_token".equals(extra.getKey())) {
                        AppPrefs.saveOperationTokenList(this, applianceId, extra.getValue());
                        break;
                    }
                }
            } catch (Exception ex) {

            }
            for (Aircon aircon : cachedAirconList) {
                if (applianceId.equals(aircon.getBaseInfo().getApplianceId())) {
                    setAirconError(e, aircon);
                    String code = e.getErrorInfo().getCode();
                    switch (code) {
                        case "E-21291-00013":
                        case "E-21291-00018":
                            // For appliance_type 2 these two codes mark the unit as initializing.
                            if (aircon.getBaseInfo().appliance_type == 2) {
                                aircon.getBaseInfo().setInitialize_flg(true);
                            }
                            break;
                    }
                    break;
                }
            }
            throw e;
        }

        // Analytics are built on the UI thread; the setting event is only sent when the request
        // turns the unit on.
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

        // Per-mode values are saved when the response reports success, or when both request and
        // response use one fixed drive-mode string.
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
                // AI control is stored only for units whose appliance_type is not 2.
                if (2 != applianceType) {
                    if (mainSetting.ai_control != null) {
                        AppPrefs.saveAiControl(this, applianceId,
                                new DisplayTextMapper().toModeDisplayName(result.getDriveMode()),
                                mainSetting.ai_control);
                    }
                }
            }
            if (new AppUtils().hasFunction(applianceId, "auto_temp_control")) {
                if ("\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1".equals(inputDriveMode)) {
                    AppPrefs.saveTempCorrectionSetting(this, applianceId, (float) mainSetting.getTempCorrection());
                }
            }
        }
        return isExceptionState;
    }

    /**
     * Shows the action dialog with the message passed under "type"; the listener receives the
     * primary and back actions.
     */
    private void showSelectDialog(String type, ActionDialogFragment.ActionListener actionListener) {
        ActionDialogFragment actionDialog = new ActionDialogFragment();
        actionDialog.setSecondaryListener(actionListener);

        Bundle args = new Bundle();
        actionDialog.setArguments(args);
        args.putString("type", type);

        actionDialog.show(getFragmentManager(), null);
    }

    /**
     * Clear device error
     */
    final void clearDeviceError(Aircon aircon) {
        // Removes the stored device error record and empties every error field, so the next status
        // read starts clean.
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
        // The purifier flow uses this to hold the result dialog back: while the device is being
        // checked, while no title has been set, or when the title equals the priority-setting
        // code.
        return deviceChecking
                || response.getTitle() == null
                || (response.getTitle() != null && response.getTitle().equals("E-21291-01719"));
    }

    /**
     * Sleeps 10 ms on the calling thread, then posts a redraw to the UI thread.
     */
    private void delayedRefresh() {
        try {
            Thread.sleep(10L);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        refreshView();
    }

    /**
     * The page transformer body is empty, so pages keep their default look while swiping.
     */
    private static void setViewAlpha(View view, float position) {
    }

    /**
     * Hides both overlays and re-enables the bottom navigation; the click-press flag is cleared.
     */
    private void enableClicks() {
        Logger.debug(TAG, "enable clickBtPress");
        isClickBtPress = false;

        progressOverlay.setVisibility(View.GONE);
        dimOverlay.setVisibility(View.GONE);
        bottomNavigation.setEnabled(true);
    }

    /**
     * Must run before setupDrawer, which binds the drawer toggle to this toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ac_name_init));

        setSupportActionBar(toolbar);
    }

    /**
     * Puts "monitor_type" into the activity's intent so the monitor page can read it later,
     * selects the monitor item, shows the monitor menu and clears the pending flag.
     */
    private void showOperationHistory() {
        Bundle bundle = new Bundle();
        bundle.putString("monitor_type", "operation_history");
        Intent newIntent = getIntent();
        newIntent.putExtras(bundle);
        setIntent(newIntent); // Save new intent in intent.
        bottomNavigation.setSelectedItemId(R.id.menuMonitor);
        currentBottomTab = MainMenuController.MenuMode.MENU_MONITOR;
        showMonitorMenu();
        AppUtils.sendScreenAnalytics(this, getString(R.string.ga_monitor_temp));
        monitorRefreshPending = false;

    }

    /**
     * Rebuilds airconList from cachedAirconList and picks selectedIndex. With an empty cache the
     * list is reloaded from stored app info; otherwise the current app info is stored. The
     * selected unit is the application's next appliance id if it is in the list, a notification id
     * when set, else the last shown unit, else 0.
     */
    final void loadAirconList2() {
        if (cachedAirconList == null || cachedAirconList.size() == 0) {
            EoliaApplication.getInstance().appInfo = AppPrefs.loadAppInfo(this);
            cachedAirconList = EoliaApplication.getInstance().appInfo.getAirconArray();
        } else {
            AppPrefs.saveAppInfo(this, EoliaApplication.getInstance().appInfo);
        }

        airconList.clear();
        for (int i = 0; i < cachedAirconList.size(); i++) {
            airconList.add(copyAirconAt(i));
        }
        selectedIndex = 0;

        if (airconList.size() == 0) {
            return;
        }

        if (airconList.size() == 1) {
            EoliaApplication.getInstance().nextApplianceId = null;
            return;
        }

        boolean found = false;
        String defaultId = getLastApplianceId();
        String nextApplianceId = EoliaApplication.getInstance().nextApplianceId;
        // The next appliance id is consumed even when it is not in the list.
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
            pendingApplianceId = "";
        }
        // Example: units a, b, c with the last shown b and a next id c present: defaultId becomes
        // c and selectedIndex 2; an id matching nothing leaves 0.
        if (defaultId != null) {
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

    /**
     * Toolbar navigation opens the drawer while the hamburger is shown; with the back arrow it
     * returns to the menu.
     */
    private void onNavigationClick(View v) {
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            reloadCurrentMenu();
        }
    }

    /**
     * Records the version-up guide as seen and opens the service guide next if it has never been
     * shown.
     */
    private void onGuideDismissed(SheetDialogFragment sheetDialogFragment, View view) {
        AppPrefs.putBoolean(context, "IS_FIRST_MAIN_VUP", true);
        sheetDialogFragment.dismiss();
        if (!AppPrefs.loadBoolean(context, "IS_FIRST_SERVICE_GUIDE")) {
            showServiceGuide();
        }
    }

    /**
     * Rebuilds the tabs: the option tab first when currentApplianceId is set, then one per cached
     * unit. Tabs are added without being selected, so the selection listener is not triggered
     * here.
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


    /**
     * Hides the cancel button and description, so OK is the sheet's only exit and it runs
     * onGuideDismissed.
     */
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
     * Shown under the guide fragment's tag; skipped while guideShowing is set.
     */
    private void showDialogIfNotShown(SheetDialogFragment sheetDialogFragment) {
        if (!guideShowing) {
            sheetDialogFragment.show(getSupportFragmentManager(), GuideDialogFragment.class.getSimpleName());
        }
    }


    /**
     * OK opens the notice detail when the network is available, with type 1; returning from it
     * selects the notification menu in onActivityResult. The second button only closes the sheet.
     */
    private void setupNoticeDialog(SheetDialogFragment dialog, CommonMsg message, View view) {
        view.findViewById(R.id.tv_dialog_desc).setVisibility(View.GONE);
        MaterialButton btOk = view.findViewById(R.id.btGuideOk);
        btOk.setText(R.string.common_check_btn);
        btOk.setEnabled(true);
        btOk.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dialog.dismiss();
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

    /**
     * Rebuilds the tabs every time, but attaches the selection listener only during the first run.
     */
    private void setupTabListener() {
        refreshTabs();
        if (!isFirstRun) {
            return;
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's text is made bold 150 ms later; the tab strip's child 1 is taken as
                // the text view.
                if (tab.getPosition() > -1) {
                    ViewGroup tabStrip = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0))
                            .getChildAt(tab.getPosition());
                    if (tabStrip != null) {
                        TextView tabText = (TextView) tabStrip.getChildAt(1);
                        if (tabText != null) {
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
                // Selections caused by tab rebuilding, repeats of the current tab and the ignored
                // position return early.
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
                // Keeps the pager in line with the tab: the tab-position list holds tab index + 1
                // per real page and page 0 is padding, so the page is indexOf + 1. Tabs 0,1,2 as
                // [1,2,3] and tab 1 give searchValue 2, index 1, page 2.
                int number = (Integer) mainTabAdapter.getTabPositions().get(viewPager.getCurrentItem() - 1);
                if (number != position + 1) {
                    int searchValue = position + 1;
                    int indexOf = mainTabAdapter.getTabPositions().indexOf(searchValue);
                    int currentIndexWhichContainsNumber = indexOf + 1;  // because we skip the first item
                    int difference = searchValue - currentIndexWhichContainsNumber;
                    int newNumberForDifferentIndex = searchValue - difference;

                    viewPager.setCurrentItem(newNumberForDifferentIndex, false);
                }
                // With the option tab present, tab 0 loads its menu with the neutral status bar
                // and stops; unit tabs map to selectedIndex = position - 1.
                if (currentApplianceId == null) {
                    selectedIndex = position;
                } else {
                    if (position == 0) {
                        loadMenuIfEmpty(currentBottomTab);
                        updateStatusBarColor(null);
                        return;
                    } else {
                        selectedIndex = position - 1;
                    }
                }
                // During the first run the selection is not saved or refreshed, as refreshData
                // does that itself.
                if (isFirstRun) {
                    return;
                }

                Aircon currentAircon2 = getAirconAt(selectedIndex);
                saveSelectedId(currentAircon2.getBaseInfo().getApplianceId());
                AppPrefs.saveLastProductCode(getApplicationContext(), currentAircon2.getBaseInfo().getProductCode());
                showDeviceErrorIfNeeded();

                // On the operation menu a tab change starts a NO_CHANGE sequence for the newly
                // selected unit.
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
     * Reads filter usage for units offering "airquality" whose filter is either server-calculated
     * or whose appliance_type is not 2. Returns false when the application object says to skip
     * room monitoring, true otherwise, whether or not a request was made.
     */
    private boolean loadRoomMonitor(Aircon currentAircon2) throws ApiException {
        // checked exceptions from the monitor request are rethrown unchanged
        try {
            if (EoliaApplication.getInstance().skipRoomMonitor) {
                return false;
            }

            // Marks which request was running, for network retry handling elsewhere.
            EoliaApplication.getInstance().networkErrorCode = "SF_NETWORK_ERROR_ROOM_MONITOR";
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
                        if (filter_server_calc || (!filter_server_calc && type != 2)) {
                            MonitorService monitorService = new MonitorService();
                            currentAircon2.roomMonitor = monitorService.fetchFilterUsageStatus(this, currentAircon2.getBaseInfo().getApplianceId());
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
     * Starts one counted functions request per distinct product code: units with codes X, X, Y
     * give two requests, and fetchFunctions hands each result to every unit with that code.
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
            loadFunctions(aircon);
        }
        Logger.debug(TAG, "loopAirConModel END httpCountAll + " + httpCountAll.get());
    }

    /**
     * Reads firmware update info only when the unit's first "firmware_update" function entry is
     * enabled.
     */
    private void loadFirmwareInfo(Aircon aircon) throws ApiException {
        FunctionsResponse functions = aircon.getFunctions();
        boolean isSupport = false;
        if (functions == null) {
            return;
        }
        ArrayList<FunctionsResponse.Function> ac_function_list = functions.getAc_function_list();
        if (ac_function_list == null) {
            return;
        }
        for (FunctionsResponse.Function function : ac_function_list) {
            if (function.getFunction_id().equals("firmware_update")) {
                isSupport = function.isFunction_name();
                break;
            }
        }
        if (!isSupport) {
            return;
        }
        FirmwareUpdateService firmwareUpdateService = new FirmwareUpdateService();
        aircon.firmwareUpdateInfo = firmwareUpdateService.fetchFirmwareUpdateInfo(this, aircon.getBaseInfo().getApplianceId());
    }

    /**
     * Runs once the counter is zero. Function lists missing from storage are saved for each
     * product code, then one collected error is raised by priority: any API error, any
     * "E-21200-M0001", then the first of the token group, the standard group, and other codes.
     */
    private void checkFirmwareUpdates(){
        if (httpCountAll.get() == 0){
            Logger.log(TAG, "onFirmwareFilterDone netWorkAirconOnPostedExecute httpCountAll 0");
            for (Aircon aircon : cachedAirconList) {
                FunctionsResponse functions = AppPrefs.loadFunction(this,aircon.getBaseInfo().getProductCode());
                if(functions == null){
                    AppPrefs.saveFunction(this, aircon.getBaseInfo().getProductCode(), aircon.getFunctions());
                }
            }

            TaskRunner.execute(new ErrorHandlingTask(this, false) {

                @Override
                protected Object doInBackground(Object param) {
                    return validateAircons((Aircon) param);
                }

                @Override
                protected void handleResult(Object result) {
                    finishRefresh((Integer) result);
                }

                protected Integer validateAircons(Aircon aircon) {
                    try {
                        if (appExceptions.size() > 0) {
                            throw appExceptions.get(0);
                        }
                        for (HttpErrorException e : communicationErrors) {
                            if ("E-21200-M0001".equals(e.getErrorInfo().getCode())) {
                                throw e;
                            }
                        }
                        // Example: collected codes 01601 then 00001 raise 00001, since the token
                        // group is preferred over the standard group even when it came later.
                        if (communicationErrors.size() > 0) {
                            String error = "";
                            String orderE = "";
                            String other = "";
                            for (HttpErrorException e : communicationErrors) {
                                switch (e.getErrorInfo().getCode()) {
                                    case "E-21200-M0001":
                                    case "E-21291-T0005":
                                    case "E-21291-T0102":
                                    case "E-21291-00004":
                                    case "E-21291-00002":
                                    case "E-21291-00003":
                                    case "E-21291-05801":
                                    case "E-21291-00000":
                                    case "E-21291-00005":
                                    case "E-21291-00006":
                                    case "E-21291-00007":
                                    case "E-21291-00008":
                                    case "E-21291-00009":
                                    case "E-21291-00010":
                                    case "E-21291-00011":
                                    case "E-21291-00021":
                                    case "E-21291-00022":
                                    case "E-21291-00023":
                                    case "E-21291-01501":
                                    case "E-21291-01503":
                                    case "E-21291-01504":
                                    case "E-21291-01505":
                                    case "E-21291-01506":
                                    case "E-21291-01507":
                                    case "E-21291-01508":
                                    case "E-21291-01601":
                                    case "E-21291-01602":
                                    case "E-21291-01603":
                                    case "E-21291-01605":
                                    case "E-21291-01606":
                                        //標準
                                        if ("".equals(orderE)) {
                                            orderE = e.getErrorInfo().getCode();
                                        }
                                        break;
                                    case "E-21291-00001":
                                    case "E-21291-03401":
                                    case "E-21291-03402":
                                        if ("".equals(error)) {
                                            error = e.getErrorInfo().getCode();
                                        }
                                        break;
                                    default:
                                        //詳細
                                        if ("".equals(other)) {
                                            other = e.getErrorInfo().getCode();
                                        }
                                }
                            }
                            if ("".equals(error)) {
                                if (!"".equals(orderE)) {
                                    //標準
                                    error = orderE;
                                } else if (!"".equals(other)) {
                                    //詳細
                                    error = other;
                                }
                                // 標準・詳細共にない
                            }
                            if (!"".equals(error)) {
                                for (HttpErrorException e : communicationErrors) {
                                    if (error.equals(e.getErrorInfo().getCode())) {
                                        throw e;
                                    }
                                }
                            }
                        }
                        return 0;
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // Clears both lists and hands over to the common completion check.
                protected void finishRefresh(Integer result) {
                    appExceptions.clear();
                    communicationErrors.clear();
                    onRefreshSequenceDone();
                }

                @Override
                protected Integer catchException(Exception exception) {
                    setNegativeListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean isPositive) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            if (MainActivityV6.this.loadingDialog != null) {
                                MainActivityV6.this.loadingDialog.dismissAllowingStateLoss();
                            }
                            finishRefresh(1);
                        }

                    });
                    super.catchException(exception);
                    if (exception instanceof HttpErrorException) {
                        switch (((HttpErrorException) exception).getErrorInfo().getCode()) {
                            case "E-21291-03401":
                            case "E-21291-03402":
                            case "E-21291-00001":
                            case "E-21291-00023":
                                setDialogTitle(MainActivityV6.this.getString(R.string.error_connection_title));
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isPositive) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        EoliaApplication.getInstance().restartApp();
                                    }
                                });
                                break;

                            case "E-21291-00006":
                            case "E-21291-01503":
                                // These two codes offer a retry that reloads every product's
                                // functions; declining finishes the step.
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isPositive) {
                                        if (!isPositive) {
                                            finishRefresh(1);
                                        }
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        MainActivityV6.this.loopAirconModels();
                                    }
                                });
                                break;

                            case "E-21291-00000":
                            case "E-21291-00002":
                            case "E-21291-00003":
                            case "E-21291-00004":
                            case "E-21291-00005":
                            case "E-21291-00007":
                            case "E-21291-00008":
                            case "E-21291-00010":
                            case "E-21291-00021":
                            case "E-21291-00022":
                            case "E-21291-T0005":
                                // 共通　画面表示なし

                                break;
                            default:
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isPositive) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        finishRefresh(1);
                                    }
                                });
                        }
                    }
                    return 1;
                }

                // Throws a checked exception without declaring it
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }

            }, new Aircon[0]);
        }
    }





    /**
     * Starts the first load. When the stored attention version differs from the server's, only the
     * attention dialog is shown and nothing is loaded here; otherwise cached data is restored and
     * the list is loaded.
     */
    private void runFirstOperation() {
        MainActivityV6.this.refreshState = MainActivityV6.RefreshState.START;

        Logger.log(TAG, "fristOperationPriority START, SequenceType " + MainActivityV6.this.refreshState);

        // 画面起動時（アクテビティ立ち上がり）にロード
        // もし、お知らせがあれば、メインアクテビティ表示せず、ダイアログを表示する。
        VersionsResponse loadVersionData = AppPrefs.loadVersionData(this);
        String attentionVer = AppPrefs.loadFirstMainActivity(this);
        if (!attentionVer.equals((loadVersionData).remotecontrolAttentionMessage.attentionVersion)) {
            AttentionDialog attentionDialog = new AttentionDialog();
            Bundle arg = new Bundle();
            attentionDialog.setArguments(arg);
            arg.putString("ATTENTION_VERSION", loadVersionData.remotecontrolAttentionMessage.attentionVersion);
            arg.putString("ATTENTION_URL", loadVersionData.remotecontrolAttentionMessage.attentionUrl);
            attentionDialog.show(getFragmentManager(), null);
        } else {
            loadCachedAirconsInfo();
            loadAirconList();
        }
        Logger.log(TAG, "fristOperationPriority END");
    }

    /**
     * Status part of a pull-to-refresh: clears and re-reads the unit's error state and status,
     * skipping units still initializing, but always finishing through onRefreshFinished so the
     * counter stays balanced.
     */
    void refreshAircon(Aircon aircon, SmartRefreshLayout refreshLayout) {
        pendingRequests.getAndIncrement();

        TaskRunner.executeOn(new ErrorHandlingTask(this, false) {

            protected Void refreshDevice(Void param) {
                if (!aircon.getBaseInfo().getInitialize_flg()) {
                    try {
                        clearDeviceError(aircon);
                        boolean isSuccess = fetchAirconStatus(aircon);
                        if (isSuccess) {
                            fetchDeviceError(aircon);
                        }
                    } catch (HttpErrorException exception) {
                        errorList.add(exception);
                    } catch (ApiException failure) {
                        failureList.add(failure);
                    }
                }
                return null;
            }

            protected void finishAircon(Void result) {
                onRefreshFinished(aircon, refreshLayout);
            }

            @Override
            protected Object doInBackground(Object param) {
                return refreshDevice((Void) param);
            }

            @Override
            protected void handleResult(Object result) {
                finishAircon((Void) result);
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


    }

    /**
     * Ties the drawer to the toolbar so the hamburger opens it; the navigation click listener
     * handles taps while the back arrow shows.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        );

        drawerToggle.setToolbarNavigationClickListener(this::onNavigationClick);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
    /**
     * True while a menu's sub page is shown; Back then returns to the menu.
     */
    public boolean subMenuShown = false;
    /**
     * Sends the "sendSetting" analytics event. A LinkedHashMap keeps the fields in insertion
     * order, and the temperature key names humidity, correction or temperature according to the
     * mode.
     */
    private void sendSettingRequest(ControlFetchCommandRHRequest request, String productNo) {
        FunctionsResponse functionsResponse = getAircon(selectedIndex).getFunctions();

        String productNo2 = AppUtils.normalizeProductCode(productNo);

        DisplayTextMapper displayTextMapper = new DisplayTextMapper();
        String r2 = displayTextMapper.toModeDisplayName(request.getDriveMode());
        if (request.getState() == false) {
            r2 = "停 止";
        }

        String tempTmp = "_温度設定";
        String tempTmpWk = "";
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

        String engindx = displayTextMapper.translate(r2);
        String windName = EoliaApplication.getInstance().windLevelLabels.get(String.valueOf(request.getWindLevel()));
        String croatianmother = EoliaApplication.getInstance().verticalDirectionLabels.get(String.valueOf(request.getWindDirection()));
        String tiem = String.valueOf(request.getTiming());
        String nanoex = AppUtils.onOffText(request.isNanoex());
        String aurquality = AppUtils.onOffText(request.isAirquality());

        String aiControl = displayTextMapper.toAiModeText(request.ai_control);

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
        ventilation2 = EoliaApplication.getInstance().airModeLabels.get(ventilation2);
        String circu = displayTextMapper.toAutoOffText(request.getCirculation());

        Map<String, String> mapData = new LinkedHashMap<>();
        mapData.put("設定送信_モデル", productNo2);
        mapData.put("_運転モード", getModeLabel(engindx));

        // For the listed special modes only circulation is added, when supported.
        if ("おそうじ".equals(engindx) || "おでかけクリーン".equals(engindx) || "においケア".equals(engindx) || "においケアねらって脱臭".equals(engindx)) {
            //circulation only when special driving modes [start]
            if (AppUtils.isSupportFunction("circulation", functionsResponse) && circu != null) {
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
            if (AppUtils.isSupportFunction("nanoex", functionsResponse)) {
                mapData.put("_ナノイー", nanoex);
            }
            if (AppUtils.isSupportFunction("airquality", functionsResponse)) {
                mapData.put("_空清", aurquality);
            }
            if (!TextUtils.isEmpty(aiControl)) {
                mapData.put("_AI制御設定", aiControl);
            }

            //風向左右
            String wind_direction_horizon = request.getWind_direction_horizon();
            if (!TextUtils.isEmpty(wind_direction_horizon)) {
                String wind_direction_horizontal = EoliaApplication.getInstance().horizontalDirectionLabels.get(wind_direction_horizon);
                if (wind_direction_horizontal != null) {
                    mapData.put("_風向左右", wind_direction_horizontal);
                }
            }

            //Special operation (air flow / wind shield hit) [start]
            String airFlow = EoliaApplication.getInstance().airflowLabels.get(request.getAir_flow());
            String wsRshit = EoliaApplication.getInstance().airflowLabelsEn.get(request.getWind_shield_hit());

            // "not_set" counts as empty. Air flow "A" with shield "B" gives "A・B"; air flow
            // "not_set" with shield "B" gives "B".
            if (TextUtils.isEmpty(airFlow) || airFlow.equals("not_set")) {
                airFlow = "";
            }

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
            if (AppUtils.isSupportFunction("addhumidifying", functionsResponse)) {
                if (addhumidfying != null) {
                    mapData.put("_加湿設定", addhumidfying);
                }
            }
            //hum_setting(加湿設定) [end]

            if (AppUtils.isSupportFunction("ventilation", functionsResponse) || AppUtils.isSupportFunction("ventilation_two_mode", functionsResponse)) {
                if (ventilation2 != null) {
                    if (!TextUtils.isEmpty(ventilation2)) {
                        mapData.put("_換気", ventilation2);
                    }
                }
            }
            if (AppUtils.isSupportFunction("circulation", functionsResponse)) {
                if (circu != null) {
                    mapData.put("_サーキュレーション", circu);
                }
            }

        }

        EoliaApplication.getInstance().getAnalyticsTracker().send(
                AppUtils.buildAnalyticsEvent("sendSetting", mapData).build()
        );
    }

    /**
     * Notice part of a pull-to-refresh; errors go to errorList or failureList.
     */
    private void loadAirconData(Aircon aircon, SmartRefreshLayout smartRefreshLayout) {
        pendingRequests.getAndIncrement();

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
                new ErrorHandlingTask<Void, Void, Void>(MainActivityV6.this, false) {
                    @Override
                    protected Void doInBackground(Void input) {
                        task.run();
                        return null;
                    }

                    @Override
                    protected void handleResult(Void result) {
                        onRefreshFinished(aircon, smartRefreshLayout);
                    }
                },
                AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]
        );
    }

    /**
     * Forecast part of a pull-to-refresh; units still initializing or without the "weather"
     * function are not read.
     */
    private void loadWeatherForecast(Aircon aircon, SmartRefreshLayout smartRefreshLayout) {
        pendingRequests.getAndIncrement();

        // A one-element array so the anonymous task can update the point code while the captured
        // variable stays effectively final.
        String[] point_code = {""};

        TaskRunner.executeOnExecutor(
                new ErrorHandlingTask<Void, Void, Void>(MainActivityV6.this, false) {
                    @Override
                    protected Void doInBackground(Void input) {
                        try {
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
                                // Only API and HTTP errors clear the cache; the same index is used
                                // in both lists, which holds because airconList is built index by
                                // index from cachedAirconList.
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
                    protected void handleResult(Void result) {
                        onRefreshFinished(aircon, smartRefreshLayout);
                    }
                },
                AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]
        );
    }

    /**
     * Clears the device-modified flag first, so loadAirconList does not force another full load,
     * then runs the connection check task.
     */
    final void loadMainData(Boolean newDevice) {
        AppPrefs.saveAirconDeviceModify(this, false);

        ConnectionCheckTask task = new ConnectionCheckTask(this, this, false, newDevice);
        TaskRunner.execute(task, new Void[0]);
    }

    /**
     * Opens the device error dialog for the selected unit when it has an error code and message
     * that have not been shown yet, and returns true only then. Two one-shot flags skip the check
     * once, and while accountId is set the dialog is deferred through flags on the application
     * object.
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
        if (deviceStateRhResponse.isDeviceError() && !deviceStateRhResponse.isShowDeviceError()) {
            if (deviceStateRhResponse.device_error_code != null &&
                    !"".equals(deviceStateRhResponse.device_error_code)) {
                if ((deviceStateRhResponse.device_error_msg != null &&
                        !"".equals(deviceStateRhResponse.device_error_msg)) == true) {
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
                        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAIN_005.getTitle());

                        deviceStateRhResponse.setShowDeviceError(true);
                        accountId = "";
                        // Retry opens the error web page unless the reason is "WIFI_DISCONNECTED"
                        // and only when a transition URL exists; cancel runs the follow-up.
                        dialog.setErrorListener(new RetryListener() {
                            @Override
                            public void onRetry(String s) {
                                if (!"WIFI_DISCONNECTED".equals(s)) {
                                    if (EoliaApplication.getInstance().transitionUrl != null) {
                                        prepareErrorPage();
                                        Intent galaxyRomance = new Intent(MainActivityV6.this, ErrorWebViewActivity.class);
                                        galaxyRomance.putExtra(ErrorWebViewActivity.EXTRA_AIRCON_BASE_INFO, deviceStateRhResponse);
                                        startActivity(galaxyRomance);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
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
     * Loads the stored per-mode setting; callers pass the appliance id as the first argument, and
     * "ナノイー" is read from the "送 風" entry.
     */
    public AirconMainSetting getMainSetting2(String modelName, String driveMode) {
        if ("ナノイー".equals(driveMode)) {
            driveMode = "送 風";
        }

        return AppPrefs.loadDriveModeTemperature(MainActivityV6.this, modelName, driveMode);
    }

    /**
     * Rebuilds the page for the selected bottom item at the current tab index.
     */
    public void notifyDataChanged() {
        Logger.debug(TAG, "notifyDataSetChanged START");

        int selectedItemId = bottomNavigation.getSelectedItemId();

        showMenuTab(selectedItemId, currentAirconIndex);
        Logger.debug(TAG, "notifyDataSetChanged END");
    }

    /**
     * Returns to the remembered menu, or to the back menu when none is remembered.
     */
    public void reloadCurrentMenu() {
        if (pendingTab != null) {
            showTab(pendingTab);
        } else {
            showBackMenu();
        }
    }

    /** Lets the pages take the room of the bottom navigation once it is hidden. */
    public void adjustContentLayout() {
        viewPager.requestLayout();
    }

    public void showOverlay() {
        overlayView.setVisibility(View.VISIBLE);
    }
    /**
     * Selecting the item also runs onNavigationItemSelected, which rebuilds the operation menu.
     */
    public void resetToOperationMenu() {
        pendingTab = null;
        reloadCurrentMenu();
        bottomNavigation.setSelectedItemId(R.id.menuOperation);
    }

    /**
     * Removes the option tab (a null title) and shows the back-menu page, the common title and the
     * hamburger. -1 is the pager's default offscreen limit.
     */
    public void showBackMenu() {
        int position = addMenuFragment(null, new BackMenuFragment());
        bottomNavigation.setVisibility(View.VISIBLE);
        switchMenu(currentBottomTab, currentAirconIndex, true);
        viewPager.setOffscreenPageLimit(-1);
        Fragment fragment = fragmentFactory.createFragment(MainMenuController.MenuMode.EVENT_BACK, selectedIndex);
        pendingTab = null;
        mainTabAdapter.refreshFragment(position, fragment);
        updateStatusBarColor(null);
        getWindow().setNavigationBarColor(getColor(R.color.navigationBarBackground));
        setToolbarTitle(getString(R.string.menu_title_eolia_common));
        showDrawerIndicator();
        subMenuShown = false;
    }

    /**
     * One firmware/filter completion: the API errors collected so far are dropped before the
     * common completion check.
     */
    void onFirmwareFilterDone() {
        httpCountAll.getAndDecrement();
        Logger.debug(TAG, "onFirmwareFilterDone httpCountAll - " + httpCountAll.get());
        appExceptions.clear();
        continueMainSequence();
    }

    /**
     * Runs the end of a load only when nothing is outstanding: first-run flags, dismissing the
     * loading dialog, then the redraw and announcement chain. A NO_CHANGE sequence that got no
     * fresh data just goes IDLE.
     */
    void onLoadFromStartOrChangeDone() {
        Logger.debug(TAG, "onLoadFromStartOrChangeDone httpCountAll " + httpCountAll);
        if (httpCountAll.get() != 0) {
            return;
        }
        if (!AppPrefs.loadIsFirstMainFlag(this)) {
            AppPrefs.saveIsFirstMainFlag(this, true);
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

    /**
     * Joins the common completion only when the counter is already zero.
     */
    void onMainSequenceNoChangeEnd() {
        Logger.debug(TAG, "onMainSequenceNoChangeEnd httpCountAll " + httpCountAll);
        if (httpCountAll.get() == 0) {
            onLoadFromStartOrChangeDone();
        }
    }

    /**
     * Last link of the announcement chain: the version-up guide if unseen, else the service guide
     * if unseen; either way the sequence is ended unless already idle.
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
     * Index in cachedAirconList of the last shown appliance id, or 0 when it is absent or nothing
     * was stored: stored b among a, b, c gives 1.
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
     * Resets purifier state, rebuilds the working list and redraws; the purifier follow-up only
     * runs when no device error dialog opened.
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

    /**
     * May return null when nothing has been stored; callers fall back to the first unit.
     */
    public String getLastApplianceId() {
        String applianceId = AppPrefs.loadLastShowAircon(this);

        return applianceId;
    }

    public void onCreateHook() {
    }

    /**
     * Switches to a cached unit by id: stores it as last shown, clears the application's caches
     * and redraws. Reload false sets accountId so the next refreshData sends the menu screen
     * event; unknown ids do nothing.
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

    /**
     * Reads the application object's unit list directly, not airconList; an index beyond it
     * throws.
     */
    public Aircon getOriginalAircon(int index) {
        Logger.debug(TAG, "getOriginalAircon START " + index);
        ArrayList<Aircon> originalArray = EoliaApplication.getInstance().appInfo.getAirconArray();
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
     * Fills the mode's fragment list; without force an existing non-empty list is kept and false
     * is returned. Three units with the option tab give four fragments, indices 0 to 3.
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

    /**
     * Shows a fresh purifier progress sheet that the user cannot dismiss.
     */
    public void showProgressDialog2() {
        airrichDialog = new AirconListView();

        Bundle bundle = new Bundle();
        airrichDialog.setArguments(bundle);

        progressDialog = SheetDialogFragment.create(airrichDialog);
        progressDialog.setExpanded(true);
        progressDialog.setCancelable(false);
        int colorD = getResources().getColor(R.color.sheetBackground, getTheme());
        progressDialog.setBackgroundColor(colorD);
        progressDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
    }

    public void reloadAll() {
        changeAndReload(true, true);
    }


    /**
     * Rebuilds one page of the given bottom item. The status bar is neutral for other menus and
     * for the option tab (index 0), and mode-colored for a unit page.
     */
    public void showMenuTab(int position, int index) {
        if (position != R.id.menuOperation) {
            updateStatusBarColor(null);
        }
        switch (position) {
            case R.id.menuOperation:
                mainTabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_OPERATION, index));
                if (index == 0) {
                    updateStatusBarColor(null);
                } else {
                    Aircon aircon = cachedAirconList.get(selectedIndex);
                    updateStatusBarColor(aircon);
                    break;
                }

                break;
            case R.id.menuAuto:
                mainTabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_AUTO, index));
                break;
            case R.id.menuMonitor:
                mainTabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_MONITOR, index));
                break;
            case R.id.menuSetting:
                mainTabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_SETTING, index));
                break;

            case R.id.menuNotification:
                mainTabAdapter.refreshFragment(index, fragmentFactory.createFragment(MainMenuController.MenuMode.MENU_NOTIFICATION, index));
                break;


        }
    }

    /**
     * Starts a CHANGED sequence with empty menus: a full reload lists units again, otherwise only
     * the connection check runs.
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

    /**
     * Replaces every menu's list, so fragments built earlier are dropped.
     */
    public void initMenuLists() {
        fragmentsByMenu = new HashMap<>();
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_OPERATION, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_AUTO, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_MONITOR, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_NOTIFICATION, new ArrayList<>());
        fragmentsByMenu.put(MainMenuController.MenuMode.MENU_SETTING, new ArrayList<>());
    }

    /**
     * For each unit and each default mode, stores the default values only when nothing is stored
     * yet, so settings the user made are kept. Modes are keyed by their display name.
     */
    public void initAirconData(ArrayList<Aircon> airconList)
    {
        Logger.log(TAG, "airconInitData START");
        if (initialValue != null && initialValue.default_operation_list != null) {
            HashMap<String, OperationInitialValue.DefaultValue> initialValue1 = new HashMap<>();
            for (OperationInitialValue.Operation operation : initialValue.default_operation_list) {
                initialValue1.put(operation.operation_mode, operation.default_value);
            }
            for (Aircon aircon: airconList
                 ) {
                for (Map.Entry<String, OperationInitialValue.DefaultValue> entry: initialValue1.entrySet()
                     ) {
                    AirconMainSetting initSetting = getSavedMainSetting(aircon.getBaseInfo().getApplianceId(), new DisplayTextMapper().toModeDisplayName(entry.getKey()));
                    if (initSetting == null) {
                        saveAirconDriveModeTemperature(aircon.getBaseInfo().getApplianceId(), new DisplayTextMapper().toModeDisplayName(entry.getKey()), initialValue1.get(entry.getKey()).temperature, initialValue1.get(entry.getKey()).wind_volume, initialValue1.get(entry.getKey()).wind_direction, initialValue1.get(entry.getKey()).air_flow, initialValue1.get(entry.getKey()).humidity, initialValue1.get(entry.getKey()).wind_shield_hit, initialValue1.get(entry.getKey()).wind_direction_horizon, initialValue1.get(entry.getKey()).addHumidifyingValue);
                    }
                }
            }
        }
        Logger.log(TAG, "airconInitData END");
    }





    public void hideBadge() {
        badgeDrawable.setVisible(false);
    }

    /**
     * Starts a NO_CHANGE sequence for one unit; the count taken here is given back in
     * sendAirconSettings once the reads have counted themselves.
     */
    public void startNoChangeSequence(Aircon aircon) {
        refreshState = RefreshState.NO_CHANGE;
        forceRefresh = false;
        httpCountAll.getAndIncrement();
        Logger.log(TAG, "startMainNoChangeSequence httpCountAll + " + httpCountAll.get());
        currentAircon = aircon;
        sendAirconSettings(aircon);
    }

    /**
     * Copies the cached setting back onto the working copy of the same unit, discarding unsent
     * edits.
     */
    public void restoreAirconSettings(int selectedIndex) {
        Logger.log(TAG, "restoreAirConditioningList START");

        for (int i = 0; i < cachedAirconList.size(); i++) {
            if (!cachedAirconList.get(i).getBaseInfo().getApplianceId().equals(airconList.get(selectedIndex).getBaseInfo().getApplianceId())) {
                continue;
            }
            AirconMainSetting deepCopyMainSetting = cachedAirconList.get(i).getMainSetting();
            airconList.get(selectedIndex).getMainSetting().setMainSetting(deepCopyMainSetting);
        }
        Logger.log(TAG, "restoreAirConditioningList END");
    }

    /**
     * Frees the operation lock and re-enables touch.
     */
    public void stopSetUp() {
        Logger.log(TAG, "stopSetUp START");
        setSendingState(false);
        Logger.log(TAG, "stopSetUp END");
    }


    /**
     * Does nothing unless a top-button delay has been scheduled. Cancelling it also removes both
     * overlays, re-enables the bottom navigation and frees the operation lock.
     */
    public void cancelPreventTopButton() {
        if (null != clickUpdateRunnable) {
            Logger.log(TAG, "cancel preventTopButton");
            handler.removeCallbacks(clickUpdateRunnable);
            isPreventTopButton = false;
            progressOverlay.setVisibility(View.GONE);
            dimOverlay.setVisibility(View.GONE);
            bottomNavigation.setEnabled(true);
            stopSetUp();
        }
    }


    public void hideTopIcon() {
        if (topIconView != null) {
            topIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a per-mode setting holding only these fields; callers pass the appliance id as the
     * first argument.
     */
    public void saveAirconDriveModeTemperature(String sessionId, String title, double temperature, int windVolumeIndex, int windDirectionIndex, String airFlow, int humidLevel, String windShield, String shieldDirectionIndex, String addHumidifyingValue) {
        Logger.log(TAG, "saveAirconDriveModeTemperature START");
        AirconMainSetting newSetting = new AirconMainSetting();
        newSetting.setWindLevel(windVolumeIndex);
        newSetting.setTemperature(temperature);
        newSetting.setWindDirection(windDirectionIndex);
        newSetting.setAir_flow(airFlow);
        newSetting.setHumidity(humidLevel);
        newSetting.setWind_shield_hit(windShield);
        newSetting.setWind_direction_horizon(shieldDirectionIndex);
        newSetting.setAddHumidifyingValue(addHumidifyingValue);
        AppPrefs.saveDriveModeTemperature(this, sessionId, title, newSetting);
        Logger.log(TAG, "saveAirconDriveModeTemperature END");
    }


    /**
     * Reads the unit's device error list and stores the first entry. Returns true only when both
     * code and message are non-empty. The device-error flag set at the start is not cleared here.
     */
    public boolean fetchDeviceError(Aircon aircon) throws ApiException {

        boolean result;
        aircon.getBaseInfo().setDeviceError(true);

        ApplianceIdRequest param = new ApplianceIdRequest();
        param.setApplianceId(aircon.getBaseInfo().getApplianceId());
        EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DEVICE_ERROR";
        aircon.getBaseInfo().mSNetworkErrorRetryFlag = "NETWORK_ERROR_DEVICE_ERROR";

        VisualizeErrorRHResponse visualizeError;
        try {
            visualizeError = new ApplianceApi(this).getVisualizeErrorRH(param);
        } catch (Exception ex) {
            // While accountId is set, these codes end the read quietly with false.
            if (StringUtils.isNotEmpty(accountId) && ex instanceof HttpErrorException) {
                if ("E-21291-00001".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-00006".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01501".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01508".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01504".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01505".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01506".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                } else if ("E-21291-01507".equals(((HttpErrorException) ex).getErrorInfo().getCode())) {
                    return false;
                }
            }
            if (ex instanceof HttpErrorException) {
                setAirconError((HttpErrorException) ex, aircon);
            }
            // Precise rethrow lets the caught Exception leave as the checked types the request
            // itself declares.
            throw ex;
        }

        String deviceErrorCode = "";
        String deviceErrorMsg = "";
        if (visualizeError != null && visualizeError.getErrorList() != null && visualizeError.getErrorList().size() > 0) {
            deviceErrorCode = visualizeError.getErrorList().get(0).getErrorCode();
            deviceErrorMsg = visualizeError.getErrorList().get(0).getErrorText();
        }
        aircon.getBaseInfo().device_error_msg = deviceErrorMsg;
        aircon.getBaseInfo().device_error_code = deviceErrorCode;
        aircon.getBaseInfo().setShowDeviceError(false);
        VisualizeError visualizeError1 = new VisualizeError();
        visualizeError1.setErrorCode(aircon.getBaseInfo().device_error_code);
        visualizeError1.setErrorText(aircon.getBaseInfo().device_error_msg);
        AppPrefs.saveStringWithPrefix(this, aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError1));

        result = !"".equals(deviceErrorCode) && !"".equals(deviceErrorMsg);
        return result;
    }


    /**
     * Cancels an edit: restores the cached setting, resets paging, pending edits and purifier
     * state, and redraws.
     */
    public void cancelSetUp() {
        Logger.log(TAG, "cancelSetUp START");
        restoreAirconSettings(selectedIndex);
        resetPaging();
        clearPendingSettings();
        resetAirrichState();
        updateViewBackground(null);
        AirconMainSetting mainSetting = airconList.get(selectedIndex).getMainSetting();
        mainSetting.setIsUserSetting(false);
        checkUserSetting(selectedIndex);
        notifyDataChanged();
        Logger.log(TAG, "cancelSetUp END");
    }

    public void hideOverlay() {
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * processing when switching tab.
     *
     * @param title title of new tab
     * @return position of new tab selected
     */
    public int changeOptionTab(String title, Fragment fragment) {
        // Adds or removes the option tab at index 0 and returns the tab index to select: the last
        // shown unit's index, plus one when the option tab is present. Last shown 2 with a title
        // gives 3. Nothing changes when the title matches.
        Logger.log(TAG, "changeOptionTab current " + currentApplianceId + " to new " + title);
        if ((title == null && currentApplianceId == null) || (title != null && currentApplianceId != null && title.equals(currentApplianceId))) {
            return currentAirconIndex;
        }
        Logger.log(TAG, "changeOptionTab old position " + currentAirconIndex + " old size " + tabLayout.getTabCount());
        isChangingTabSize = true;
        boolean isChangedTabSize = false;
        if (currentApplianceId != null && title == null) {
            tabLayout.removeTabAt(0);
            isChangedTabSize = true;
        } else if (currentApplianceId == null && title != null) {
            tabLayout.addTab(tabLayout.newTab().setText(title), 0, false);
            isChangedTabSize = true;
        }
        currentApplianceId = title;
        currentFragment = fragment;
        int position = getLastAirconPosition();
        if (title != null) {
            tabLayout.getTabAt(0).setText(title);
            position = position + 1;
        }
        currentAirconIndex = position;
        Logger.log(TAG, "changeOptionTab new position " + currentAirconIndex + " new size " + tabLayout.getTabCount());
        if (isChangedTabSize) {
            // The selection is posted so it runs after the tabs are laid out, while
            // isChangingTabSize is still true, so the tab listener ignores it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.selectTab(tabLayout.getTabAt(currentAirconIndex));
                    isChangingTabSize = false;
                }
            });
        } else {
            isChangingTabSize = false;
        }
        return currentAirconIndex;
    }

    public void clearPendingSettings() {
        hasModifiedSettings = false;
        operationModeMap.clear();
    }

    /**
     * Runs once both purifier-flow tasks succeeded (airrichCount 1 and a status present). From the
     * status and chosen mode it either sends a follow-up purifier request, shows a message, or
     * completes; when the tasks have not both succeeded, only an error dialog already prepared is
     * shown.
     */
    public void checkAirRichResult(NetworkAirpurifierDialog dialogController) {
        Logger.log(TAG, "checkAirRichResult START");
        List<String> errorList = new ArrayList<>();
        String message = "";
        AirrichStatusRequest param = null;
        boolean success = false;
        if (airrichStatus != null && !TextUtils.isEmpty(airRichMode) && airrichCount == 1) {
            Logger.log(TAG, "airrichStatus:" + JsonUtils.toJson(new com.google.gson.Gson(), airrichStatus));
            if (airRichMode.equals("air_rich_run")) {
                // For "air_rich_run" the checks go in order fault, going-out or my-air mode,
                // drought, so exactly one reason is recorded at most.
                if (airrichStatus.is_fault) {
                    errorList.add("3");
                    Logger.log(TAG, "error_list:3");
                } else if ("whileGoingOut".equals(airrichStatus.operation_mode)
                        || "myair".equals(airrichStatus.operation_mode)) {
                    errorList.add("1");
                    Logger.log(TAG, "error_list:1");
                } else if (airrichStatus.is_drought) {
                    errorList.add("2");
                    Logger.log(TAG, "error_list:2");
                } else {
                    if (airrichStatus.operation_status && airrichStatus.is_humidifying
                            && ("normal".equals(airrichStatus.operation_mode)
                            || "pollen".equals(airrichStatus.operation_mode))) {
                        Logger.log(TAG, "\u52a0\u6e7f\u7a7a\u6c17\u6e05\u6d44\u6a5f\u3078\u8a2d\u5b9a\u5b8c\u4e86\u3057\u307e\u3057\u305f");
                        success = true;
                    }
                }
                // No reason and not yet running and humidifying: a request turns the purifier on.
                // Not humidifying uses constant "normal" for normal mode and "high" for pollen;
                // humidifying while off keeps its raw value. Off, not humidifying, pollen gives
                // on, constant, "high".
                if (errorList.size() == 0 && !success) {
                    param = new AirrichStatusRequest();
                    param.operation_status = true;
                    param.operation_mode = airrichStatus.operation_mode;
                    if (!airrichStatus.operation_status && !airrichStatus.is_humidifying) {
                        param.humidifying.mode = "constant";
                        if ("normal".equals(airrichStatus.operation_mode)) {
                            param.humidifying.value = "normal";
                        } else if ("pollen".equals(airrichStatus.operation_mode)) {
                            param.humidifying.value = "high";
                        }
                    } else if (airrichStatus.operation_status && !airrichStatus.is_humidifying) {
                        param.humidifying.mode = "constant";
                        if ("normal".equals(airrichStatus.operation_mode)) {
                            param.humidifying.value = "normal";
                        } else if ("pollen".equals(airrichStatus.operation_mode)) {
                            param.humidifying.value = "high";
                        }
                    } else if (!airrichStatus.operation_status && airrichStatus.is_humidifying) {
                        AirrichStatusRequest.HumidifyingBean humidifying = param.humidifying;
                        humidifying.mode = "raw_data";
                        humidifying.value = airrichStatus.raw_data.humidifying1;
                    }
                } else if (errorList.size() > 0) {
                    for (String error : errorList
                    ) {
                        if (error.equals("3")) {
                            message = getString(2131821019) + "\n" + getString(2131821021);
                            Logger.log(TAG, getString(2131821020) + airrichStatus.is_fault);
                            break;
                        } else if (error.equals("1")) {
                            errorList.add("1");
                            message = getString(2131821012) + "\n" + getString(2131821014);
                            Logger.log(TAG, getString(2131821013) + airrichStatus.operation_mode);
                            break;
                        }
                    }
                    if (errorList.contains("2")) {
                        message = getString(2131821016) + "\n" + getString(2131821018);
                        Logger.log(TAG, getString(2131821017) + airrichStatus.is_drought);
                    }
                }
            } else {
                if (airrichStatus.is_fault) {
                    message = getString(2131821019) + "\n" + getString(2131821021);
                    Logger.log(TAG, getString(2131821020) + airrichStatus.is_fault);
                } else {
                    // "stop_humidity": running and humidifying in normal or pollen mode gets a
                    // request to turn humidifying off.
                    if (airRichMode.equals("stop_humidity")) {
                        if (airrichStatus.operation_status && airrichStatus.is_humidifying) {
                            if ("normal".equals(airrichStatus.operation_mode)
                                    || "pollen".equals(airrichStatus.operation_mode)) {
                                param = new AirrichStatusRequest();
                                param.operation_status = true;
                                param.operation_mode = airrichStatus.operation_mode;
                                AirrichStatusRequest.HumidifyingBean humidifying = param.humidifying;
                                humidifying.mode = "constant";
                                humidifying.value = "off";
                            } else {
                                message = getString(2131821012) + "\n" + getString(2131821014);
                                Logger.log(TAG, getString(2131821013) + airrichStatus.operation_mode);
                            }
                        } else if (airrichStatus.operation_status && !airrichStatus.is_humidifying
                                && ("whileGoingOut".equals(airrichStatus.operation_mode)
                                || "myair".equals(airrichStatus.operation_mode))) {
                            message = getString(2131821012) + "\n" + getString(2131821014);
                            Logger.log(TAG, getString(2131821013) + airrichStatus.operation_mode);
                        } else {
                            Logger.log(TAG, "\u52a0\u6e7f\u7a7a\u6c17\u6e05\u6d44\u6a5f\u3078\u8a2d\u5b9a\u5b8c\u4e86\u3057\u307e\u3057\u305f");
                        }
                    } else {
                        // "stop_air": already off completes; running in normal or pollen mode gets
                        // a request that switches it off with mode and humidifying null.
                        if (!airrichStatus.operation_status) {
                            Logger.log(TAG, "\u52a0\u6e7f\u7a7a\u6c17\u6e05\u6d44\u6a5f\u3078\u8a2d\u5b9a\u5b8c\u4e86\u3057\u307e\u3057\u305f");
                        } else if ("normal".equals(airrichStatus.operation_mode)
                                || "pollen".equals(airrichStatus.operation_mode)) {
                            param = new AirrichStatusRequest();
                            param.operation_status = false;
                            param.operation_mode = null;
                            param.humidifying = null;
                        } else {
                            message = getString(2131821012) + "\n" + getString(2131821014);
                            Logger.log(TAG, getString(2131821013) + airrichStatus.operation_mode);
                        }
                    }
                }
            }
            // A request starts AirrichStatusSetTask; otherwise the result lines are shown and
            // either the flow completes or the message dialog opens.
            if (param != null) {
                Logger.log(TAG, "statusRequest:" + JsonUtils.toJson(new com.google.gson.Gson(), param));
                TaskRunner.executeOnExecutor(new AirrichStatusSetTask(MainActivityV6.this, dialogController, param), AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                showAirrichMessage();
                if (TextUtils.isEmpty(message)) {
                    if (airrichDialog != null) {
                        airrichDialog.setProgressListener(progressListener);
                    }
                    if (actionListener != null) {
                        actionListener.onComplete();
                    }
                    refreshMainScreen();
                } else {
                    dialogController.setMessage(message);
                    openNetWorkAirpurifierDialog(dialogController);
                    progressDialog.dismissAllowingStateLoss();
                }
            }
        } else if (dialogController.isTitleSet()) {
            openNetWorkAirpurifierDialog(dialogController);
            progressDialog.dismissAllowingStateLoss();
        }

        Logger.log(TAG, "checkAirRichResult END");
    }

    /**
     * True when the stored unit list differs in count or in any base info compared as JSON index
     * by index, so a reorder counts as a change. Missing or malformed stored data counts as
     * unchanged.
     */
    boolean hasAirconListChanged() {
        try {
            if (AppPrefs.loadAppInfo(this) == null) {
                return false;
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            // stored data in a wrong format counts as unchanged
            return false;
        }
        ArrayList<Aircon> airconArrayListBak = AppPrefs.loadAppInfo(this).getAirconArray();
        ArrayList<Aircon> airconArrayList = EoliaApplication.getInstance().appInfo.getAirconArray();
        if (airconArrayList.size() != airconArrayListBak.size()) {
            return true;
        }
        for (int i = 0; i < airconArrayList.size(); i++) {
            String ndata1 = JsonUtils.toJson(airconArrayList.get(i).getBaseInfo());
            String ndata2 = JsonUtils.toJson(airconArrayListBak.get(i).getBaseInfo());
            if (!ndata1.equals(ndata2)) {
                return true;
            }
        }
        return false;
    }
    boolean isLeftSwipe;


    /**
     * Sends the unit's working setting as a command and stores the response. Fields the unit does
     * not support are cleared first: air flow without a quiet/powerful variant, shield hit without
     * support, horizontal direction without a variant, all three for appliance_type 2.
     */
    public ControlFetchCommandResponse fetchControlCommand(String applianceId) throws ApiException {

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
            settingToSend.setStatus(false);
            if (aircon.getBaseInfo().appliance_type == 2) {
                hasWindShieldHitSupported = false;
            }

            // These levels are only compared with zero.
            int adjustedLevel = 0;
            if (aircon.getBaseInfo().appliance_type != 2) {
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
            if (adjustedLevel == 0) {
                settingToSend.setAir_flow(null);
            }
            if (!hasWindShieldHitSupported) {
                settingToSend.setWind_shield_hit(null);
            }
            if (resolvedLevel == 0) {
                settingToSend.setWind_direction_horizon(null);
            }
            break;
        }

        ControlFetchCommandRHRequest request = new ControlFetchCommandRHRequest();
        request.setData(settingToSend, this, applianceId);

        ControlFetchCommandResponse responseData = new ApplianceApi(this).putControlFetchCommand(request);

        settingToSend.setData(responseData);
        AppPrefs.saveAirconMainSettingById(this, responseData.getApplianceId(), settingToSend);
        AppPrefs.saveOperationTokenList(this, responseData.getApplianceId(), responseData.getOperation_token());

        // The cached entry gets the same setting object; an exception state also reads the device
        // error.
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


    /**
     * Once nothing is outstanding, looks at the last shown unit: an enabled "ai_airquality"
     * function shows a one-time tip while the application's pending flag is set, and afterwards,
     * or directly, the screen moves to that unit.
     */
    void refreshOperationOrWeather(){
        Logger.log(TAG, "OperationStatusOrWeatherDone httpCountAll "+httpCountAll+" position "+selectedIndex);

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
    /**
     * Like resetCachedState, but also empties the purifier mode fields of the selected working
     * copy.
     */
    public void resetAirrichState() {
        airrichStatus = null;
        airrichApplianceId = null;
        airrichResult = null;
        airrichSetting = null;
        airRichMode = null;
        airrichCount = 0;
        airrichIndex = 0;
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
        // While an operation is locked the tap is consumed and the item unchecked. The operation
        // and setting menus get the option tab with their title, the others drop it; the pager and
        // the page are then rebuilt at the returned tab.
        if (isOperationLocked) {
            item.setChecked(false);
            return true;
        }

        int tabPosition = 0;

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

                    // A pending target screen forces the option tab and is consumed.
                    if (StringUtils.isNotEmpty(EoliaApplication.getInstance().targetScreenValue)) {
                        EoliaApplication.getInstance().targetScreenValue = null;
                        tabPosition = 0;
                    }

                    setToolbarTitle(getString(R.string.P108_ttl));
                    break;
                }
                default:
                    break;
            }
            Logger.log(TAG, "onNavigationItemSelected "+item+", currentBottomTab "+currentBottomTab);
            selectMenuMode(currentBottomTab, tabPosition);
            showMenuTab(item.getItemId(), tabPosition);
            tabLayout.adjustTabMode();
        }
        return true;
    }

    /**
     * 重置状态
     */
    public void resetCachedState() {
        // Clears every purifier-flow value, including both task exceptions, but leaves the working
        // copies untouched.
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

    /**
     * Loads the unit list. App state 1 only rebuilds from the cache when lists are empty and may
     * restart the app; otherwise a device-modified flag or missing units force a full load,
     * CHANGED loads initial values, and the rest load functions per model.
     */
    public void loadAirconList(){
        Logger.log(TAG, "isGetList START");
        EoliaApplication.getInstance().needsListReload = false;
        boolean forceRefresh = AppPrefs.loadAirconDeviceModify(this);

        if (EoliaApplication.getInstance().appInfo.getAppState() == 1) {
            if (cachedAirconList == null || cachedAirconList.size() == 0 || airconList.size() == 0) {
                loadAirconList2();
                if (AppUtils.restartAppIfNeeded(this)) {
                    return;
                }
            }
        } else {
            showLoading(true);
            AppInfo appInfo = EoliaApplication.getInstance().appInfo;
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

    /**
     * Builds a working copy: base info, functions, monitor and forecast are shared with the cached
     * entry, while the main setting is cloned so edits stay local until sent. A missing setting is
     * first created on the cached entry; with no base info an empty unit is returned.
     */
    public Aircon copyAirconAt(int position) {
        Logger.log(TAG, "setAirConditioningList START");
        AirconBaseInfo baseInfo = cachedAirconList.get(position).getBaseInfo();
        AirconMainSetting mainSetting = cachedAirconList.get(position).getMainSetting();
        if (mainSetting == null) {
            mainSetting = new AirconMainSetting();
            cachedAirconList.get(position).setMainSetting(mainSetting);
        }
        Aircon aircon = new Aircon();
        if (baseInfo == null) {
            return aircon;
        }
        aircon.setBaseInfo(baseInfo);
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
        // Returns whether an operation already held the lock, so the caller can drop a second tap;
        // any pending timeout is removed before the overlay posts a new one.
        boolean wasLocked = isOperationLocked;
        if (clickUpdateRunnable != null) {
            Logger.log(TAG, "removeCallbacks clickBtPressUpdateLast");
            handler.removeCallbacks(clickUpdateRunnable);
        }
        isOperationLocked = true;
        showLoadingOverlay();
        return wasLocked;
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until it is cleared.
     */
    public void setTouchEnabled(boolean enabled) {
        if (!enabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void onSetupDone() {
    }

    /**
     * Redraws the screen from the cached units, or opens the device setup screen when there are
     * none. Unless a NO_CHANGE or pull-to-refresh sequence is running, tabs and pager are rebuilt
     * at the last shown unit; the sequence then ends IDLE.
     */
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
            // The drawer names the unit on show after every load.
            dialogHelper.refreshPanel(baseInfo, hasMySetting);
            // A message newer than the last one seen for the unit on show pops up once.
            if (AppPrefs.loadNewArrivalsDialogNeeded(this, baseInfo.getApplianceId())) {
                AppPrefs.saveNewArrivalsDialogNeeded(this, baseInfo.getApplianceId(), false);
                showNoticeDialog();
            }
            if (StringUtils.isNotEmpty(accountId)) {
                accountId = "";
                pendingApplianceId = "";
                AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.MAINMENU_001.getTitle());
            } else if (monitorRefreshPending) {
                Handler handler1 = new Handler();
                handler1.post(MainActivityV6.this::showOperationHistory);
            }
            if (refreshState != RefreshState.NO_CHANGE && refreshState != RefreshState.REFRESH) {
                ViewPager2 pager = viewPager;
                int currentPage = pager != null ? pager.getCurrentItem() : -1;
                setupTabListener();
                switchMenuMode(MainMenuController.MenuMode.MENU_OPERATION);
                // The target tab is the last shown unit + 1 (the option tab comes first) on the
                // first run or when a unit page was on show, else the option tab; the page is tab
                // + 1 for the padding page. Last shown 1 on the first run gives tab 2, page 3.
                int lastPosition = (currentPage > 1 || isFirstRun) ? getLastAirconPosition() + 1 : 0;
                Handler handler2 = new Handler();
                int finalLastPosition = lastPosition;
                handler2.post(() -> selectTabAt(finalLastPosition));
                viewPager.setCurrentItem(lastPosition + 1, false);
                noOp();
            }
            if (currentBottomTab == MainMenuController.MenuMode.MENU_OPERATION) {
                if (refreshState != RefreshState.NO_CHANGE) {
                    showMenuTab(R.id.menuOperation, currentAirconIndex);
                } else if (refreshState == RefreshState.NO_CHANGE) {
                    ArrayList<Fragment> fragments = fragmentsByMenu.get(currentBottomTab);
                    // In NO_CHANGE the operation page is rebuilt only when forced or when it is
                    // not a control page; index selectedIndex + 1 takes the option page into
                    // account.
                    if (forceRefresh || !(fragments.get(selectedIndex + 1) instanceof AirconControlFragment)) {
                        showMenuTab(R.id.menuOperation, currentAirconIndex);
                    }
                }
            }
            isFirstRun = false;
            refreshState = RefreshState.IDLE;
            tabLayout.adjustTabMode();
            Logger.log(TAG, "setData END");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Drops a down event that arrives with two or more pointers, so a second finger cannot
        // trigger another control.
        if (!isTouchAllowed && event.getPointerCount() >= 2 && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            Logger.log(TAG, "prevent multitouch info "+ event.getPointerCount() +" "+event.getAction()+" "+event.getActionMasked());
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs on a background thread. Reloads common and personal notices into the app info and marks
     * new ones; a personal message id in the intent opens its detail once, the extra being removed
     * first.
     */
    public void loadNotifications() throws ApiException {
        AppInfo appInfo = EoliaApplication.getInstance().appInfo;
        PersonalMsg targetMessage = null;
        appInfo.noticeList = null;
        CommonMsgListResponse response = new ApplianceApi(this).getCommonMessages();
        new AppUtils().checkNewMessages(this, response);
        EoliaApplication.getInstance().appInfo.noticeList = response;

        CommonMsgListResponse.PersonalMessages personalMessages = new ApplianceApi(this).getCommonPersonalMessages();
        personalMessages.settingPersonalMessagesToCommonMsg();
        personalMessages.settingCountUnread();
        EoliaApplication.getInstance().appInfo.noticeList.personalMessages = personalMessages;
        new AppUtils().checkNewMessages(this, EoliaApplication.getInstance().appInfo.noticeList);
        String messageId = getIntent().getStringExtra("PERSONAL_MESSAGE_ID");
        if (StringUtils.isNotEmpty(messageId)) {
            getIntent().removeExtra("PERSONAL_MESSAGE_ID");
            for (PersonalMsg list : personalMessages.message_list) {
                if (list.getMsgId().equals(messageId)) {
                    targetMessage = list;
                }
            }
            Intent intent = new Intent(this, NotificationDetailActivityV6.class);
            intent.putExtra("noticeMsg", targetMessage);
            intent.putExtra("type", 3);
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
        // Without an animation view the mode is only remembered. Otherwise the view gets the state
        // for the mode and the mode is remembered.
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
    
    /**
     * Rebuilds the pager with only the units that can show this mode: units still initializing are
     * always left out, as are type 2 units for history and units lacking the mode's function. The
     * current page is kept when still present, else the first, and swiping is off when one tab
     * remains.
     */
    public void showTabPages(MainMenuController.MenuMode mode, MainMenuController.MenuMode pendingTab) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<Integer> tabPositions = new ArrayList<>();
        int skipCount = 0;
        for (int i = 0; i < mainTabAdapter.getFragmentCount(); i++) {
            Aircon currentAircon = getAircon(i);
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
        mainTabAdapter.updateFragments(fragments, Boolean.TRUE);
        mainTabAdapter.setTabPositions(tabPositions);
        int itemPosition = tabPositions.indexOf(viewPager.getCurrentItem());
        if (itemPosition < 0) {
            itemPosition = 0;
        }
        viewPager.setCurrentItem(itemPosition + 1);
        // Three tabs with two skipped leave one, so swiping is turned off.
        viewPager.setUserInputEnabled(!((tabLayout.getTabCount() - skipCount == 1)));
    }

    public void setLastPosition(int position) {
        airconPosition = position;
    }

    public void showOperationHistory2() {
        showTab(MainMenuController.MenuMode.OPERATION_HISTORY);
    }

    /**
     * -1000 means keep the selected unit; with a single unit index 0 is used.
     */
    public void setCurrentPosition(int th) {
        Logger.log(TAG, "setPositionItem START " + th);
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

    /**
     * Badge type 0 hides badge and icon, 1 and 2 color the status bar, 3 shows the error icon.
     */
    public void updateStatusBar() {
        AirconBaseInfo baseInfo = getOriginalAircon(selectedIndex).getBaseInfo();
        boolean isResetMode = baseInfo.getInitialize_flg();
        int unreadLevel = AppUtils.getUnreadBadgeType(airconList.get(selectedIndex).getBaseInfo().getApplianceId(), isResetMode, this);
        if (unreadLevel == 0) {
            hideBadge();
            hideTopIcon();
        } else if (unreadLevel == 1) {
            hideTopIcon();
            getWindow().setStatusBarColor(ContextCompat.getColor(MainActivityV6.this, R.color.color_f76200));
        } else if (unreadLevel == 2) {
            hideTopIcon();
            getWindow().setStatusBarColor(ContextCompat.getColor(MainActivityV6.this, R.color.color_prefer_unactive));
        } else if (unreadLevel == 3) {
            showErrorState();
        }
    }

    public void resetPaging() {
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

    /**
     * Covers the screen, with its timeout, before the default up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        showLoadingOverlay();
        return super.onSupportNavigateUp();
    }
    public int screenHeight;
    /**
     * Set from the intent; onResume waits for the list reload instead of rebuilding tabs, then
     * clears it.
     */
    private boolean afterRegistration = false;
    /**
     * One-shot: hides the refresh item the next time the options menu is created.
     */
    public boolean hideMenuItemOnCreate = false;
    /**
     * False until the first onResume; the first resume does not start an update, as onCreate
     * already loads.
     */
    boolean resumedOnce = false;
    Vector<HttpErrorException> httpErrorExceptions = new Vector<>();

    /**
     * Routes a deep link stored on the application object and clears it afterwards. The
     * notification screen is reached by clicking its item, and the three settings targets start
     * their activity with the request code that leads back to the settings menu.
     */
    public void handleDeepLink() {
        Logger.debug(TAG, "deepLinkDisplay Start");
        if (EoliaApplication.getInstance().currentScreen != null) {
            switch (EoliaApplication.getInstance().currentScreen) {
                case MAIN_007:
                    Logger.debug(TAG, "deepLinkDisplay Link To NotificationMenuFragmentV6");
                    BottomNavigationItemView notificationButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.menuNotification);
                    notificationButton.performClick();
                    break;
                case MAINMENU_011:
                    Logger.debug(TAG, "deepLinkDisplay Link To RouterChangeGuidanceActivity");
                    Intent routerChangeGuidanceIntent = new Intent(MainActivityV6.this, RouterChangeGuidanceActivity.class);
                    routerChangeGuidanceIntent.putExtra("fromDeepLink", true);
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
        EoliaApplication.getInstance().currentScreen = null;
        Logger.debug(TAG, "deepLinkDisplay End");
    }

    /**
     * Neutral color for no unit or a unit still initializing; on a unit page of the operation menu
     * the drive mode picks the color, a shown error uses the stop colors and sleep control uses
     * its own label.
     */
    public void updateStatusBarColor(Aircon aircon) {
        if (aircon == null || (aircon != null && aircon.getBaseInfo().getInitialize_flg())) {
            Logger.debug(TAG, "setStatusBarColor " + aircon);
            getWindow().setStatusBarColor(getColor(R.color.color_2));
            return;
        }
        ModeColors sc = new ModeColors("Stop");
        String driveMode = null;
        if (currentBottomTab == MainMenuController.MenuMode.MENU_OPERATION && currentAirconIndex > 0) {
            driveMode = (new DisplayTextMapper()).toModeCode(aircon.getMainSetting().getDriveMode());
            if (aircon.getMainSetting().isSleep_control_status()) driveMode = "快眠環境運転中";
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
        activityTitle = title;
        toolbar.setTitle(title);
    }

    /**
     * Load the appliance data from server
     *
     * @return true if the device list is unavailable or empty, false otherwise
     */
    public boolean loadDeviceList() throws ApiException {
        // Rebuilds cachedAirconList in server order and reports true when the list is missing or
        // empty (an empty list also opens device setup and finishes). Known units keep their
        // objects with fresh base info: cache a, b and server b, c give b (old object) and c
        // (new).
        EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DEVICE_LIST";

        // Get the device list
        DevicesApi devicesApi = new DevicesApi(MainActivityV6.this);
        DevicesResponse deviceapires = devicesApi.getDevices("");

        List<DevicesResponse.Device> deviceList = deviceapires.userDeviceListModel;
        if (deviceList == null) {
            return true;
        }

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
            cachedAirconList = EoliaApplication.getInstance().appInfo.getAirconArray();
        }
        Map<String, Aircon> airconInfoMap = new HashMap<>();
        for (int i = 0; i < cachedAirconList.size(); i++) {
            String currentAppliance = cachedAirconList.get(i).getBaseInfo().getApplianceId();
            airconInfoMap.put(currentAppliance, cachedAirconList.get(i));
        }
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

    /**
     * Reads the unit's state into a new setting object and returns whether the unit reports an
     * exception state; ventilation modes are stored only when it does not.
     */
    public boolean fetchAirconStatus(Aircon aircon) throws ApiException {
        ApplianceIdRequest mRequestParameters = new ApplianceIdRequest();
        mRequestParameters.setApplianceId(aircon.getBaseInfo().getApplianceId());
        AirconMainSetting airconMainSetting = new AirconMainSetting();
        flagMap.remove(aircon.getBaseInfo().getApplianceId());

        StateDataRHResponse mResponse;
        try {
            EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DRIVE_MODE";
            aircon.getBaseInfo().mSNetworkErrorRetryFlag = "NETWORK_ERROR_DRIVE_MODE";

            //Get the appliance data
            ApplianceApi applianceApi = new ApplianceApi(MainActivityV6.this);
            mResponse = applianceApi.getStateDataRH(mRequestParameters);
        } catch (HttpErrorException exception) {
            switch (exception.getErrorInfo().getCode()) {
                case "E-21291-00013":
                case "E-21291-00018":
                    if (aircon.getBaseInfo().appliance_type == 2)
                        aircon.getBaseInfo().setInitialize_flg(true);
                    break;
            }
            airconMainSetting.setErrorShow(true);
            setAirconError(exception, aircon);
            aircon.setMainSetting(airconMainSetting);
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
            airconMainSetting.setErrorShow(true);
            aircon.setMainSetting(airconMainSetting);
            throw e;
        }
        airconMainSetting.setData(mResponse);
        aircon.setMainSetting(airconMainSetting);

        if (!mResponse.getExceptionState()) {
            saveDriveModeSettings(aircon);
        }
        return mResponse.getExceptionState();
    }

    /**
     * Restores each unit's stored setting, forecast and device error; an empty stored error code
     * is filled from the stored setting.
     */
    void loadCachedAirconsInfo() {
        ArrayList<Aircon> mAirconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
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

        // Returning from the notification detail selects the notification menu, and from settings
        // screens the settings menu at tab 0; both return early.
        if (requestCode == RequestCode.BACK_MAINMENU_013_REQUEST_NUM.ordinal() || requestCode == 7) {
            onCreateHook();
            refreshData();
        } else if (requestCode == RequestCode.BACK_MAIN_007_REQUEST_NUM.ordinal()) {
            BottomNavigationItemView notificationButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.menuNotification);
            notificationButton.performClick();
            return;
        } else if (requestCode == RequestCode.BACK_MAINMENU_018_REQUEST_NUM.ordinal()) {
            Logger.debug(TAG, "deepLinkDisplay Link To SettingsMenuFragmentV6");
            //go to the SettingsMenu
            EoliaApplication.getInstance().currentScreen = EoliaApplication.ScreenId.MAINMENU_018;
            BottomNavigationItemView settingsButton = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.menuSetting);
            settingsButton.performClick();
            //reset the tab position to 0
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tabLayout.selectTab(tab);
            return;
        }
        // Other screens that report RESULT_OK force a redraw and reload from the operation menu.
        if (resultCode == RESULT_OK) {
            setNeedsRefresh(true);
            bottomNavigation.setSelectedItemId(R.id.menuOperation);
            changeAndReload(false, true);
        }
    }

    @Override
    public void onBackPressed() {
        // onBackPressed2 gets the first chance to consume Back. The drawer and the fragment back
        // stack come next, then a card's page goes back to its menu; the exit confirmation screen
        // is shown last.
        if (onBackPressed2()) return;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (subMenuShown) {
            reloadCurrentMenu();
        } else {
            startActivity(new Intent(this, AppExitConfirmationActivity.class));
        }
    }

    /**
     * Sets up views and state, then starts the first load or handles a pending notification. With
     * no unit data the app restarts from the launcher activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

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

        // The toolbar must exist before setupDrawer binds the toggle to it.
        setupToolbar();

        setupDrawer();

        viewPager = (ViewPager2) findViewById(R.id.view_pager2);
        viewPager.setPageTransformer((view, offset) -> setViewAlpha(view, offset));

        tabLayout = (MainTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabRippleColorResource(R.color.tab_layout_ripple_color);
        overlayView = findViewById(R.id.overlay);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        contentContainer = (FrameLayout) findViewById(R.id.main_content_container);
        progressOverlay = findViewById(R.id.progress_overlay);
        dimOverlay = findViewById(R.id.dim_overlay);
        bottomNavigation.setOnItemSelectedListener(this);
        badgeDrawable = bottomNavigation.getOrCreateBadge(R.id.menuNotification);

        // The option tab starts with this title, so the operation menu begins with the option tab
        // first.
        currentApplianceId = getString(R.string.aircon_all_id);

        currentFragment = new AirconListener();

        clearCaches();

        EoliaApplication.getInstance().mainActivity = this;
        welcomeShown = AppPrefs.loadIsFirstMainTvGuideFlag(this);
        fragmentFactory = new MainMenuController(this);
        initMenuLists();

        airconList = new ArrayList<>();
        cachedAirconList = EoliaApplication.getInstance().appInfo.getAirconArray();

        getWindow().setNavigationBarColor(getColor(R.color.color_1));
        //cache screenwidth
        currentPageIndex = getResources().getDisplayMetrics().widthPixels;

        //cache screenHeight
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The working list saved by onSaveInstanceState is restored when possible; a failure keeps
        // the empty list.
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
        if (EoliaApplication.getInstance().notificationsData != null) {
            serviceId = EoliaApplication.getInstance().notificationsData.serviceId;
        }

        if (serviceId != null) {
            InitNotification.handleNotification(this, serviceId,
                    EoliaApplication.getInstance().notificationsData.applianceId,
                    EoliaApplication.getInstance().notificationsData.message,
                    EoliaApplication.getInstance().notificationsData.noticeId);
        } else
            runFirstOperation();

        ViewGroup tabLayoutChildView = ((ViewGroup) tabLayout.getChildAt(0));
        // Only one tab at a time can receive a touch sequence.
        tabLayoutChildView.setMotionEventSplittingEnabled(false);

        Logger.debug(TAG, "onCreate END");
        initDrawer();
        Logger.debug(TAG, "onCreate END");
    }

    /**
     * Inflates the main menu, hiding refresh once when requested.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem refreshItem = menu.findItem(R.id.menu_main_refresh);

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

    /**
     * Reloads after drawer changes: the full list when the application object asks for it, else a
     * redraw.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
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

    /**
     * Home opens the drawer; refresh and suggestion go to the page fragment's callback.
     */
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

    /**
     * The bottom navigation is also made visible again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reselect the tab without triggering the item selected listener
        bottomNavigation.setOnItemSelectedListener(null);
        bottomNavigation.setSelectedItemId(R.id.menuOperation);
        bottomNavigation.setOnItemSelectedListener(this);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Each resume after the first updates the selected unit unless returning from the background;
     * a changed unit list rebuilds the tabs at the last shown unit or, with no units left, opens
     * device setup.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume START");

        if (EoliaApplication.homePositionErrorFlg) {
            Logger.debug(TAG, "EoliaApplication.homePositionErrorFlg=" + EoliaApplication.homePositionErrorFlg);
            EoliaApplication.homePositionErrorFlg = false;
        }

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
            } else if (EoliaApplication.getInstance().appInfo.getAirconArray().size() > 0) {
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
                AppPrefs.saveDeviceCountFlag(MainActivityV6.this, false);
                cachedAirconList.clear();
                // 全て機器が削除された場合は機器登録画面へ遷移
                Intent i = new Intent(MainActivityV6.this, WifiTopActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }

        afterRegistration = false;
        super.onResume();
    }

    /**
     * Saves the working list so onCreate can restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("SAVE_DATA_AIRCONDITIONINGLIST", airconList);
        }
    }

    /**
     * Marks a move to the background, which makes the next resume skip its update.
     */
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

    /**
     * On a first load every cached unit is read, each counted; otherwise the selected unit is
     * redrawn through NO_CHANGE.
     */
    void updateAirconStates() {
        if (refreshState != RefreshState.START)
            resumeAirconUpdates();
        else
            for (Aircon aircon : cachedAirconList) {
                startAirconUpdate(aircon);
            }
    }

    /**
     * Stores the flag only the first time.
     */
    public void markWelcomeShown() {
        if (!welcomeShown) {
            AppPrefs.saveIsFirstMainTvGuideFlag(this, true);
            welcomeShown = true;
        }
    }

    // Applies the selected aircon's drive mode to the background animation
    public void updateViewBackground(Boolean sleepControlStatus) {
        // Shows the stop animation when the unit is off and sleep control is inactive (the
        // argument, when given, replaces the stored sleep flag); sleep control without a priority
        // setting shows the automatic animation.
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
    protected int getBaseLayoutId() {
        return R.layout.main_activity_v6;
    }

    /**
     * -1 keeps the current tab index.
     */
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
        // Callers pass the unit's point code; null or empty returns null without a request, and
        // "daily" forecasts are asked for.
        Logger.debug(TAG, "fetchWeatherForecast START");
        WeatherForecastResponse response = null;
        if (applianceId != null && !"".equals(applianceId)) {
            // Get response of weather forecast
            EcoPredictionService ecoPredictionService = new EcoPredictionService();
            response = ecoPredictionService.getWeatherForecast(this, applianceId, "daily");
        }
        Logger.debug(TAG, "fetchWeatherForecast END");
        return response;
    }
    public ArrayList<Integer> subTabIds = new ArrayList<>();

    public int currentTabIndex = 0;

    public void sendCommand() {
        runCommand(false);
    }

    public void showMenu(MainMenuController.MenuMode menuMode, int subIndex) {
        setupPager(menuMode, subIndex, true);
    }

    /**
     * "暖房" becomes its humidifying variant only while the purifier mode is "air_rich_run"; other
     * labels are returned unchanged.
     */
    public String toDisplayModeName(final String operationLabel) {
        return TextUtils.equals("暖房", operationLabel) && TextUtils.equals("air_rich_run", airRichMode) ? "うるおい暖房" : operationLabel;
    }

    /**
     * Sends the selected unit's command. A linked purifier with operation enabled takes over when
     * the unit runs in "暖 房" with a run mode set, or when stopped with a stop mode set; otherwise
     * the progress sheet is shown, reusing one that already holds the list view.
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
        if (progressDialog != null && progressDialog.getView() != null) {
            if (!(progressDialog.getContentFragment() instanceof AirconListView)) {
                showProgressDialog2();
            }
        } else {
            showProgressDialog2();
        }
        BaseTask commandAT = new CommandTask(this, this, false, showError);
        commandAT.showProgress = false;
        TaskRunner.executeOnExecutor(commandAT, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new adapter for the mode and shows page subIndex + 1 after padding. Each call
     * registers another page callback on the pager.
     */
    public void setupPager(MainMenuController.MenuMode menuMode, int subIndex, boolean networkRequest) {
        fillMenuFragments(menuMode, networkRequest);
        mainTabAdapter = new MainTabAdapter(this);
        mainTabAdapter.updateFragments(fragmentsByMenu.get(menuMode), true);
        viewPager.setAdapter(mainTabAdapter);
        viewPager.setUserInputEnabled(tabLayout.getTabCount() == 1 ? false : true);
        if (subIndex >= 0) {
            new Handler().post(() -> reselectTabAt(subIndex));
            viewPager.setCurrentItem(subIndex + 1, false);
        }
        ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The first and last pages are padding pages: jump to the real page on the other end
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    int lastPosition = mainTabAdapter.getItemCount() - 1;
                    if (viewPager.getCurrentItem() == lastPosition) {
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(lastPosition - 1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 || position == mainTabAdapter.getItemCount() - 1) {
                    return;
                }
                // Page p maps to tab tabPositions[p - 1] - 1: positions [1, 3] and page 2 give tab
                // 2.
                int tabLayoutIndex = (Integer) mainTabAdapter.getTabPositions().get(position - 1) - 1;
                if (tabLayoutIndex == tabLayout.getSelectedTabPosition()) {
                    return;
                }
                tabLayout.selectTab(tabLayout.getTabAt(tabLayoutIndex));
            }
        };
        viewPager.registerOnPageChangeCallback(callback);
    }

    /**
     * うるおい空清の設定状態の画面表示
     */
    public void showAirrichDialog() {
        // Starts the purifier flow for the selected unit: the mode comes from the running or
        // stopped field, the message names the purifier, and the status read and the unit's
        // setting request run in parallel. The result dialog is only shown later if a task result
        // calls for it.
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
        airpurifierDialog = new NetworkAirpurifierDialog();
        airpurifierDialog.setArguments(args);
        // OK closes the flow: purifier state is reset, the list rebuilt, and the follow-up runs
        // when no device error dialog opened.
        airpurifierDialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
            @Override
            public void onOkClicked(boolean ok) {
                if (ok) {
                    //閉じるの処理
                    resetAirrichState();

                    //機器一覧取得
                    loadAirconList2();
                    boolean hasError = showDeviceErrorIfNeeded();
                    notifyDataChanged();
                    if (!hasError) {
                        refreshAfterDialog();
                    }
                }
            }

            @Override
            public void onCancelClicked(boolean ok) {
            }
        });

        progressDialog = SheetDialogFragment.create(airrichDialog = new AirconListView());
        progressDialog.setExpanded(true);
        progressDialog.setCancelable(false);
        progressDialog.setBackgroundColor(getResources().getColor(2131099766, getTheme()));
        progressDialog.show(getSupportFragmentManager(), AirconListView.class.getSimpleName());
        deviceChecking = false;
        TaskRunner.executeOnExecutor(new AirrichStatusGetTask(MainActivityV6.this, airpurifierDialog), AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        TaskRunner.executeOnExecutor(new DevicesStatusPutTask(MainActivityV6.this, airpurifierDialog), AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * Sends a follow-up purifier request built by checkAirRichResult. Errors are written into the
     * result dialog with the action fitting their code, and null is returned as the result.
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
        protected Object doInBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void handleResult(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected Boolean catchException(Exception e) {
            Logger.log(TAG, "AirrichStatusSetAsyncTask catchException:" + JsonUtils.toJson(new Gson(), e));
            if (e instanceof HttpErrorException) {
                HttpErrorException httpException = (HttpErrorException) e;
                if (httpException.getStatusCode() == 406) {
                    httpException.getErrorInfo().setCode(MainActivityV6.this.getString(2131820740));
                    httpException.getErrorInfo().setMessage(MainActivityV6.this.getString(2131820741));
                }
                String message = httpException.getErrorInfo().getCode() + "\n" + httpException.getErrorInfo().getMessage();
                String code = httpException.getErrorInfo().getCode();
                switch (code) {
                    case "E-21291-00000":
                    case "E-21291-00001":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        MainActivityV6.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkDialog.setMessage(message);
                                networkDialog.setButtonText(MainActivityV6.this.getString(2131820776));
                                networkDialog.setListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onOkClicked(boolean ok) {
                                        EoliaApplication.getInstance().resetAppState();
                                    }

                                    @Override
                                    public void onCancelClicked(boolean ok) {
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
                                    public void onOkClicked(boolean ok) {
                                        StartupNavigator.openLogoff(MainActivityV6.this);
                                    }

                                    @Override
                                    public void onCancelClicked(boolean ok) {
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
            service.putAirrichStatus(MainActivityV6.this, request, airrichApplianceId, airrichSetting);
            return Boolean.TRUE;
        }

        /**
         * A non-null result clears the request and purifier state; then either the prepared error
         * dialog is shown or the flow completes.
         */
        protected void handleResult(Boolean result) {
            Logger.log(TAG, "AirrichStatusSetAsyncTask onPostedExecute");
            if (result != null) {
                refreshAirrichStatus();
                clearAirrichRequest();
                resetPaging();
                clearPendingSettings();
                resetAirrichState();
            }
            if (networkDialog.isTitleSet()) {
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
     * Reads the purifier status. A failure is stored for handleDeviceErrors; a success sets
     * airrichIndex, runs the error check, stores the status and runs the result check, which
     * completes only if the setting request also succeeded.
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
        protected Object doInBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void handleResult(Object result) {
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
            return new AirrichService().getAirrichStatus(MainActivityV6.this, ((MainActivityV6) context).airrichApplianceId, ((MainActivityV6) context).airrichSetting);
        }

        protected void handleResult(AirrichStatusResponse response) {
            if (response != null) {
                Logger.log(TAG, "AirrichStatusGetAsyncTask onPostedExecute" + JsonUtils.toJson(new Gson(), response));
                airrichIndex = 1;
                handleDeviceErrors(networkDialog);
                ((MainActivityV6) context).airrichStatus = response;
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

    /**
     * Sends the unit's setting as half of the purifier flow after clearing its device error;
     * success sets airrichCount and shows the off-timer value when the unit runs with one.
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
        protected Object doInBackground(Object params) throws ApiException {
            return runInBackground((Void) params);
        }

        @Override
        protected void handleResult(Object result) {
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

    /**
     * Outside a first load the function list stored for the product code is used; otherwise, or
     * when none is stored, it is fetched and stored, and in NO_CHANGE the fetch forces a redraw.
     * Every cached unit with the response's product code gets the list.
     */
    public FunctionsResponse fetchFunctions(Aircon selectedAircon) throws ApiException {
        FunctionsResponse functions = null;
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
            if (refreshState == RefreshState.NO_CHANGE) {
                forceRefresh = true;
            }
            AppPrefs.saveFunction(this, selectedAircon.getBaseInfo().getProductCode(), functions);
        }
        for (Aircon aircon : cachedAirconList) {
            if (aircon.getBaseInfo().getProductCode().equals(functions.getProductCode())) {
                aircon.setFunctions(functions);
            }
        }
        return functions;
    }

    /**
     * Swaps the hamburger for a back arrow; toolbar navigation then returns to the menu.
     */
    public void showBackArrow() {
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Maps the pager page to a unit: with the option tab and a page past 1 it is page - 2, else
     * page - 1. Option tab and page 3 give unit 1.
     */
    public Aircon getCurrentAircon() {
        if(currentApplianceId != null && viewPager.getCurrentItem() > 1) {
            return airconList.get(viewPager.getCurrentItem()- 1 - 1);
        }
        return airconList.get(viewPager.getCurrentItem()- 1);
    }

    public Aircon getAirconAt(int pos) {
        return airconList.get(pos);
    }

    /**
     * Pull-to-refresh of one unit: an analytics event, a loading dialog when no refresh layout is
     * involved, then status, forecast and notices as three parts counted in pendingRequests.
     */
    public void refreshSelectedAircon(Aircon selectedAircon, SmartRefreshLayout refresh) {

        String code = AppUtils.normalizeProductCode(selectedAircon.getBaseInfo().getProductCode());
        Map<String, String> params = new HashMap<>();
        params.put("model", code);

        EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("driveConfirm", params).build());

        if (refresh == null) {
            showProgressDialog();
        }
        failureList.clear();
        errorList.clear();

        refreshState = RefreshState.REFRESH;

        refreshAircon(selectedAircon, refresh);

        loadWeatherForecast(selectedAircon, refresh);
        loadAirconData(selectedAircon, refresh);

    }

    /**
     * Shows the badge with the given count.
     */
    public void updateBadge(int count) {
        badgeDrawable.clearNumber();
        badgeDrawable.setNumber(count);
        badgeDrawable.setVisible(true);
    }

    /**
     * Only showing does anything; false just makes sure the dialog exists.
     */
    public void showLoading(boolean visible) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
        }
        if (visible) {
            showProgressDialog();
        }
    }

    /**
     * Creates the error icon once inside the operation item, sized from a dimension resource;
     * margins are 0.8 and 0.3 of that size, so 20 px gives 16 and 6.
     */
    public void showTopIcon() {
        if (topIconView == null) {
            BottomNavigationItemView itemView = bottomNavigation.findViewById(R.id.menuOperation);
            int baseline = Math.round(getResources().getDimension(2131166823));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(baseline, baseline);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.leftMargin = (int) (baseline * 0.8);
            lp.topMargin = (int) (baseline * 0.3);
            topIconView = new ImageView(MainActivityV6.this);
            topIconView.setImageResource(2131231146);
            itemView.addView(topIconView, lp);
        }
        topIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the cached list itself, so callers see later reloads.
     */
    public ArrayList<Aircon> getAirconList() {
        return cachedAirconList;
    }

    // Members the parts call but none of them holds, written from their callers.

    boolean isClickBtPress = false;
    /**
     * While true, navigation taps and Back are dropped; setSendingState and cancelPendingUpdate
     * set it and resetOperationState clears it.
     */
    boolean isOperationLocked = false;
    /**
     * Time of the last forecast refresh allowed by isWeatherUpdateDue, in milliseconds.
     */
    private long weatherFetchedAt = 0L;

    /**
     * The generic cast lets a checked exception leave a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * True while an operation holds the screen; callers then drop the tap or the Back press.
     */
    public boolean onBackPressed2() {
        // onBackPressed returns early while this is true.
        return isOperationLocked || isClickBtPress;
    }

    public Aircon getAircon(int index) {
        return getAirconAt(index);
    }

    /** The unit of a menu page; with the option tab first, page index 1 is unit 0. */
    public Aircon findAircon(int index) {
        // Index 0 and 1 both give unit 0 while the option tab is present.
        return getAirconAt(currentApplianceId != null ? Math.max(index - 1, 0) : index);
    }

    /**
     * Runs on a plain thread and hands the counted firmware/filter step back to the UI thread.
     */
    private void waitAndRefresh() {
        // Sleeps 10 ms off the UI thread, then completes the counted step there.
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
            Logger.error(TAG, e);
        }
        runOnUiThread(() -> onFirmwareFilterDone());
    }

    private void continueMainSequence() {
        onLoadFromStartOrChangeDone();
    }

    /**
     * START: once every status and forecast request has reported back, the messages load and the
     * firmware and filter step follows for the selected unit.
     */
    private void continueStartup() {
        // Once every read has reported, the notices load and the selected unit's firmware and
        // filter step runs.
        if (httpCountAll.get() == 0 && cachedAirconList != null && !cachedAirconList.isEmpty()) {
            loadAirconMessages();
            loadFirmwareFilter(cachedAirconList.get(selectedIndex));
        }
    }

    /**
     * CHANGED: once every request has reported back, the pages are rebuilt from the cached list.
     */
    private void onAirconsChanged() {
        if (httpCountAll.get() == 0) {
            setAirconList(cachedAirconList);
            refreshAirconPages();
            continueMainSequence();
        }
    }

    /**
     * NO_CHANGE: redraws the current unit and ends the sequence when nothing is outstanding.
     */
    private void updateViews() {
        updateAirconView(currentAircon);
        onMainSequenceNoChangeEnd();
    }

    /**
     * Copies are taken from cachedAirconList; callers pass that list.
     */
    private void setAirconList(ArrayList<Aircon> list) {
        airconList.clear();
        for (int i = 0; i < list.size(); i++) {
            airconList.add(copyAirconAt(i));
        }
    }

    void refreshAirconPages() {
        refreshTabs();
        notifyDataChanged();
    }

    private void resetOperationState() {
        isOperationLocked = false;
        hasModifiedSettings = false;
    }

    private void onInitialLoadFailed() {
        refreshState = RefreshState.IDLE;
        enableClicks();
    }

    private void onLoadingOverlayTimeout() {
        enableClicks();
        stopSetUp();
    }

    private void loadAirconDetails(Aircon aircon) throws ApiException {
        aircon.setFunctions(fetchFunctions(aircon));
    }

    /**
     * The unit reports an exception state: its device error is read, as after a command.
     */
    private void applyAirconStatus(Aircon aircon) throws ApiException {
        fetchDeviceError(aircon);
    }

    /**
     * A held forecast is renewed at most once an hour.
     */
    private boolean isWeatherUpdateDue() {
        // Since the time is recorded whenever true is returned, a later call within the hour,
        // including one for the next unit in the same pass, returns false.
        long now = System.currentTimeMillis();
        if (now - weatherFetchedAt < 60 * 60 * 1000L) {
            return false;
        }
        weatherFetchedAt = now;
        return true;
    }

    private String convertModeForLog(String mode) {
        return toDisplayModeName(mode);
    }

    private String getModeLabel(String mode) {
        return toDisplayModeName(mode);
    }

    private void resumeAfterErrorDialog() {
        triggerAirrichHistoryCheckIfNeeded();
    }

    private void refreshAfterDialog() {
        triggerAirrichHistoryCheckIfNeeded();
    }

    private void onDeviceErrorDialogDismissed() {
        triggerAirrichHistoryCheckIfNeeded();
    }

    /**
     * Shows the air purifier result kept from the last command, if there is one.
     */
    private void triggerAirrichHistoryCheckIfNeeded() {
        // airrichResult is set when a command starts, so this only shows something after one.
        if (airrichResult != null && airRichMode != null) {
            showAirrichMessage();
        }
    }

    private void setErrorShown(boolean shown) {
        airconList.get(selectedIndex).getMainSetting().setErrorShow(shown);
    }

    private void showAirrichError(NetworkAirpurifierDialog dialog, String message) {
        dialog.setMessage(message);
        openNetWorkAirpurifierDialog(dialog);
    }

    private void showRetryDialog(NetworkAirpurifierDialog dialog, String message) {
        dialog.setMessage(message);
        openNetWorkAirpurifierDialog(dialog);
    }

    private void applyChangedSettings() {
        restoreAirconSettings(selectedIndex);
    }

    private void refreshAirconViews() {
        notifyDataChanged();
    }

    private void updateAirconView(Aircon aircon) {
        updateStatusBarColor(aircon);
        notifyDataChanged();
    }

    private void refreshView() {
        runOnUiThread(() -> notifyDataChanged());
    }

    private void showMonitorMenu() {
        showMenu(MainMenuController.MenuMode.MENU_MONITOR, currentAirconIndex);
    }

    /**
     * The flag is stored before the guide is shown, so it appears once.
     */
    private void showServiceGuide() {
        AppPrefs.putBoolean(context, "IS_FIRST_SERVICE_GUIDE", true);
        showGuideDialog();
    }

    /**
     * The flag is stored only when the sheet's button is pressed, through onGuideDismissed.
     */
    private void showVersionUpGuide() {
        SheetDialogFragment dialog = SheetDialogFragment.createWithLayout(new Fragment(), R.layout.dialog_update_notify);
        dialog.setOnViewEvent(view -> setupUpdateDialogButton(dialog, view));
        showDialogIfNotShown(dialog);
    }

    /**
     * The guides close the start sequence.
     */
    private void resumeMainSequence() {
        refreshState = RefreshState.IDLE;
    }

    /**
     * After loading, the current menu is drawn and the announcement chain (firmware, filter,
     * first-run guides) starts.
     */
    private void updateMainViews() {
        // Starts with the firmware link of the announcement chain.
        showFirmwareMessageDialog();
    }

    private void onRefreshSequenceDone() {
        onLoadFromStartOrChangeDone();
    }

    private void prepareErrorPage() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private int addMenuFragment(String title, Fragment fragment) {
        return changeOptionTab(title, fragment);
    }

    public void switchMenu(MainMenuController.MenuMode mode, int index, boolean networkRequest) {
        setupPager(mode, index, networkRequest);
    }

    private AirconMainSetting getSavedMainSetting(String applianceId, String driveMode) {
        return getMainSetting2(applianceId, driveMode);
    }

    private void sendAirconSettings(Aircon aircon) {
        // The sequence's own count ends here, as the reads it starts count themselves. A unit
        // shown by a tab change is read into its cached entry, as a call from outside the start
        // flow, since the page is rebuilt from the cache.
        httpCountAll.getAndDecrement();
        isRunFromMain = false;
        // The index found in airconList names the same unit in cachedAirconList, since one is
        // copied from the other in order.
        fetchWeatherOperationStatus(cachedAirconList.get(airconList.indexOf(aircon)));
        isRunFromMain = true;
    }

    /**
     * Locks operation and blocks touch while sending; false undoes both.
     */
    private void setSendingState(boolean sending) {
        isOperationLocked = sending;
        setTouchEnabled(!sending);
    }

    /**
     * Moves the screen to the unit the tip was about.
     */
    private void applyBaseInfo(AirconBaseInfo baseInfo) {
        // Moves without a full reload, so the next redraw sends the menu screen event.
        onApplianceChanged(baseInfo.getApplianceId(), false);
    }

    private void setMenuModeTab(MainMenuController.MenuMode mode, int position) {
        currentBottomTab = mode;
        currentAirconIndex = position;
    }

    private void showErrorState() {
        showTopIcon();
    }

    private void setNeedsRefresh(boolean needsRefresh) {
        forceRefresh = needsRefresh;
    }

    /**
     * Redraws the selected unit through NO_CHANGE when any units are loaded.
     */
    private void resumeAirconUpdates() {
        if (airconList != null && !airconList.isEmpty()) {
            startNoChangeSequence(airconList.get(selectedIndex));
        }
    }

    /**
     * Counts the read before starting it, so its completion balances the counter.
     */
    private void startAirconUpdate(Aircon aircon) {
        httpCountAll.getAndIncrement();
        fetchWeatherOperationStatus(aircon);
    }

    /**
     * Rebuilds the pager for the mode; a negative index keeps the current tab.
     */
    private void selectMenuMode(MainMenuController.MenuMode mode, int index) {
        currentBottomTab = mode;
        if (index >= 0) {
            currentAirconIndex = index;
        }
        switchMenu(mode, index, true);
    }

    private void refreshAirrichStatus() {
        airrichStatusException = null;
    }

    private void clearAirrichRequest() {
        airrichSetting = null;
        airrichApplianceId = null;
    }

    public boolean notificationMenuHidden = false;

    /**
     * The unit on the selected page.
     */
    public Aircon getCurrentSetting() {
        return airconList.get(selectedIndex);
    }

    /**
     * The unit shown on a monitor page; the pager adapter's tab positions hold each page's unit index plus one.
     */
    public Aircon tabPositions(int position) {
        // Tab positions hold unit index + 1, so position 0 holding 2 returns unit 1.
        return airconList.get(mainTabAdapter.getTabPositions().get(position) - 1);
    }

    public void setTouchBlocked(boolean blocked) {
        setTouchEnabled(!blocked);
    }

    public String activityTitle;

    /**
     * Leaves the room monitor page for the monitor menu.
     */
    public void closeRoomView() {
        showTab(MainMenuController.MenuMode.MENU_MONITOR);
    }

    /**
     * No setting is stored for the unit yet: the user is taken to make one.
     */
    private void showScreenWithoutSetting() {
        // Opens the setting screen for the selected unit.
        Intent intent = new Intent(this, MyAirconSettingActivity.class);
        intent.putExtra("applianceId", airconList.get(selectedIndex).getBaseInfo().getApplianceId());
        startActivity(intent);
    }

    private void showScreenWithSetting() {
        showMenu(MainMenuController.MenuMode.MENU_OPERATION, selectedIndex);
    }

    /**
     * Dismisses the progress sheet when it is on screen.
     */
    private void showSendingResult() {
        if (progressDialog != null && progressDialog.getView() != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
