/*
 * A continuation for OnboardingManager.getMacAddressForSetupDevice. On resumption, invokeSuspend
 * stores the Result, sets the top bit of labelFlags and calls getMacAddressForSetupDevice again
 * with itself as its only argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MacAddressForSetupDeviceContinuation(
    val manager: OnboardingManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedState: Any? = null
    var result: Any? = null
    var labelFlags: Int = 0

    override fun invokeSuspend(r: Result<Any?>): Any? {
        // Both success and failure are kept boxed in the Result, so the called method receives
        // either outcome unchanged.
        result = r
        // Sign bit marks the call as a resumption
        labelFlags = labelFlags or Int.MIN_VALUE
        return manager.getMacAddressForSetupDevice(this)
    }
}
