/*
 * Fits getProfile's completion signature. Invoking it resumes the held continuation with a Pair of
 * the ConnectResult and the DeviceProfile, which may be null.
 */
package app.iot

import kotlin.Function2
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ProfileCallback(
    val continuation: Continuation<Pair<ConnectResult, DeviceProfile?>>
) : Function2<ConnectResult, DeviceProfile?, Unit> {
    override fun invoke(connectResult: ConnectResult, deviceProfile: DeviceProfile?) {
        continuation.resume(connectResult to deviceProfile)
    }
}
