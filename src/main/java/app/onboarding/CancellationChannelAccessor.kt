/*
 * Exposes the manager's cancellationChannel as a zero-argument function that reads the property on
 * each invoke.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2
import kotlin.jvm.internal.Lambda

class CancellationChannelAccessor(val manager: OnboardingManager2) : Lambda<Any?>(0),
    Function0<Any?> {
    override fun invoke(): Any? {
        return manager.cancellationChannel
    }
}
