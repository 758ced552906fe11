/*
 * Maps three boxed flags from JSON, agreement_status, approach_home_enable and
 * recommend_power_enable, each with a getter and setter and printed through the inherited
 * JsonUtils form.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class ComeHomeCardSettingResponse extends BaseResponse {
    /**
     * Boxed Booleans stay null for a missing key, so callers must check for null before unboxing
     * to avoid a NullPointerException.
     */
    @SerializedName("agreement_status")
    private Boolean agreementStatus;
    @SerializedName("approach_home_enable")
    private Boolean approachHomeEnable;
    @SerializedName("recommend_power_enable")
    private Boolean recommendPowerEnable;

    public Boolean getAgreementStatus() {
        return agreementStatus;
    }

    public Boolean getApproachHomeEnable() {
        return approachHomeEnable;
    }

    public Boolean getRecommendPowerEnable() {
        return recommendPowerEnable;
    }

    public void setAgreementStatus(Boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

    public void setApproachHomeEnable(Boolean approachHomeEnable) {
        this.approachHomeEnable = approachHomeEnable;
    }

    public void setRecommendPowerEnable(Boolean recommendPowerEnable) {
        this.recommendPowerEnable = recommendPowerEnable;
    }

}
