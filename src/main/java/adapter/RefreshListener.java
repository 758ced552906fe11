package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.model.response.GWListResponse;

import java.util.ArrayList;

/**
 * The user's gateways, by name (product id when it has none); the row whose checkFlag is set is
 * the chosen one.
 */
public class RefreshListener extends TextRowAdapter<GWListResponse.Gateway> {
    public RefreshListener(Context context, ArrayList<GWListResponse.Gateway> gateways) {
        super(context, gateways);
    }

    @Override
    protected String textOf(GWListResponse.Gateway gateway) {
        // An empty gateway name counts as none, and the product id is shown instead.
        return gateway.gw_name != null && !gateway.gw_name.isEmpty() ? gateway.gw_name : gateway.gw_product_id;
    }

    @Override
    protected boolean isChecked(GWListResponse.Gateway gateway) {
        // Only the flag decides the mark; this adapter never changes it.
        return gateway.checkFlag;
    }
}
