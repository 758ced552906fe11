package app.calsavia

import android.content.Context
import app.calsavia.connect.ConnectResult
import app.calsavia.connect.ResultCode

/**
 * onCode is accepted but never stored or called.
 */
internal class WifiPermitListener(onCode: (Int) -> Unit,
                                  val onResult: (ConnectResult) -> Unit
) : ConnectionListener {

    /**
     * Only success or failure is reported; the second ConnectResult argument is always null.
     */
    override fun onPermitResult(context: Context, isSuccess: Boolean) {
        if (isSuccess) {
            onResult(ConnectResult(ResultCode.SUCCESS, null))
        } else {
            onResult(ConnectResult(ResultCode.ERROR, null))
        }
    }

}
