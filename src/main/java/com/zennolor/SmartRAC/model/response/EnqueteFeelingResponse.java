/*
 * Carries one value, the event time read from "event_datetime", which is kept as text and not
 * parsed here.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class EnqueteFeelingResponse extends BaseResponse
{
    /** イベント発生日時 */
    @SerializedName(value= EVENT_DATETIME)
	public String event_datetime;

    /** ★レスポンスキー：イベント発生日時*/
    private static final String EVENT_DATETIME = "event_datetime";


}
