/*
 * Gson model for per-mode starting values. default_operation_list pairs each operation_mode string
 * with a DefaultValue. A DefaultValue holds temperature, humidity, air flow, wind direction and
 * volume, shield and horizontal wind strings, a sleep-control flag and a humidifying value.
 */
package com.zennolor.SmartRAC.model.json;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class OperationInitialValue implements Serializable {
    public static class DefaultValue implements Serializable {
        private static final String TEMPERATURE = "temperature";
        /**
         * This key begins with a space; the humidity field also accepts the key without it.
         */
        private static final String HUMIDITY = " humidity";
        private static final String AIR_FLOW = "air_flow";
        private static final String WIND_DIRECTION = "wind_direction";
        private static final String WIND_DIRECTION_HORIZON = "wind_direction_horizon";
        private static final String WIND_VOLUME = "wind_volume";
        private static final String SLEEP_CONTROL_STATUS = "sleep_control_status";
        private static final String ADDHUMIDIFYING_VALUE = "addhumidifying_value";

        /**
         * Filled from "sleep_control_status" and false when that key is missing.
         */
        @SerializedName(SLEEP_CONTROL_STATUS)
        public boolean isSleepControl;


        @SerializedName(TEMPERATURE)
        public double temperature;

        /**
         * Under Gson's rules, whichever of the two keys is present fills this field. If both are
         * present, the one read last wins.
         */
        @SerializedName(value = HUMIDITY, alternate = {"humidity"})
        public int humidity;

        @SerializedName(AIR_FLOW)
        public String air_flow;

        @SerializedName(WIND_DIRECTION)
        public int wind_direction;

        /**
         * The key constant is declared at the bottom of the class, which is allowed because it is
         * a compile-time constant.
         */
        @SerializedName(WIND_SHIELD_HIT)
        public String wind_shield_hit;

        @SerializedName(WIND_DIRECTION_HORIZON)
        public String wind_direction_horizon;

        @SerializedName(WIND_VOLUME)
        public int wind_volume;

        /**
         * The implicit no-arg constructor runs this initializer, so the value stays
         * OperationMode.OFF ("off") when the JSON has no "addhumidifying_value".
         */
        @SerializedName(ADDHUMIDIFYING_VALUE)
        public String addHumidifyingValue = OperationMode.OFF;

        private static final String WIND_SHIELD_HIT = "wind_shield_hit";
    }
 /**
  * Links one mode name to its DefaultValue. default_value is null when the JSON entry leaves it
  * out.
  */
 public static class Operation  implements  Serializable{
        private static final String OPERATION_MODE = "operation_mode";

     private static final String DEFAULT_VALUE = "default_value";

     @SerializedName(OPERATION_MODE)
        public String operation_mode;

     @SerializedName(DEFAULT_VALUE)
     public DefaultValue default_value;
    }
    /**
     * Null when "default_operation_list" is absent, so check it before iterating.
     */
    @SerializedName(DEFAULT_OPERATION_LIST)
    public ArrayList<Operation> default_operation_list;

    private static final String DEFAULT_OPERATION_LIST = "default_operation_list";
}
