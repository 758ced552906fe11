/*
 * Logs an exit message. TagLogBuilder starts "exit: [", LogMessageAppender.appendState finishes it
 * from the manager with ']', and the text is written at debug level under TAG before the block
 * returns Unit.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.coroutines.Continuation

class ExitLogBlockB(
    val manager: OnboardingManager2
) : (Continuation<Unit>) -> Any? {
    override fun invoke(c: Continuation<Unit>): Any? {
        val appended = LogMessageAppender
            .appendState(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "exit: ["), ']')
        OMUtility.writeLogD(TAG, appended)
        return Unit
    }
}
