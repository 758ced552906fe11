/*
 * Static entry points that chain the startup work. After login the app gets an FCM token,
 * registers or updates it with the server, and then opens the screen named by a fromPage string.
 * Otherwise it opens the top flow, which loads the device list and picks the start screen. Each
 * network step runs as an ErrorHandlingTask through TaskRunner, and the task's completion or error
 * listeners call back into these methods, so control moves back and forth between this class and
 * the tasks. The wifi device-detail methods chain their tasks the same way. Shared state is the
 * static pendingIntent and several fields on the application instance read by navigateToStartPage.
 */
package app.api2;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.WifiConnector;
import app.cache.AppPrefs;
import app.dialog.BaseDialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SettingReminderActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SleepingActivityV6;
import com.zennolor.SmartRAC.activity.login.AgreementActivity;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiPasswordInputV2Activity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDIndividualInputActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.aircon.UserLogin;
import com.zennolor.SmartRAC.model.request.DevicesDetailUpdateRequest;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import net.TaskRunner;
import callback.DelayedCallback;
import logging.Logger;
import wifi.setup.dialog.ChangeSsidDialog;
import wifi.setup.dialog.ConnectWifiDialog;

/**
 * Handles navigation and API orchestration decisions for startup and splash flow.
 */
public class StartupNavigator {
    /**
     * Log tag that the tasks in this package also use.
     */
    static final String TAG = StartupNavigator.class.getSimpleName();
    /**
     * Set by handleNotificationIntent and started by navigateByFromPage for the three
     * FROMPAGE_MENU_057 ids. Because it is static, the last value set, null included, persists
     * across activities until replaced.
     */
    private static Intent pendingIntent;

    // Device detail update: UpdateDeviceDetailTask, completion in handleDeviceDetailUpdated().
    static void updateDeviceDetail(final BaseActivity activity, final DevicesDetailResponse dataSource, WifiConnector connector, boolean isUserRegistrationCheck, BaseDialogFragment dialogFragment) {
        Logger.log(TAG,"updateData START");
        // A null connector gets a fresh one whose wait dialog is shown here. A connector that is
        // passed in is used without showing its dialog again.
        if(connector == null) {
            connector = new WifiConnector();
            // A new connector's lastDialogText is filled with the registration progress message
            // when it is empty. The reload listeners reuse that text when they reopen the dialog.
            if (StringUtils.isEmpty(connector.lastDialogText)) {
                connector.lastDialogText = activity.getString(R.string.message_progress_for_registeration);
            }
            connector.showWaitDialog(activity, connector.lastDialogText);
        }

        // Every editable field is copied from the response into the update request. The appliance
        // id is not copied; UpdateDeviceDetailTask reads it from the response it receives.
        final DevicesDetailUpdateRequest requestModel = new DevicesDetailUpdateRequest();
        requestModel.nickName = dataSource.nickName;
        requestModel.purchaseDate = dataSource.purchaseDate;
        requestModel.shopCategoryId = dataSource.shopCategoryId;
        requestModel.shopAreaId = dataSource.shopAreaId;
        requestModel.shopName = dataSource.shopName;
        requestModel.serialNumber = dataSource.serialNumber;
        requestModel.memo = dataSource.memo;
        requestModel.productCode = dataSource.productCode;
        requestModel.instPlaceId = dataSource.instPlaceId;
        // repairStatus comes from the response as given. The device-detail tasks' nickname branch
        // calls this without copying their own repair values into it.
        requestModel.repairStatus = dataSource.repairStatus;

        // activity serves as both the task's Context and its BaseActivity, and
        // isUserRegistrationCheck becomes the task's showErrors.
        TaskRunner.execute(new UpdateDeviceDetailTask(activity, false, connector, activity, dialogFragment, isUserRegistrationCheck, dataSource), requestModel);
    }

