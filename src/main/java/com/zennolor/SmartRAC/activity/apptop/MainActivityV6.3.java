package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import app.auth.AppUtils;
import app.auth.ExclusionTableReader;
import app.api2.DisplayTextMapper;
import app.api2.StartupNavigator;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.ActionDialogFragment;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.NetworkAirpurifierDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import aircon.control.OperationPanelController;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.model.VentilationSettingModel;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.request.ControlFetchCommandRHRequest;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import com.facebook.drawee.backends.pipeline.Fresco;
import net.TaskRunner;
import app.control.AppEvent;
import animation.AnimationState;
import navigation.ToolbarCallback;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityV6
        extends BaseActivity
        implements NavigationBarView.OnItemSelectedListener, DrawerLayout.DrawerListener {

    static final String TAG;
    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE}


    private String currentCode;

    String pendingApplianceId;
    ToolbarCallback fragmentAdapter;
    Context context;
    AnimationView animationView;
    public int selectedIndex;
    LoadingDialogFragment loadingDialog;
    public ArrayList<Aircon> airconList;
    ArrayList<Aircon> cachedAirconList;
    String currentText;
    public int currentAirconIndex = 0;
    Vector<HttpErrorException> pendingHttpErrors = new Vector<>();
    public boolean deviceChecking = false;
    public ArrayList<Integer> airconIndexes = new ArrayList<>();

    public String applianceKey = "";
    public String settingValue = "";
    private int airrichCount = 0;
    private int airrichIndex = 0;
    private int ignoredTabPosition = -1;
    HashMap<String, AnimationState> animationStates = new HashMap<>();
    private DrawerLayout drawerLayout;

    private void sendAircleanerAnalytics() {
        Logger.debug(TAG, "googleAnalyticsAircleanerControl START");
        AppUtils myUtill = new AppUtils();
        // The purifier bean is found from airrichSetting. Its product code is read below without a
        // null check, so this relies on a matching bean being returned.
        AirrichSettingResponse.AcListBean airrichSettingResponse = myUtill.findAcBean(airrichSetting);
        String analyticsMode = "";
        // An empty or null mode, or any unlisted mode, is logged as an empty string.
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
        // The same model, purifier model and mode values go to both the tracker event and the
        // bundle-based event log.
        AppEvent event = AppUtils.buildAnalyticsEvent("ANALYTICE_AIRCLEANER", map);
        EoliaApplication.getInstance().getAnalyticsTracker().send(event.build());

        Bundle bundle = new Bundle();
        bundle.putString("action", "AircleanerControl");
        bundle.putString("model", model);
        bundle.putString("model_aircleaner", modelAircleaner);
        bundle.putString("mode", analyticsMode);
        myUtill.logEvent(bundle,MainActivityV6.this);

        Logger.debug(TAG, "googleAnalyticsAircleanerControl END");
    }

    private void sendControlRequest(ControlFetchCommandRHRequest request, String tempProductCode) {
        FunctionsResponse functions = getAirconAt(selectedIndex).getFunctions();
        String productCode = AppUtils.normalizeProductCode(tempProductCode);
        DisplayTextMapper mapper = new DisplayTextMapper();
        // The display name is worked out before the state check. A request with state false is
        // always logged as stopped, whatever its drive mode.
        String oprationMode = mapper.toModeDisplayName(request.getDriveMode());
        if (!request.getState()) {
            oprationMode = "停 止";
        }

        String temperature = "";
        // The value logged under "temperature" depends on the mode. Dehumidify logs the humidity,
        // automatic temperature control logs the correction value, and every other mode logs the
        // set temperature.
        if ("除 湿".equals(oprationMode)) {
            temperature += request.getHumidity();
        } else if("おまかせ温度制御".equals(oprationMode)){
            temperature += request.getTempCorrection();
        } else {
            temperature += request.getTemperature();
        }
        // The mode is translated only after the comparisons above, because those compare against
        // the untranslated Japanese names.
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
        // Supply-and-exhaust takes priority over supply-only. With neither present, modeVet stays
        // empty and the lookup returns whatever the map holds for "".
        if (ventilation != null) {
            if (ventilation.getSupplyAndExhaust() != null) {
                modeVet = ventilation.getSupplyAndExhaust().getMode();
            } else if (ventilation.getSupplyOnly() != null) {
                modeVet = ventilation.getSupplyOnly().getMode();
            }
        }
        String modeVetLogText = EoliaApplication.getInstance().ventilationModeNames.get(modeVet);

        Bundle bundle = new Bundle();
        bundle.putString("action", "Control");
        bundle.putString("model", productCode);
        bundle.putString("mode", convertModeForLog(oprationMode));

        // Optional fields are added only when the device's functions list supports them, so
        // unsupported features never appear in the event.
        if (AppUtils.isFunctionSupported("circulation",functions)) {
            bundle.putString("circulation", autoStop);
        }
        // The cleaning and odor care modes log only the action, the model, the mode and the
        // circulation field.
        if ("おそうじ".equals(oprationMode) || "おでかけクリーン".equals(oprationMode) ||
                "においケア".equals(oprationMode) ||"においケアねらって脱臭".equals(oprationMode)) {
            // No param
        } else {
            bundle.putString("temperature", temperature);
            bundle.putString("volume", airVolume);
            bundle.putString("direction", airDirection);
            bundle.putString("time", blowTime);
            if (AppUtils.isFunctionSupported("nanoex",functions)) {
                bundle.putString("nanoe", nanoex);
            }
            if (AppUtils.isFunctionSupported("airquality",functions)) {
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
            String impactParam = EoliaApplication.getInstance().windShieldHitNames.get(request.getWind_shield_hit());
            String operatinParam = "";

            if (!TextUtils.isEmpty(verticalParam)) {
                operatinParam = verticalParam;
            }
            // Vertical airflow and the impact setting are joined with "・" when both are present.
            // For example, "A" and "B" give "A・B". If only one is present, it is used alone.
            if (!TextUtils.isEmpty(impactParam)) {
                operatinParam = TextUtils.isEmpty(operatinParam)? impactParam :
                        operatinParam + "・" + impactParam;
            }
            if (!TextUtils.isEmpty(operatinParam)) {
                bundle.putString("Special", operatinParam);
            }

            if (AppUtils.isFunctionSupported("addhumidifying",functions)) {
                bundle.putString("addhumidifying", addHumidify);
            }
            // Ventilation is logged when either ventilation function is supported and a non-empty
            // name was found for the mode.
            if ((AppUtils.isFunctionSupported("ventilation",functions) || AppUtils.isFunctionSupported("ventilation_two_mode",functions))
                    && modeVetLogText != null && !TextUtils.isEmpty(modeVetLogText)) {
                bundle.putString("ventilation", modeVetLogText);
            }
        }
        AppUtils myUtill = new AppUtils();
        myUtill.logEvent(bundle, MainActivityV6.this);
    }

    Exception deviceStatusException;
    Exception airrichStatusException;

    private String airRichMode ;

    private String airrichSetting;

    private void handleDeviceErrors(NetworkAirpurifierDialog dialog) {
        // Runs only once both sides have settled: the air purifier side has an exception or
        // airrichIndex is 1, and the device side has an exception or airrichCount is 1. If either
        // side is still pending, this whole block is skipped.
        if ((airrichStatusException != null || airrichIndex == 1) && (deviceStatusException != null || airrichCount == 1)) {
            String errorCode;
            Logger.debug(TAG, "devicesStatusApiException");
            if (deviceStatusException instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) deviceStatusException;
                // An HTTP 406 replaces the server's code and message with the generic E99999
                // strings. The switch below therefore sees E99999, so it falls to the default
                // branch.
                if (httpErrorException.getStatusCode() == 406) {
                    httpErrorException.getErrorInfo().setErrorCode(getString(R.string.E99999));
                    httpErrorException.getErrorInfo().setErrorMessage(getString(R.string.E99999_MESSAGE));
                }
                dialog.setAirconMessage(httpErrorException.getErrorInfo().getErrorCode() + "\n" + httpErrorException.getErrorInfo().getErrorMessage());
                dialog.setAirrichMessage(getString(R.string.select_aircon));

                errorCode = httpErrorException.getErrorInfo().getErrorCode();
                // Each group of codes chooses what the dialog's positive button does. Most
                // branches end by resetting either the cached state or only the air purifier
                // state. Which reset runs decides what the next refresh will reload.
                switch (errorCode) {
                    // This code shows a separate select dialog and returns early. The later air
                    // purifier block and the shared dialog messages set above are not used for
                    // this case.
                    case "E-21291-01719":
                        resetCachedState();
                        deviceChecking = true;
                        showSelectDialog(httpErrorException.getErrorInfo().getErrorMessage(), new ActionDialogFragment.ActionListener() {

                            @Override
                            public void onPrimaryAction() {
                                // Resets the air purifier state before refreshing, so the next
                                // refresh starts both counters afresh. The error dialog is shown
                                // again only if showDeviceErrorIfNeeded reports nothing left to
                                // show.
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
                        dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onPositiveAction(boolean b) {
                                // Looks up the selected aircon's appliance id in the cached list.
                                // It refreshes only when the cached entry has appliance_type 2,
                                // and stops at the first matching id.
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
                            public void onNegativeAction(boolean b) {
                            }
                        });
                        resetCachedState();
                        break;
                    case "E-21291-00001":
                    case "E-21291-00000":
                    case "E-21291-00023":
                    case "E-21200-M0001":
                        // This group swaps the title to the token text, and its positive action
                        // passes control to the application-wide token error handler.
                        dialog.setTitleText(getString(R.string.COMMON_TOKEN));
                        dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onPositiveAction(boolean b) {
                                EoliaApplication.getInstance().handleTokenError();
                            }

                            @Override
                            public void onNegativeAction(boolean b) {
                            }
                        });
                        resetAirrichState();
                        break;
                    case "E-21291-00002":
                        dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onPositiveAction(boolean b) {
                                StartupNavigator.restartFromAuthorization(MainActivityV6.this);
                            }

                            @Override
                            public void onNegativeAction(boolean b) {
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
                        dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onPositiveAction(boolean b) {
                                StartupNavigator.restartFromLogin(MainActivityV6.this);
                            }

                            @Override
                            public void onNegativeAction(boolean b) {
                            }
                        });
                        resetAirrichState();
                        break;

                    case "E-21291-00006":
                    case "E-21291-01717":
                        // This group turns on the error detail view. Confirming marks the selected
                        // aircon's error as shown and opens the error tab for currentAirconIndex.
                        // Declining clears the shown flag.
                        dialog.enableErrorDetail();
                        dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                            @Override
                            public void onPositiveAction(boolean b) {
                                airconList.get(selectedIndex).getMainSetting().setErrorShow(true);
                                showMenuTab(R.id.errorFragment, currentAirconIndex);
                            }

                            @Override
                            public void onNegativeAction(boolean b) {
                                setErrorShown(false);
                            }
                        });
                        resetCachedState();
                        break;

                    default:
                        // Unlisted codes get no action listener, so the dialog only displays the
                        // message.
                        dialog.setActionListener(null);
                        resetCachedState();
                        break;
                }

            } else if (deviceStatusException instanceof ApiException) {
                ApiException apiException = (ApiException) deviceStatusException;
                // The ApiException path posts its dialog updates to the UI thread. The HTTP path
                // above applies them directly on the calling thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.setAirconMessage(apiException.errorCode + "\n" + apiException.getMessage());
                        dialog.setAirrichMessage(getString(R.string.select_aircon));
                        dialog.setActionListener(null);
                        resetCachedState();
                    }
                });

            }
        }

        // Handles the air purifier status error on its own, but only after airrichCount reaches 1.
        // The device-side block above may already have written the aircon message into the same
        // dialog.
        if ((airrichStatusException != null || airrichIndex == 1) && airrichCount == 1) {
            Logger.debug(TAG, "airrichStatusGetException");
            if (airrichStatusException instanceof HttpErrorException) {
                HttpErrorException httpErrorException = (HttpErrorException) airrichStatusException;
                // Uses the same 406 replacement as the device branch, so the message and code
                // built next both carry the E99999 strings.
                if (httpErrorException.getStatusCode() == 406) {
                    httpErrorException.getErrorInfo().setErrorCode(getString(R.string.E99999));
                    httpErrorException.getErrorInfo().setErrorMessage(getString(R.string.E99999_MESSAGE));
                }

                final String message = httpErrorException.getErrorInfo().getErrorCode() + "\n" + httpErrorException.getErrorInfo().getErrorMessage();
                final String errorCode = httpErrorException.getErrorInfo().getErrorCode();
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
                                dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onPositiveAction(boolean b) {
                                        EoliaApplication.getInstance().handleTokenError();
                                    }

                                    @Override
                                    public void onNegativeAction(boolean b) {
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
                                dialog.setActionListener(new NetworkAirpurifierDialog.ActionListener() {
                                    @Override
                                    public void onPositiveAction(boolean b) {
                                        StartupNavigator.restartFromLogin(MainActivityV6.this);
                                    }

                                    @Override
                                    public void onNegativeAction(boolean b) {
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
                // The air purifier state is reset after any HTTP error here, whichever branch ran.
                // The ApiException branch below does not reset it.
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
     * Stores the error on the aircon's base info and persists it with the main setting. A 406
     * always records the generic E99999 pair instead of the server values.
     */
    final void setAirconError(HttpErrorException httpErrorException, Aircon aircon) {
        if (httpErrorException.getStatusCode() == 406) {
            aircon.getBaseInfo().setError_code(getString(R.string.E99999));
            aircon.getBaseInfo().setError_msg(getString(R.string.E99999_MESSAGE));
        } else {
            aircon.getBaseInfo().setError_code(httpErrorException.getErrorInfo().getErrorCode());
            aircon.getBaseInfo().setError_msg(httpErrorException.getErrorInfo().getErrorMessage());
        }
        AppPrefs.saveAirconInfo(this, aircon.getBaseInfo(), aircon.getMainSetting());
    }

    Vector<HttpErrorException> communicationErrors = new Vector<>();
    

    Vector<ApiException> appExceptions = new Vector<>();
    private boolean hasChanged;
    Aircon currentAircon;

    RefreshState refreshState = RefreshState.START;
    
    /**
     * Runs only when httpCountAll is 0, meaning every counted request has finished. Calling it
     * earlier does nothing, so each completing request must decrement the counter before calling
     * this.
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
                protected Void doBackground(Void value) throws ApiException {
                    Logger.debug(TAG, "weatherDriveExcluseInitDone doBackground");
                    // Rethrows the first collected app exception, and otherwise the first
                    // collected communication error. App exceptions take priority, and later
                    // entries in either list are never reported.
                    if (appExceptions.size() > 0) {
                        throw appExceptions.get(0);
                    }
                    if (communicationErrors.size() > 0) {
                        throw communicationErrors.get(0);
                    }

                    return null;
                }

                @Override
                protected void onPostedExecute(Void aVoid) {
                    Logger.debug(TAG, "functionsExcluseInitvalueDone onPostedExecute " + refreshState
                            + ", appExceptionsArray " + appExceptions.size() + ", httpExceptionsArray "
                            + communicationErrors.size());
                    // Both error lists are cleared only on the success path. This keeps an error
                    // from one round from resurfacing in the next.
                    appExceptions.clear();
                    communicationErrors.clear();
                    fullReload = true;

                    if (refreshState == RefreshState.START) {

                        // On START, the IS_FIRST_MAIN_VUP preference chooses the path. If it is
                        // not set, weather status is fetched for all devices. If it is set, only
                        // the device to be shown is fetched.
                        if (!AppPrefs.loadBoolean(context, "IS_FIRST_MAIN_VUP")) {
                            fetchWeatherStatusAll();
                        } else {
                            String showKey = getLastApplianceId();
                            // A non-empty pendingApplianceId overrides the last saved appliance
                            // id.
                            if (pendingApplianceId != null && !"".equals(pendingApplianceId)) {
                                showKey = pendingApplianceId;
                            }
                            boolean isContainShowKey = false;
                            // Every cached entry whose id matches is fetched, not just the first.
                            // If nothing matches, the first cached aircon is used. This assumes
                            // cachedAirconList is not empty.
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
                        // CHANGED reapplies the settings and redraws every aircon view. NO_CHANGE
                        // redraws only currentAircon. Other states do nothing after loading.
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
                        final String errorCode = httpErrorException.getErrorInfo().getErrorCode();
                        switch (errorCode) {
                            case "E-21291-03401":
                            case "E-21291-03402":
                                // These two codes show the token title, and confirming calls the
                                // application token handler.
                                setDialogTitle(MainActivityV6.this.getString(R.string.COMMON_TOKEN));
                                setPositiveListener(new CommonDialog.ResultListener() {

                                    @Override
                                    public void onResult(boolean isPositive) {

                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        EoliaApplication.getInstance().handleTokenError();
                                    }
                                });
                                break;
                            case "E-21291-00001":
                            case "E-21291-01601":
                            case "E-21291-01602":
                            case "E-21291-01603":
                            case "E-21291-01605":
                            case "E-21291-01606":
                                // These codes get a listener that does nothing on confirm, so the
                                // dialog simply closes.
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
                        // For an ApiException, the negative button restarts the app flow from the
                        // top screen.
                        setNegativeListener(new CommonDialog.ResultListener() {

                            @Override
                            public void onResult(boolean isPositive) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                StartupNavigator.restartFromTop(MainActivityV6.this);
                            }
                        });
                    }
                    // After the listeners are set, the base class shows the dialog.
                    return super.catchException(backgroundException);

                }

            }, new Void[0]);

        }
    }
    boolean fullReload = true;

    AtomicInteger httpCountAll = new AtomicInteger();

    boolean guideShowing;

    private void clearCaches() {
        Fresco.initialize(this);
        // The shared image cache is always initialised, but it is cleared only on the first launch
        // after an app update.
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
     * Runs only when the aircon has supply-and-exhaust ventilation. The two saved ventilation
     * settings are overwritten only when the exclusion table returns a matching model. Otherwise
     * the stored values stay as they are.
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
            // The lookup is keyed on the activity-wide applianceKey and settingValue fields,
            // together with this aircon's mode values and the two stored settings.
            vetSettingModel = database.findVentilationSetting(applianceKey, settingValue, aircon.getMainSetting().getDriveMode(), aircon.getMainSetting().getAddHumidifyingValue(), vetSettingFirst, vetSettingSecond, aircon.getMainSetting().getVentilation().getSupplyAndExhaust().getMode());
            if (vetSettingModel != null) {
                Logger.debug(TAG, "setting1 ==  " + vetSettingModel.getSetting1() + "=== setting2 === " + vetSettingModel.getSetting2());
                AppPrefs.saveVentilationTwoModeFirst(MainActivityV6.this, applianceId, vetSettingModel.getSetting1());
                AppPrefs.saveVentilationTwoModeSecond(MainActivityV6.this, applianceId, vetSettingModel.getSetting2());
            }
            Logger.debug(TAG, "End saving change mode value to Shared Preferences.");
        }
    }

    private void initDrawer() {
        drawerLayout.setScrimColor(getResources().getColor(R.color.drawer_scrim_color));

        // The operation panel fragment is added to the mode menu container with a null tag.
        // Calling this again would add a second instance.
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
                // A screen view is reported each time the drawer finishes opening.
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

    OperationPanelController dialogHelper;

    private void dispatchNavigationItem(MenuItem item) {
        // Menu selections are forwarded only when a fragment adapter is attached. Otherwise they
        // are ignored.
        if (fragmentAdapter != null) {
            fragmentAdapter.onItemSelected(item);
        }
    }

}
