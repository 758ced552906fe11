package auth;

import account.LogoutError;

/**
 * Stand-in for the hosted sign-in SDK (Auth0 Android): an error answered by the sign-in service
 * (AuthenticationException), with its error code and description.
 */
public class AuthException extends LogoutError {

    private final String code;
    private final String description;

    public AuthException(String code, String description) {
        super(code + ": " + description);
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
