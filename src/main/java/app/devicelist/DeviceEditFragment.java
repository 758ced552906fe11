/*
 * Edit screen for one registered device's details: nickname, purchase date, shop name, category
 * and area, installation room, weather location and memo. onCreateView binds the views and
 * listeners and starts DeviceDetailTask, which fills deviceDetail. The picker dialogs, text
 * watchers and save button then write the user's choices back into that same object. Saving
 * validates locally, then calls loadDeviceDetail, which re-fetches the detail and on a non-null
 * result calls updateDevice to send the edited deviceDetail. Server validation codes become
 * per-field error texts, and a successful update patches the cached appliance list before opening
 * the registered screen.
 */
package app.devicelist;

import app.api.DevicesApi;
import app.api.MasterDataApi;
import app.cache.AppPrefs;
import app.api2.DebouncedClickListener;
import app.api2.EcoPredictionService;
import app.api2.StartupNavigator;
import app.constants.ServiceConfig.ScreenRegistry;
import app.dialog.CommonDialog;
import app.dialog.MessageDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.dialog2.ManagedFragment;
import logging.Logger;
import net.TaskRunner;
import api.ApiResponse;
import app.errors.ErrorHandlingTask;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import app.auth.TimeFormat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.ActivityMyDeviceRegistered;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.MasterRoom;
import com.zennolor.SmartRAC.model.request.DevicesDetailUpdateRequest;
import com.zennolor.SmartRAC.model.response.AirconSettingLocationsResponse;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.MasterShopAreaResponse;
import com.zennolor.SmartRAC.model.response.MasterShopCategoryResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is also the touch listener for the three text inputs, so scrolling inside a long
 * field is not stolen by the outer scroll view.
 */
public class DeviceEditFragment extends ManagedFragment<MyDeviceActivity> implements View.OnTouchListener {
    private static final String TAG = "c";

    /**
     * Whatever the registered screen returns, this activity reports RESULT_OK and finishes. The
     * request and result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Set from the ERROR_INTENT_MAIN argument. When true, some error dialogs send the user to the
     * main screen instead of switching fragment.
     */
    boolean fromErrorIntent = false;

