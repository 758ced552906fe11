/*
 * Confirms removing the link between an appliance and its gateway. The intent supplies the gateway
 * product id, the appliance id and a nickname to show. OK runs a background task that calls
 * GatewayService.deleteEcoLink with both ids. When that returns without an exception, the result
 * step opens GWDisconnectionActivity with the same two ids, sets RESULT_OK and finishes. Cancel
 * finishes without setting a result.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.api2.GatewayService;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import net.TaskRunner;

/**
 * Asks before a unit's link to its adapter is undone for an adapter exchange (MAINMENU_053).
 * Confirming removes the link on the server and shows the disconnection guide.
 */
public class GWDisconnectConfirmActivity extends BaseActivity {
    private String gatewayProductId;
    private String applianceId;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_gw_disconnect_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.gw_disconnect_confirm_title));
        gatewayProductId = getIntent().getStringExtra("INTENT_GATEWAY_PRODUCT_ID");
        applianceId = getIntent().getStringExtra("INTENT_APPLIANCE_ID");
        ((TextView) findViewById(R.id.gwDisconnectName)).setText(getIntent().getStringExtra("INTENT_NICKNAME"));
        findViewById(R.id.gwDisconnectCancelButton).setOnClickListener(v -> finish());
        findViewById(R.id.gwDisconnectOkButton).setOnClickListener(v -> TaskRunner.execute(new ErrorHandlingTask(this, false) {
            @Override
            protected Object doInBackground(Object params) throws ApiException {
                new GatewayService().deleteEcoLink(GWDisconnectConfirmActivity.this, gatewayProductId, applianceId);
                return Boolean.TRUE;
            }

            @Override
            protected void handleResult(Object result) {
                // The guide gets no INTENT_SCREEN_TYPE, so GWDisconnectionActivity takes its null
                // branch and copies this intent, ids included, on to the reconnect confirm.
                Intent intent = new Intent(GWDisconnectConfirmActivity.this, GWDisconnectionActivity.class);
                intent.putExtra("INTENT_GATEWAY_PRODUCT_ID", gatewayProductId);
                intent.putExtra("INTENT_APPLIANCE_ID", applianceId);
                startActivity(intent);
                // The result is set before finish, so the caller receives RESULT_OK even though
                // the guide now takes this screen's place.
                setResult(RESULT_OK);
                finish();
            }
        }, (Object) null));
    }
}
