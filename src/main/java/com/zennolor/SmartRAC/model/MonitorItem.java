/*
 * Monitor card data read from a JSON response: area operation ratio, agreement state, this month's
 * bill, latest activity level and air quality name. Each annotated field takes its JSON key from
 * @SerializedName. time and isUpdated carry no annotation, so Gson would map them by their field
 * names. The constructor fills the card fields and marks it as updated.
 */
package com.zennolor.SmartRAC.model;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * @ Class Name：MonitorItem
 */
public class MonitorItem extends BaseResponse {
    @SerializedName("area_operation_ratio")
    private double areaOperationRatio;// 3 数据运营比率
    @SerializedName("area_operation_ratio_aggregation_time")
    private String areaOperationRatioAggregationTime;// 3 数据运营比率
    @SerializedName("area_operation_ratio_prefecture")
    private String areaOperationRatioPrefecture;// 3 数据运营比率
    @SerializedName("agreement_status")
    private boolean agreementStatus;//true 使用中 false 未使用
    /**
     * This annotation applies to thisMonthBill below; the blank line does not separate them.
     */
    @SerializedName("thismonth_bill")

    private int thisMonthBill;

    @SerializedName("latest_activity_level")
    private int latestActivityLevel;//最新活動レベルの番号

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Declared between methods and not annotated, so its JSON key, if any, is the field name
     * "time".
     */
    private long time;

    public double getAreaOperationRatio() {
        return areaOperationRatio;
    }

    public String getAreaOperationRatioAggregationTime() {
        return areaOperationRatioAggregationTime;
    }

    public String getAreaOperationRatioPrefecture() {
        return areaOperationRatioPrefecture;
    }

    public void setAreaOperationRatio(double areaOperationRatio) {
        this.areaOperationRatio = areaOperationRatio;
    }

    public void setAreaOperationRatioAggregationTime(String areaOperationRatioAggregationTime) {
        this.areaOperationRatioAggregationTime = areaOperationRatioAggregationTime;
    }

    public void setAreaOperationRatioPrefecture(String areaOperationRatioPrefecture) {
        this.areaOperationRatioPrefecture = areaOperationRatioPrefecture;
    }

    /**
     * Sets isUpdated to true. An object created any other way keeps the default false until
     * setUpdated is called. The area ratio fields and agreementStatus keep their defaults here.
     */
    public MonitorItem(int thisMonthBill, int latestActivityLevel, String latestAqName) {
        this.thisMonthBill = thisMonthBill;
        this.latestActivityLevel = latestActivityLevel;
        this.latestAqName = latestAqName;
        this.isUpdated = true;
    }

    public int getLatestActivityLevel() {
        return latestActivityLevel;
    }

    public String getLatestAqName() {
        return latestAqName;
    }

    public boolean isAgreementStatus() {
        return agreementStatus;
    }

    public int getThisMonthBill() {
        return thisMonthBill;
    }

    public void setAgreementStatus(boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

    public void setLatestActivityLevel(int latestActivityLevel) {
        this.latestActivityLevel = latestActivityLevel;
    }

    public void setLatestAqName(String latestAqName) {
        this.latestAqName = latestAqName;
    }

    public void setThisMonthBill(int thisMonthBill) {
        this.thisMonthBill = thisMonthBill;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * Declared after the methods but still read from the "latest_aq_name" key.
     */
    @SerializedName("latest_aq_name")
    private String latestAqName;
    /**
     * Not annotated and not included in toString.
     */
    private boolean isUpdated;

    /**
     * Leaves out the area ratio fields and isUpdated.
     */
    @Override
    public String toString() {
        return "MonitorItem{" +
                "thisMonthBill=" + thisMonthBill +
                ", agreementStatus=" + agreementStatus +
                ", latestActivityLevel=" + latestActivityLevel +
                ", latestAqName='" + latestAqName + '\'' +
                ", time=" + time +
                '}';
    }
}
