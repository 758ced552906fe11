package app.iot.model

/**
 * Outcome of one request to the IoT module (over BLE or the SoftAP link).
 */
enum class ResultCode {
    /**
     * Only this value makes ConnectResult.isSuccess true.
     */
    SUCCESS,
    ERROR,
    /** The module answered with an error status or error code. */
    ERROR_CODE,
    /** The module answered status 0xFF. */
    FAILED,
    TIMEOUT,
    NOT_FOUND,
    EXCEPTION,
    AUTHENTICATION_FAILURE
}
