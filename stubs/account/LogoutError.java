package account;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): the base of its errors (Auth0Exception).
 * AuthException and TokenException extend it.
 */
public class LogoutError extends RuntimeException {

    public LogoutError(String message) {
        super(message);
    }

    public LogoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
