package provider;

import account.LogoutError;
import callback.ApiCallback;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the result of a web logout.
 */
public interface LogoutCallback extends ApiCallback<Void, LogoutError> {
}
