/*
 * Lets the user pick exactly one product code from a list and hands it back to the caller as an
 * activity result. Where the rows come from depends on applianceType, read from the intent. For
 * any value other than 2, the rows are built from a serializable list passed as "base_datasource".
 * For 2, the rows are either the single code passed as "CHOOSE_PRODUCT_CODE" or codes fetched from
 * the server by a background task. The shared items list feeds ProductCodeAdapter; tapping a row
 * marks it selected and records selectedCode and selectedItem, which the confirm button returns
 * with RESULT_OK.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.api2.GatewayService;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.model.response.CommunicationsResponse;
import com.zennolor.SmartRAC.model.response.GWSLPRProductCodeResponse;

import app.dialog.CommonDialog;

import app.error.ApiException;
import app.error.HttpErrorException;

import app.errors.ErrorHandlingTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import net.TaskRunner;

import app.auth.AppUtils;
import app.auth.StringUtils;

/**
 * The class <code>GWProductCodeChoiceActivity</code> is used to choose the
 * product code.
 *
 */
public class GWProductCodeChoiceActivity extends BaseActivity {

    private static final String TAG = GWProductCodeChoiceActivity.class.getSimpleName();
    /**
     * Backing list read directly by ProductCodeAdapter; loaders append to it and row clicks flip
     * the selected flags in place, so the adapter has to be notified after each change.
     */
    List<ProductCodeItem> items = new ArrayList<>();
    /**
     * Code of the current choice, returned as "CHOOSE_PRODUCT_CODE"; on the type-2 path it is
     * first seeded from the incoming intent, then overwritten whenever a row is tapped.
     */
    String selectedCode;
    /**
     * Item returned as "chooseObject"; it stays null until a row is tapped, even when selectedCode
     * was seeded from the intent.
     */
    private ProductCodeItem selectedItem;
    ListView productListView;
    private Button confirmButton;
    /**
     * Caller-supplied items from "base_datasource"; only read on the path where applianceType is
     * not 2.
     */
    private ArrayList<CommunicationsResponse.Item> dataSource;
    /**
     * Starts at 1 and is replaced in onCreate from "INTENT_APPLIANCE_TYPE"; it also chooses the
     * action bar layout.
     */
    public int applianceType = 1;

