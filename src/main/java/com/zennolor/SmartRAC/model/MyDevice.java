/*
 * One row model for devices of several kinds: gateways, Wi-Fi air conditioners, gateway-connected
 * air conditioners, local gateway air conditioners, and title or divider rows. Each setMyDevice
 * overload copies fields from one source type and sets device_type. The getMyDevice... methods
 * only change device_type, and every method returns this so calls can be chained.
 */
package com.zennolor.SmartRAC.model;

import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.BaseModel;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;
import com.zennolor.SmartRAC.model.response.GWListResponse;

public class MyDevice extends BaseModel {
    //共通
    public String appliance_id;
    public String product_code;
    public String nickname;
    public String device_type;

    /**
     * The values device_type can hold. They tell callers which group of fields was filled.
     */
    public static final String GATEWAY = "GATEWAY";
    public static final String WIFI_AIRCON = "WIFI_AIRCON";
    public static final String GW_AIRCON_LOCAL = "GW_AIRCON_LOCAL";
    public static final String GW_AIRCON_LOCAL_TITLE = "GW_AIRCON_LOCAL_TITLE";
    public static final String GW_AIRCON = "GW_AIRCON";
    public static final String LINE_AIRCON = "LINE_AIRCON";
    public static final String LINE_GATEWAY = "LINE_GATEWAY";

    //ゲートウェイ
    public String gw_product_id;
    public String regist_date;
    public String gw_status;

    //エアコン
    public String inst_place_id;
    public String purchase_date;
    public String shop_name;
    public boolean initialize_flg;

    /**
     * Maps gw_name into nickname and sets device_type to GATEWAY. Air conditioner fields are not
     * touched.
     */
    public MyDevice setMyDevice(GWListResponse.Gateway gateway) {
        this.gw_product_id = gateway.gw_product_id;
        this.regist_date = gateway.regist_date;
        this.nickname = gateway.gw_name;
        this.device_type = MyDevice.GATEWAY;
        this.gw_status = gateway.gw_status;
        return this;
    }

    /**
     * Fills every air conditioner field, including inst_place_id and initialize_flg, and sets
     * device_type to WIFI_AIRCON.
     */
    public MyDevice setMyDevice(DevicesResponse.Device device) {
        this.appliance_id = device.applianceId;
        this.product_code = device.productCode;
        this.nickname = device.nickName;
        this.inst_place_id = device.instPlaceId;
        this.purchase_date = device.purchaseDate;
        this.shop_name = device.shopName;
        this.initialize_flg = device.initializeFlg;
        this.device_type = MyDevice.WIFI_AIRCON;
        return this;
    }

    /**
     * Unlike the Wi-Fi overload, this one leaves inst_place_id and initialize_flg unchanged.
     */
    public MyDevice setMyDevice(GWConnectAirconListResponse.ConnectAircon device) {
        this.appliance_id = device.appliance_id;
        this.product_code = device.product_code;
        this.nickname = device.nickname;
        this.device_type = GW_AIRCON;
        this.purchase_date = device.purchase_date;
        this.shop_name = device.shop_name;
        return this;
    }

    /**
     * getHouseId fills inst_place_id and getShopDate fills purchase_date. device_type becomes
     * GW_AIRCON_LOCAL.
     */
    public MyDevice setMyDevice(AirconBaseInfo info) {
        this.appliance_id = info.getApplianceId();
        this.product_code = info.getProductCode();
        this.nickname = info.getDeviceName();
        this.inst_place_id = info.getHouseId();
        this.purchase_date = info.getShopDate();
        this.shop_name = info.getShopName();
        this.initialize_flg = info.getInitialize_flg();
        this.device_type = GW_AIRCON_LOCAL;
        return this;
    }

    /**
     * Despite the get prefix, this changes the object's own device_type and returns it. Any fields
     * already set stay in place.
     */
    public MyDevice getMyDeviceGateWayTitle() {
        this.device_type = GW_AIRCON_LOCAL_TITLE;
        return this;
    }

    /**
     * Like getMyDeviceGateWayTitle, this overwrites device_type in place, here with LINE_GATEWAY.
     */
    public MyDevice getMyDeviceGateWayLine() {
        this.device_type = LINE_GATEWAY;
        return this;
    }

    public MyDevice getMyDeviceAirconLine() {
        this.device_type = LINE_AIRCON;
        return this;
    }
}
