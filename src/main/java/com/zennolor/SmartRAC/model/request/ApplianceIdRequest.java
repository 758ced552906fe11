package com.zennolor.SmartRAC.model.request;

/**
 * The appliance a call is about; the APIs put its id into the request path.
 */
public class ApplianceIdRequest extends BaseRequest {
    /**
     * With no SerializedName, Gson uses the field name applianceId for any JSON form.
     */
    private String applianceId;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }
}
