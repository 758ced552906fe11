/*
 * Manages gateways and the air conditioners attached to them. It deletes, registers, updates,
 * exchanges and lists gateways, reads a product code list, switches a gateway's registration mode,
 * and drives a registration reception by request code. Most methods join the gateway path, a slash
 * and a URL-encoded ID, then send one request through the default ApiRequest. Every catch block in
 * this class logs the failure and rethrows it as the AppUtils error, so no request is sent to an
 * empty URL. The two request-code methods use the polling ApiRequest instance instead and share
 * one reception URL.
 */
package app.api;

import android.content.Context;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.request.GWExchangeRequest;
import com.zennolor.SmartRAC.model.request.GWRegisterModeRequest;
import com.zennolor.SmartRAC.model.request.GWRegisterRequest;
import com.zennolor.SmartRAC.model.request.GWUpdateRequest;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;
import com.zennolor.SmartRAC.model.response.GWListResponse;
import com.zennolor.SmartRAC.model.response.GWSLPRProductCodeResponse;

import api.ApiRequest;
import api.ApiResponse;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.error.ApiException;
import logging.Logger;

import java.net.URLEncoder;

public class GatewayApi {
    private static final String TAG = "l";

    /**
     * Set once by the constructor and non-null afterwards. It supplies every path resource and is
     * passed to each request and parse.
     */
    private Context context;

    public GatewayApi(Context context) {
        // A null context is rejected here with the AppUtils error, thrown unchecked through
        // sneakyThrow.
        if (context == null) {
            throw sneakyThrow(new AppUtils().buildErrorForContext(context));
        }
        this.context = context;
    }

    /**
     * Delete Gateway
     *
     * @param gatewayId Gateway ID
     * @throws ApiException
     */
    public void deleteGateWay(String gatewayId) throws ApiException {
        Logger.d(TAG, "deleteGateWay START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "deleteGateWay Exception: " + e);
            // Rethrowing keeps the DELETE from going out with the empty URL.
            throw new AppUtils().buildErrorForContext(context);
        }
        // The response is only logged, not checked, so the method reports nothing about the
        // status.
        ApiResponse response = api.delete(context, url, null);
        Logger.d(TAG, response.toString());
    }

