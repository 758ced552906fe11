/*
 * Reports the outcome of an aircon update gathered by the activity and then redraws the operation
 * screen. doInBackground throws the first stored failure or error, so a non-empty list sends
 * control to catchException, while two empty lists lead to showAirconData. catchException records
 * the HTTP error on the aircon, sets RefreshCallback as the negative listener and picks a positive
 * listener by code before delegating to the base class. showAirconData stops the pull-to-refresh,
 * refreshes screen data, saves the aircon's settings to preferences and rebuilds the current tab's
 * fragment.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.pulltorefresh.SmartRefreshLayout;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;

import app.auth.JsonUtils;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class DeviceUpdateTask extends ErrorHandlingTask {
    final MainActivityV6 activity;
    /**
     * May be null; each call to finishRefresh in this package is guarded by a null check.
     */
    final SmartRefreshLayout refreshLayout;
    final Aircon aircon;
    HttpErrorException apiError;

    DeviceUpdateTask(MainActivityV6 activity, Context context, boolean btn, SmartRefreshLayout refreshLayout, Aircon aircon) {
        super(context, btn);
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.aircon = aircon;
    }

    @Override
    protected Object doInBackground(Object resource) throws ApiException {
        return throwIfErrors((Aircon) resource);
    }

    @Override
    protected void handleResult(Object data) {
        showAirconData((Void) data);
    }

    @Override
    protected Void catchException(Exception e) {
        setNegativeListener(new RefreshCallback(this));

        if (e instanceof HttpErrorException) {
            apiError = (HttpErrorException) e;

            // The error is attached to the aircon before the switch, for every HTTP error code,
            // including those that set no listener.
            activity.setAirconError(apiError, aircon);

            switch (apiError.getErrorInfo().getCode()) {
                // There is no break, so this code shares the dialog title and ExitAppCallback with
                // the next case.
                case "E-21291-00001":
                    //アプリ強制終了
                case "E-21291-00023":
                    setDialogTitle(activity.getString(2131820776));
                    setPositiveListener(new ExitAppCallback(this));
                    break;
                case "E-21291-00006":
                case "E-21291-01503":
                    setPositiveListener(new RetryUpdateCallback(this));
                    break;
                case "E-21291-01504":
                case "E-21291-01601":
                case "E-21291-01602":
                case "E-21291-01605":
                case "E-21291-01606":
                case "E-21291-01603":
                case "E-21291-01501":
                    setPositiveListener(new RefreshOnlyCallback(this));
                    break;
                case "E-21291-00005":
                case "E-21291-00000":
                case "E-21291-00022":
                case "E-21291-00021":
                case "E-21291-00002":
                case "E-21291-00010":
                case "E-21291-00003":
                case "E-21291-00007":
                case "E-21291-00004":
                case "E-21291-00008":
                case "E-21291-T0005":
                    break;
                default:
                    setPositiveListener(new DismissRefreshCallback(this));
                    break;
            }
        }

        // The cast to Void succeeds only when the base class returns null.
        return (Void) super.catchException(e);
    }

    protected Void throwIfErrors(Aircon resource) throws ApiException {
        // failureList is checked first, so a failure outranks an error, and only the first entry
        // of either list is thrown.
        if (activity.failureList.size() > 0) {
            throw activity.failureList.get(0);
        }

        if (activity.errorList.size() > 0) {
            throw activity.errorList.get(0);
        }

        return null;
    }

    protected void showAirconData(Void data) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        activity.refreshData();
        activity.showMenuTab(R.id.menuOperation, activity.currentAirconIndex);
        activity.showDeviceErrorIfNeeded();

        // Settings are saved on every successful update, while the error record stored under the
        // appliance id prefix and the "VisualizeError" key is written only when the aircon reports
        // a device error.
        AppPrefs.saveAirconMainSetting(activity, aircon.getBaseInfo(), aircon.getMainSetting());
        if (aircon.getBaseInfo().isDeviceError()) {
            VisualizeError visualizeError = new VisualizeError();
            visualizeError.setErrorCode(aircon.getBaseInfo().device_error_code);
            visualizeError.setErrorText(aircon.getBaseInfo().device_error_msg);
            AppPrefs.saveStringWithPrefix(activity, aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError));
        }
        // With a current appliance id the fragment position is shifted by one: for selectedIndex
        // 2, page 3 is rebuilt instead of page 2.
        if (activity.currentApplianceId != null) {
            activity.mainTabAdapter.refreshFragment(
                    activity.selectedIndex + 1,
                    activity.fragmentFactory.createFragment(activity.currentBottomTab, activity.selectedIndex + 1));
        } else {
            activity.mainTabAdapter.refreshFragment(
                    activity.selectedIndex,
                    activity.fragmentFactory.createFragment(activity.currentBottomTab, activity.selectedIndex));
        }
    }
}
