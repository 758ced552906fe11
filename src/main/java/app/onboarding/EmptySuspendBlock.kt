/*
 * Accepts an argument and a continuation, does nothing with either, and returns Unit.
 */
package app.onboarding

import kotlin.coroutines.Continuation

class EmptySuspendBlock : (Any?, Continuation<Unit>) -> Unit {
    override fun invoke(_arg: Any?, _c: Continuation<Unit>): Unit = Unit
}
