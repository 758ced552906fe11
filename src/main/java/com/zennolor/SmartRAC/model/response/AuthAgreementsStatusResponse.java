/*
 * Maps a single agreement_status flag, read through isAgreementStatus; as a primitive boolean it
 * reads false when the key is missing.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class AuthAgreementsStatusResponse extends BaseResponse {
    @SerializedName("agreement_status")
    private boolean agreementStatus;

    private static final String AGREEMENT_STATUS = "agreement_status";

    public boolean isAgreementStatus() {
        return agreementStatus;
    }

    public void setAgreementStatus(boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }
}
