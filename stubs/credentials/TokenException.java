package credentials;

import account.LogoutError;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): an error of the stored-credentials manager
 * (CredentialsManagerException); a refused refresh keeps the service's AuthException as its cause.
 */
public class TokenException extends LogoutError {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
