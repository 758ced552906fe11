/*
 * Enter callback that only writes a debug log line with the manager's string form; the
 * continuation is not used and nothing is returned.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1

/**
 * Enter callback: log only
**/
private class EnterLogger(
    private val manager: OnboardingManager2
) : Function1<Continuation<Unit>, Unit> {
    override fun invoke(p1: Continuation<Unit>) {
        OMUtility.writeLogD(TAG, "enter: [$manager]")
    }
}
