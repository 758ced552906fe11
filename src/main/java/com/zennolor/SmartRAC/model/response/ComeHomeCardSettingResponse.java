package com.zennolor.SmartRAC.model.response;

import x5.c_2;

/**
 * Boolean wrappers stay null when a key is absent, so callers must check before unboxing.
 */
public class ComeHomeCardSettingResponse extends BaseResponse {
    @c_2("agreement_status")
    private Boolean agreementStatus;
    @c_2("approach_home_enable")
    private Boolean approachHomeEnable;
    @c_2("recommend_power_enable")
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
