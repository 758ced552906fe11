package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import json.JsonKey;

/**
 * The latest run's cost curve. billList and timeoffset are parallel lists that pair with the start
 * and stop times, as the graph expects.
 */
public class EcoLatestResponse extends BaseResponse {
    private static final String START_TIME = "start_time";
    @JsonKey(START_TIME)
    private String startTime;

    private static final String STOP_TIME = "stop_time";
    @JsonKey(STOP_TIME)
    private String stopTime;

    private static final String LATEST_BILL = "latest_bill";
    @JsonKey(LATEST_BILL)
    private int latestBill;

    private static final String BILL_LIST = "bill_list";
    @JsonKey(BILL_LIST)
    private List<Integer> billList;

    private static final String TIMEOFFSET = "timeoffset";
    @JsonKey(TIMEOFFSET)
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
