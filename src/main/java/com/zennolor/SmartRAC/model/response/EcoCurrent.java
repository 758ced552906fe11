/*
 * Carries the current-month electricity cost figures and the unit's error and operation flags,
 * each filled by Gson from the JSON key named in its annotation. Fees are plain ints, so a key
 * missing from the response leaves 0, and the two booleans default to false. The class adds only
 * getters and setters.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 今月の電気代情報
 */
public class EcoCurrent extends BaseResponse {

	/** 当月電力料金 **/
	@SerializedName(value= THIS_MONTH_FEE)
    private int thisMonthFee;
	/** 先月電力料金 **/
	@SerializedName(value= PREVIOUS_MONTH_FEE)
    private int previousMonthFee;
	/** 最新の電力料金 **/
	@SerializedName(value= NOW_FEE)
    private int nowFee;
	/** 試算月情報 **/
	@SerializedName(value= MONTH_INFO)
    private int monthInfo;
	/** エラー有無 **/
	@SerializedName(value= ERROR)
    private boolean error;
	/** 機器の稼動状態 **/
	@SerializedName(value= STATUS)
    private boolean status;

    /**
     * Read from "device_errstatus"; true means the response reported an error.
     */
    public boolean getError() {
        return error;
    }

    /**
     * Read from "product_month" as a whole number, with no parsing or range check here.
     */
    public int getMonthInfo() {
        return monthInfo;
    }

    public int getNowFee() {
        return nowFee;
    }

    public int getPreviousMonthFee() {
        return previousMonthFee;
    }

    /**
     * Read from "operation_status" as a boolean.
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * Read from "thismonth_bill"; the previous and latest fees come from "lastmonth_bill" and
     * "latest_bill".
     */
    public int getThisMonthFee() {
        return thisMonthFee;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMonthInfo(int monthInfo) {
        this.monthInfo = monthInfo;
    }

    public void setNowFee(int nowFee) {
        this.nowFee = nowFee;
    }

    public void setPreviousMonthFee(int previousMonthFee) {
        this.previousMonthFee = previousMonthFee;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setThisMonthFee(int thisMonthFee) {
        this.thisMonthFee = thisMonthFee;
    }

	/**  ★レスポンスキー：当月電力料金 */
	private static final String THIS_MONTH_FEE = "thismonth_bill";
	/** ★レスポンスキー：先月電力料金 */
	private static final String PREVIOUS_MONTH_FEE = "lastmonth_bill";
	/** ★レスポンスキー：最新の電力料金 */
	private static final String NOW_FEE = "latest_bill";
	/** ★レスポンスキー：試算月情報 */
	private static final String MONTH_INFO = "product_month";
	/** ★レスポンスキー：エラー有無 */
	private static final String ERROR = "device_errstatus";
	/** ★レスポンスキー：機器の稼動状態 */
	private static final String STATUS = "operation_status";

}
