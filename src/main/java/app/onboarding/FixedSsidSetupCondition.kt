/*
 * A predicate that writes a debug line for a fixed-SSID setup request and then accepts the item.
 * The text is built by LogMessageAppender.appendState from the tagged builder, the manager and
 * ']'.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

class FixedSsidSetupCondition(
    val manager: OnboardingManager2
) : (Any?) -> Boolean {
    override fun invoke(_item: Any?): Boolean {
        OMUtility.writeLogD(
            TAG,
            LogMessageAppender
                .appendState(
                    manager,
                    TagLogBuilder.newTaggedBuilder(
                        TAG, "TAG", "condition: Setup device with fixed SSID request in ["
                    ),
                    ']'
                )
        )
        // Always true, so this condition never rejects an item and its only side effect is the log
        // line.
        return true
    }
}
