/*
 * Holds either an auth token or an auth exception as the result of a credentials request.
 */
package com.zennolor.SmartRAC.model;

import auth.AuthException;

import app.auth.model.AuthToken;

public class PanaCredentials {
    /**
     * Package-private, so classes in this package can also set it directly instead of through
     * setCredentials.
     */
    AuthToken credentials;
    AuthException exception;

    public AuthToken getCredentials() {
        return credentials;
    }

    public AuthException getException() {
        return exception;
    }

    public void setCredentials(AuthToken credentials) {
        this.credentials = credentials;
    }

    public void setException(AuthException exception) {
        this.exception = exception;
    }
}
