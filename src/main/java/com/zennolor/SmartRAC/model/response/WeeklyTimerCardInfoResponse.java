/*
 * Gson-mapped flag telling whether the weekly timer is enabled for one appliance.
 */
package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import com.google.gson.annotations.SerializedName;

/**
 * 機器ごと週間ブラぶの操作状態取得レスポンス
 */
public class WeeklyTimerCardInfoResponse extends BaseRequest {

    /**
     * Boxed Boolean: null when the key is absent, as distinct from false.
     */
    @SerializedName("weekly_timer_enable")
    private Boolean weeklyTimerEnable;

    public Boolean getWeeklyTimerEnable() {
        return weeklyTimerEnable;
    }

    public void setWeeklyTimerEnable(Boolean weeklyTimerEnable) {
        this.weeklyTimerEnable = weeklyTimerEnable;
    }
}
