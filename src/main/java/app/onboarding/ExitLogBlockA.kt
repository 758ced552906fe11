/*
 * Writes a debug line for leaving a state. The "exit: [" builder from TagLogBuilder goes through
 * LogMessageAppender.appendState with the manager and ']', and OMUtility.writeLogD logs the result
 * under TAG.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation

// Block A: exit: [ ... ]
class ExitLogBlockA(
    val manager: OnboardingManager2
) : (Continuation<Unit>) -> Any? {
    override fun invoke(c: Continuation<Unit>): Any? {
        val appended = LogMessageAppender
            .appendState(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "exit: ["), ']')
        OMUtility.writeLogD(TAG, appended)
        // Returning Unit ends the block without suspending, so the continuation c is never used.
        return Unit
    }
}
