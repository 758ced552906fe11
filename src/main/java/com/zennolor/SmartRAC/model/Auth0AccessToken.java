/*
 * Keeps the current access token together with the last login error, so callers can check one
 * object for either outcome. isValid tests only the token, and clear resets both values to null.
 */
package com.zennolor.SmartRAC.model;

import android.text.TextUtils;

import account.LogoutError;

/**
 * @ Description： Holds the access token and the last login error
 */
public class Auth0AccessToken {
    private String accessToken;
    private LogoutError auth0Exception;

    /**
     * Nulls both the token and the error, so isValid returns false until setAccessToken is called
     * again.
     */
    public synchronized void clear() {
        this.auth0Exception = null;
        this.accessToken = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public LogoutError getAuth0Exception() {
        return auth0Exception;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an empty token string counts as
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginError(LogoutError auth0Exception) {
        this.auth0Exception = auth0Exception;
    }

    @Override
    public String toString() {
        // A null error prints as empty text, not "null". The token prints between quotes.
        return "Auth0AccessToken{" +
                "Auth0Exception=" + (auth0Exception == null ? "" : auth0Exception.toString()) +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
