package callback;

import account.LogoutError;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): its result callback (Callback).
 */
public interface ApiCallback<T, U extends LogoutError> {

    void onSuccess(T result);

    void onFailure(U error);
}
