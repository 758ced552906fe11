/*
 * Carries a survey answer, written by Gson: a survey id, a version and an integer feeling
 * temperature.
 */
package com.zennolor.SmartRAC.model.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class EnqueteFeelingRequest implements Serializable {

    static final String ENQUETE_ID = "enquete_id";
    static final String VERSION = "version";
    static final String FEELING_TEMP = "feeling_temp";

    /**
     * 调查问卷ID
     */
    @SerializedName(ENQUETE_ID)
    public String enquete_id;

    /**
     * 版本
     */
    @SerializedName(VERSION)
    public String version;

    /**
     * 体感
     */
    @SerializedName(FEELING_TEMP)
    public int feeling_temp;

    /**
     * constructor
     */
    public EnqueteFeelingRequest() {
        // The id and version are preset here, which leaves only feeling_temp for callers to set;
        // it defaults to 0.
        this.enquete_id = "enq-1001";
        this.version = "1.0.0";
    }

}
