/*
 * Maps the boolean outcome reported through ResultListener to a ConnectResult for the callback.
 * The result is SUCCESS or ERROR, and its code is null in both cases.
 */
package app.calsavia

import android.content.Context
import app.calsavia.WifiSoftApBinder.ResultListener
import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal class WifiPermitCallback(
        val callback: (ConnectResult) -> Unit
) : ResultListener {

    override fun onResult(context: Context, isSuccess: Boolean) {
        if (isSuccess) {
            callback(ConnectResult(ResultCode.SUCCESS, null))
        } else {
            callback(ConnectResult(ResultCode.ERROR, null))
        }
    }

}
