package provider;

import app.auth.model.AuthToken;
import auth.AuthException;
import callback.ApiCallback;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the result of a web login.
 */
public interface LoginCallback extends ApiCallback<AuthToken, AuthException> {
}
