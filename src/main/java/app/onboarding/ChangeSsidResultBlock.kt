/*
 * Ignores the message and continuation and always returns the string "ChangeSSID".
 */
package app.onboarding

import kotlin.coroutines.Continuation

class ChangeSsidResultBlock : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(msg: Any?, continuation: Continuation<Unit>): Any? = "ChangeSSID"
}
