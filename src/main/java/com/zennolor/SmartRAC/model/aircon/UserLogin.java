/*
 * Holds the login request and result for a user: it extends AuthLoginResponse with Gson-mapped
 * fields for password, clid, type, terminal type, fedauth and a cookie flag. Callers fill it
 * through the setters. saveData hands the whole object to AppPrefs and then marks the access token
 * flag. The static loadData reads a stored instance back through AppPrefs.
 */
package com.zennolor.SmartRAC.model.aircon;

import android.content.Context;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.model.response.AuthLoginResponse;

import com.google.gson.annotations.SerializedName;

public class UserLogin extends AuthLoginResponse {

    /**
     * The key constants are declared further down the class. Annotations can use them there
     * because they are compile-time constants.
     */
    @SerializedName(PASSWORD)
    private String pass;

    @SerializedName(CLID)
    private String clid;

    @SerializedName(TYPE)
    private Integer type;

    @SerializedName(TERMINAL_TYPE)
    private String terminal_type;

    @SerializedName(FED_AUTH)
    private String fedauth;

    /**
     * Being a primitive, this reads false unless a setter or the JSON sets it.
     */
    @SerializedName(USE_COOKIE)
    private boolean useCookie;

    private static final String CLID = "clid";

    private static final String EXPIRY_TIME = "expiryTime";

    private static final String PASSWORD = "pass";

    private static final String TYPE = "type";

    private static final String TERMINAL_TYPE = "terminal_type";

    private static final String AGREEMENT_STATUS = "agreement_status";

    private static final String ACCESS_TOKEN = "accessToken";

    private static final String MAIL_STATUS = "mail_status";

    private static final String MEMBER_STATUS = "member_status";

    private static final String USER_IDENTITY = "user_identity";

    private static final String USE_COOKIE = "use_cookie";

    private static final String FED_AUTH = "fedauth";

    public String getClid() {
        return clid;
    }

    public String getFedauth() {
        return fedauth;
    }

    public String getPass() {
        return pass;
    }

    public String getTerminal_type() {
        return terminal_type;
    }

    public Integer getType() {
        return type;
    }

    public boolean isUseCookie() {
        return useCookie;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public void setFedauth(String fedauth) {
        this.fedauth = fedauth;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setTerminal_type(String terminal_type) {
        this.terminal_type = terminal_type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUseCookie(boolean useCookie) {
        this.useCookie = useCookie;
    }

    /**
     * Returns whatever AppPrefs.loadUserData gives back and does no check of its own, so callers
     * handle any empty result.
     */
    public static UserLogin loadData(Context context){
        return AppPrefs.loadUserData(context);
    }
    /**
     * The object is stored first, and only then is the access token flag set to true. This keeps
     * the flag from claiming data that was never written.
     */
    public void saveData(Context context){
        AppPrefs.saveUserData(context,this);
        AppPrefs.saveAccessTokenFlag(context, true);
    }
}
