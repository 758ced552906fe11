/*
 * Fetches two master lists, shop areas and shop categories. Each is a GET on a fixed path resource
 * through the default ApiRequest, parsed into its response model with JsonUtils.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.MasterShopAreaResponse;
import com.zennolor.SmartRAC.model.response.MasterShopCategoryResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.error.ApiException;
import app.auth.JsonUtils;
import logging.Logger;

public class MasterDataApi {
    private static final String TAG = "n";

    private Context context;

    /**
     * No null check is made here, so a null context fails only when a method first reads a
     * resource from it.
     */
    public MasterDataApi(Context context) {
        this.context = context;
    }

    /**
     * Get shop area master
     *
     * @return The result of HTTP communication
     */
    public MasterShopAreaResponse getMasterShopArea() throws ApiException {
        Logger.d(TAG, "getDevices START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        // No argument goes into the path, so there is no encoding step and no fallback to an empty
        // URL.
        ApiResponse response = api.get(context, context.getString(R.string.master_shop_area_path_url));
        return JsonUtils.fromJson(context, response.getBody(), MasterShopAreaResponse.class);
    }

    /**
     * Registered List Shop master to obtain
     *
     * @return The result of HTTP communication
     */
    public MasterShopCategoryResponse getMasterShopCategory() throws ApiException {
        Logger.d(TAG, "getDevices START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        ApiResponse response = api.get(context, context.getString(R.string.master_shop_category_path_url));
        return JsonUtils.fromJson(context, response.getBody(), MasterShopCategoryResponse.class);
    }
}
