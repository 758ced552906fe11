/*
 * Writes a debug line for entering a state. A builder is started with TAG, "TAG" and "enter: [",
 * then passed with the manager and ']' to LogMessageAppender.appendState, and OMUtility logs the
 * resulting string under TAG.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation

// Block A: enter: [ ... ]
class EnterLogBlockA(
    val manager: OnboardingManager2
) : (Continuation<Unit>) -> Any? {
    override fun invoke(c: Continuation<Unit>): Any? {
        val appended = LogMessageAppender
            .appendState(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "enter: ["), ']')
        OMUtility.writeLogD(TAG, appended)
        // Returning Unit directly finishes the block without suspending, and the continuation c is
        // never touched.
        return Unit
    }
}
