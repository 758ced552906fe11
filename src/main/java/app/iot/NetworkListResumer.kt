/*
 * Fits getSsidList's completion. Invoking it resumes the held continuation with a Pair of the
 * ConnectResult and the list of OMWiFiData, which may be null. Unlike the other resumers here, it
 * holds a CancellableContinuation.
 */
package app.iot

import kotlin.Function2
import app.iot.model.ConnectResult
import com.zennolor.onboardingmanager.model.OMWiFiData
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class NetworkListResumer(
    val continuation: CancellableContinuation<Pair<ConnectResult, List<OMWiFiData>?>>
) : Function2<ConnectResult, List<OMWiFiData>?, Unit> {

    override fun invoke(
        connectResult: ConnectResult,
        omWiFiDataList: List<OMWiFiData>?
    ) {
        continuation
            .resume(connectResult to omWiFiDataList)
    }
}
