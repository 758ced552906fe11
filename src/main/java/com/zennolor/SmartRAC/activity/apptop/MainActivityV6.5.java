package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import app.animation.AnimationState;
import app.api2.FirmwareUpdateService;
import app.cache.AppPrefs;
import app.dialog.CommonDialog;
import app.dialog.IntroVideoFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import app.event.AppEvent;
import app.event.AppEventListener;
import logging.Logger;
import aircon.control.AttentionDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.animationview.view.AnimationView;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import net.TaskRunner;

public class MainActivityV6 extends BaseActivity implements
        NavigationBarView.OnItemSelectedListener,
        DrawerLayout.DrawerListener {

    static final String TAG = MainActivityV6.class.getSimpleName();

    Vector<HttpErrorException> communicationErrors = new Vector<>();
    Vector<ApiException> appExceptions = new Vector<>();

    public enum RefreshState {
        START,
        CHANGED,
        NO_CHANGE,
        REFRESH,
        SEND,
        IDLE,
    }

    RefreshState refreshState = RefreshState.START;
    boolean fullReload = true;

    AtomicInteger httpCountAll = new AtomicInteger();
    AtomicInteger pendingRequests = new AtomicInteger();

    Vector<ApiException> failureList = new Vector<>();
    Vector<HttpErrorException> errorList = new Vector<>();

    public boolean deviceChecking = false;

    private DrawerLayout drawerLayout;

    /**
     * アニメーションの状態
     */
    HashMap<String,AnimationState> animationStates = new HashMap<>();

    Toolbar toolbar;
    public BottomNavigationView bottomNavigation;

    AnimationView animationView;

    /**
     * Fetches firmware update info only when the aircon's function list has a "firmware_update"
     * entry whose flag is true. A null function list, a null entry list or a missing entry leaves
     * firmwareUpdateInfo unchanged.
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
                // Only the first "firmware_update" entry counts.
                break;
            }
        }
        if (!isSupport) {
            return;
        }
        FirmwareUpdateService firmwareUpdateService = new FirmwareUpdateService();
        aircon.firmwareUpdateInfo = firmwareUpdateService.fetchFirmwareUpdateInfo(this, aircon.getBaseInfo().getApplianceId());
    }

    private void checkFirmwareUpdates(){
        // Runs only once httpCountAll is zero, that is after all counted requests have ended;
        // otherwise nothing is validated here.
        if (httpCountAll.get() == 0){
            Logger.log(TAG, "onFirmwareFilterDone netWorkAirconOnPostedExecute httpCountAll 0");
            for (Aircon aircon : cachedAirconList) {
                // Saves the function list per product code only when nothing is stored yet, so an
                // existing cached entry is never overwritten.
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
                protected void onPostExecute(Object result) {
                    finishRefresh((Integer) result);
                }

                // Picks at most one exception to surface from everything collected during the
                // refresh. Priority: the first queued ApiException, then any "E-21200-M0001" HTTP
                // error, then the first code in the group 00001/03401/03402, then the first code
                // in the standard group, then the first unlisted (detailed) code. With errors
                // "E-21291-00002" and "E-21291-03401" queued, 03401 is thrown even though it came
                // later.
                protected Integer validateAircons(Aircon aircon) {
                    try {
                        if (appExceptions.size() > 0) {
                            throw appExceptions.get(0);
                        }
                        for (HttpErrorException e : communicationErrors) {
                            // This code is checked before the grouping below, so it wins over
                            // every other HTTP error even though the switch also lists it as
                            // standard.
                            if ("E-21200-M0001".equals(e.getErrorInfo().getCode())) {
                                throw e;
                            }
                        }
                        // Each of error, orderE and other keeps only the first code of its group;
                        // the empty string means "none found yet".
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
                            // If neither group holds a code, nothing is thrown and the refresh
                            // finishes with result 0.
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
                                // The chosen code is mapped back to the first exception carrying
                                // it, so the original exception object, not just its code, reaches
                                // catchException.
                                for (HttpErrorException e : communicationErrors) {
                                    if (error.equals(e.getErrorInfo().getCode())) {
                                        throw e;
                                    }
                                }
                            }
                        }
                        return 0;
                    } catch (Throwable thrown) {
                        // Rethrows checked exceptions unchanged so ErrorHandlingTask receives the
                        // original exception type in catchException.
                        throw sneakyThrow(thrown);
                    }
                }

                protected void finishRefresh(Integer result) {
                    // Both error lists are cleared before signalling completion so the next
                    // refresh starts with no leftover errors.
                    appExceptions.clear();
                    communicationErrors.clear();
                    onRefreshSequenceDone();
                }

                @Override
                protected Integer catchException(Exception exception) {
                    // The negative action dismisses the loading dialog and ends the sequence with
                    // result 1, so a cancelled error dialog still clears the queued errors.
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
                    // Listeners are set before the base handling, and the title and positive
                    // action are overridden per code afterwards.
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
                                        // For these connection codes the positive action restarts
                                        // the whole application instead of finishing the refresh.
                                        EoliaApplication.getInstance().restart();
                                    }
                                });
                                break;

                            case "E-21291-00006":
                            case "E-21291-01503":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean isPositive) {
                                        if (!isPositive) {
                                            finishRefresh(1);
                                        }
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        // Confirming retries by looping the models again; only a
                                        // negative result ends the refresh.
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
                    // Reports 1 for any caught exception, the same value the dialog paths pass to
                    // finishRefresh.
                    return 1;
                }

                // Throws a checked exception without declaring it
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }

            }, new Aircon[0]);
        }
    }





    private void runFirstOperation() {
        MainActivityV6.this.refreshState = MainActivityV6.RefreshState.START;

        Logger.log(TAG, "fristOperationPriority START, SequenceType " + MainActivityV6.this.refreshState);

        // 画面起動時（アクテビティ立ち上がり）にロード
        // もし、お知らせがあれば、メインアクテビティ表示せず、ダイアログを表示する。
        VersionsResponse loadVersionData = AppPrefs.loadVersionData(this);
        String attentionVer = AppPrefs.loadFirstMainActivity(this);
        // When the stored attention version differs from the version in the cached version data,
        // the attention dialog is shown and the aircon lists are not loaded on this path.
        if (!attentionVer.equals((loadVersionData).remotecontrolAttentionMessage.attentionVersion)) {
            AttentionDialog attentionDialog = new AttentionDialog();
            Bundle arg = new Bundle();
            // The Bundle is attached before it is filled; this works because the dialog holds the
            // same Bundle object.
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

    ArrayList<Aircon> cachedAirconList;
    IntroVideoFragment loadingDialog;

    private void refreshAircon(Aircon aircon, SmartRefreshLayout refreshLayout) {
        // Counts this aircon as pending before the task starts; onRefreshFinished runs on
        // completion for every aircon, including skipped or failed ones.
        pendingRequests.getAndIncrement();

        TaskRunner.executeOn(new ErrorHandlingTask(this, false) {

            protected Void refreshDevice(Void param) {
                // Aircons still flagged as initializing are skipped but still reach
                // onRefreshFinished.
                if (!aircon.getBaseInfo().getInitialize_flg()) {
                    try {
                        clearDeviceError(aircon);
                        boolean isSuccess = fetchAirconStatus(aircon);
                        // Device errors are fetched only after a successful status fetch, so a
                        // failed status leaves the cleared error state in place.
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
            protected void onPostExecute(Object result) {
                finishAircon((Void) result);
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


    }

    /**
     * app event listener
     */
    AppEventListener eventListener = new AppEventListener() {
        @Override
        public void onEvent(AppEvent event) {
        }

        @Override
        public void onUpdate() {
            setAnimationState(currentCode);
        }
    };

    public ArrayList<Integer> tabPositions = new ArrayList<>();

    private Handler mhandler = new Handler();

    private ActionBarDrawerToggle drawerToggle;

    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        );

        // Replaces the toggle's default navigation click handling with onNavigationClick.
        drawerToggle.setToolbarNavigationClickListener(this::onNavigationClick);
        drawerLayout.addDrawerListener(drawerToggle);
        // Syncs the indicator with the drawer's current open or closed state after the toggle is
        // registered.
        drawerToggle.syncState();
    }
}
