/*
 * Condition function that writes a debug line for a Connect WiFi request and returns true.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.jvm.internal.Lambda

class ConnectWifiLogger(val manager: OnboardingManager2) : Lambda<Boolean>(1), Function1<Any?, Boolean> {
    override fun invoke(t: Any?): Boolean {
        // The prefix ends with '[' and the ']' passed here closes it around what the appender
        // adds.
        val logStr = LogMessageAppender.appendAndBuild(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "condition: Connect WiFi request in ["), ']')
        OMUtility.writeLogD(TAG, logStr)
        return true
    }
}
