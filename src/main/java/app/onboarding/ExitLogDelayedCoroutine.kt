/*
 * Writes a single debug exit line: a tagged "exit: [" builder is passed with the manager and ']'
 * to ManagerLogText.finish, then logged under TAG.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

/** Logs the exit message. */
class ExitLogDelayedCoroutine(val manager: OnboardingManager2) {
    suspend operator fun invoke() {
        OMUtility.writeLogD(TAG, ManagerLogText.finish(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "exit: ["), ']'))
    }
}