    /**
     * Register the Gateway
     *
     * @param req The instance of GWRegisterRequest
     * @throws ApiException
     */
    public void registerGW(GWRegisterRequest req, String el) throws ApiException {
        Logger.d(TAG, "registerGW START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The gateway is posted under the encoded value of el, with the serialized request as
            // the body.
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(el, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "registerGW Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.post(context, url, params);
        Logger.d(TAG, response.toString());
    }

    /**
     * Get Gateway List
     */
    public GWListResponse getGWList() throws ApiException {
        Logger.d(TAG, "fetchGWList START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        // The list uses the bare gateway path with no ID or query, so it needs no encoding and has
        // no try block.
        String url = context.getString(R.string.gw_path_url);
        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), GWListResponse.class);
    }

    /**
     * Delete EcoLink network enable/disable status
     *
     * @param gatewayId  Gateway ID
     * @param deviceId Device ID
     * @throws ApiException
     */
    public void deleteEcoLink(String gatewayId, String deviceId) throws ApiException {
        Logger.d(TAG, "deleteEcoLink START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // Two encoded IDs are joined: gateway path, slash, gateway ID, then the eco path,
            // slash, device ID. For example, gateway "g1" and device "d 2" give "/g1", then the
            // eco path, then "/d+2".
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8")
                    + context.getString(R.string.eco_path_url) + "/" + URLEncoder.encode(deviceId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "deleteEcoLink Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.delete(context, url, null);
        Logger.d(TAG, response.toString());
    }

    /**
     * Update the Gateway
     *
     * @param req       The instance of GWUpdateRequest
     * @param gatewayId Gateway ID
     * @throws ApiException
     */
    public void updateGW(GWUpdateRequest req, String gatewayId) throws ApiException {
        Logger.d(TAG, "updateGW START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "updateGW Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        // The PUT reply is logged, but its status is not checked.
        ApiResponse response = api.put(context, url, params);
        Logger.d(TAG, response.toString());
    }

    /**
     * Get SLPR product code
     */
    public GWSLPRProductCodeResponse getSLPRProductCode() throws ApiException {
        Logger.d(TAG, "fetchSLPRProductCode START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        // The product code list comes from its own fixed path resource, not from the gateway path.
        String url = context.getString(R.string.product_code_path_url);
        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), GWSLPRProductCodeResponse.class);
    }

    /**
     * Change GW device registration mode
     *
     * @param gatewayId Gateway ID
     * @param req       The instance of GWRegisterModeRequest
     * @throws ApiException
     */
    public void changeGWDeviceRegistrationMode(String gatewayId, GWRegisterModeRequest req) throws ApiException {
        Logger.d(TAG, "changeGWDeviceRegistrationMode START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The registration-mode suffix resource follows the encoded gateway ID, and the PUT
            // response is discarded.
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8") + context.getString(R.string.register_gateway_air_conds_path_url);
        } catch (Exception e) {
            Logger.d(TAG, "changeGWDeviceRegistrationMode Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        api.put(context, url, params);
    }

    /**
     * Gateway exchange
     *
     * @param gatewayId Gateway ID
     * @param req       The instance of GWExchangeRequest
     * @throws ApiException
     */
    public void exchangeGW(GWExchangeRequest req, String gatewayId) throws ApiException {
        Logger.d(TAG, "exchangeGW START");
        final String params = JsonUtils.toJson(req);
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // An exchange posts to the same gateway URL form as registration and update; only the
            // body type differs.
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "exchangeGW Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.post(context, url, params);
        Logger.d(TAG, response.toString());
    }

    /**
     * Request of connected air conditioning/monitoring device list
     *
     * @param gatewayId Gateway ID
     * @param param     Mode query parameter
     * @return The result of HTTP communication
     * @throws ApiException
     */
    public GWConnectAirconListResponse getConnectAirconDevicesWithMode(String gatewayId, String param) throws ApiException {
        Logger.d(TAG, "fetchConnectAirconDevices START");
        ApiRequest api = ApiRequest.getDefaultInstance();
        String url = "";
        try {
            // The URL is built in two steps: first the gateway URL, then the device path. An
            // encoded mode query is added only when param is neither null nor empty. For example,
            // gateway "g1" with mode "x" gives the gateway path, "/g1", the device path and
            // "?mode=x".
            url = context.getString(R.string.gw_path_url) + "/" + URLEncoder.encode(gatewayId, "utf-8");
            url = (param == null || "".equals(param)) ? url + context.getString(R.string.device_path_url) : url + context.getString(R.string.device_path_url) + "?mode="+ URLEncoder.encode(param, "utf-8");
        } catch (Exception e) {
            Logger.d(TAG, "fetchConnectAirconDevices Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.get(context, url);
        Logger.d(TAG, response.toString());
        return JsonUtils.fromJson(context, response.getBody(), GWConnectAirconListResponse.class);
    }

    /**
     * Starts a registration reception for a request code with a POST carrying a null body on the
     * polling instance. Returns true only when the server answers 202; any other status gives
     * false.
     */
    public boolean postConnectAirconDevices(String requestCode) throws ApiException {
        ApiRequest api = ApiRequest.getPollingInstance();
        String url = "";
        try {
            // The resource string is a format whose placeholder receives the URL-encoded request
            // code.
            url = String.format(context.getString(R.string.gw_register_reception_path_url), URLEncoder.encode(requestCode, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "postConnectAirconDevices Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.post(context, url, null);
        return response.getStatusCode() == 202;
    }

    /**
     * Reads the connected device list from the same reception URL that postConnectAirconDevices
     * posts to, again on the polling instance. The body is parsed without a status check.
     */
    public GWConnectAirconListResponse getConnectAirconDevices(String requestCode) throws ApiException {
        ApiRequest api = ApiRequest.getPollingInstance();
        String url = "";
        try {
            url = String.format(context.getString(R.string.gw_register_reception_path_url), URLEncoder.encode(requestCode, "utf-8"));
        } catch (Exception e) {
            Logger.d(TAG, "postConnectAirconDevices Exception: " + e);
            throw new AppUtils().buildErrorForContext(context);
        }
        ApiResponse response = api.get(context, url);
        return JsonUtils.fromJson(context, response.getBody(), GWConnectAirconListResponse.class);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape unchanged, and the method never
        // returns.
        throw (T) thrown;
    }
}
