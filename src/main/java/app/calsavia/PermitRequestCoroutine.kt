/*
 * Sends a permit request through the soft access point service and hands one ConnectResult to the
 * callback. On success that result is SUCCESS carrying the HTTP status code; on failure it comes
 * from toFailureResult.
 */
package app.calsavia

import app.iot.model.ConnectResult
import app.iot.model.ResultCode
import com.zennolor.onboardingmanager.iotModule.wifi.SoftAccessPointService
import retrofit2.Call

internal suspend fun IotModuleWiFiConnector.PermitRequestCoroutine(callback: (ConnectResult) -> Unit) {
    val service: SoftAccessPointService = this.service
    val call: Call<String> = service.permitRequestRecv("HTTP=1&BLE=0\r\n")

    // The two empty lambdas fill the unused second and third slots, and the final action ignores
    // them.
    call.collectRequest(
            { ConnectResult(ResultCode.SUCCESS, it.code()) },
            {},
            {},
            { exception: Throwable, message: String? ->  toFailureResult(exception, message) }
    ) { result: ConnectResult, _, _ -> callback(result) }
}