    /**
     * Progress shown here is hidden when the detail task or the master-data load it may start
     * ends, on both success and error.
     */
    final void loadDevice(DevicesResponse.Device device) {
        activity.showProgress();
        TaskRunner.execute(new DeviceDetailTask(this, activity, false, device), new Void[0]);
    }
    /**
     * Parses the stored yyyy-MM-dd string directly. On a null detail, a null date or a bad format,
     * the exception is logged and the calendar keeps the current time, so the picker opens on
     * today.
     */
    private Calendar parsePurchaseDate(DevicesDetailResponse devicesDetailResponse) {
        Calendar calendar  = Calendar.getInstance(Locale.JAPAN);
        try {
            String periodStartDate = devicesDetailResponse.purchaseDate;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(format.parse(periodStartDate));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return calendar;
    }
    /**
     * The one mutable model for the form: filled by DeviceDetailTask, changed by the dialogs and
     * watchers, and sent by updateDevice. It is null until the load finishes, which is why the
     * watchers and the save button check it.
     */
    DevicesDetailResponse deviceDetail = null;
    MessageDialog loadingDialog;
    private TextView prefectureView;
    private TextView pointView;
    /**
     * Each picker dialog stays null until its list is available. The click handlers below show a
     * dialog only when it is non-null.
     */
    private AlertDialog shopCategoryDialog = null;
    private AlertDialog shopAreaDialog = null;
    private AlertDialog roomDialog = null;
    private AlertDialog prefectureDialog = null;
    private AlertDialog pointDialog = null;
    /**
     * Re-reads the detail from the server before saving. Only a non-null response leads to
     * updateDevice, and that call sends the locally edited deviceDetail, not the fetched copy.
     */
    private void loadDeviceDetail() {
        TaskRunner.execute(new ErrorHandlingTask(activity, false) {
            @Override
            protected Object doInBackground(Object param) throws ApiException {
                return fetchDeviceDetail((Void) param);
            }

            @Override
            protected void handleResult(Object object) {
                applyFetchedDetail((DevicesDetailResponse) object);
            }

            @Override
            protected DevicesDetailResponse catchException(Exception exception) {
                // Sets what the error dialog's confirm button does for this fetch: retry the
                // fetch, open the main screen, or switch the activity to another fragment layout.
                if (exception instanceof HttpErrorException) {
                    String errorCode = ((HttpErrorException) exception).getErrorInfo().getCode();
                    switch (errorCode) {
                        case "E-21291-00006":
                            this.setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {}

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DeviceEditFragment.this.loadDeviceDetail();
                                }
                            });
                            break;

                        case "E-21291-01001":
                        case "E-21291-01004":
                        case "E-21291-01005":
                        case "E-21291-01006":
                            this.setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {}
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    StartupNavigator.openMain(DeviceEditFragment.this.activity);
                                }
                            });
                            break;

                        case "E-21291-01003":
                            this.setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DeviceEditFragment.this.activity.changeFragment(2131493151, true);
                                }
                            });
                            break;

                        default:
                            break;
                    }
                }
                // Hides progress on the error path, where handleResult does not run.
                DeviceEditFragment.this.activity.hideProgress();
                return (DevicesDetailResponse) super.catchException(exception);
            }

            // Uses the id of the detail already on screen. deviceDetail is non-null here because
            // the save button returns early when it is null.
            protected DevicesDetailResponse fetchDeviceDetail(Void param) throws ApiException {
                DevicesApi api = new DevicesApi(DeviceEditFragment.this.activity);
                return api.getDevicesDetail(DeviceEditFragment.this.deviceDetail.applianceId);
            }

            // The fetched object only gates the update; none of its fields are used.
            protected void applyFetchedDetail(DevicesDetailResponse devicesDetailResponse) {
                if (devicesDetailResponse != null) {
                    DeviceEditFragment.this.updateDevice(DeviceEditFragment.this.deviceDetail);
                }
            }
        }, new Void[0]);
    }

    MasterShopCategoryResponse shopCategories;
    MasterShopAreaResponse shopAreas;

    public AirconSettingLocationsResponse settingLocations;

    /**
     * Loads shop categories, shop areas and weather setting locations in one background task. It
     * caches them on the application singleton and builds the dialogs that depend on them.
     * DeviceDetailTask calls it when any of the three is missing from the cache.
     */
    final void loadMasterData() {
        TaskRunner.execute(new ErrorHandlingTask(activity, false) {
            @Override
            protected Object doInBackground(Object param) throws ApiException {
                return fetchMasterData((Void) param);
            }

            @Override
            protected void handleResult(Object object) {
                applyMasterData((HashMap) object);
            }

            @Override
            protected HashMap<String, Object> catchException(Exception exception) {
                if (exception instanceof HttpErrorException) {
                    String errorCode = ((HttpErrorException) exception).getErrorInfo().getCode();
                    switch (errorCode) {
                        // The retry code reloads master data. The three fetch codes below leave
                        // the screen: to main when opened from an error intent, otherwise to
                        // another fragment layout.
                        case "E-21291-00006":
                            this.setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {}
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DeviceEditFragment.this.loadMasterData();
                                }
                            });
                            break;

                        case "E-21291-00601":
                        case "E-21291-00701":
                        case "E-21291-06301":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {}

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    if (fromErrorIntent) {
                                        StartupNavigator.openMain(DeviceEditFragment.this.activity);
                                    } else {
                                        DeviceEditFragment.this.activity.changeFragment(2131493151, true);
                                    }
                                }
                            });
                            break;

                        default:
                            break;
                    }
                }

                DeviceEditFragment.this.activity.hideProgress();
                return (HashMap) super.catchException(exception);
            }

            // The three calls run one after another. An exception from any of them skips the rest
            // and goes to catchException, so nothing partial is stored.
            protected HashMap<String, Object> fetchMasterData(Void param) throws ApiException {
                HashMap<String, Object> responses = new HashMap();
                MasterDataApi api = new MasterDataApi(DeviceEditFragment.this.activity);
                MasterShopCategoryResponse masterShopCategoryResponse = api.getMasterShopCategory();
                MasterShopAreaResponse masterShopAreaResponse = api.getMasterShopArea();
                EcoPredictionService service = new EcoPredictionService();
                AirconSettingLocationsResponse settingsLocationsResponse = service.getLocations(DeviceEditFragment.this.activity);
                responses.put("masterShopCategoryResponse", masterShopCategoryResponse);
                // The key spelling differs from the field name. applyMasterData reads the same
                // key, so both must change together.
                responses.put("masterShopRegionResponse", masterShopAreaResponse);
                responses.put("settingLocationsResponse", settingsLocationsResponse);
                return responses;
            }

            protected void applyMasterData(HashMap<String, Object> responses) {
                try {
                    DeviceEditFragment.this.shopCategories = (MasterShopCategoryResponse) responses.get("masterShopCategoryResponse");
                    DeviceEditFragment.this.shopAreas = (MasterShopAreaResponse) responses.get("masterShopRegionResponse");
                    DeviceEditFragment.this.settingLocations = (AirconSettingLocationsResponse) responses.get("settingLocationsResponse");

                    // Caching lets DeviceDetailTask skip this load next time, because it checks
                    // exactly these three values.
                    EoliaApplication.getInstance().setAreaResponse(DeviceEditFragment.this.shopAreas);
                    EoliaApplication.getInstance().setCategoryResponse(DeviceEditFragment.this.shopCategories);
                    EoliaApplication.getInstance().airconSettingLocations = DeviceEditFragment.this.settingLocations;

                    // deviceDetail is already set at this point, because this load is started from
                    // showDetail after the detail is stored.
                    DeviceEditFragment.this.selectDefaultShopCategory();
                    DeviceEditFragment.this.fillSelectedNames();


                    DeviceEditFragment.this.buildPrefectureDialog();

                    DeviceEditFragment.this.showShopCategoryDialog(DeviceEditFragment.this.rootView);
                    DeviceEditFragment.this.showShopAreaDialog(DeviceEditFragment.this.rootView);
                } catch (Exception e) {
                }

                // Progress and the loading dialog are cleared even when the setup above threw,
                // since its catch is empty.
                DeviceEditFragment.this.activity.hideProgress();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        }, new Void[0]);
    }

    ViewGroup rootView;
    TextView purchaseDateView;
    /**
     * Used by DeviceDetailTask. It parses through TimeFormat with the activity and, like
     * parsePurchaseDate, falls back to the current time on any error.
     */
    Calendar parsePurchaseDateWithHelper(DevicesDetailResponse devicesDetailResponse) {
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        try {
            String temp = devicesDetailResponse.purchaseDate;
            calendar.setTime(TimeFormat.parseDate(activity, temp));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return calendar;
    }

    private TextView nicknameError;
    private TextView memoError;
    private TextView purchaseDateError;
    private TextView shopNameError;
    private TextView shopCategoryError;
    private TextView shopAreaError;
    private TextView roomView;
    private TextView roomError;
    private TextView locationError;
    FrameLayout memoContainer;

    /**
     * Hides the field error texts and the summary and resets each input's background before a new
     * validation pass, so marks from an earlier save do not linger.
     */
    private void resetErrorBackgrounds() {
        memoError.setVisibility(View.GONE);
        purchaseDateError.setVisibility(View.GONE);
        locationError.setVisibility(View.GONE);
        shopNameError.setVisibility(View.GONE);
        shopCategoryError.setVisibility(View.GONE);
        roomError.setVisibility(View.GONE);
        nicknameError.setVisibility(View.GONE);
        errorSummaryView.setVisibility(View.GONE);

        // Every input gets the same drawable here; the show*Error helpers below swap it for
        // another one.
        prefectureView.setBackgroundResource(2131231030);
        pointView.setBackgroundResource(2131231030);
        nicknameEdit.setBackgroundResource(2131231030);
        purchaseDateView.setBackgroundResource(2131231030);
        roomView.setBackgroundResource(2131231030);
        shopNameEdit.setBackgroundResource(2131231030);
        shopCategoryView.setBackgroundResource(2131231030);
        memoContainer.setBackgroundResource(2131231030);
    }

    private TextView shopCategoryView;
    private TextView shopAreaView;
    TextView iotHardwareVersionView;
    TextView iotSoftwareVersionView;
    EditText nicknameEdit;
    TextView productCodeView;
    EditText shopNameEdit;
    EditText memoEdit;
    MasterRoom masterRoom;
    LinearLayout optionRowFirst;
    LinearLayout optionRowSecond;
    TextView errorSummaryView;
    NestedScrollView scrollView;

    /**
     * Fills the display texts for the saved category, area, room and location by matching ids in
     * each loaded list. A list that is still null is skipped and filled in on a later call once it
     * arrives. deviceDetail must be non-null whenever any of these lists is set. The category,
     * area and room loops keep scanning, so with duplicate ids the last match is shown.
     */
    final void fillSelectedNames() {
        if (shopCategories != null) {
            MasterShopCategoryResponse categoryResponse = shopCategories;
            for (MasterShopCategoryResponse.CategoryItem item : categoryResponse.getShopCategoryList()) {
                if (item.getShopCategoryId().equals(deviceDetail.shopCategoryId)) {
                    shopCategoryView.setText(item.getShopCategoryName());
                }
            }
        }

        if (shopAreas != null) {
            MasterShopAreaResponse areaResponse = shopAreas;
            for (MasterShopAreaResponse.CategoryItem item : areaResponse.getShopAreaList()) {
                if (item.getShopAreaId().equals(deviceDetail.shopAreaId)) {
                    shopAreaView.setText(item.getShopAreaName());
                }
            }
        }

        if (masterRoom != null) {
            for (MasterRoom.Item room : masterRoom.getRoomList()) {
                if (room.getRoomId().equals(deviceDetail.instPlaceId)) {
                    roomView.setText(room.getRoomText());
                }
            }
        }

        // Stops at the first point whose code matches. It shows that point's prefecture and point
        // names and builds the point dialog for that prefecture's points.
        if (settingLocations != null) {
            for (AirconSettingLocationsResponse.Location temp : settingLocations.weather_info) {
                for (AirconSettingLocationsResponse.Point temp2 : temp.point_list) {
                    if (deviceDetail.point_code != null && deviceDetail.point_code.equals(temp2.point_code)) {
                        prefectureView.setText(temp.pref_name);
                        pointView.setText(temp2.point_name);
                        showPointDialog(temp.point_list);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Creates, but does not show, the point picker for one prefecture. A null list leaves the
     * previous dialog in place. Row index which maps straight back into pointList, so the list
     * order must match the item order.
     */
    private void showPointDialog(final ArrayList<AirconSettingLocationsResponse.Point> pointList) {
        List<String> items = new ArrayList();
        if (pointList != null) {
            for (AirconSettingLocationsResponse.Point temp2 : pointList) {
                items.add(temp2.point_name);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AirconSettingLocationsResponse.Point temp2 = pointList.get(which);
                    pointView.setText(temp2.point_name);
                    deviceDetail.point_code = temp2.point_code;
                }
            });
            pointDialog = builder.create();
        }
    }

    /**
     * Creates the prefecture picker. Picking a prefecture also selects its first point and
     * rebuilds the point dialog for that prefecture. For example, row 2 uses weather_info.get(2)
     * and its point_list.get(0). A prefecture with no points only changes the prefecture text and
     * keeps the old point and point_code.
     */
    final void buildPrefectureDialog() {
        List<String> items = new ArrayList();
        if (this.settingLocations != null) {
            ArrayList weatherInfo = this.settingLocations.weather_info;
            if (weatherInfo != null) {
                for (AirconSettingLocationsResponse.Location temp : this.settingLocations.weather_info) {
                    items.add(temp.pref_name);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems((CharSequence[]) items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AirconSettingLocationsResponse.Location temp = settingLocations.weather_info.get(which);
                        prefectureView.setText(temp.pref_name);
                        if (temp.point_list != null && temp.point_list.size() > 0) {
                            AirconSettingLocationsResponse.Point point = temp.point_list.get(0);
                            pointView.setText(point.point_name);
                            deviceDetail.point_code = point.point_code;
                            showPointDialog(temp.point_list);
                        }
                    }
                });
                this.prefectureDialog = builder.create();
            }
        }
    }

    /**
     * Creates the area picker from shopAreas in list order, so a tapped row index maps straight
     * back into getShopAreaList().
     */
    final void showShopAreaDialog(View parentView) {
        List<String> items = new ArrayList();
        if (shopAreas != null) {
            for (MasterShopAreaResponse.CategoryItem item : shopAreas.getShopAreaList()) {
                items.add(item.getShopAreaName());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MasterShopAreaResponse.CategoryItem item = shopAreas.getShopAreaList().get(which);
                    shopAreaView.setText(item.getShopAreaName());
                    deviceDetail.shopAreaId = item.getShopAreaId();
                }
            });
            shopAreaDialog = builder.create();
        }
    }

    /**
     * Creates the category picker the same way. A tap stores the chosen id in deviceDetail, which
     * updateDevice later sends.
     */
    final void showShopCategoryDialog(View parentView) {
        List<String> items = new ArrayList();
        if (shopCategories != null) {
            for (MasterShopCategoryResponse.CategoryItem item : shopCategories.getShopCategoryList()) {
                items.add(item.getShopCategoryName());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MasterShopCategoryResponse.CategoryItem item = shopCategories.getShopCategoryList().get(which);
                    shopCategoryView.setText(item.getShopCategoryName());
                    deviceDetail.shopCategoryId = item.getShopCategoryId();
                }
            });
            shopCategoryDialog = builder.create();
        }
    }

    /**
     * Creates the room picker from masterRoom. A tap writes the room id into instPlaceId, which
     * the save validation requires.
     */
    final void buildRoomDialog() {
        List<String> items = new ArrayList();
        if (masterRoom != null) {

            for (MasterRoom.Item item : masterRoom.getRoomList()) {
                items.add(item.getRoomText());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MasterRoom.Item item = masterRoom.getRoomList().get(which);
                    roomView.setText(item.getRoomText());
                    deviceDetail.instPlaceId = item.getRoomId();
                }
            });
            roomDialog = builder.create();
        }
    }

    /**
     * Each show*Error helper sets the message, makes the error text visible and swaps the input's
     * background. resetErrorBackgrounds undoes these.
     */
    private void showMemoError(String memoErrorText) {
        memoError.setText(memoErrorText);
        memoError.setVisibility(View.VISIBLE);
        memoContainer.setBackgroundResource(2131231031);
    }

    private void showNicknameError(String nicknameErrorText) {
        nicknameError.setText(nicknameErrorText);
        nicknameError.setVisibility(View.VISIBLE);
        nicknameEdit.setBackgroundResource(2131231031);
    }

    /**
     * A location error marks both the prefecture and point views, since the check covers both.
     */
    private void showLocationError(String locationErrorText) {
        locationError.setText(locationErrorText);
        locationError.setVisibility(View.VISIBLE);
        prefectureView.setBackgroundResource(2131231031);
        pointView.setBackgroundResource(2131231031);
    }

    private void showPurchaseDateError(String purchaseDateErrorText) {
        purchaseDateError.setText(purchaseDateErrorText);
        purchaseDateError.setVisibility(View.VISIBLE);
        purchaseDateView.setBackgroundResource(2131231031);
    }

    private void showShopNameError(String shopNameErrorText) {
        shopNameError.setText(shopNameErrorText);
        shopNameError.setVisibility(View.VISIBLE);
        shopNameEdit.setBackgroundResource(2131231031);
    }

    private void showShopCategoryError(String shopCategoryErrorText) {
        shopCategoryError.setText(shopCategoryErrorText);
        shopCategoryError.setVisibility(View.VISIBLE);
        shopCategoryView.setBackgroundResource(2131231031);
    }

    private void showRoomError(String roomErrorText) {
        roomError.setText(roomErrorText);
        roomError.setVisibility(View.VISIBLE);
        roomView.setBackgroundResource(2131231031);
    }

    /**
     * Acts only when the detail has no category. It picks the first category in the list and
     * stores its id; with no list or an empty one, the category stays empty.
     */
    final void selectDefaultShopCategory() {
        if (StringUtils.isEmpty(deviceDetail.shopCategoryId) && shopCategories != null) {
            ArrayList<MasterShopCategoryResponse.CategoryItem> shopCategoryList = shopCategories.getShopCategoryList();
            if (shopCategoryList != null && shopCategoryList.size() > 0) {
                MasterShopCategoryResponse.CategoryItem category = shopCategoryList.get(0);
                shopCategoryView.setText(category.getShopCategoryName());
                deviceDetail.shopCategoryId = category.getShopCategoryId();
            }
        }
    }

    /**
     * Copies the edited fields into a request before the task starts, so reassignments made while
     * the request runs do not change what is sent. The success handler also patches the cached
     * appliance from these copies.
     */
    private void updateDevice(DevicesDetailResponse devicesDetailResponse) {
        DevicesDetailUpdateRequest temp = new DevicesDetailUpdateRequest();
        temp.nickName = devicesDetailResponse.nickName;
        temp.purchaseDate = devicesDetailResponse.purchaseDate;
        temp.shopCategoryId = devicesDetailResponse.shopCategoryId;
        temp.shopAreaId = devicesDetailResponse.shopAreaId;
        temp.shopName = devicesDetailResponse.shopName;
        temp.serialNumber = devicesDetailResponse.serialNumber;
        temp.memo = devicesDetailResponse.memo;
        temp.productCode = devicesDetailResponse.productCode;
        temp.repairStatus = devicesDetailResponse.repairStatus;
        temp.instPlaceId = devicesDetailResponse.instPlaceId;
        temp.point_code = devicesDetailResponse.point_code;

        TaskRunner.execute(new ErrorHandlingTask(activity, false) {
            @Override
            protected Object doInBackground(Object param) throws ApiException {
                return this.sendUpdate((DevicesDetailUpdateRequest) param);
            }

            @Override
            protected void handleResult(Object object) {
                handleUpdateResult((Boolean) object);
            }

            @Override
            protected Boolean catchException(Exception exception) {
                final HttpErrorException httpErrorException;
                // View changes in this handler are posted through runOnUiThread.
                if (exception instanceof HttpErrorException) {
                    httpErrorException = ((HttpErrorException) exception);
                    String errorCode = httpErrorException.getErrorInfo().getCode();
                    // Validation errors: show the summary message and scroll to the top
                    switch (errorCode) {
                        case "E-21291-00011":
                        case "E-21291-01201":
                        case "E-21291-01202":
                        case "E-21291-01203":
                        case "E-21291-01204":
                        case "E-21291-01209":
                        case "E-21291-01213":
                        case "E-21291-01224":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    errorSummaryView.setVisibility(View.VISIBLE);
                                    scrollView.fullScroll(View.FOCUS_UP);
                                }
                            });
                            AppUtils.sendScreenAnalytics(DeviceEditFragment.this.getActivity(), ScreenRegistry.ERROR_001.getTitle());
                            break;

                        default:
                            break;
                    }

                    // Second pass maps each code to one field. Returning false bypasses
                    // super.catchException; codes that break out of the switch still reach it.
                    switch (errorCode) {
                        case "E-21291-00011": {
                            // For this code, the extra list names the failing fields. Each of
                            // nickname, memo or shop_name gets the single top-level message. With
                            // no extra list, control breaks out to the base handler.
                            List<ApiResponse.ErrorDetail> errorDetailList = httpErrorException.getErrorInfo().getExtra();
                            if (errorDetailList != null) {

                                for (ApiResponse.ErrorDetail errorDetail : errorDetailList) {
                                    switch (errorDetail.getValue()) {
                                        case "nickname":
                                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showNicknameError(httpErrorException.getErrorInfo().getMessage());
                                                }
                                            });
                                            break;
                                        case "memo":
                                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showMemoError(httpErrorException.getErrorInfo().getMessage());
                                                }
                                            });
                                            break;
                                        case "shop_name":
                                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    showShopNameError(httpErrorException.getErrorInfo().getMessage());
                                                }
                                            });
                                            break;
                                    }
                                }

                                return false;
                            }
                            break;
                        }

                        case "E-21291-01201":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showNicknameError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        case "E-21291-01202":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showPurchaseDateError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        case "E-21291-01203":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showShopCategoryError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        case "E-21291-01204":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showRoomError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        // These codes only set a confirm action and fall through to the base
                        // handler. Confirm opens the main screen when hasAircon() is true,
                        // otherwise StartupNavigator.openWifiTop.
                        case "E-21291-01207":
                        case "E-21291-01218":
                        case "E-21291-01220":
                        case "E-21291-01225":
                            this.setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isPositive) {}

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    boolean hasAit = new AppUtils().hasAircon();
                                    if (hasAit) {
                                        StartupNavigator.openMain(DeviceEditFragment.this.activity);
                                    } else {
                                        StartupNavigator.openWifiTop(DeviceEditFragment.this.activity);
                                    }
                                }
                            });
                            break;

                        case "E-21291-01209":
                            DeviceEditFragment.this.activity.runOnUiThread(() -> showPurchaseDateError(httpErrorException.getErrorInfo().getMessage()));
                            return false;
                        case "E-21291-01213":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showMemoError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        case "E-21291-01224":
                            DeviceEditFragment.this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showLocationError(httpErrorException.getErrorInfo().getMessage());
                                }
                            });
                            return false;

                        default:
                            break;
                    }
                }
                return (Boolean) super.catchException(exception);
            }

            // Sends the request for the applianceId of the detail given to updateDevice. The
            // boolean from putDevicesDetail becomes the task result.
            protected Boolean sendUpdate(DevicesDetailUpdateRequest devicesDetailUpdateRequest) throws ApiException {
                Logger.debug(TAG, "doBackground START");
                DevicesApi api = new DevicesApi(activity);
                boolean result = api.putDevicesDetail(devicesDetailUpdateRequest, devicesDetailResponse.applianceId);
                Logger.debug(TAG, "doBackground END");
                return Boolean.valueOf(result);
            }

            protected void handleUpdateResult(Boolean result) {
                Logger.debug(TAG, "onPostedExecute START");
                // Progress is hidden on both outcomes. A false result leaves the user on the form
                // with no further action.
                activity.hideProgress();

                if (result.booleanValue()) {
                        AppPrefs.saveLastShowAircon(activity, devicesDetailResponse.applianceId);
                        AppPrefs.saveAirconDeviceModify(activity, false);

                    if (EoliaApplication.getInstance().appInfo != null) {
                        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();

                        // Patches the cached appliance with the sent values and stores the list
                        // back, so the cached list reflects what was sent. Every entry whose
                        // applianceId matches is updated.
                        for (int i = 0; i < airconArray.size(); i++) {
                            Aircon aircon = airconArray.get(i);
                            AirconBaseInfo baseInfo = aircon.getBaseInfo();

                            if (baseInfo.getApplianceId().equals(devicesDetailResponse.applianceId)) {
                                baseInfo.setDeviceName(temp.nickName);
                                baseInfo.setProductCode(temp.productCode);
                                baseInfo.setHouseId(temp.instPlaceId);
                                baseInfo.setShopName(temp.shopName);
                                baseInfo.setShopId(temp.shopCategoryId);
                                baseInfo.setShopDate(temp.purchaseDate);
                                baseInfo.setPointCode(temp.point_code);
                                aircon.setBaseInfo(baseInfo);
                            }
                        }

                        EoliaApplication.getInstance().appInfo.setAirconArray(airconArray);
                    }

                    Intent intent = new Intent(activity, ActivityMyDeviceRegistered.class);

                    // With request code 1, onActivityResult then reports RESULT_OK and finishes,
                    // whatever the registered screen returns.
                    startActivityForResult(intent, 1);
                }

                Logger.debug(TAG, "onPostedExecute END");
            }
        }, new DevicesDetailUpdateRequest[]{temp});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        // Validate activity state before proceeding
        if (AppUtils.restartAppIfNeeded(activity)) {
            return null;
        }
        if (container == null) return null;

        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        rootView.findViewById(R.id.deviceItem).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        Bundle arguments = getArguments();
        // Requires an arguments bundle holding the device under MODEL_NAME. The device is
        // dereferenced below for its appliance type.
        DevicesResponse.Device clickDevice = (DevicesResponse.Device) arguments.getSerializable("MODEL_NAME");
        fromErrorIntent = arguments.getBoolean("ERROR_INTENT_MAIN");
        // Started before the remaining views are looked up. showDetail writes to these views when
        // the task completes.
        loadDevice(clickDevice);

        nicknameError = (TextView) rootView.findViewById(2131297818);
        purchaseDateError = (TextView) rootView.findViewById(2131297843);
        shopCategoryError = (TextView) rootView.findViewById(2131297847);
        shopNameError = (TextView) rootView.findViewById(2131297844);
        memoError = (TextView) rootView.findViewById(2131297803);
        memoContainer = (FrameLayout) rootView.findViewById(2131296706);
        prefectureView = (TextView) rootView.findViewById(2131297836);
        pointView = (TextView) rootView.findViewById(2131297831);
        locationError = (TextView) rootView.findViewById(2131297837);
        optionRowFirst = (LinearLayout) rootView.findViewById(2131297080);
        optionRowSecond = (LinearLayout) rootView.findViewById(2131297077);
        errorSummaryView = (TextView) rootView.findViewById(2131297772);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        // Appliance type 1 shows both option rows; any other type hides them.
        if (clickDevice.appliance_type == 1) {
            optionRowFirst.setVisibility(View.VISIBLE);
            optionRowSecond.setVisibility(View.VISIBLE);
        } else {
            optionRowFirst.setVisibility(View.GONE);
            optionRowSecond.setVisibility(View.GONE);
        }
        iotSoftwareVersionView = (TextView) rootView.findViewById(2131297036);
        iotHardwareVersionView = (TextView) rootView.findViewById(2131297035);
        productCodeView = (TextView) rootView.findViewById(2131297825);
        nicknameEdit = (EditText) rootView.findViewById(R.id.editText_device_name_edit);
        nicknameEdit.setOnTouchListener(this);
        purchaseDateView = (TextView) rootView.findViewById(2131297842);
        ((TextView) rootView.findViewById(2131297819))
                .setText(getString(2131821255, Integer.valueOf(getResources().getInteger(2131361805))));
        purchaseDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar selected = Calendar.getInstance();
                        selected.set(selectedYear, selectedMonth, selectedDay);
                        Calendar now = Calendar.getInstance();
                        // A future date is replaced by today
                        if (selected.getTimeInMillis() > now.getTimeInMillis()) {
                            selected = now;
                        }
                        int year = selected.get(Calendar.YEAR);
                        int month = selected.get(Calendar.MONTH);
                        int day = selected.get(Calendar.DAY_OF_MONTH);
                        purchaseDateView.setText(getResources().getString(2131821034, Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(day)));
                        if (deviceDetail != null) {
                            // Stores the picked date as zero-padded yyyy-MM-dd, the same form
                            // DeviceDetailTask writes.
                            deviceDetail.purchaseDate = String.format("%04d-%02d-%02d", Integer.valueOf(year),
                                    Integer.valueOf(month + 1), Integer.valueOf(day));
                        }
                    }
                };
                // The picker opens on the stored purchase date, or on today when it is missing or
                // unparsable.
                Calendar calendar = parsePurchaseDate(deviceDetail);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                // The maximum is now. The minimum is the start of 1970 in the default time zone,
                // unless the clock reads earlier than that, in which case now is used so the
                // minimum never exceeds the maximum.
                dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                try {
                    long time = new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-01").getTime();
                    long minDate = Calendar.getInstance().getTimeInMillis() < time ? Calendar.getInstance().getTimeInMillis()
                            : time;
                    dialog.getDatePicker().setMinDate(minDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.show();
            }
        });
        prefectureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (prefectureDialog != null) {
                    prefectureDialog.show();
                }
            }
        });
        pointView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (pointDialog != null) {
                    pointDialog.show();
                }
            }
        });
        shopCategoryView = (TextView) rootView.findViewById(2131297846);
        shopCategoryView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shopCategoryDialog != null) {
                    shopCategoryDialog.show();
                }
            }
        });
        shopAreaView = (TextView) rootView.findViewById(2131297867);
        shopAreaView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shopAreaDialog != null) {
                    shopAreaDialog.show();
                }
            }
        });
        shopNameEdit = (EditText) rootView.findViewById(R.id.editText_shop_name_edit);
        // Keeps shopName in sync as the user types. The save button also reads the field directly,
        // so both paths agree.
        shopNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (deviceDetail != null) {
                    deviceDetail.shopName = editable.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        shopNameEdit.setOnTouchListener(this);
        ((TextView) rootView.findViewById(2131297845))
                .setText(getString(2131821256, Integer.valueOf(getResources().getInteger(2131361806))));
        memoEdit = (EditText) rootView.findViewById(R.id.continuation_panel_memo_input_edit);
        // Keeps memo in sync with the field. The save check reads the field again as well.
        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Logger.debug(TAG, "afterTextChanged START1 :" + editable.toString());
                if (deviceDetail != null) {
                    deviceDetail.memo = editable.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                Logger.debug(TAG,
                        "beforeTextChanged START :" + sequence + " start:" + start + " count: " + count + " after: " + after);
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        memoEdit.setOnTouchListener(this);
        roomView = (TextView) rootView.findViewById(2131297860);
        roomView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (roomDialog != null) {
                    roomDialog.show();
                }
            }
        });
        roomError = (TextView) rootView.findViewById(2131297861);
        ((TextView) rootView.findViewById(2131297804))
                .setText(getString(2131821257, Integer.valueOf(getResources().getInteger(2131361804)),
                Integer.valueOf(getResources().getInteger(2131361803))));
        rootView.findViewById(2131296407).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Errors are cleared first, so each press shows only the problems found now.
                resetErrorBackgrounds();
                if (deviceDetail == null) {
                    return;
                }
                // Copies the text fields into deviceDetail. productCode comes from a read-only
                // view, so the loaded value is sent back unchanged.
                deviceDetail.nickName = nicknameEdit.getText().toString();
                deviceDetail.shopName = shopNameEdit.getText().toString();
                deviceDetail.productCode = productCodeView.getText().toString();
                deviceDetail.memo = memoEdit.getText().toString();
                // Every check runs rather than stopping at the first, so each failing field is
                // marked in one pass. Both memo checks share one error text, and the second
                // message replaces the first.
                boolean hasError = false;
                if (deviceDetail.nickName == null || deviceDetail.nickName.isEmpty()) {
                    showNicknameError(getContext().getString(2131821530));
                    hasError = true;
                }
                // Location needs both visible names and a non-empty point_code.
                if ("".equals(prefectureView.getText().toString()) || "".equals(pointView.getText().toString())
                        || deviceDetail.point_code == null || "".equals(deviceDetail.point_code)) {
                    showLocationError(getContext().getString(2131821531));
                    hasError = true;
                }
                if (deviceDetail.purchaseDate == null || deviceDetail.purchaseDate.isEmpty()) {
                    showPurchaseDateError(getContext().getString(2131821525));
                    hasError = true;
                }
                if (deviceDetail.instPlaceId == null || deviceDetail.instPlaceId.isEmpty()
                        || roomView.getText().toString().isEmpty()) {
                    showRoomError(getContext().getString(2131821527));
                    hasError = true;
                }
                // For the length check, a memo of "ab\ncd" counts as 4 characters.
                if (StringUtils.isNotEmpty(deviceDetail.memo)) {
                    // Length limit excludes line breaks; line count has its own limit
                    if (deviceDetail.memo.replaceAll("\n", "").length() > getResources().getInteger(2131361803)) {
                        showMemoError(getContext().getString(2131821529));
                        hasError = true;
                    }
                    if (StringUtils.countSegments(deviceDetail.memo, "\n") > getResources().getInteger(2131361804)) {
                        showMemoError(getContext().getString(2131821528));
                        hasError = true;
                    }
                }
                if (hasError) {
                    AppUtils.sendScreenAnalytics(getActivity(), ScreenRegistry.ERROR_001.getTitle());
                    errorSummaryView.setVisibility(View.VISIBLE);
                    scrollView.fullScroll(View.FOCUS_UP);
                    return;
                }
                // The progress shown here is hidden by the update's result handler or by the error
                // handlers of the re-fetch.
                activity.showProgress();
                loadDeviceDetail();
            }
        });
        // Cancel pops this fragment, or finishes the activity when there is nothing to pop.
        rootView.findViewById(2131296406).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "onClick START");
                Logger.debug(TAG, "onClick END");
                if (!activity.popFragment()) {
                    activity.finish();
                }
            }
        });
        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }

    protected int getLayoutId() {
        return 2131493150;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case, so the touch still reaches the field's own handling.
        switch(v.getId()){
            case R.id.continuation_panel_memo_input_edit:
            case R.id.editText_device_name_edit:
            case R.id.editText_shop_name_edit:
                // Let a scrollable text field take the touch away from the parent scroll view
                if (JsonUtils.canScrollVertically((EditText) v)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Releasing on ACTION_UP lets the outer scroll view intercept touches again
                    // after the gesture.
                    if (event.getAction() == MotionEvent.ACTION_UP) v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
