package com.zennolor.SmartRAC.activity.apptop;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import app.api.ApplianceApi;
import app.api2.DisplayTextMapper;
import app.cache.AppPrefs;
import app.dialog.AirconListView;
import app.dialog.NetworkAirpurifierDialog;
import app.error.HttpErrorException;
import logging.Logger;
import app.dialog2.SheetDialogFragment;
import aircon.control.OperationPanelController;
import instrumentation.GsonHelper;
import net.TaskRunner;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.MainTabLayout;
import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.json.OperationInitialValue;
import com.zennolor.SmartRAC.model.json.OperationMode;
import com.zennolor.SmartRAC.model.request.AirrichStatusRequest;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.AirrichStatusResponse;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;
import com.zennolor.SmartRAC.model.response.VisualizeErrorRHResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main screen that shows the registered air conditioners.
 */

public class MainActivityV6 extends BaseActivity implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {
    static final String TAG;
    /* Main tab layout */
    public MainTabLayout tabLayout;
    public BottomNavigationView bottomNavigation;
    /* Aircon List */
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    public boolean hasModifiedSettings = false;

    public HashMap<String, OperationMode> operationModeMap = new HashMap<>();
    /* Progress overlay */
    View progressOverlay;
    View dimOverlay;
    /* Button */
    private ImageView topIconView;
    /* Refresh State */
    RefreshState refreshState = RefreshState.START;
    public int selectedIndex;
    /* Flag changing tab size */
    public boolean isChangingTabSize = false;
    /* Animation view */
    AnimationView animationView;
    SendingProgressView.ProgressListener progressListener = new SendingProgressView.ProgressListener() {
        @Override
        public void onStatusChanged(SendingProgressView.ProgressState state) {
            // The sheet is dismissed only while its view exists, so a status change before it is
            // shown, or after it is torn down, does nothing.
            Fragment dialog = progressDialog;
            if (null != dialog && null != dialog.getView()) {
                progressDialog.dismissAllowingStateLoss();
            }
        }
    };
    /* Overlay */
    private View overlayView;
    FrameLayout contentContainer;
    private AirrichStatusResponse airrichStatus;
    private String airRichMode;
    private String airrichResult;
    private int airrichCount = 0;
    BadgeDrawable badgeDrawable;
    private boolean isApproachHome = false;


    private int ignoredTabPosition = -1;

    OperationPanelController dialogHelper;

    public int currentAirconIndex = 0;
    OperationInitialValue initialValue;
    Aircon currentAircon;
    AtomicInteger httpCountAll = new AtomicInteger();
    boolean forceRefresh;
    AirconListView airrichDialog;
    CompletionCallback actionListener;
    SheetDialogFragment progressDialog;
    private Handler handler = new Handler();
    private Runnable clickUpdateRunnable;
    String currentApplianceId = null;
    Fragment currentFragment = null;
    boolean hasChanged = false;
    String lastOperationTitle = "";
    String accountId;

