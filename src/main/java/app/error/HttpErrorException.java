/*
 * API failure that keeps the HTTP status code and the response body, with the body's message and
 * code copied into ApiException.
 */
package app.error;

import api.ApiResponse;

public class HttpErrorException extends ApiException {
    private int statusCode;
    private ApiResponse errorInfo;

    public HttpErrorException(int statusCode, ApiResponse errorInfo) {
        super(errorInfo.getMessage(), errorInfo.getCode());
        this.statusCode = statusCode;
        this.errorInfo = errorInfo;
    }

    public ApiResponse getErrorInfo() {
        return errorInfo;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Reads errorInfo on each call, so a message set after construction appears here, unlike
     * errorCode, which is fixed from the body at construction.
     */
    @Override
    public String getMessage() {
        return this.errorInfo.getMessage();
    }
}
