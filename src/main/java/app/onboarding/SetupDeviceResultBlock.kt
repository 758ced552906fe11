/*
 * Ignores the message and continuation and always returns "SetupDevice".
 */
package app.onboarding

import kotlin.coroutines.Continuation

class SetupDeviceResultBlock : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(msg: Any?, continuation: Continuation<Unit>): Any? = "SetupDevice"
}
