/*
 * Exit callback paired with the enter logger: it writes one debug line tagged with the manager's
 * string form and leaves the continuation unused.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1

private class ExitLogger(
    private val manager: OnboardingManager2
) : Function1<Continuation<Unit>, Unit> {
    override fun invoke(continuation: Continuation<Unit>) {
        OMUtility.writeLogD(TAG, "exit: [$manager]")
    }
}
