/*
 * Gson model of the latest operation: start and stop time strings, the latest bill, a per-sample
 * bill list and a list of time offsets.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EcoLatestResponse extends BaseResponse {
    private static final String START_TIME = "start_time";
    @SerializedName(START_TIME)
    private String startTime;

    private static final String STOP_TIME = "stop_time";
    @SerializedName(STOP_TIME)
    private String stopTime;

    private static final String LATEST_BILL = "latest_bill";
    @SerializedName(LATEST_BILL)
    private int latestBill;

    /**
     * Both lists are null when their keys are absent; the getters return them without copying.
     */
    private static final String BILL_LIST = "bill_list";
    @SerializedName(BILL_LIST)
    private List<Integer> billList;

    /**
     * Read through getTimeoffset, whose spelling differs from EcoHistoryResponse's getTimeOffset.
     */
    private static final String TIMEOFFSET = "timeoffset";
    @SerializedName(TIMEOFFSET)
    private List<Integer> timeoffset;

    public List<Integer> getBillList() {
        return billList;
    }

    public int getLatestBill() {
        return latestBill;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public List<Integer> getTimeoffset() {
        return timeoffset;
    }

}
