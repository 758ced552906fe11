/*
 * Fetches the user's device list in the background and, on success, saves it and chooses between
 * the wifi top screen and the start page. fromPage carries on from openTop and its callers. It
 * selects the error listeners for the splash, login and agreement pages, and it defers success
 * navigation when the caller is the splash page. Error listeners either close the app, log off,
 * clear the notification state or retry through openTop, depending on the page and error code. The
 * retry listeners are separate classes that read this task's activity and fromPage.
 */
package app.api2;

import android.app.Dialog;
import android.content.Context;

import app.api.DevicesApi;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.List;

import callback.DelayedCallback;

// Async: device list API call -> handleDevices() -> navigateToStartPage() or wifi top.
class FetchDevicesTask extends ErrorHandlingTask<Void, Void, DevicesResponse> {
    final BaseActivity activity;
    /**
     * Compared against from_page_splash, from_page_login and from_page_agree. A null value, as
     * from the one-argument openTop, or any other value gets only the common handling.
     */
    final String fromPage;

    FetchDevicesTask(Context context, boolean silent, BaseActivity activity, String fromPage) {
        // openTop, the only place shown that creates this task, passes silent as false.
        super(context, silent);
        this.activity = activity;
        this.fromPage = fromPage;
    }

    @Override
    protected DevicesResponse doInBackground(Void x) throws ApiException {
        return fetchDevices(x);
    }

    @Override
    protected void handleResult(DevicesResponse result) {
        handleDevices(result);
    }

    @Override
    protected DevicesResponse catchException(Exception e) {
        // HTTP errors are checked first, so the ApiException branch below sees only non-HTTP API
        // failures. Other exception types reach the base class with no listener set here.
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            switch (errorCode) {
                // The version dialog applies whatever fromPage is.
                case "E-21291-00001":
                    setDialogTitle(activity.getString(R.string.dialog_title_version));
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean b) {
                        }
                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().finishAllActivities();
                        }
                    });
                    break;
            }
            // The fromPage blocks run after the common switch and handle only codes it does not,
            // so the E-21291-00001 listener is never replaced. At most one block matches, and a
            // null fromPage matches none.
            if ("from_page_splash".equals(fromPage)) {
                switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                    // From the splash page these four codes open logoff on confirm.
                    case "E-21291-00901":
                    case "E-21291-00902":
                    case "E-21291-00905":
                    case "E-21291-00906":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean b) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                StartupNavigator.openLogoff(activity);
                            }
                        });
                        break;
                    // Confirming retries the device list, and a false result logs off
                    // (FetchDevicesLogoffListener).
                    case "E-21291-00006":
                        setPositiveListener(new FetchDevicesLogoffListener(this));
                        break;
                }
            }
            if ("from_page_login".equals(fromPage)) {
                switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                    // From login, the same four codes only clear the saved notification state on
                    // confirm and do not navigate.
                    case "E-21291-00901":
                    case "E-21291-00902":
                    case "E-21291-00905":
                    case "E-21291-00906":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean b) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                AppPrefs.saveNotificationState(activity, null);
                            }
                        });
                        break;
                    case "E-21291-00006":
                        setPositiveListener(new FetchDevicesLoginListener(this));
                        break;
                }
            }
            // The agreement page mirrors the splash handling, except that its 00006 retry also
            // hides progress before calling openTop.
            if ("from_page_agree".equals(fromPage)) {
                switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                    case "E-21291-00901":
                    case "E-21291-00902":
                    case "E-21291-00905":
                    case "E-21291-00906":
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean b) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                StartupNavigator.openLogoff(activity);
                            }
                        });
                        break;
                    case "E-21291-00006":
                        setPositiveListener(new FetchDevicesAgreeListener(this));
                        break;
                }
            }
        } else if (e instanceof ApiException) {
            // From the splash page, a non-HTTP ApiException gets the version title and a negative
            // listener that closes every activity.
            if ("from_page_splash".equals(fromPage)) {
                setDialogTitle(activity.getString(R.string.dialog_title_version));
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean b) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        EoliaApplication.getInstance().finishAllActivities();
                    }
                });
            }
            // From login, the negative listener only clears the notification state. The agreement
            // page and other values set nothing for non-HTTP errors.
            if ("from_page_login".equals(fromPage)) {
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean b) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        AppPrefs.saveNotificationState(activity, null);
                    }
                });
            }
        }
        // Always hands off to ErrorHandlingTask once the listeners are in place.
        return super.catchException(e);
    }

    // Async core: device-list API call (FetchDevicesTask) -> handleDevices callback -> navigateToStartPage().
    protected DevicesResponse fetchDevices(Void x) throws ApiException {
        DevicesApi api = new DevicesApi(activity);
        return api.getDevices("");
    }

    // Async callback: device-list response -> navigateToStartPage().
    protected void handleDevices(DevicesResponse response) {
        if (response != null) {
            // The response saves itself first, and the emptiness check then reads the list back
            // from AppPrefs. The decision therefore rests on what was stored, not on the response
            // object.
            response.saveUserDeviceListModel(activity);
            List<DevicesResponse.Device> userDeviceListModel = AppPrefs.loadUserDeviceList(activity).userDeviceListModel;
            // A null or empty saved list sets the device-count flag to false and opens wifi top.
            // For example, zero devices gives false and wifi top, while three devices gives true
            // and the start page.
            if (userDeviceListModel == null || userDeviceListModel.size() == 0) {
                AppPrefs.saveDeviceCountFlag(activity,false);
                StartupNavigator.openWifiTop(activity);
            } else {
                AppPrefs.saveDeviceCountFlag(activity,true);
                // Only the splash page defers navigateToStartPage through runAfterDelay on the
                // application handler. Every other fromPage, including null, navigates
                // immediately.
                if("from_page_splash".equals(fromPage)) {
                    AppUtils.runAfterDelay(EoliaApplication.getInstance().handler, 1, new DelayedCallback() {
                        @Override
                        public void run() {
                            StartupNavigator.navigateToStartPage(activity, true);
                        }
                    });
                }else {
                    StartupNavigator.navigateToStartPage(activity, true);
                }
            }
        } else {
            // A null response opens wifi top without touching the device-count flag.
            StartupNavigator.openWifiTop(activity);
        }
    }
}
