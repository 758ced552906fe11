/*
 * Returns the manager's cancellation channel whenever invoked, reading the property at each call
 * instead of capturing it once.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.channels.Channel

private class CancellationChannelGetter(
    private val manager: OnboardingManager2
) : Function0<Channel<Any?>> {
    override fun invoke(): Channel<Any?> {
        return manager.cancellationChannel
    }
}
