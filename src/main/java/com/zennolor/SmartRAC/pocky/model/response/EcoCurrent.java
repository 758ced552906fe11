/*
 * Gson model of a current billing snapshot: this month's, last month's and the latest bill as
 * whole numbers, plus an operation status flag, a product month and a device error flag.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class EcoCurrent extends BaseResponse {
    /**
     * The JSON keys differ from the field names, e.g. thismonth_bill maps to thisMonthFee.
     */
    private static final String THIS_MONTH_FEE = "thismonth_bill";
    @SerializedName(THIS_MONTH_FEE)
    private int thisMonthFee;

    private static final String PREVIOUS_MONTH_FEE = "lastmonth_bill";
    @SerializedName(PREVIOUS_MONTH_FEE)
    private int previousMonthFee;

    private static final String NOW_FEE = "latest_bill";
    @SerializedName(NOW_FEE)
    private int nowFee;

    /**
     * A missing operation_status key leaves this false.
     */
    private static final String STATUS = "operation_status";
    @SerializedName(STATUS)
    private boolean status;

    private static final String MONTH_INFO = "product_month";
    @SerializedName(MONTH_INFO)
    private int monthInfo;

    /**
     * Mapped from device_errstatus; false when the key is absent.
     */
    private static final String ERROR = "device_errstatus";
    @SerializedName(ERROR)
    private boolean error;

    public boolean getError() {
        return error;
    }

    public int getMonthInfo() {
        return monthInfo;
    }

    public int getNowFee() {
        return nowFee;
    }

    public int getPreviousMonthFee() {
        return previousMonthFee;
    }

    public boolean getStatus() {
        return status;
    }

    public int getThisMonthFee() {
        return thisMonthFee;
    }
}
