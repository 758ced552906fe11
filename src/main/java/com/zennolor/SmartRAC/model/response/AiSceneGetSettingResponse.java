/*
 * Carries three values from a JSON reply, each mapped to its field by a Gson key: an agreement
 * status, an agreement version string and the ac_scene_flag flag, each read and written through
 * plain accessors. toString lists them by hand instead of using the inherited JSON form.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class AiSceneGetSettingResponse extends BaseResponse {

    /**
     * Boxed Booleans stay null when their key is missing from the parsed JSON, so callers must
     * check for null before unboxing.
     */
    @SerializedName("agreement_status")
    private Boolean agreementStatus;
    @SerializedName("agreement_ver")
    private String  agreementVer;
    @SerializedName("ac_scene_flag")
    private Boolean acSceneFlag;

    public Boolean getAcSceneFlag() {
        return acSceneFlag;
    }

    public Boolean getAgreementStatus() {
        return agreementStatus;
    }

    public String getAgreementVer() {
        return agreementVer;
    }

    public void setAcSceneFlag(Boolean acSceneFlag) {
        this.acSceneFlag = acSceneFlag;
    }

    public void setAgreementStatus(Boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

    public void setAgreementVer(String agreementVer) {
        this.agreementVer = agreementVer;
    }

    @Override
    public String toString() {
        return "AiSceneGetSettingResponse{" +
                "agreementStatus=" + agreementStatus +
                ", agreementVer='" + agreementVer + '\'' +
                ", acSceneFlag=" + acSceneFlag+
                '}';
    }
}
