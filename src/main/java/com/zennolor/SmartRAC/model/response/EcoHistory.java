/*
 * Holds two lists of yearly electricity fees: this year's from "thisyear_bill_list" and last
 * year's from "lastyear_bill_list". The getters return the stored list itself, so changes a caller
 * makes show up in this object. A missing key leaves the list null.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 電力コスト一括履歴情報
 */
public class EcoHistory extends BaseResponse {

	/** 当年電力料金リスト **/
	@SerializedName(value= THIS_YEAR_FEE_LIST)
    private ArrayList<Integer> thisYearFeeList;
	/** 先年電力料金リスト **/
	@SerializedName(value= PREVIOUS_YEAR_FEE_LIST)
    private ArrayList<Integer> previousYearFeeList;

    public ArrayList<Integer> getPreviousYearFeeList() {
        return previousYearFeeList;
    }

    /**
     * May return null when the response had no "thisyear_bill_list" key.
     */
    public ArrayList<Integer> getThisYearFeeList() {
        return thisYearFeeList;
    }

    public void setPreviousYearFeeList(ArrayList<Integer> previousYearFeeList) {
        this.previousYearFeeList = previousYearFeeList;
    }

    public void setThisYearFeeList(ArrayList<Integer> thisYearFeeList) {
        this.thisYearFeeList = thisYearFeeList;
    }

    /** ★レスポンスキー：当年電力料金リスト */
	private static final String THIS_YEAR_FEE_LIST = "thisyear_bill_list";
	/** ★レスポンスキー：先年電力料金リスト */
	private static final String PREVIOUS_YEAR_FEE_LIST = "lastyear_bill_list";
}
