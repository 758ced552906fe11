/*
 * Returns the constant state name "Idle" for any argument, without using the continuation at all.
 */
package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

private class IdleStateLambda : Function2<Any?, Continuation<String>, String> {
    override fun invoke(p1: Any?, p2: Continuation<String>): String = // Idle state
        "Idle"
}
