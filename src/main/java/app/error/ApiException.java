/*
 * Checked exception pairing a message, and optionally a cause, with a public error code string.
 */
package app.error;

public class ApiException extends Exception {
    public String errorCode;

    public ApiException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApiException(String message, Throwable e, String errorCode) {
        super(message, e);
        this.errorCode = errorCode;
    }
}
