/*
 * Returns the constant "Cancel" for any input, without suspending on the continuation.
 */
package app.onboarding

import kotlin.coroutines.Continuation

class CancelResultBlockB : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(p1: Any?, continuation: Continuation<Unit>): Any? = "Cancel"
}
