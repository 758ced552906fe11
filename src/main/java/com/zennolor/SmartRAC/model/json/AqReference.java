/*
 * Gson model for an air-quality reference table. The top level holds a list of Operation entries,
 * and each entry has a name, an int reference value and a double y position.
 */
package com.zennolor.SmartRAC.model.json;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AqReference implements Serializable {
    /**
     * A static nested class, so Gson can instantiate it on its own.
     */
    public static class Operation  implements  Serializable{
        private static final String AQ_NAME = "aq_name";
        private static final String AQ_REFERENCE_VALUE = "aq_reference_value";
        private static final String POSITION_Y = "position_y";
        @SerializedName(AQ_NAME)
        public String aq_name;

        @SerializedName(AQ_REFERENCE_VALUE)
        public int aq_reference_value;

        @SerializedName(POSITION_Y)
        public double position_y;

    }
    @SerializedName(AIRQUALITY_REFERENCE_LIST)
    public ArrayList<Operation> airquality_reference_list;

    /**
     * Declared after its use in the annotation above, which works because it is a compile-time
     * constant.
     */
    private static final String AIRQUALITY_REFERENCE_LIST = "airquality_reference_list";
}
