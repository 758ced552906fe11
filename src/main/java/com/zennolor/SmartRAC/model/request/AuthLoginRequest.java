/*
 * Models a login request with three credential slots: an Idpw block, an SSO string and an untyped
 * easy-login value. The Idpw block holds the id, password, auto-login flag and terminal type.
 * Callers fill slots through the setters, and Gson writes each slot under its own key (idpw, sso,
 * easy).
 */
package com.zennolor.SmartRAC.model.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AuthLoginRequest extends BaseRequest {
    private static final String IDPW = "idpw";
    private static final String SSO = "sso";
    private static final String EASY = "easy";

    /**
     * id password
     */
    @SerializedName(IDPW)
    private Idpw idpw;

    /**
     * SSO login
     */
    @SerializedName(SSO)
    private String sso;

    /**
     * EASY login
     */
    @SerializedName(EASY)
    private Object easy;

    /**
     * Implements Serializable itself. The password goes out under the JSON key pass, not password.
     */
    public static class Idpw implements Serializable {
        private static final String ID = "id";
        private static final String PASSWORD = "pass";
        private static final String NEXT_EASY = "next_easy";
        private static final String TERMINAL_TYPE = "terminal_type";

        /**
         * ID
         */
        @SerializedName(ID)
        private String id;

        /**
         * PASSWORD
         */
        @SerializedName(PASSWORD)
        private String pass;

        /**
         * 次回自動ログイン
         */
        @SerializedName(NEXT_EASY)
        private Boolean nextEasy;

        /**
         * 登録終端
         */
        @SerializedName(TERMINAL_TYPE)
        private int terminalType;

        public String getId() {
            return id;
        }

        /**
         * nextEasy is a boxed Boolean and can be null when unset, while terminalType is an int
         * that defaults to 0.
         */
        public Boolean getNextEasy() {
            return nextEasy;
        }

        public String getPass() {
            return pass;
        }

        public int getTerminalType() {
            return terminalType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNextEasy(Boolean nextEasy) {
            this.nextEasy = nextEasy;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public void setTerminalType(int terminalType) {
            this.terminalType = terminalType;
        }
    }

    public Object getEasy() {
        return easy;
    }

    public Idpw getIdpw() {
        return idpw;
    }

    public String getSso() {
        return sso;
    }

    /**
     * easy is declared as Object, so any value can be assigned, and what it looks like in JSON
     * depends on the runtime type that is passed in.
     */
    public void setEasy(Object easy) {
        this.easy = easy;
    }

    public void setIdpw(Idpw idpw) {
        this.idpw = idpw;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }
}