    // Wrappers around updateWifiInfoProgress() / updateWifiInfoFromPage().
    public static void updateWifiInfo(final BaseActivity activity, final ApLaundryInfoModel dataSource, WifiConnector connector) {
        // Equivalent to updateWifiInfoWithFlag with false, which turns showErrors off in
        // FetchDeviceDetailTask.
        updateWifiInfoWithFlag(activity, dataSource, connector, false);
    }
    public static void updateWifiInfoWithName(final BaseActivity activity, final ApLaundryInfoModel dataSource, WifiConnector connector, String repairState) {
        // Repair variant with isUserRegistrationCheck false and no dialog fragment. repairState
        // reaches FetchDeviceDetailWithRepairTask and from there the dataSourceRepairStatus extra.
        updateWifiInfoFromPage(activity, dataSource, connector, false, null, repairState);
    }

    public static void updateWifiInfoWithFlag(final BaseActivity activity, final ApLaundryInfoModel dataSource, WifiConnector connector,boolean isUserRegistrationCheck) {
        // No dialog fragment is passed, so isWifiSetupPage in the error listeners can match only
        // on the activity type.
        updateWifiInfoProgress(activity, dataSource, connector, isUserRegistrationCheck, null);
    }

    // Async core begin: GUID-based device fetch start (FetchDeviceDetailTask), downstream completion is handleDeviceDetail().
    public static void updateWifiInfoProgress(final BaseActivity activity, final ApLaundryInfoModel dataSource, WifiConnector connector, boolean isUserRegistrationCheck, BaseDialogFragment dialogFragment) {
        Logger.log(TAG, "wifiUpdateProgress GuidApi START");
        // Same connector rule as updateDeviceDetail: only a missing connector is created and shown
        // here. The reload listener reshows an existing connector's dialog itself before calling
        // back in.
        if(connector == null) {
            connector = new WifiConnector();
            if (StringUtils.isEmpty(connector.lastDialogText)) {
                connector.lastDialogText = activity.getString(R.string.message_progress_for_registeration);
            }
            connector.showWaitDialog(activity, connector.lastDialogText);
        }

        // GUID api call
        TaskRunner.execute(new FetchDeviceDetailTask(activity, false, connector, activity, dialogFragment, isUserRegistrationCheck, dataSource), dataSource);
    }

    /**
     * Counterpart of updateWifiInfoProgress that starts FetchDeviceDetailWithRepairTask so
     * repairState travels with the fetch. Its reload listener calls back into this method, so a
     * retry keeps the repair variant.
     */
    public static void updateWifiInfoFromPage(final BaseActivity activity, final ApLaundryInfoModel dataSource, WifiConnector connector, boolean isUserRegistrationCheck, BaseDialogFragment dialogFragment, String repairState) {
        Logger.log(TAG, "wifiUpdateProgress GuidApi START");
        if(connector == null) {
            connector = new WifiConnector();
            if (StringUtils.isEmpty(connector.lastDialogText)) {
                connector.lastDialogText = activity.getString(R.string.message_progress_for_registeration);
            }
            connector.showWaitDialog(activity, connector.lastDialogText);
        }

        // GUID api call
        TaskRunner.execute(new FetchDeviceDetailWithRepairTask(activity, false, connector, activity, dialogFragment, isUserRegistrationCheck, dataSource, repairState), dataSource);
    }

