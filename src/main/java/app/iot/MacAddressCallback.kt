/*
 * Two-argument callback that resumes the held continuation with a Pair of the ConnectResult and
 * the string value, which may be null.
 */
package app.iot

import kotlin.Function2
import app.iot.model.ConnectResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MacAddressCallback(
    val continuation: Continuation<Pair<ConnectResult, String?>>
) : Function2<ConnectResult, String?, Unit> {
    override fun invoke(connectResult: ConnectResult, value: String?) {
        continuation.resume(connectResult to value)
    }
}
