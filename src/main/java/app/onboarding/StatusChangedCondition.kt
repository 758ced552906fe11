/*
 * Condition check that logs a status-changed line naming the manager, built through TagLogBuilder,
 * and then accepts the event.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

class StatusChangedCondition(private val manager: OnboardingManager2) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        OMUtility.writeLogD(
            TAG,
            TagLogBuilder.newTaggedBuilder(TAG, "TAG", "condition: Status changed notification in [")
                .append(manager)
                .append(']')
                .toString()
        )
        // The event is never inspected, so every value, null included, passes.
        return true
    }
}
