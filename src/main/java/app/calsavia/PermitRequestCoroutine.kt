package app.calsavia

import app.calsavia.connect.ConnectResult
import app.calsavia.connect.ResultCode
import com.zennolor.onboardingmanager.iotModule.wifi.SoftAccessPointService
import retrofit2.Call

internal suspend fun IotModuleWiFiConnector.PermitRequestCoroutine(callback: (ConnectResult) -> Unit) {
    val service: SoftAccessPointService = this.getSoftAccessPointManager().getService()
    // The request body is a fixed line with a CRLF terminator; success is reported with the HTTP
    // status code.
    val call: Call<String> = service.permitRequestRecv("HTTP=1&BLE=0\r\n")

    // Body and error body are ignored, so the result maps only from the status code or the
    // failure.
    this.collectRequest(
            call,
            { ConnectResult(ResultCode.SUCCESS, it.code()) },
            {},
            {},
            { exception: Throwable, message: String? ->  toFailureResult(exception, message) }
    ) { result: ConnectResult, data: Unit, errorData: Unit -> callback(result) }
}
