@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation holding the suspended state of [OnboardingManager.getProfileForSetupDevice]. */
class ProfileForSetupDeviceContinuation(
    val manager: OnboardingManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * These fields keep locals across suspension points of the resumed call.
     */
    var savedSetup: Any? = null
    var savedProfile: Any? = null
    var savedFlag: Boolean = false
    var savedCount: Int = 0
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Marks the call as a resumption rather than a fresh start
        this.label = this.label or Int.MIN_VALUE
        // The placeholder arguments are ignored; state is restored from this continuation.
        return manager.getProfileForSetupDevice(null, false, 0, this)
    }
}