    /**
     * Writes the server default settings for each operation mode, but only for modes that have no
     * saved setting for that appliance. Settings already saved by the user are never overwritten.
     * Nothing is written when the defaults or their list are null.
     */
    public void initAirconData(ArrayList<Aircon> airconList)
    {
        Logger.log(TAG, "airconInitData START");
        if (initialValue != null && initialValue.default_operation_list != null) {
            HashMap<String, OperationInitialValue.DefaultValue> initialValue1 = new HashMap<>();
            // A later entry with the same operation mode replaces an earlier one.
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


    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE
    }





    public void hideBadge() {
        badgeDrawable.setVisible(false);
    }

    /**
     * Each call counts one more pending HTTP sequence in httpCountAll before sending the settings.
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
     * Copies the cached main setting back onto the selected aircon, matched by appliance id. If no
     * cached entry matches, the current setting is left as it is.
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

    public void stopSetUp() {
        Logger.log(TAG, "stopSetUp START");
        setSendingState(false);
        Logger.log(TAG, "stopSetUp END");
    }


    /**
     * Does nothing unless a top-button delay has been scheduled. Cancelling it also removes both
     * overlays and re-enables the bottom navigation.
     */
    public void cancelPreventTopButton() {
        if (null != clickUpdateRunnable) {
            Logger.log(TAG, "cancel preventTopButton");
            handler.removeCallbacks(clickUpdateRunnable);
            isPreventingTopButton = false;
            progressOverlay.setVisibility(View.GONE);
            dimOverlay.setVisibility(View.GONE);
            bottomNavigation.setEnabled(true);
        }
    }


    public void hideTopIcon() {
        if (topIconView != null) {
            topIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one main setting from the given values and saves it under the id and title. The title
     * is the mode display name used as the key.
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
     * Looks up the device error for one aircon and caches it under the appliance id. Returns true
     * only when the first reported error has both a non-empty code and a non-empty text. An empty
     * or null error list counts as no error.
     */
    public boolean fetchDeviceError(Aircon aircon) {

        boolean result;
        // The device-error flag and the network error state are set before the request, so they
        // stay set even when the call below throws or returns early.
        aircon.getBaseInfo().setDeviceError(true);

        ApplianceIdRequest param = new ApplianceIdRequest();
        param.setApplianceId(aircon.getBaseInfo().getApplianceId());
        EoliaApplication.getInstance().networkErrorState = "NETWORK_ERROR_DEVICE_ERROR";
        aircon.getBaseInfo().mSNetworkErrorRetryFlag = "NETWORK_ERROR_DEVICE_ERROR";

        VisualizeErrorRHResponse visualizeError;
        try {
            visualizeError = new ApplianceApi(this).getVisualizeErrorRH(param);
        } catch (Exception ex) {
            // With an account id present, these listed server error codes end the lookup quietly.
            // They return false without caching the error and without rethrowing. Other errors
            // fall through to the handling below.
            if (StringUtils.isNotEmpty(accountId) && ex instanceof HttpErrorException) {
                if ("E-21291-00001".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-00006".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01501".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01508".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01504".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01505".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01506".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                } else if ("E-21291-01507".equals(((HttpErrorException) ex).getErrorInfo().getErrorCode())) {
                    return false;
                }
            }
            // Any other HTTP error is stored on the aircon before being rethrown, so the caller
            // sees the failure and the screen can still show the saved error. Non-HTTP exceptions
            // are rethrown without being stored.
            if (ex instanceof HttpErrorException) {
                saveAirconError((HttpErrorException) ex, aircon);
            }
            throw ex;
        }

        String deviceErrorCode = "";
        String deviceErrorMsg = "";
        // Only the first entry of the error list is used; later entries are ignored.
        if (visualizeError != null && visualizeError.getErrorList() != null && visualizeError.getErrorList().size() > 0) {
            deviceErrorCode = visualizeError.getErrorList().get(0).getErrorCode();
            deviceErrorMsg = visualizeError.getErrorList().get(0).getErrorText();
        }
        aircon.getBaseInfo().device_error_msg = deviceErrorMsg;
        aircon.getBaseInfo().device_error_code = deviceErrorCode;
        // The stored error is reset to not shown, so a newly fetched error is treated as not yet
        // displayed.
        aircon.getBaseInfo().setShowDeviceError(false);
        VisualizeError visualizeError1 = new VisualizeError();
        visualizeError1.setErrorCode(aircon.getBaseInfo().device_error_code);
        visualizeError1.setErrorText(aircon.getBaseInfo().device_error_msg);
        // The cache is written even when the code and text are empty. This overwrites any
        // previously stored error for this appliance with an empty one.
        AppPrefs.putStringWithPrefix(this, aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError1));

        result = !"".equals(deviceErrorCode) && !"".equals(deviceErrorMsg);
        return result;
    }


    /**
     * The order matters: the settings are restored before the pending changes are cleared and the
     * user-setting flag is reset, and only then are listeners notified.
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
        Logger.log(TAG, "changeOptionTab current " + currentApplianceId + " to new " + title);
        // The same title as before, including null to null, changes nothing and returns the
        // current index.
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
        // Example: if the last aircon position is 2 and an option tab is shown, the returned index
        // is 3.
        int position = getLastAirconPosition();
        if (title != null) {
            tabLayout.getTabAt(0).setText(title);
            position = position + 1;
        }
        currentAirconIndex = position;
        Logger.log(TAG, "changeOptionTab new position " + currentAirconIndex + " new size " + tabLayout.getTabCount());
        if (isChangedTabSize) {
            // Selecting the tab is posted to run after the tab count has changed.
            // isChangingTabSize stays true until that selection runs, so listeners can skip the
            // intermediate tab events.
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
     * Works out the next air purifier request from the last status response. Nothing is evaluated
     * unless a status and a mode are present and exactly one status response has been counted.
     * Otherwise the dialog opens only if it already has a title.
     */
    public void checkAirRichResult(NetworkAirpurifierDialog dialogController) {
        Logger.log(TAG, "checkAirRichResult START");
        List<String> errorList = new ArrayList<>();
        String message = "";
        AirrichStatusRequest param = null;
        boolean success = false;
        if (airrichStatus != null && !TextUtils.isEmpty(airRichMode) && airrichCount == 1) {
            Logger.log(TAG, "airrichStatus:" + GsonHelper.toJson(new com.google.gson.Gson(), airrichStatus));
            // For "air_rich_run" the error checks have a fixed priority: fault first, then an
            // out-of-home or myair operation mode, then drought. Only one code is added, so a
            // faulty unit never reports drought.
            if (airRichMode.equals("air_rich_run")) {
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
                // With no error and no confirmed humidifying state, the request always turns the
                // unit on and keeps its current mode. Only the humidifying part depends on the
                // status.
                if (errorList.size() == 0 && !success) {
                    param = new AirrichStatusRequest();
                    param.operation_status = true;
                    param.operation_mode = airrichStatus.operation_mode;
                    // When the unit is not humidifying, constant humidifying is requested:
                    // "normal" mode maps to the value "normal" and "pollen" maps to "high". Any
                    // other mode leaves the value unset.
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
                    // A fault message takes precedence and ends the loop. The "2" check below runs
                    // after the loop, so a drought message replaces an earlier mode message.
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
                // In the non-run modes a fault always produces the fault message and sends no
                // request.
                if (airrichStatus.is_fault) {
                    message = getString(2131821019) + "\n" + getString(2131821021);
                    Logger.log(TAG, getString(2131821020) + airrichStatus.is_fault);
                } else {
                    // For "stop_humidity", humidifying is switched off only in "normal" or
                    // "pollen" mode, and the unit keeps running. Other states either show the mode
                    // message or count as already done.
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
                        // In any other mode a unit that is not running counts as done. A running
                        // unit in "normal" or "pollen" is switched off with no mode and no
                        // humidifying payload.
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
            // Either a request is sent in the background or the flow ends here. An empty message
            // means success and refreshes the main screen; a non-empty message shows the dialog
            // and closes the progress sheet.
            if (param != null) {
                Logger.log(TAG, "statusRequest:" + GsonHelper.toJson(new com.google.gson.Gson(), param));
                TaskRunner.execute(new AirrichRequestTask(MainActivityV6.this, dialogController, param), AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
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
     * Compares the saved aircon list with the in-memory one, entry by entry, using the JSON of
     * each base info. The comparison is order-sensitive, so reordering the same aircons counts as
     * a change. Missing saved data counts as unchanged.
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
        // The saved app info is loaded a second time here; the check above only guards against
        // null and malformed data.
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

    public interface CompletionCallback {
        void onComplete();
    }

}
