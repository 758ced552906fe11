/*
 * A predicate that logs a setup-device request and then accepts the item. Unlike the fixed-SSID
 * condition, it appends manager.currentState and "] " to the builder itself, so the line ends with
 * a trailing space.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

class SetupDeviceCondition2(
    val manager: OnboardingManager2
) : (Any?) -> Boolean {
    override fun invoke(_item: Any?): Boolean {
        OMUtility.writeLogD(
            TAG,
            TagLogBuilder.newTaggedBuilder(TAG, "TAG", "condition: Setup device request in [")
                .append(manager.currentState)
                .append("] ")
                .toString()
        )
        // Always true, so every item passes this condition.
        return true
    }
}
