/*
 * Condition function that writes a debug line for a Setup device request and then returns true.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.jvm.internal.Lambda

class SetupRequestLogger(val manager: OnboardingManager2) : Lambda<Boolean>(1),
    Function1<Any?, Boolean> {
    override fun invoke(p1: Any?): Boolean {
        val utility = OMUtility
        val tag = TAG
        // The prefix ends with '[' so the closing ']' appended below brackets the manager's
        // details.
        val tagged = TagLogBuilder.newTaggedBuilder(
            tag = tag,
            name = "TAG",
            initial = "condition: Setup device request in ["
        )
        val line = LogMessageAppender.appendAndBuild(manager, tagged, ']')
        utility.writeLogD(tag, line)
        // Returns true unconditionally once the line is written.
        return true
    }
}
