/*
 * Holds the agreement version and the terminal type, written by Gson as agreement_ver and
 * terminal_type. Both fields are private and are filled through the setters.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class AuthAgreementsRequest extends BaseRequest{

    private static final String AGREEMENT_VER = "agreement_ver";
    private static final String TERMINAL_TYPE = "terminal_type";
    private static final String IS_AGREEMENT = "agreement_type";

    /**
     * 协议版本号
     */
    @SerializedName(AGREEMENT_VER)
    private String agreementVer;

    /**
     * 注册终端
     */
    @SerializedName(TERMINAL_TYPE)
    private Integer terminalType;

    public static String getAgreementVer() {
        return AGREEMENT_VER;
    }

    public static String getIsAgreement() {
        return IS_AGREEMENT;
    }

    public Integer getTerminalType() {
        return terminalType;
    }

    public void setAgreementVer(String agreementVer) {
        this.agreementVer = agreementVer;
    }

    /**
     * terminalType is a boxed Integer, so it stays null until set rather than defaulting to zero.
     */
    public void setTerminalType(Integer terminalType) {
        this.terminalType = terminalType;
    }
}
