package app.calsavia

import android.content.Context
import app.calsavia.connect.ConnectResult
import app.calsavia.connect.ResultCode

internal class WifiPermitCallback(
        val callback: (ConnectResult) -> Unit
) : ResultListener {

    /**
     * Maps the boolean outcome onto ResultCode, passing null as the second ConnectResult argument.
     */
    override fun onPermitResult(context: Context, isSuccess: Boolean) {
        if (isSuccess) {
            callback(ConnectResult(ResultCode.SUCCESS, null))
        } else {
            callback(ConnectResult(ResultCode.ERROR, null))
        }
    }

}
