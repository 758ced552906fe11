/*
 * Loads one device's detail in the background and pours it into the owning edit fragment.
 * doInBackground fetches the detail through the devices API and returns it in a map under one key.
 * handleResult passes that map to showDetail, which copies the fields into the fragment's views
 * and its deviceDetail model. showDetail reuses room and master data cached on the application
 * singleton; when they are absent it starts a room-list fetch or the fragment's master-data load
 * instead. On failure, catchException picks the error dialog's confirm action by error code, hides
 * progress and defers to the base handler.
 */
package app.devicelist;

import android.content.Context;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import app.api.DevicesApi;
import app.constants.ServiceConfig;
import app.error.HttpErrorException;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;

class DeviceDetailTask extends ErrorHandlingTask {
    /**
     * The device picked in the list. Its applianceId keys the detail request and overrides the id
     * on the loaded detail, and RetryLoadListener reuses it to restart the load.
     */
    final DevicesResponse.Device device;
    final DeviceEditFragment fragment;

    DeviceDetailTask(DeviceEditFragment fragment, Context context, boolean flag, DevicesResponse.Device device) {
        super(context, flag);
        this.fragment = fragment;
        this.device = device;
    }

    /**
     * Builds the room-list URL from the configured JSON API root plus a string resource path.
     * RoomListCallback receives the body, caches the parsed rooms and builds the room dialog. A
     * malformed URL is thrown to the caller.
     */
    private void loadRoomList() throws MalformedURLException {
        RoomListCallback callback = new RoomListCallback(this);
        String root = ServiceConfig.getJsonApiUrl();
        URL url = new URL(root + fragment.getString(2131820724));
        AppUtils.fetchJson(fragment.activity, url, callback);
    }

    @Override
    protected HashMap<String, Object> catchException(Exception e) {
        // Only HTTP errors carry a code. Any other exception, and any code not listed, reaches the
        // base handler with no confirm listener set here.
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            switch (errorCode) {
                case "E-21291-00006":
                    setPositiveListener(new RetryLoadListener(this));
                    break;
                case "E-21291-01001":
                case "E-21291-01004":
                case "E-21291-01005":
                case "E-21291-01006":
                    setPositiveListener(new ErrorExitListener(this));
                    break;
                case "E-21291-01003":
                    setPositiveListener(new ReloginListener(this));
                    break;
                default:
                    break;
            }
        }
        // Progress must be hidden here because handleResult, which ends showDetail by hiding it,
        // does not run on failure.
        fragment.activity.hideProgress();
        return (HashMap) super.catchException(e);
    }

    @Override
    protected void handleResult(Object object) {
        showDetail((HashMap) object);
    }

    protected void showDetail(HashMap<String, Object> responses) {
        try {
            // Rooms cached on the application are reused so the room dialog can be built at once.
            // Only when none are cached is a network fetch started.
            fragment.masterRoom = EoliaApplication.getInstance().masterRoom;
            if (fragment.masterRoom != null) {
                fragment.buildRoomDialog();
                fragment.fillSelectedNames();
            } else {
                loadRoomList();
            }
        } catch (Exception e) {
        }
        fragment.deviceDetail = (DevicesDetailResponse) responses.get("devicesDetailResponse");
        // The id is taken from the list item rather than from the response. Both the re-fetch
        // before saving and the later update request use this value.
        fragment.deviceDetail.applianceId = this.device.applianceId;
        fragment.productCodeView.setText(fragment.deviceDetail.productCode);
        fragment.nicknameEdit.setText(fragment.deviceDetail.nickName);
        fragment.shopNameEdit.setText(fragment.deviceDetail.shopName);
        fragment.memoEdit.setText(fragment.deviceDetail.memo);
        fragment.iotHardwareVersionView.setText(fragment.deviceDetail.iotHardwareVer);
        fragment.iotSoftwareVersionView.setText(fragment.deviceDetail.iotSoftwareVer);
        // If the stored date cannot be parsed, the helper logs it and returns the current time, so
        // both the label and the stored string become today.
        Calendar firstCalendar = fragment.parsePurchaseDateWithHelper(fragment.deviceDetail);
        // Calendar field 1 is YEAR, 2 is MONTH (zero-based) and 5 is DAY_OF_MONTH, which is why
        // month + 1 is used below.
        int year = firstCalendar.get(1);
        int month = firstCalendar.get(2);
        int day = firstCalendar.get(5);
        fragment.purchaseDateView.setText(fragment.getResources().getString(2131821034, Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(day)));
        if (fragment.deviceDetail != null) {
            // Stores the date back in zero-padded yyyy-MM-dd form. For example, a month field of 2
            // and a day of 9 give the "-03-09" part.
            fragment.deviceDetail.purchaseDate = String.format("%04d-%02d-%02d", Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(day));
        }
        // If any of the three master-data sets is missing from the cache, the fragment loads all
        // three. That task's result handler then builds the dialogs, fills the names and hides
        // progress instead.
        if (EoliaApplication.getInstance().getCategoryResponse() == null || EoliaApplication.getInstance().getAreaResponse() == null || EoliaApplication.getInstance().airconSettingLocations == null) {
            fragment.loadMasterData();
            return;
        }
        // The lists must be assigned before the calls below, because each dialog builder creates
        // nothing while its list is null.
        fragment.shopCategories = EoliaApplication.getInstance().getCategoryResponse();
        fragment.shopAreas = EoliaApplication.getInstance().getAreaResponse();
        fragment.settingLocations = EoliaApplication.getInstance().airconSettingLocations;
        fragment.selectDefaultShopCategory();
        fragment.fillSelectedNames();
        fragment.buildPrefectureDialog();
        fragment.showShopCategoryDialog(fragment.rootView);
        fragment.showShopAreaDialog(fragment.rootView);
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        fragment.activity.hideProgress();
    }

    @Override
    protected Object doInBackground(Object param) throws ApiException {
        // The key must match the one showDetail reads back.
        HashMap<String, Object> responses = new HashMap<>();
        DevicesApi api = new DevicesApi(fragment.activity);
        DevicesDetailResponse devicesDetailResponse = api.getDevicesDetail(this.device.applianceId);
        responses.put("devicesDetailResponse", devicesDetailResponse);
        return responses;
    }
}
