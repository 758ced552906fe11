package authapi;

import auth.AuthException;
import callback.ApiCallback;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): a request to the sign-in service
 * (Request). start() runs it and reports to the callback before returning.
 */
public class AuthRequest<T> {

    interface Call<T> {
        T run() throws AuthException;
    }

    private final Call<T> call;

    AuthRequest(Call<T> call) {
        this.call = call;
    }

    /**
     * Unlike the SDK's Request, this runs the call and reports on the caller's thread.
     */
    public void start(ApiCallback<T, AuthException> callback) {
        T result;
        try {
            result = call.run();
        } catch (AuthException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(result);
    }
}
