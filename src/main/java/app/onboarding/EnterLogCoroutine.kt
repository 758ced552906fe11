/*
 * Writes a debug "enter: [...]" line built from the manager through LogMessageAppender.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

class EnterLogCoroutine(val manager: OnboardingManager2) {
    suspend fun run() {
        // The ']' closes the bracket the prefix opens.
        val logStr = LogMessageAppender.appendAndBuild(
            manager,
            TagLogBuilder.newTaggedBuilder(TAG, "TAG", "enter: ["),
            ']'
        )
        OMUtility.writeLogD(TAG, logStr)
    }
}
