/*
 * Confirms deleting a gateway. The intent supplies the product id, plus a nickname and a date that
 * are shown on screen. Cancel just finishes. OK runs an ErrorHandlingTask through TaskRunner; its
 * background step calls GatewayService.deleteGateway with the stored id, and its result step sets
 * RESULT_OK and finishes. The caller therefore sees OK only after the call has returned without an
 * exception.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.os.Bundle;
import android.widget.TextView;

import app.api2.GatewayService;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import net.TaskRunner;

/**
 * Asks before a gateway is deleted (MAINMENU_044). Confirming deletes it on the server and
 * returns RESULT_OK to the device list.
 */
public class GWDeleteConfirmActivity extends BaseActivity {
    private String gatewayProductId;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_gw_delete_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.gw_delete_confirm_title));
        // Kept in a field because the task's background step reads it later.
        gatewayProductId = getIntent().getStringExtra("INTENT_GATEWAY_PRODUCT_ID");
        ((TextView) findViewById(R.id.gwDeleteName)).setText(getIntent().getStringExtra("INTENT_GATEWAY_NICKNAME"));
        ((TextView) findViewById(R.id.gwDeleteDate)).setText(getIntent().getStringExtra("INTENT_GATEWAY_DATE"));
        findViewById(R.id.gwDeleteCancelButton).setOnClickListener(v -> finish());
        findViewById(R.id.gwDeleteOkButton).setOnClickListener(v -> TaskRunner.execute(new ErrorHandlingTask(this, false) {
            @Override
            protected Object doInBackground(Object params) throws ApiException {
                new GatewayService().deleteGateway(GWDeleteConfirmActivity.this, gatewayProductId);
                // Only a non-null marker; handleResult ignores the value.
                return Boolean.TRUE;
            }

            @Override
            protected void handleResult(Object result) {
                setResult(RESULT_OK);
                finish();
            }
        }, (Object) null));
    }
}
