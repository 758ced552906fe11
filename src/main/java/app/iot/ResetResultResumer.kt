/*
 * One-argument completion callback: invoking it resumes the held continuation with the
 * ConnectResult it receives, so the suspended caller continues with that value.
 */
package app.iot

import kotlin.Function1
import app.iot.model.ConnectResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResetResultResumer(
    val continuation: Continuation<ConnectResult>
) : Function1<ConnectResult, Unit> {
    override fun invoke(connectResult: ConnectResult) {
        continuation.resume(connectResult)
    }
}
