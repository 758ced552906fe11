package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.OnboardingManager2.StateMachine
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.launch

/**
 * Enter callback: pop out the last pending request from the request queue to send to "setupDeviceChannel"
 *         if the request queue contains multiple requests, only the last one will be kept,
 *         the former will be discarded
**/
private class PendingRequestDrainer(
    private val manager: OnboardingManager2,
    private val scope: StateMachine
) : Function1<Continuation<Unit>, Unit> {
    /**
     * Runs on entering the state: only the newest queued request is sent, and every older one is
     * dropped.
     */
    override fun invoke(continuation: Continuation<Unit>) {
        OMUtility.writeLogD(TAG, "enter: [$manager]")

        // An empty queue sends nothing, but the clear below still runs.
        manager.pendingRequests.pollLast()?.let {
            // The send runs in a launched coroutine, so it can finish after the queue is cleared;
            // the request was already taken out by pollLast.
            scope.launch {
                OMUtility.writeLogD(TAG, "enter: Send the last pending request")
                // send the last pending request here
                manager.setupDeviceChannel.send(
                    Triple(
                        it.callback,
                        it.resultData,
                        it.useAutoConnect
                    )
                )
            }
        }

        // clear the pending requests anyway
        manager.pendingRequests.clear()
    }
}
