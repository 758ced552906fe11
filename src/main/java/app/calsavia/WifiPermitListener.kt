/*
 * Maps the boolean outcome reported through ConnectionListener to a ConnectResult. The result is
 * SUCCESS or ERROR with a null code.
 */
package app.calsavia

import android.content.Context
import app.calsavia.WifiSoftApBinder.ConnectionListener
import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal class WifiPermitListener(onCode: (Int) -> Unit,
                                  val onResult: (ConnectResult) -> Unit
) : ConnectionListener {

    /**
     * Inside this override, onResult with a ConnectResult argument resolves to the constructor
     * property, so the calls below invoke the callback, not this method.
     */
    override fun onResult(context: Context, isSuccess: Boolean) {
        if (isSuccess) {
            onResult(ConnectResult(ResultCode.SUCCESS, null))
        } else {
            onResult(ConnectResult(ResultCode.ERROR, null))
        }
    }

}
