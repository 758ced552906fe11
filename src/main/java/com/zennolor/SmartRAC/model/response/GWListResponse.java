/*
 * Lists the user's gateways as a count plus Gateway entries, each with product ID, name, status
 * and registration date filled from its annotated key. checkFlag has no annotation and defaults to
 * false. gw_status is a String, so comparisons with the status constants below need string
 * equality.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * ゲートウェイ一覧取得
 *  */
@SuppressWarnings("UnusedDeclaration")
public class GWListResponse extends BaseResponse
{
    /** ゲートウェイ台数 */
    @SerializedName(value= GW_COUNT)
	public int gw_count;

    /** ゲートウェイ一覧 */
    @SerializedName(value= GW_LIST)
	public ArrayList<Gateway> gw_list;

	/**ゲートウェイ情報*/
	public class Gateway extends BaseResponse{
	    /** ゲートウェイ品番 */
	    @SerializedName(value= GW_PRODUCT_ID)
		public String gw_product_id;

	    /** ゲートウェイ名 */
	    @SerializedName(value= GW_NAME)
		public String gw_name;

	    /** ゲートウェイステータス */
	    @SerializedName(value= GW_STATUS)
		public String gw_status;

	    /** 登録年月日 */
	    @SerializedName(value= REGIST_DATE)
		public String regist_date;

		/** チェックボックス用フラグ */
		public boolean checkFlag;

        /** ★レスポンスキー：ゲートウェイ品番 */
        private static final String GW_PRODUCT_ID = "gw_product_id";

        /** ★レスポンスキー：ゲートウェイ名 */
        private static final String GW_NAME = "gw_name";

        /** ★レスポンスキー：ゲートウェイステータス */
        private static final String GW_STATUS = "gw_status";

        /** ★レスポンスキー：登録年月日 */
        private static final String REGIST_DATE = "regist_date";
	}

	// ゲートウェイステータス
	public static final String GW_STATUS_NORMAL_ZERO = "0"; //正常
	/**
	 * Both codes are strings; any other gw_status value matches neither constant.
	 */
	public static final String GW_STATUS_OUT_OF_SERVICE_ONE = "1"; //故障

    /** ★レスポンスキー：ゲートウェイ台数 */
    private static final String GW_COUNT = "gw_count";

    /** ★レスポンスキー：ゲートウェイ一覧 */
    private static final String GW_LIST = "gw_list";
}
