/*
 * Returns the manager's error notification channel when invoked, fetching the property at call
 * time instead of keeping a copy.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.channels.Channel

private class ErrorNotifyChannelGetter3(
    private val manager: OnboardingManager2
) : Function0<Channel<Any?>> {
    override fun invoke(): Channel<Any?> {
        return manager.errorNotifyChannel
    }
}