    // FCM token fetch -> onTokenComplete() callback.
    public static void requestNotificationToken(final BaseActivity activity, final String fromPage) {
        Logger.log(TAG,"doNotification START");
        //fetch FCM token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<String> task) {
                // Called on completion whether the token task succeeded or failed; onTokenComplete
                // checks success itself.
                onTokenComplete(activity, task, fromPage);
            }
        });
        // Logged right after the listener is attached, before any token arrives, because getToken
        // completes asynchronously.
        Logger.log(TAG,"doNotification END");
    }
    // Stores the intent and, when it is set, requests the notification token.
    public static void handleNotificationIntent(final BaseActivity activity, final String fromPage, Intent intent) {
        Logger.log(TAG,"doNotification START intent=" + intent);
        // Stored even when null, which clears any earlier intent.
        pendingIntent = intent;
        // Only a non-null intent triggers the token request. With null, nothing else happens.
        if (intent != null) {
            //fetch FCM token
            requestNotificationToken(activity, fromPage);
        }
    }
    // Updates the notification registration when a term id is stored, otherwise registers it.
    static void fetchNotificationOrUpdate(final BaseActivity activity, final String token,final String fromPage) {
        String notificationId = AppPrefs.loadNotificationTermId(activity);
        // A non-empty stored term id selects the update call, which sends that id in its request;
        // otherwise a new registration is posted. The retry listeners call this with the token
        // they already hold, so no new token is fetched.
        if (StringUtils.isNotEmpty(notificationId)) {
            // update notification
            fetchUpdateNotification(activity, token, fromPage);
        } else {
            // register notification
            fetchNotification(activity, token, fromPage);
        }
    }

    // Async core: FCM update call (UpdateNotificationsTask) -> handleUpdateResult() -> navigateByFromPage().
    private static void fetchUpdateNotification(final BaseActivity activity,final String token,final String fromPage) {
        Logger.log(TAG,"getUpdateNotification START");
        // Built with silent false. The quiet flag is then added for a null fromPage.
        UpdateNotificationsTask task = new UpdateNotificationsTask(activity, false, activity, token, fromPage);
        // A null fromPage marks the task quiet. What quiet suppresses is decided in
        // ErrorHandlingTask.
        if (fromPage == null) {
            task.quiet = true;
        }
        TaskRunner.execute(task);
        Logger.log(TAG,"getUpdateNotification END");
    }


    // Async core: FCM registration call (FetchNotificationsTask) -> handleNotifications() -> navigateByFromPage().
    private static void fetchNotification(final BaseActivity activity, final String token,final String fromPage) {
        Logger.log(TAG,"getNotification START");
        FetchNotificationsTask task = new FetchNotificationsTask(activity, activity, token, fromPage);
        // Same quiet rule as the update path: a null fromPage, for example from a token retry with
        // no page, marks the task quiet.
        if (fromPage == null) {
            task.quiet = true;
        }
        TaskRunner.execute(task);
        Logger.log(TAG,"getNotification END");
    }
    // True when the error came from a wifi setup dialog or screen.
    public static boolean isWifiSetupPage(BaseActivity activity, BaseDialogFragment dialogFragment) {
        // Either the fragment type or the activity type is enough, so a null fragment can still
        // match. For example, a null fragment over WifiPasswordInputV2Activity returns true.
        return dialogFragment instanceof ConnectWifiDialog || dialogFragment instanceof ChangeSsidDialog
                || activity instanceof WifiSSIDIndividualInputActivity || activity instanceof WifiPasswordInputV2Activity;
    }

    // Navigates to the screen that matches fromPage.
    static void navigateByFromPage(final BaseActivity activity,String fromPage) {
        Logger.log(TAG,"judgeFromPage START fromPage=" + fromPage);
        // A null fromPage opens reminder settings with no IS_SUPPORT_SCENE extra.
        if(fromPage!=null){
            // The two MAINMENU_002 ids open the same reminder screen and differ only in the
            // IS_SUPPORT_SCENE extra. Unlike the open* helpers, these branches start the screen
            // without flags or finish().
            if ("FROMPAGE_MAINMENU001_TO_MAINMENU_002_SUPPORT_AI_SCENE".equals(fromPage)) {
                Intent intent = new Intent(activity, SettingReminderActivity.class);
                intent.putExtra("IS_SUPPORT_SCENE", true);
                activity.startActivity(intent);
            } else if ("FROMPAGE_MAINMENU001_TO_MAINMENU_002_NOT_SUPPORT_AI_SCENE".equals(fromPage)) {
                Intent intent = new Intent(activity, SettingReminderActivity.class);
                intent.putExtra("IS_SUPPORT_SCENE", false);
                activity.startActivity(intent);
            } else if ("FROMPAGE_MAINMENU001_TO_MAINMENU_086".equals(fromPage) ) {
                activity.startActivity(new Intent(activity, SleepingActivityV6.class));
            } else if ("FROMPAGE_MENU_057_TO_MAINMENU_092".equals(fromPage) || "FROMPAGE_MENU_057_TO_MAINMENU_086".equals(fromPage)
                    || "FROMPAGE_MENU_057_TO_MAINMENU_093".equals(fromPage)) {
                // Starts the intent last stored by handleNotificationIntent.
                activity.startActivity(pendingIntent);
            } else {
                // Any other id, the from_page_* values included, reloads the device list through
                // openTop with that id, which FetchDevicesTask then uses for its error handling.
                openTop(activity,fromPage);
            }
        }else {
            activity.startActivity(new Intent(activity, SettingReminderActivity.class));
        }
    }

    // After login: opens the agreement screen when needed, otherwise requests the notification token.
    public static void proceedAfterLogin(final BaseActivity activity, final UserLogin userLoginResponse,final String fromPage) {
        Logger.log(TAG,"loginAfterProgress START fromPage=" + fromPage);
        // A null login response skips the agreement checks and goes straight to the token request.
        if(userLoginResponse != null){
            // The token is requested only when both the stored old-confirm state and the
            // response's agreement status are true. Stored true with status false, or stored false
            // with any status, opens the agreement screen instead.
            if (AppPrefs.loadOldConfirmState(activity)) {
                if(userLoginResponse.isAgreementStatus()){
                    requestNotificationToken(activity, fromPage);
                    Logger.log(TAG,"loginAfterProgress END");
                    return;
                }else{
                    // From the splash page the agreement screen opens through runAfterDelay on the
                    // application handler; other pages open it immediately. The same split repeats
                    // in the else branch below.
                    if("from_page_splash".equals(fromPage)) {
                        AppUtils.runAfterDelay(EoliaApplication.getInstance().handler, 1, new DelayedCallback() {
                            @Override
                            public void run() {
                                openAgreement(activity);
                            }
                        });
                    }else {
                        openAgreement(activity);
                    }
                    return;
                }
            }else{
                if("from_page_splash".equals(fromPage)) {
                    AppUtils.runAfterDelay(EoliaApplication.getInstance().handler, 1, new DelayedCallback() {
                        @Override
                        public void run() {
                            openAgreement(activity);
                        }
                    });
                }else {
                    openAgreement(activity);
                }
                return;
            }
        }
        // Reached only when userLoginResponse is null, because every non-null path returns above.
        requestNotificationToken(activity, fromPage);
        Logger.log(TAG,"loginAfterProgress END");
    }

    /**
     * True for null and for any id outside the six special cases of navigateByFromPage. For a
     * non-null id it is true exactly when navigateByFromPage would fall through to openTop. The
     * retry listeners check for null before calling it.
     */
    static boolean isOtherFromPage(String fromPage){
        return !"FROMPAGE_MAINMENU001_TO_MAINMENU_002_NOT_SUPPORT_AI_SCENE".equals(fromPage)
                && !"FROMPAGE_MAINMENU001_TO_MAINMENU_002_SUPPORT_AI_SCENE".equals(fromPage)
                && !"FROMPAGE_MAINMENU001_TO_MAINMENU_086".equals(fromPage)
                && !"FROMPAGE_MENU_057_TO_MAINMENU_086".equals(fromPage)
                && !"FROMPAGE_MENU_057_TO_MAINMENU_092".equals(fromPage)
                && !"FROMPAGE_MENU_057_TO_MAINMENU_093".equals(fromPage);
    }

    // Async callback: handles completed FCM token task and dispatches API call or retry dialog branch.
    public static void onTokenComplete(final BaseActivity activity, final com.google.android.gms.tasks.Task<String> task, final String fromPage){
        Logger.log(TAG,"onCompleteGetToken START");
        // Stays null when the task failed, so a failure and an empty token both take the retry
        // branch.
        String firebaseId = null;
        if (task.isSuccessful()) {
            firebaseId = task.getResult();
        }
        // With a token, the same term-id choice as fetchNotificationOrUpdate is made. Without one,
        // FcmTokenCallback is posted through runAfterDelay to show the retry dialog.
        if (StringUtils.isNotEmpty(firebaseId)) {
            String notificationId = AppPrefs.loadNotificationTermId(activity);
            if (StringUtils.isNotEmpty(notificationId)) {
                // update notification
                fetchUpdateNotification(activity, firebaseId, fromPage);
            } else {
                // register notification
                fetchNotification(activity, firebaseId, fromPage);
            }
        } else {
            // retry to get fcm token or navigate
            AppUtils.runAfterDelay(EoliaApplication.getInstance().handler, 1, new FcmTokenCallback(activity, fromPage));
        }
    }

    // Async core: device-list API call (FetchDevicesTask) -> handleDevices callback -> navigateToStartPage().
    // Opens the top screen: the device list is fetched, with no page to return to.
    public static void openTop(final BaseActivity activity) {
        openTop(activity, null);
    }

    static void openTop(final BaseActivity activity, String fromPage){
        Logger.log(TAG, "onTop START");
        // silent is false. fromPage steers the task's error listeners and, for the splash page,
        // defers the start-page navigation.
        FetchDevicesTask task = new FetchDevicesTask(activity, false, activity, fromPage);
        TaskRunner.execute(task);
        Logger.log(TAG, "onTop END");
    }

    public static void openAgreement(BaseActivity activity) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        // NEW_TASK combined with CLEAR_TASK starts AgreementActivity in a fresh task with the old
        // stack cleared, and finish() also closes the caller explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // overridePendingTransition is called after startActivity and finish, which is when the
        // platform applies it.
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right, R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }


    /**
     * Always starts LogoffActivity, even when called from LogoffActivity itself, unlike
     * openLogoffIfNeeded and openLogoffOnce.
     */
    public static void openLogoff(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LogoffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The caller's class name is passed as the fromPage extra.
        intent.putExtra("fromPage", activity.getClass().getName());
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right,
                R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }

    public static void openLogoffIfNeeded(BaseActivity activity) {
        // A null activity returns before anything else, including hideProgress.
        if (activity == null) {
            return;
        }
        // Outside LogoffActivity a new LogoffActivity is started, without the fromPage extra that
        // openLogoff adds. When already there, its logout() runs instead of a restart.
        if (!(activity instanceof LogoffActivity)) {
            Intent intent = new Intent(activity, LogoffActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.base_activity_open_translate_right,
                    R.anim.base_activity_open_translate_right2left);
        } else {
            ((LogoffActivity) activity).logout();
        }
        activity.hideProgress();
    }

    public static void openLogoffOnce(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        // Same as openLogoffIfNeeded, except that inside LogoffActivity only hideProgress runs.
        if (!(activity instanceof LogoffActivity)) {
            Intent intent = new Intent(activity, LogoffActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.base_activity_open_translate_right,
                    R.anim.base_activity_open_translate_right2left);
        }
        activity.hideProgress();
    }

    public static void openMain(BaseActivity activity) {
        // Sets the AirconDeviceModify flag before navigating. openMainWithAppliance and
        // openMainAfterRegistration do this as well, but navigateToStartPage does not.
        AppPrefs.saveAirconDeviceModify(activity, true);
        Intent intent = new Intent(activity, MainActivityV6.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right, R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }

    public static void openMainWithAppliance(BaseActivity activity, String applianceId) {
        AppPrefs.saveAirconDeviceModify(activity, true);
        Intent intent = new Intent(activity, MainActivityV6.class);
        // The appliance id travels in the appliance_id_from_notification extra.
        intent.putExtra("appliance_id_from_notification", applianceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right, R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }

    public static void navigateToStartPage(final BaseActivity activity, boolean isTop) {
        Intent intent;
        // A non-empty pendingWifiSetup takes priority over currentScreen and is cleared here, so
        // it redirects only once.
        if (EoliaApplication.getInstance().pendingWifiSetup != null && !"".equals(EoliaApplication.getInstance().pendingWifiSetup)) {
            EoliaApplication.getInstance().pendingWifiSetup = null;
            intent = new Intent(activity, WifiTopActivity.class);
        } else {
            // Otherwise currentScreen picks the target. Null, MAIN_007 and any unlisted value open
            // MainActivityV6.
            if (EoliaApplication.getInstance().currentScreen != null) {
                switch (EoliaApplication.getInstance().currentScreen) {
                    // Only SETUP_001 and MAIN_001 clear currentScreen. The other cases leave it
                    // set, so a later call picks the same target again.
                    case SETUP_001:
                        intent = new Intent(activity, WifiTopActivity.class);
                        EoliaApplication.getInstance().currentScreen = null;
                        break;
                    case MAINMENU_018:
                    case MAINMENU_011:
                        intent = new Intent(activity, MainActivityV6.class);
                        break;
                    // The three guide cases open WebViewActivity with a title string, a URL taken
                    // from transitionUrl, and a key naming that URL field.
                    case MAINMENU_098:
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_TITLE,
                                activity.getString(R.string.title_of_ondo_url));
                        intent.putExtra(WebViewActivity.EXTRA_URL,
                                EoliaApplication.getInstance().transitionUrl.getGuide_double_mode_temp_url());
                        intent.putExtra(WebViewActivity.EXTRA_KEY, "guide_double_mode_temp_url");
                        break;
                    case MAINMENU_060:
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_TITLE,
                                activity.getString(R.string.title_of_timer_url));
                        intent.putExtra(WebViewActivity.EXTRA_URL,
                                EoliaApplication.getInstance().transitionUrl.guide_weeklytimer_url);
                        intent.putExtra(WebViewActivity.EXTRA_KEY,"guide_weeklytimer_url");
                        break;
                    case MAINMENU_066:
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_TITLE,
                                activity.getString(R.string.title_install_guide));
                        intent.putExtra(WebViewActivity.EXTRA_URL,
                                EoliaApplication.getInstance().transitionUrl.guide_installsetting_url);
                        intent.putExtra(WebViewActivity.EXTRA_KEY,"guide_installsetting_url");
                        break;
                    case MAINMENU_016:
                        intent = new Intent(activity, MainActivityV6.class);
                        break;
                    case MAIN_001:
                        intent = new Intent(activity, MainActivityV6.class);
                        EoliaApplication.getInstance().currentScreen = null;
                        // A non-empty targetScreenValue is copied into mainScreenValue, and
                        // targetScreenValue itself is left unchanged.
                        if (EoliaApplication.getInstance().targetScreenValue != null && !"".equals(EoliaApplication.getInstance().targetScreenValue)) {
                            EoliaApplication.getInstance().mainScreenValue = EoliaApplication.getInstance().targetScreenValue;
                        }
                        break;
                    case MAIN_007:
                    default:
                        intent = new Intent(activity, MainActivityV6.class);
                        break;
                }
            } else {
                intent = new Intent(activity, MainActivityV6.class);
            }
        }
        // Clear stack
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every branch above assigns intent, so it is never unset here.
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right,
                R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }

    public static void openMainAfterRegistration(BaseActivity activity) {
        AppPrefs.saveAirconDeviceModify(activity, true);
        Intent intent = new Intent(activity, MainActivityV6.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Differs from openMain only by the after_registration extra.
        intent.putExtra("after_registration", true);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.base_activity_open_translate_right, R.anim.base_activity_open_translate_right2left);
        activity.hideProgress();
    }

    /**
     * Unlike the other open* helpers, no transition animation is applied.
     */
    public static void openWifiTop(BaseActivity activity) {
        Intent intent = new Intent(activity, WifiTopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.hideProgress();
    }

}
