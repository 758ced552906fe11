/*
 * Carries a room-monitor reply: a last reset date kept as an unparsed string and an integer
 * accumulation rate.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class RoomMonitorResponse extends BaseResponse {

    private static final String LAST_RESET_DATE = "last_reset_date";
    @SerializedName(LAST_RESET_DATE)
    public String last_reset_date;

    private static final String ACCUMULATION_RATE = "accumulation_rate";
    @SerializedName(ACCUMULATION_RATE)
    public int accumulation_rate;
}
