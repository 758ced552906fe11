/*
 * A continuation for OnboardingManager.internalChangeSSID. Its public fields are storage that
 * internalChangeSSID can read and write through this object. On resumption, invokeSuspend records
 * the result, sets the top bit of labelFlags and calls internalChangeSSID again with null, 0 and
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class InternalChangeSsidContinuation(
    val manager: OnboardingManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var savedStateA: Any? = null
    var savedStateB: Any? = null
    var savedIndex: Int = 0
    var result: Any? = null
    var labelFlags: Int = 0
    var firstArg: Any? = null
    var secondArg: Any? = null
    var thirdArg: Any? = null

    override fun invokeSuspend(r: Result<Any?>): Any? {
        // This stores the whole Result wrapper, not the unwrapped value, so a failure reaches
        // internalChangeSSID as it was passed in.
        result = r
        // Sign bit marks the call as a resumption
        labelFlags = labelFlags or Int.MIN_VALUE

        return manager.internalChangeSSID(null, 0, this)
    }
}
