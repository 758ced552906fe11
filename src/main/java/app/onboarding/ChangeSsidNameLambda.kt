/*
 * Ignores both arguments and returns the fixed name "ChangeSSID" at once, without touching the
 * continuation.
 */
package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

private class ChangeSsidNameLambda : Function2<Any?, Continuation<String>, String> {
    override fun invoke(p1: Any?, p2: Continuation<String>): String =
        "ChangeSSID"
}
