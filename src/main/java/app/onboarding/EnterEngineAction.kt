/*
 * Entry action that logs the current state, then in the given scope cancels internally and, after
 * a pause, sends false on the cancellation channel.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class EnterEngineAction(
    private val manager: OnboardingManager2,
    private val scope: CoroutineScope,
) {
    suspend operator fun invoke() {
        OMUtility.writeLogD(
            TAG,
            "enter: [${manager.currentState}]"
        )

        // launch returns at once, so invoke completes before this work runs.
        scope.launch {
            with(manager) {
                internalCancel()

                // false is sent 500 ms after internalCancel returns.
                delay(500)
                cancellationChannel.send(false)
            }
        }
    }
}
