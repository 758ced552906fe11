/*
 * Gateway and device management over GatewayApi and DevicesApi, with no state of its own: each
 * method builds the API from the given Context. Fetches check both the response and its list field
 * and throw the AppUtils-built error if either is null, so callers can iterate the list directly.
 * fetchConnectAirconDevices is the one method with branching control flow: it either triggers a
 * reload on the gateway and reads back after a fixed wait, or reads in the requested mode. The
 * register, exchange, update, mode-change and delete calls return nothing and report failure only
 * by exceptions.
 */
package app.api2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import app.error.ApiException;

import app.api.DevicesApi;
import app.api.GatewayApi;

import com.zennolor.SmartRAC.model.request.GWExchangeRequest;
import com.zennolor.SmartRAC.model.request.GWRegisterModeRequest;
import com.zennolor.SmartRAC.model.request.GWRegisterRequest;
import com.zennolor.SmartRAC.model.request.GWUpdateRequest;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;
import com.zennolor.SmartRAC.model.response.GWListResponse;
import com.zennolor.SmartRAC.model.response.GWSLPRProductCodeResponse;

import logging.Logger;

/**
 * Gateway・Device
 */
public class GatewayService {
    private static final String TAG = "f";

    public GWListResponse fetchGWList(@NonNull Context context) throws ApiException {
        Logger.log(TAG, "fetchGWList START");
        GatewayApi api = new GatewayApi(context);
        GWListResponse gwList = api.getGWList();

        // Both the wrapper and its gw_list field must be present; an empty list passes, and only
        // null fails.
        if (gwList == null || gwList.gw_list == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        return gwList;
    }

    public GWConnectAirconListResponse fetchConnectAirconDevices(@NonNull Context context, @NonNull String gw_id, @NonNull String reloadMode) throws ApiException {
        Logger.log(TAG, "fetchConnectAirconDevices START");

        // 接続機器一覧
        GWConnectAirconListResponse gwList = null;
        GatewayApi api = new GatewayApi(context);

        // Only the exact string "latest" takes the reload path; any other value is passed through
        // as the mode.
        if ("latest".equals(reloadMode)) {
            // ECOLINK配下のAIRCON最新状態へのリロード
            if (api.postConnectAirconDevices(gw_id)) {
                // The fixed 2000 ms sleep blocks the calling thread, so this must not run on the
                // UI thread; the list is read only after the wait.
                try {
                    // 2秒待ってから取得
                    Thread.sleep(2000L);
                    gwList = api.getConnectAirconDevices(gw_id);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the call with the context's API error
                    // instead of returning a partial result.
                    throw new AppUtils().buildErrorForContext(context);
                }
            }
        } else {
            // ECOLINK配下のAIRCON情報取得
            gwList = new GatewayApi(context).getConnectAirconDevicesWithMode(gw_id, reloadMode);

            // Only this branch checks ac_list; on the reload path the fetched list is returned
            // without that check.
            if (gwList == null || gwList.ac_list == null) {
                throw new AppUtils().buildErrorForContext(context);
            }
        }

        return gwList;
    }

    public GWSLPRProductCodeResponse fetchSLPRProductCode(@NonNull Context context) throws ApiException {
        Logger.log(TAG, "fetchSLPRProductCode START");
        GatewayApi api = new GatewayApi(context);
        GWSLPRProductCodeResponse pcodeList = api.getSLPRProductCode();

        if (pcodeList == null || pcodeList.product_code_list == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        return pcodeList;
    }


    public DevicesResponse fetchDevices(@NonNull Context context) throws ApiException {
        Logger.log(TAG, "fetchDevices START");
        DevicesApi api = new DevicesApi(context);
        // The "ssw" argument is passed as given; success requires a non-null userDeviceListModel.
        DevicesResponse devicesResponse = api.getDevices("ssw");

        if (devicesResponse == null || devicesResponse.userDeviceListModel == null) {
            throw new AppUtils().buildErrorForContext(context);
        }

        return devicesResponse;
    }

    public void changeGWDeviceRegistrationMode(@NonNull Context context, @NonNull String gatewayId, @NonNull boolean register_mode) throws ApiException {
        Logger.log(TAG, "changeGWDeviceRegistrationMode START");
        GWRegisterModeRequest request = new GWRegisterModeRequest();
        // The request carries only the boolean mode, sent for the given gateway id.
        request.register_mode = register_mode;
        GatewayApi api = new GatewayApi(context);
        api.changeGWDeviceRegistrationMode(gatewayId, request);
    }

    public void registerGW(@NonNull Context context, @NonNull GWRegisterRequest request, @NonNull String gatewayId) throws ApiException {
        Logger.log(TAG, "registerGW START");
        GatewayApi api = new GatewayApi(context);
        api.registerGW(request, gatewayId);
    }

    public void exchangeGW(@NonNull Context context, @NonNull GWExchangeRequest request, @NonNull String gatewayId) throws ApiException {
        Logger.log(TAG, "exchangeGW START");
        GatewayApi api = new GatewayApi(context);
        api.exchangeGW(request, gatewayId);
    }

    public void updateGW(@NonNull Context context, @NonNull GWUpdateRequest request, @NonNull String gatewayId) throws ApiException {
        Logger.log(TAG, "updateGW START");
        GatewayApi api = new GatewayApi(context);
        api.updateGW(request, gatewayId);
    }

    public void deleteEcoLink(@NonNull Context context, @NonNull String gateway_id, @NonNull String linkId) throws ApiException {
        Logger.log(TAG, "deleteEcoLink START");
        GatewayApi api = new GatewayApi(context);
        api.deleteEcoLink(gateway_id, linkId);
    }

    public void deleteGateway(@NonNull Context context, @NonNull String gateway_id) throws ApiException {
        Logger.log(TAG, "deleteGateWay START");

        GatewayApi api = new GatewayApi(context);
        api.deleteGateWay(gateway_id);
    }


}
