/*
 * Gson model pairing a predicted time string with a list of predictions, each holding a charge
 * list and a temperature.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EcoPredictionsResponse extends BaseResponse {

    private static final String PREDICTED_TIME = "predicted_time";
    @SerializedName(PREDICTED_TIME)
    private String predictedTime;

    private static final String PREDICTION_INFO = "prediction_info";
    /**
     * Null when the key is absent; the getter returns the list without copying.
     */
    @SerializedName(PREDICTION_INFO)
    private List<PredictionInfo> predictionInfo;

    public String getPredictedTime() {
        return predictedTime;
    }

    public List<PredictionInfo> getPredictionInfo() {
        return predictionInfo;
    }

    public static class PredictionInfo extends BaseResponse {
        /**
         * These key constants are public, unlike the private ones in the other models, so they can
         * be referenced from outside the class.
         */
        public static final String CHARGE_LIST = "chargelist";
        @SerializedName(CHARGE_LIST)
        private List<Integer> chargeList;

        public static final String TEMPERATURE = "temperature";
        @SerializedName(TEMPERATURE)
        private double temperature;

        public List<Integer> getChargeList() {
            return chargeList;
        }

        public double getTemperature() {
            return temperature;
        }
    }
}
