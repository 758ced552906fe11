/*
 * Holds a reply made of push and operation status flags, an operation token, an operation mode
 * string and a temperature, each mapped by Gson key and reached through getters and setters, with
 * a hand-written toString.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class AiScenePutApproachHomeResponse extends BaseResponse {
    /**
     * pushStatus and operationStatus are primitives, so a missing key reads as false and cannot be
     * told from an explicit false; temperature is a boxed Double and stays null instead.
     */
    @SerializedName("push_status")
    private boolean pushStatus;
    @SerializedName("operation_token")
    private String operationToken;
    @SerializedName("operation_status")
    private boolean operationStatus;
    @SerializedName("operation_mode")
    private String operationMode;
    @SerializedName("temperature")
    private Double temperature;


    public String getOperationMode() {
        return operationMode;
    }

    public boolean getOperationStatus() {
        return operationStatus;
    }

    public String getOperationToken() {
        return operationToken;
    }

    public boolean getPushStatus() {
        return pushStatus;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public void setOperationStatus(boolean operationStatus) {
        this.operationStatus = operationStatus;
    }

    public void setOperationToken(String operationToken) {
        this.operationToken = operationToken;
    }

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Only the two strings are quoted; a null token or mode prints as 'null' inside the
        // quotes.
        return "AiScenePutApproachHomeResponse{" +
                "pushStatus=" + pushStatus +
                ", operationToken='" + operationToken + '\'' +
                ", operationStatus=" + operationStatus +
                ", operationMode='" + operationMode + '\'' +
                ", temperature=" + temperature +
                '}';
    }
}