    /**
     * This method loads the product codes
     */
    private void loadProductCodes() {
        String METHOD_NAME = "initData";
        Logger.log(TAG, METHOD_NAME + " START");
        // Runs the fetch through TaskRunner as an ErrorHandlingTask bound to this activity:
        // doInBackground makes the service call and handleResult fills the list.
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, GWSLPRProductCodeResponse>(this) {

            @Override
            protected GWSLPRProductCodeResponse doInBackground(Void voids) throws ApiException {
                return fetchProductCodes(voids);
            }

            @Override
            protected void handleResult(GWSLPRProductCodeResponse response) {
                showProductCodes(response);
            }

            @Override
            protected GWSLPRProductCodeResponse catchException(final Exception e) {
                // Only an HttpErrorException with this one code gets extra handling: a positive
                // listener is attached so confirming the error dialog starts a new load, a retry.
                // Every other error goes to the base handling unchanged.
                if (e instanceof HttpErrorException) {
                    switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean isOk) {}
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // Starts a fresh task instead of reusing this one.
                                    loadProductCodes();
                                }
                            });
                            return super.catchException(e);
                    }
                }
                return super.catchException(e);
            }

            protected GWSLPRProductCodeResponse fetchProductCodes(Void params) throws ApiException {
                // Service call for the code list, with this activity as the context.
                return new GatewayService().fetchSLPRProductCode(GWProductCodeChoiceActivity.this);
            }

            protected void showProductCodes(GWSLPRProductCodeResponse response) {
                // A null response or a null product_code_list adds nothing, but the adapter is
                // still set, so the list shows whatever items already holds.
                if (response != null && response.product_code_list != null) {
                    for (int i = 0; i < response.product_code_list.size(); i++) {
                        // Each returned entry becomes an unselected row; for example, two codes
                        // give two plain rows and confirm has nothing chosen until one is tapped.
                        items.add(
                                new ProductCodeItem(
                                        response.product_code_list.get(i).product_code,
                                        false));
                    }
                }
                productListView.setAdapter(new ProductCodeAdapter(GWProductCodeChoiceActivity.this));
            }

        }, new Void[0]);

        Logger.log(TAG, METHOD_NAME + " END");
    }

    private void loadDataSource() {
        // If no list was passed in, items stays empty and the adapter shows no rows.
        if (dataSource != null) {
            ProductCodeItem productCodeItem;
            for (CommunicationsResponse.Item item : dataSource) {
                productCodeItem = new ProductCodeItem(item.productCode, false);
                items.add(productCodeItem);
            }
        }
        productListView.setAdapter(new ProductCodeAdapter(GWProductCodeChoiceActivity.this));
    }

    /**
     * This method gets the views and sets the onClickListeners
     */
    private void initView() {
        String METHOD_NAME = "initView";
        Logger.log(TAG, METHOD_NAME + " START");
        // Assigned before any loader runs, because every load path ends by calling setAdapter on
        // this view.
        productListView = (ListView) findViewById(R.id.lv_product_number);
        confirmButton = (Button) findViewById(R.id.btn_pc_confirm);
        // On confirm button is clicked, the selected product information is saved and then returned.
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // set result data
                Intent intent = new Intent();
                // Both extras are read by GWProductCodeMakeActivity: the plain code for type 2,
                // the serialized item otherwise.
                intent.putExtra("CHOOSE_PRODUCT_CODE", selectedCode);
                intent.putExtra("chooseObject", selectedItem);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        Logger.log(TAG, METHOD_NAME + " END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String METHOD_NAME = "onCreate";
        Logger.log(TAG, METHOD_NAME + " START");
        applianceType = getIntent().getIntExtra("INTENT_APPLIANCE_TYPE", 1);

        super.onCreate(savedInstanceState);
        // If restart App then return
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }
        if (applianceType != 2) {
            setHeaderTitle(R.drawable.laundry_service);
            // If the extra is absent this is null, which loadDataSource treats as an empty source.
            dataSource = (ArrayList<CommunicationsResponse.Item>) getIntent().getSerializableExtra("base_datasource");
            initView();
            // Must follow initView, since loadDataSource sets the adapter on productListView.
            loadDataSource();
        } else {
            setHeaderTitle(R.drawable.sub_title_wifi_search_contact_password);
            initView();
            selectedCode = getIntent().getStringExtra("CHOOSE_PRODUCT_CODE");
            // A non-empty preset shows just that one unselected row and skips the server fetch.
            // For example, a preset "X" gives one row "X", and confirm returns "X" even without a
            // tap, while chooseObject is still null.
            if (StringUtils.isNotEmpty(selectedCode)) {
                items.add(new ProductCodeItem(selectedCode, false));
                productListView.setAdapter(new ProductCodeAdapter(GWProductCodeChoiceActivity.this));
            } else {
                loadProductCodes();
            }
        }
        Logger.log(TAG, METHOD_NAME + " END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.activity_gwac_product_code_choice_with_title;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        // Type 2 uses the gateway-connect action bar; any other value uses the device-home one.
        if (applianceType == 2) {
            return R.layout.action_bar_title_activity_gw_connect;
        }
        return R.layout.action_bar_title_activity_wifi_device_home;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    /**
     * Adapter over the outer items list, so its count and rows always reflect that list's current
     * contents.
     */
    class ProductCodeAdapter extends BaseAdapter {

        Context context;

        public ProductCodeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view and inflates a new one only when none is given.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_gwac_product_code_list, null);
            }
            TextView productCode = view.findViewById(R.id.btn_product_code_group);
            TextView content = view.findViewById(R.id.content);
            content.setText(items.get(position).productCode);
            // The background is set on every bind, including clearing it to 0, because a recycled
            // view may still carry another row's highlight.
            if (items.get(position).selected) {
                productCode.setBackgroundResource(R.drawable.base_red_btn);
            } else {
                productCode.setBackgroundResource(0);
            }
            // The listener is re-attached on each bind so that it captures this row's position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select only the clicked item
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            items.get(i).selected = true;
                            selectedCode = items.get(i).productCode;
                            selectedItem = items.get(i);
                            // Confirm is shown as enabled once any row has been tapped; nothing
                            // here turns it back off.
                            new AppUtils().setTextColorEnabled(GWProductCodeChoiceActivity.this,confirmButton,true);
                        } else {
                            items.get(i).selected = false;
                        }
                    }
                    // Redraws every row so the old highlight clears and the new one shows.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Serializable so an instance can be sent back through the intent extra "chooseObject";
     * selected is only list display state.
     */
    static class ProductCodeItem implements Serializable{
        public String productCode;
        public boolean selected;

        public ProductCodeItem(String productCode, boolean selected) {
            this.selected = selected;
            this.productCode = productCode;
        }
    }
}
