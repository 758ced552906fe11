/*
 * Always returns the string "Regist", whatever message or continuation it is given.
 */
package app.onboarding

import kotlin.coroutines.Continuation

class RegistResultBlock : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(msg: Any?, continuation: Continuation<Unit>): Any? = "Regist"
}
