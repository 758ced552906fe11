package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the approach-home call for an appliance of the given type.
 */
public class AiScenneApproachHomeRequest extends BaseRequest {
    /**
     * Gson reads and writes this field under the JSON name appliance_type, whatever the Java field
     * is called.
     */
    @SerializedName("appliance_type")
    private final String applianceType;

    public AiScenneApproachHomeRequest(String applianceType) {
        this.applianceType = applianceType;
    }
}
