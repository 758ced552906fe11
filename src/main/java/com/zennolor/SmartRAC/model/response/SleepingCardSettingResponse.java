/*
 * Carries sleep-card settings: a lets-sleep status, an agreement flag and an AI rest status, each
 * bound to its snake_case key.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class SleepingCardSettingResponse extends BaseResponse {
    @SerializedName("lets_sleep_status")
    private String letsSleepStatus;

    /**
     * agreementStatus is a boxed Boolean, so it stays null when the key is missing. A caller that
     * unboxes it would then get a NullPointerException.
     */
    public Boolean getAgreementStatus() {
        return agreementStatus;
    }

    public String getAiRestStatus() {
        return aiRestStatus;
    }

    @SerializedName("agreement_status")
    private Boolean agreementStatus;

    @SerializedName("ai_rest_status")
    private String aiRestStatus;

    public String getLetsSleepStatus() {
        return letsSleepStatus;
    }

    public void setLetsSleepStatus(String letsSleepStatus) {
        this.letsSleepStatus = letsSleepStatus;
    }

    public void setAgreementStatus(Boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

    public void setAiRestStatus(String aiRestStatus) {
        this.aiRestStatus = aiRestStatus;
    }
}
