/*
 * Maps a login reply into an encrypted user id string and two primitive flags, agreement status
 * and mail status, each with plain accessors; a missing flag reads as false.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class AuthLoginResponse extends BaseResponse {

    private static final String ENCRYPTED_USERID = "encrypted_userid";
    private static final String AGREEMENT_STATUS = "agreement_status";
    private static final String MAIL_STATUS = "mail_status";

    @SerializedName("encrypted_userid")
    private String encryptedUserId;

    @SerializedName("agreement_status")
    private boolean agreementStatus;

    /**
     * These accessors sit above the mailStatus declaration; field order does not affect the Gson
     * mapping, which goes by the annotation key.
     */
    public boolean isMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(boolean mailStatus) {
        this.mailStatus = mailStatus;
    }

    @SerializedName("mail_status")
    private boolean mailStatus;

    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    public void setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
    }

    public boolean isAgreementStatus() {
        return agreementStatus;
    }

    public void setAgreementStatus(boolean agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

}
