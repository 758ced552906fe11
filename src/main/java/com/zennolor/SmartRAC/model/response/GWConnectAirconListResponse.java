/*
 * Lists the air conditioners linked through a gateway. Gson fills ac_count and ac_list from their
 * keys; gw_product_id has no annotation and is filled from a key of the same name.
 * conversionDevice turns each ConnectAircon into a DevicesResponse.Device so it fits the same
 * device handling as directly registered units. ac_count is kept as sent and is not checked
 * against the list size.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * ECOLINK接続エアコン一覧取得
 * */
@SuppressWarnings("UnusedDeclaration")
public class GWConnectAirconListResponse extends BaseResponse
{
    /** ECOLINK接続エアコン台数 */
    @SerializedName(value= AC_COUNT)
	public int ac_count;

    /** ECOLINK接続エアコン一覧 */
    @SerializedName(value= AC_LIST)
	public ArrayList<ConnectAircon> ac_list;

    /** ゲートウェイ品番 */
    public String gw_product_id;

    //gateway status codes
    @SuppressWarnings("WeakerAccess")
	public static final String CONNECTING = "connecting";
    /**
     * Further gateway status string values, declared next to CONNECTING.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String RECONNECT = "reconnect";
    @SuppressWarnings("WeakerAccess")
    public static final String RECONNECT_EX = "reconnect_ex";

    /** ★レスポンスキー：ECOLINK接続エアコン台数 */
    private static final String AC_COUNT = "ac_count";

    /** ★レスポンスキー：ECOLINK接続エアコン一覧 */
    private static final String AC_LIST = "ac_list";

	/**ECOLINK接続情報*/
	public class ConnectAircon extends BaseResponse{
	    /** アプライアンスID */
	    @SerializedName(value= APPLIANCE_ID)
		public String appliance_id;

	    /** 商品コード */
	    @SerializedName(value= PRODUCT_CODE)
		public String product_code;

	    /** 購入店名 */
	    @SerializedName(value= SHOP_NAME)
		public String shop_name;

	    /** 購入日 */
	    @SerializedName(value= PURCHASE_DATE)
		public String purchase_date;

	    /** ニックネーム */
	    @SerializedName(value= NICK_NAME)
		public String nickname;

		/** 機器登録連番 */
	    @SerializedName(value= DEVICE_REGISTER_NUM)
		public Integer device_register_num;

		/** 機器ステータス */
		@SerializedName(value= DEVICE_STATUS)
		public Boolean device_status;

		/** 接続状況 */
		@SerializedName(value= ECOLINK_STATUS)
		public String ecolink_status;

		/** チェックボックス用フラグ */
		public boolean checkFlag;

		/** 接続更新 */
		@SerializedName(value= CONNECT_TIME)
		public String connect_time;

        /** ★レスポンスキー：アプライアンスID */
        private static final String APPLIANCE_ID = "appliance_id";

        /** ★レスポンスキー：商品コード */
        private static final String PRODUCT_CODE = "product_code";

        /** ★レスポンスキー：購入店名 */
        private static final String SHOP_NAME = "shop_name";

        /** ★レスポンスキー：購入日 */
        private static final String PURCHASE_DATE = "purchase_date";

        /** ★レスポンスキー：ニックネーム */
        private static final String NICK_NAME = "nickname";

        /** ★レスポンスキー：機器登録連番 */
        private static final String DEVICE_REGISTER_NUM = "device_register_num";

        /** ★レスポンスキー：機器ステータス */
        private static final String DEVICE_STATUS = "device_status";

        /** ★レスポンスキー：接続状況 */
        private static final String ECOLINK_STATUS = "ecolink_status";

        /** ★レスポンスキー：接続更新 */
        private static final String CONNECT_TIME = "connect_time";

		/** デバイスレスポンスに変換 */
		@SuppressWarnings("WeakerAccess")
		public DevicesResponse.Device conversionDevice() {

			// Starts from a new Device, so fields not set below, such as instPlaceId, shopId and
			// repairStatus, keep their defaults. ecolink_status, device_status and connect_time
			// are not carried over.
			DevicesResponse.Device device = new DevicesResponse.Device();
			device.productCode = this.product_code;
			device.nickName = this.nickname;
			device.applianceId = this.appliance_id;
			device.purchaseDate = this.purchase_date;
			device.shopName = this.shop_name;
			// Fixed to 2 for every converted unit, unlike Device's own default of 1.
			device.appliance_type = 2;
			// 登録連番が無い場合は既定値のまま
			if (device_register_num != null){
				device.device_register_num = this.device_register_num;
			}
			return device;
		}
	}

}
