package app.iot.model

/**
 * Result of one request to the IoT module: the outcome, the HTTP-style status the module sent
 * (if any), and error details.
 */
data class ConnectResult(
    val resultCode: ResultCode,
    val statusCode: Int? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null
) {
    /**
     * Only SUCCESS counts; statusCode is not consulted.
     */
    fun isSuccess(): Boolean = resultCode == ResultCode.SUCCESS
}
