package com.zennolor.SmartRAC.model.response;

import x5.c_2;

/**
 * agreementStatus is primitive, so a missing key reads as not agreed.
 */
public class AuthAgreementsStatusResponse extends BaseResponse {
    @c_2("agreement_status")
    private boolean agreementStatus;

    private static final String AGREEMENT_STATUS = "agreement_status";

    public boolean isAgreementStatus() {
        return agreementStatus;
    }

    public void setAgreementStatus(boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }
}
