/*
 * Runs a form that registers an appliance by collecting a nickname, a prefecture and point, a
 * purchase date, a shop category and name, and an installation room, then posting them to the
 * server. onCreate reads the device detail and repair status from the launching intent, initViews
 * binds the views and their listeners, and initData fills the shop category and location lists
 * from the application-wide cache or from a background fetch. The selection dialogs are built only
 * once their data is present, and each choice writes its ID into deviceDetail, the shared form
 * state. submitRegistration copies that state into a request, posts it on a background task, and
 * maps server error codes back onto field messages and a top banner.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import app.api.DevicesApi;
import app.api.MasterDataApi;
import app.api2.DebouncedClickListener;
import app.api2.EcoPredictionService;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.StringUtils;
import app.auth.TimeFormat;
import app.cache.AppPrefs;
import ka.JsonResultCallback;
import app.constants.ServiceConfig;
import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;
import api.ApiResponse;
import net.TaskRunner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.MasterRoom;
import com.zennolor.SmartRAC.model.request.DevicesDetailRequest;
import com.zennolor.SmartRAC.model.response.AirconSettingLocationsResponse;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.MasterShopCategoryResponse;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WifiMyDeviceLoginActivity extends BaseActivity {

    private static final String LOG_TAG = WifiMyDeviceLoginActivity.class.getSimpleName();
    /**
     * Sent unchanged as the request's repair status; onCreate replaces it with the intent value
     * and falls back to "initial" when that value is null or empty.
     */
    private String repairStatus = "initial";
    /**
     * Each selection dialog stays null until its list data arrives, and every tap handler checks
     * for null, so a tap before loading finishes does nothing.
     */
    private AlertDialog shopCategoryDialog = null;
    private AlertDialog spareDialog = null;
    /**
     * Form state shared by every picker, the shop name watcher and the submit button; onCreate
     * makes sure it is non-null before initViews reads it.
     */
    private DevicesDetailResponse deviceDetail = null;
    private AlertDialog prefectureDialog = null;
    private AlertDialog pointDialog = null;
    private AlertDialog roomDialog = null;
    public AirconSettingLocationsResponse locationsResponse;
    private MasterShopCategoryResponse shopCategoryResponse;
    private TextView productCodeView;
    private TextView prefectureView;
    private TextView pointView;
    private TextView nicknameView;
    private TextView instPlaceView;
    private MasterRoom masterRoom;
    private TextView purchaseDateView;
    private TextView shopCategoryView;
    /**
     * Rebuilt on every submit and read by the background task, so edits made while a post is
     * running do not change the request being sent.
     */
    private DevicesDetailRequest deviceRequest;
    private TextView nicknameError;
    private TextView purchaseDateError;
    private TextView locationError;
    private TextView shopNameError;
    private TextView shopCategoryError;
    private TextView instPlaceError;
    EditText shopNameInput;
    TextView bannerError;
    NestedScrollView scrollView;

    /**
     * Builds the category picker without showing it; the tap listener on the category field shows
     * it. Item positions match getShopCategoryList, so the chosen index maps straight back to its
     * entry. With no response the dialog field keeps its previous value, which is null on first
     * use.
     */
    private void showShopCategoryDialog() {
        List<String> data = new ArrayList<>();
        if (shopCategoryResponse != null) {
            for (MasterShopCategoryResponse.CategoryItem item : shopCategoryResponse.getShopCategoryList()) {
                data.add(item.getShopCategoryName());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Looks the entry up again by index, so this relies on the list staying the
                    // same between building the dialog and the tap.
                    MasterShopCategoryResponse.CategoryItem item = shopCategoryResponse.getShopCategoryList().get(which);
                    shopCategoryView.setText(item.getShopCategoryName());
                    deviceDetail.shopCategoryId = item.getShopCategoryId();
                }
            });
            shopCategoryDialog = builder.create();
        }
    }

    /**
     * Builds the point picker from the given list, which the click handler captures, so a later
     * rebuild for another prefecture replaces the dialog rather than changing this one. A null
     * list leaves the previous point dialog in place.
     */
    private void showPointDialog(ArrayList<AirconSettingLocationsResponse.Point> points) {
        List<String> data = new ArrayList<>();
        if (points != null) {
            for (AirconSettingLocationsResponse.Point point : points) {
                data.add(point.point_name);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AirconSettingLocationsResponse.Point point = points.get(which);
                    pointView.setText(point.point_name);
                    deviceDetail.point_code = point.point_code;

                }
            });
            pointDialog = builder.create();
        }
    }
    /**
     * Builds the prefecture picker from weather_info; if either the response or that list is null,
     * no dialog is created and taps on the prefecture field do nothing.
     */
    private void showPrefectureDialog() {
        List<String> data = new ArrayList<>();
        if (locationsResponse != null) {
            ArrayList<AirconSettingLocationsResponse.Location> locationList = locationsResponse.weather_info;
            if (locationList != null) {
                for (AirconSettingLocationsResponse.Location location : locationList) {
                    data.add(location.pref_name);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AirconSettingLocationsResponse.Location location = locationsResponse.weather_info.get(which);
                        prefectureView.setText(location.pref_name);
                        ArrayList<AirconSettingLocationsResponse.Point> pointList = location.point_list;
                        // Picking a prefecture preselects its first point, stores that point's
                        // code and rebuilds the point picker for that prefecture. When the point
                        // list is null or empty, the point text and code keep their earlier
                        // values.
                        if (pointList != null && pointList.size() > 0) {
                            AirconSettingLocationsResponse.Point point = location.point_list.get(0);
                            pointView.setText(point.point_name);
                            deviceDetail.point_code = point.point_code;
                            showPointDialog(location.point_list);
                        }
                    }
                });
                prefectureDialog = builder.create();
            }
        }
    }
    /**
     * Builds the room picker from the room master; picking a room shows its text and stores its ID
     * as the installation place.
     */
    private void showRoomDialog() {
        List<String> data = new ArrayList<>();
        if (masterRoom != null) {
            for (MasterRoom.Item item : masterRoom.getRoomList()) {
                data.add(item.getRoomText());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MasterRoom.Item item = masterRoom.getRoomList().get(which);
                    instPlaceView.setText(item.getRoomText());
                    deviceDetail.instPlaceId = item.getRoomId();
                }
            });
            roomDialog = builder.create();
        }
    }

    /**
     * Each show*Error helper sets the message, makes the message view visible and gives the
     * matching input an error background; clearErrors undoes all of them together.
     */
    private void showNicknameError(String error) {
        nicknameError.setText(error);
        nicknameError.setVisibility(View.VISIBLE);
        nicknameView.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    /**
     * A location problem marks both the prefecture and the point fields, because validation treats
     * them as one input.
     */
    private void showLocationError(String error) {
        locationError.setText(error);
        locationError.setVisibility(View.VISIBLE);
        prefectureView.setBackgroundResource(R.drawable.bg_summary_white_error);
        pointView.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    private void showPurchaseDateError(String error) {
        purchaseDateError.setText(error);
        purchaseDateError.setVisibility(View.VISIBLE);
        purchaseDateView.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    private void showShopNameError(String error) {
        shopNameError.setText(error);
        shopNameError.setVisibility(View.VISIBLE);
        shopNameInput.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    private void showShopCategoryError(String error) {
        shopCategoryError.setText(error);
        shopCategoryError.setVisibility(View.VISIBLE);
        shopCategoryView.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    private void showInstPlaceError(String error) {
        instPlaceError.setText(error);
        instPlaceError.setVisibility(View.VISIBLE);
        instPlaceView.setBackgroundResource(R.drawable.bg_summary_white_error);
    }

    /**
     * Fills in the first category only when none is set yet, so a category already on the device
     * detail passed in by the intent is kept. An empty or null list leaves the field blank.
     */
    private void applyDefaultShopCategory() {
        if (StringUtils.isEmpty(deviceDetail.shopCategoryId) && shopCategoryResponse != null) {
            ArrayList<MasterShopCategoryResponse.CategoryItem> listCategory = shopCategoryResponse.getShopCategoryList();
            if (listCategory != null && listCategory.size() > 0) {
                MasterShopCategoryResponse.CategoryItem item = listCategory.get(0);
                shopCategoryView.setText(item.getShopCategoryName());
                deviceDetail.shopCategoryId = item.getShopCategoryId();
            }
        }
    }

    /**
     * Shows a progress dialog, snapshots deviceDetail into a new request and posts it in the
     * background; success goes to onRegistered and failures to catchException.
     */
    private void submitRegistration() {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("REQUEST_TEXT", getString(R.string.msg_device_edit_save_registration));
        progressDialog.setArguments(bundle);
        progressDialog.show(getFragmentManager(), null);

        // The copy is taken now, so the request holds the field values as they were when submit
        // was tapped.
        deviceRequest = new DevicesDetailRequest();
        deviceRequest.nickName = deviceDetail.nickName;
        deviceRequest.purchaseDate = deviceDetail.purchaseDate;
        deviceRequest.shopCategoryId = deviceDetail.shopCategoryId;
        deviceRequest.shopAreaId = deviceDetail.shopAreaId;
        deviceRequest.shopName = deviceDetail.shopName;
        deviceRequest.instPlaceId = deviceDetail.instPlaceId;
        deviceRequest.serialNumber = deviceDetail.serialNumber;
        deviceRequest.memo = deviceDetail.memo;
        deviceRequest.applianceType = deviceDetail.applianceType;
        deviceRequest.productCode = deviceDetail.productCode;
        deviceRequest.hashedGuid = deviceDetail.hashedGuid;
        deviceRequest.point_code = deviceDetail.point_code;
        deviceRequest.repairStatus = repairStatus;

        TaskRunner.execute(new ErrorHandlingTask(this, false) {
            // Reports the server message under the purchase date field.
            private void showRegistrationError(HttpErrorException he) {
                showPurchaseDateError(he.getErrorInfo().getMessage());
            }

            @Override
            protected Object doInBackground(Object params) throws ApiException {
                return postDeviceDetail((Void) params);
            }

            @Override
            protected void handleResult(Object result) {
                onRegistered((Boolean) result);
            }

            // Returning false marks an error as handled here; any path that reaches the end hands
            // the exception to the superclass handler. The progress dialog is dismissed first on
            // every path.
            @Override
            protected Boolean catchException(Exception e) {
                progressDialog.requestDismiss();
                if (e instanceof HttpErrorException) {
                    HttpErrorException he = (HttpErrorException) e;
                    // Validation errors also show the error banner at the top of the form
                    String code = he.getErrorInfo().getCode();
                    // This switch only adds the banner and the error screen analytics; the switch
                    // below still runs, so a code listed in both gets the banner plus its field
                    // message.
                    switch (code) {
                        case "E-21291-00011":
                        case "E-21291-01101":
                        case "E-21291-01102":
                        case "E-21291-01103":
                        case "E-21291-01104":
                        case "E-21291-01109":
                        case "E-21291-01113":
                        case "E-21291-01124":
                            runOnUiThread(() -> {
                                bannerError.setVisibility(View.VISIBLE);
                                scrollView.fullScroll(View.FOCUS_UP);
                            });
                            AppUtils.sendScreenAnalytics(WifiMyDeviceLoginActivity.this,
                                    ServiceConfig.ScreenRegistry.ERROR_001.getTitle());
                            break;
                        default:
                            break;
                    }

                    String errorCode = he.getErrorInfo().getCode();
                    switch (errorCode) {
                        // Sets a positive action that resubmits from the start, rebuilding the
                        // request and showing a new progress dialog; the break then lets the
                        // superclass handler deal with the error using that listener.
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    submitRegistration();
                                }
                            });
                            break;
                        // Marks each field named in the error details; only "nickname" and
                        // "shop_name" are recognized, and other values are skipped. With null
                        // details the break hands the error to the superclass handler.
                        case "E-21291-00011": {
                            List<ApiResponse.ErrorDetail> details = he.getErrorInfo().getExtra();
                            if (details != null) {
                                for (ApiResponse.ErrorDetail detail : details) {
                                    switch (detail.getValue()) {
                                        case "nickname":
                                            runOnUiThread(()-> {
                                                showNicknameError(he.getErrorInfo().getMessage());
                                            });
                                            break;
                                        case "shop_name":
                                            runOnUiThread(()-> {
                                                showShopNameError(he.getErrorInfo().getMessage());
                                            });
                                            break;
                                    }
                                }
                                // Treated as handled even when no detail named a field, in which
                                // case only the banner appears.
                                return false;
                            }
                            break;
                        }
                        case "E-21291-01101":
                            runOnUiThread(()-> {
                                showNicknameError(he.getErrorInfo().getMessage());
                            });
                            return false;
                        case "E-21291-01102":
                            runOnUiThread(()-> {
                                showPurchaseDateError(he.getErrorInfo().getMessage());
                            });
                            return false;
                        case "E-21291-01103":
                            runOnUiThread(()-> {
                                showShopCategoryError(he.getErrorInfo().getMessage());
                            });
                            return false;
                        case "E-21291-01104":
                            runOnUiThread(()-> {
                                showInstPlaceError(he.getErrorInfo().getMessage());
                            });
                            return false;
                        // This code is shown under the purchase date field through
                        // showRegistrationError.
                        case "E-21291-01109":
                            runOnUiThread(() -> showRegistrationError(he));
                            return false;
                        // Handled with the banner alone; no field is marked.
                        case "E-21291-01113":
                            return false;
                        // For these codes the positive action leaves the form, going to the main
                        // screen when hasAircon reports true and to the wifi top screen otherwise.
                        case "E-21291-01120":
                        case "E-21291-01122":
                        case "E-21291-01123": {
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    AppUtils appUtils = new AppUtils();
                                    if (appUtils.hasAircon()) {
                                        StartupNavigator.openMain(WifiMyDeviceLoginActivity.this);
                                    } else {
                                        StartupNavigator.openWifiTop(WifiMyDeviceLoginActivity.this);
                                    }
                                }
                            });
                            break;
                        }
                        case "E-21291-01124":
                            runOnUiThread(() -> {
                                showLocationError(he.getErrorInfo().getMessage());
                            });
                            return false;
                        default:
                            break;
                    }
                }
                // Codes not returned above, including those that only set a positive listener, end
                // up in the superclass handler.
                return (Boolean) super.catchException(e);
            }

            // Runs on the background thread and posts the request against
            // deviceDetail.applianceId; the Boolean it returns becomes the result passed to
            // handleResult.
            protected Boolean postDeviceDetail(Void params) throws ApiException {
                Logger.d(LOG_TAG, "doBackground START");
                Boolean result = new DevicesApi(WifiMyDeviceLoginActivity.this)
                        .postDevicesDetail(deviceRequest, deviceDetail.applianceId);
                Logger.d(LOG_TAG, "doBackground END");
                return result;
            }

            // Sends register analytics, then switches the progress dialog to the completed message
            // and waits for it to report that it has ended before saving state and navigating.
            protected void onRegistered(Boolean deviceExists) {
                Logger.d(LOG_TAG, "ohasApplianceIdnPostedExecute START");
                String productCode = deviceDetail.productCode;
                sendRegisterAnalytics(productCode);
                progressDialog.showSentMessage(
                        WifiMyDeviceLoginActivity.this.getString(R.string.msg_device_edit_completed_registration));
                progressDialog.setResultListener(new ProgressDialogFragment.ResultListener() {
                    @Override
                    public void onResult(boolean isEnd) {
                        if (isEnd) {
                            // Stores the registered appliance as the one to show next.
                            AppPrefs.saveLastShowAircon(WifiMyDeviceLoginActivity.this,
                                    deviceDetail.applianceId);
                            // Only appliance types other than 2 flag the application's device list
                            // as changed.
                            if (deviceDetail.applianceType != 2) {
                                (EoliaApplication.getInstance()).deviceListChanged = true;
                            }
                            StartupNavigator.openMainAfterRegistration(WifiMyDeviceLoginActivity.this);
                        }
                    }
                });
                Logger.d(LOG_TAG, "ohasApplianceIdnPostedExecute END");
            }
        }, new Void[0]);
    }

    /**
     * Parses the stored date as yyyy-MM-dd. When it is null or does not match that pattern, the
     * exception is logged and the calendar keeps the current date. For example, "2020-03-15" gives
     * a calendar on that day.
     */
    private Calendar parsePurchaseDate(DevicesDetailResponse deviceDetail) {
        Locale locale = Locale.JAPAN;
        Calendar mPurchaseDate = Calendar.getInstance(locale);
        try {
            String purchaseDate = deviceDetail.purchaseDate;
            mPurchaseDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(purchaseDate));
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage());
        }
        return mPurchaseDate;
    }

    /**
     * Fetches the shop categories and locations in the background, then stores them in fields and
     * in the application cache and builds the category and prefecture dialogs.
     */
    private void loadMasterData() {
        TaskRunner.execute(new ErrorHandlingTask(this) {
            @Override
            protected Object doInBackground(Object params) throws ApiException {
                return fetchMasterData((Void) params);
            }

            @Override
            protected void handleResult(Object result) {
                applyMasterData((HashMap) result);
            }

            @Override
            protected HashMap<String, Object> catchException(Exception e) {
                if (e instanceof HttpErrorException) {
                    HttpErrorException he = (HttpErrorException) e;
                    String errorCode = he.getErrorInfo().getCode();
                    switch (errorCode) {
                        // The positive action retries the whole master data load.
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    loadMasterData();
                                }
                            });
                            break;
                        // For these codes the positive action sends the user to the wifi top
                        // screen instead of retrying.
                        case "E-21291-00601":
                        case "E-21291-00701":
                        case "E-21291-06301": {
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    StartupNavigator.openWifiTop(WifiMyDeviceLoginActivity.this);
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
                return (HashMap) super.catchException(e);
            }

            // The two calls run one after the other; if the first throws, the second never runs
            // and catchException gets the error.
            protected HashMap<String, Object> fetchMasterData(Void params) throws ApiException {
                HashMap<String, Object> result = new HashMap<>();
                MasterShopCategoryResponse masterShopCategoryResponse = new MasterDataApi(WifiMyDeviceLoginActivity.this).getMasterShopCategory();
                AirconSettingLocationsResponse airconSettingLocationsResponse = new EcoPredictionService().getLocations(WifiMyDeviceLoginActivity.this);
                result.put("masterShopCategoryResponse", masterShopCategoryResponse);
                result.put("settingLocationsResponse", airconSettingLocationsResponse);
                return result;
            }

            // Caching both responses on the application object lets a later initData skip the
            // fetch. Any exception is printed and swallowed, so setup may stop partway with only
            // some dialogs built.
            protected void applyMasterData(HashMap<String, Object> result) {
                try {
                    shopCategoryResponse = (MasterShopCategoryResponse) result.get("masterShopCategoryResponse");
                    locationsResponse = (AirconSettingLocationsResponse) result.get("settingLocationsResponse");
                    (EoliaApplication.getInstance()).setCategoryResponse(shopCategoryResponse);
                    (EoliaApplication.getInstance()).airconSettingLocations = locationsResponse;
                    applyDefaultShopCategory();
                    showPrefectureDialog();
                    showShopCategoryDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Void[0]);
    }

    /**
     * Normalizes the product code once and sends it to two trackers: a custom event with the
     * product parameter, and a bundle with the "Register" action and the model.
     */
    private void sendRegisterAnalytics(String productCode) {

            productCode = AppUtils.normalizeProductCode(productCode);

            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("ANALYTICE_MY_DEVICE_PRODUCT", productCode);
            EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent(
                    "ANALYTICE_MY_DEVICE_REGISTER", eventParams).build());

            Bundle bundle = new Bundle();
            bundle.putString("action", "Register");
            bundle.putString("model", productCode);
            AppUtils appUtils = new AppUtils();
            appUtils.logEvent(bundle,this);
    }


    /**
     * Uses the cache only when both categories and locations are cached; if either is missing,
     * both are fetched again.
     */
    private void initData() {
        // Load list master data
        if (EoliaApplication.getInstance().getCategoryResponse() == null
                || EoliaApplication.getInstance().airconSettingLocations == null) {
            loadMasterData();
        } else {
            shopCategoryResponse = (EoliaApplication.getInstance()).getCategoryResponse();
            locationsResponse = EoliaApplication.getInstance().airconSettingLocations;
            applyDefaultShopCategory();
            showPrefectureDialog();
            showShopCategoryDialog();
        }
    }

    /**
     * Hides all seven error messages, including the banner, and restores the normal backgrounds,
     * so a fresh validation pass shows only its own errors.
     */
    private void clearErrors() {
        nicknameError.setVisibility(View.GONE);
        purchaseDateError.setVisibility(View.GONE);
        locationError.setVisibility(View.GONE);
        shopNameError.setVisibility(View.GONE);
        shopCategoryError.setVisibility(View.GONE);
        instPlaceError.setVisibility(View.GONE);
        bannerError.setVisibility(View.GONE);
        prefectureView.setBackgroundResource(R.drawable.bg_summary_white);
        pointView.setBackgroundResource(R.drawable.bg_summary_white);
        nicknameView.setBackgroundResource(R.drawable.bg_summary_white);
        purchaseDateView.setBackgroundResource(R.drawable.bg_summary_white);
        instPlaceView.setBackgroundResource(R.drawable.bg_summary_white);
        shopNameInput.setBackgroundResource(R.drawable.bg_summary_white);
        shopCategoryView.setBackgroundResource(R.drawable.bg_summary_white);
    }

    /**
     * Binds views and listeners, so it must run after deviceDetail is non-null and before
     * initData, whose default category step writes to shopCategoryView.
     */
    private void initViews() {
        // A tap on the background layout hides the soft keyboard.
        findViewById(R.id.base_layout).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) WifiMyDeviceLoginActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        TextView applianceIdText = findViewById(R.id.tvLastShowAircon);
        applianceIdText.setText(getString(R.string.txt_common_left_quote_,
                getResources().getInteger(R.integer.appliance_id_length)));
        productCodeView = (TextView)findViewById(R.id.tv_productCode);
        productCodeView.setText(deviceDetail.productCode);

        // Nickname
        nicknameView = (TextView)findViewById(R.id.et_nickname);
        // Assigning error
        nicknameError = (TextView)findViewById(R.id.tv_nickname_error);
        purchaseDateError = (TextView)findViewById(R.id.tv_purchase_error);
        shopCategoryError = (TextView)findViewById(R.id.tv_shop_category_error);
        shopNameError = (TextView)findViewById(R.id.tv_shop_name_error);
        prefectureView = (TextView)findViewById(R.id.pref_text);
        pointView = (TextView)findViewById(R.id.point_text);
        locationError = (TextView)findViewById(R.id.tv_location_error);
        bannerError = (TextView)findViewById(R.id.errorBanner);
        scrollView = (NestedScrollView)findViewById(R.id.scrollView);
        // Show prefecture modal when click to prefecture area
        prefectureView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (prefectureDialog != null) {
                    prefectureDialog.show();
                }
            }
        });
        // Show point modal when click to point area
        pointView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (pointDialog != null) {
                    pointDialog.show();
                }
            }
        });
        instPlaceView = (TextView)findViewById(R.id.instPlace);
        instPlaceError = (TextView)findViewById(R.id.instPlaceError);

        TextView instPlaceTextView = findViewById(R.id.instPlaceTxView);
        instPlaceTextView.setText(getString(R.string.select_room_msg,getResources().getInteger(R.integer.room_name_length_max)));

        // Show room modal when click to room area
        instPlaceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (roomDialog != null) {
                    roomDialog.show();
                }
            }
        });
        // Uses the room master cached on the application when present; otherwise fetches the JSON
        // from the configured base URL plus a relative path. Any exception here, such as a
        // malformed URL, is swallowed, and the room dialog stays null.
        try {
            JsonResultCallback resultCallback = new JsonResultCallback() {
                @Override
                public void onValue(String json) {
                    // The callback parses the JSON, caches the result application-wide, builds the
                    // room picker and puts the default name into the nickname field.
                    masterRoom = JsonUtils.parseJson(json, MasterRoom.class);
                    EoliaApplication.getInstance().masterRoom = masterRoom;
                    if (masterRoom != null) {
                        showRoomDialog();
                        // This replaces whatever the nickname field holds when the JSON arrives.
                        nicknameView.setText(masterRoom.getDefaultName());
                    }
                }
            };

            // Assigns the cached room master to the field and tests it in one step.
            if ((masterRoom = EoliaApplication.getInstance().masterRoom) != null) {
                showRoomDialog();
                nicknameView.setText(masterRoom.getDefaultName());
            } else {
                String jsonUrlPath = ServiceConfig.getJsonApiUrl();
                URL jsonUrl = new URL(jsonUrlPath + getString(R.string.relative_url));
                AppUtils.fetchJson(this, jsonUrl, resultCallback);
            }
        } catch (Exception ignored) { }

        purchaseDateView = (TextView) findViewById(R.id.tv_purchase_date);
        purchaseDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds the picked date with the current time of day so it can be
                        // compared with now.
                        Calendar calDateSelected = Calendar.getInstance();
                        calDateSelected.set(year, monthOfYear, dayOfMonth);
                        Calendar calNow = Calendar.getInstance();
                        // A future date is replaced by today
                        if (calDateSelected.getTimeInMillis() > calNow.getTimeInMillis()) {
                            calDateSelected = calNow;
                        }
                        int yearSelect = calDateSelected.get(Calendar.YEAR);
                        int monthOfYearSelect = calDateSelected.get(Calendar.MONTH);
                        int dayOfMonthSelect = calDateSelected.get(Calendar.DAY_OF_MONTH);
                        // Calendar months count from zero, so one is added for display; for
                        // example, March has MONTH 2 and is shown as 3.
                        purchaseDateView.setText(getResources().getString(R.string.txt_date_format_,
                                yearSelect, monthOfYearSelect + 1, dayOfMonthSelect));
                        deviceDetail.purchaseDate = TimeFormat.formatDate(WifiMyDeviceLoginActivity.this,
                                calDateSelected.getTime());
                    }
                };

                // The picker opens on the stored purchase date, or on today when that date cannot
                // be parsed.
                Calendar mPurchaseDate = parsePurchaseDate(deviceDetail);
                int yearCalendar = mPurchaseDate.get(Calendar.YEAR);
                int monthOfYearCalendar = mPurchaseDate.get(Calendar.MONTH);
                int dayOfMonthCalendar = mPurchaseDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker = new DatePickerDialog(WifiMyDeviceLoginActivity.this,
                        dateSetListener,
                        yearCalendar,
                        monthOfYearCalendar,
                        dayOfMonthCalendar);
                DatePicker pickerLimit = datePicker.getDatePicker();
                // Dates after today cannot be picked.
                pickerLimit.setMaxDate(Calendar.getInstance().getTimeInMillis());
                try {
                    // The minimum is 1970-01-01 in the default time zone; if the device clock is
                    // earlier than that, the minimum becomes now, so it never lies after the
                    // maximum.
                    long min = new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-01").getTime();
                    if (Calendar.getInstance().getTimeInMillis() < min) {
                        min = Calendar.getInstance().getTimeInMillis();
                    }
                    pickerLimit.setMinDate(min);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datePicker.show();
            }
        });
        // Create calendar default get year/month/day from present
        Calendar calDefault = Calendar.getInstance();
        int yearCalendar = calDefault.get(Calendar.YEAR);
        int monthOfYearCalendar = calDefault.get(Calendar.MONTH);
        int dayOfMonthCalendar = calDefault.get(Calendar.DAY_OF_MONTH);
        // Each time the form is set up, the purchase date is reset to today both on screen and in
        // deviceDetail, replacing any date passed in by the intent.
        purchaseDateView.setText(getResources().getString(R.string.txt_date_format_,
                yearCalendar, monthOfYearCalendar + 1, dayOfMonthCalendar));

        deviceDetail.purchaseDate = TimeFormat.formatDate(WifiMyDeviceLoginActivity.this,
                calDefault.getTime());


        shopCategoryView = (TextView) findViewById(R.id.tv_shop_category);
        shopCategoryView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shopCategoryDialog != null) {
                    shopCategoryDialog.show();
                }
            }
        });

        shopNameInput = (EditText) findViewById(R.id.et_shop_name);
        // The shop name is copied into deviceDetail on every change, while the nickname is read
        // only when submit is tapped.
        shopNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                deviceDetail.shopName = s.toString();
            }
        });

        // Validates the input and registers the device
        findViewById(R.id.btn_simple).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                // Assign nickname device from textview
                deviceDetail.nickName = nicknameView.getText().toString();
                // Clear errors before call API
                clearErrors();
                boolean hasError = false;
                // Every check runs, even after an error is found, so all invalid fields are marked
                // at once.
                if (deviceDetail.nickName == null || deviceDetail.nickName.isEmpty()) {
                    showNicknameError(getString(R.string.device_edit_name_empty_msg));
                    hasError = true;
                }
                // Location needs both texts to be non-empty and a point code to be set.
                if ("".equals(prefectureView.getText().toString()) || "".equals(pointView.getText().toString())
                        || deviceDetail.point_code == null || "".equals(deviceDetail.point_code)) {
                    showLocationError(getString(R.string.device_edit_location_empty_msg));
                    hasError = true;
                }
                if (deviceDetail.purchaseDate == null || deviceDetail.purchaseDate.isEmpty()) {
                    showPurchaseDateError(getString(R.string.device_edit_purchase_date_validate_msg));
                    hasError = true;
                }
                // A room needs both a stored ID and visible text.
                if (deviceDetail.instPlaceId == null || deviceDetail.instPlaceId.isEmpty() ||
                        instPlaceView.getText().toString().isEmpty()) {
                    showInstPlaceError(getString(R.string.device_edit_room_empty_msg));
                    hasError = true;
                }

                // On any local error, report the error screen, show the banner, scroll to the top
                // and stop before posting. Shop name and category are not checked here; the server
                // reports problems with them.
                if (hasError) {
                    AppUtils.sendScreenAnalytics(WifiMyDeviceLoginActivity.this,
                            ServiceConfig.ScreenRegistry.ERROR_001.getTitle());
                    bannerError.setVisibility(View.VISIBLE);
                    scrollView.fullScroll(View.FOCUS_UP);
                    return;
                }

                // Any appliance type other than 2 is sent as 1.
                if (deviceDetail.applianceType != 2) {
                    deviceDetail.applianceType = 1;
                }
                submitRegistration();
            }
        });
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // When the app restarts itself, setup stops here and no views are bound.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        Intent intent = getIntent();
        // The device detail comes from the "dataSource" extra; when it is absent, an empty detail
        // is used so later writes have a target.
        deviceDetail = (DevicesDetailResponse) intent.getSerializableExtra("dataSource");
        repairStatus = intent.getStringExtra("dataSourceRepairStatus");
        if (TextUtils.isEmpty(repairStatus)) {
            repairStatus = "initial";
        }
        if(deviceDetail == null){
            deviceDetail = new DevicesDetailResponse();
        }
        // Create actionbar
        setHeaderTitle(getString(R.string.login_title));
        setBackButtonVisible(false);
        setActionBarMenu(R.menu.menu_device_edit);
        // Views must be bound before initData, because the default category step writes to a view.
        initViews();
        initData();
        Logger.d(LOG_TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.d(LOG_TAG, "getBaseLayoutId");
        // The content layout that BaseActivity inflates for this form.
        return R.layout.activity_wifi_my_device_login;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.d(LOG_TAG, "getCustomActionBarLayout");
        return R.layout.actionbar_custom_layout;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }
}
