/*
 * Produces the constant state name "SetupDevice" regardless of its argument, never making use of
 * the continuation.
 */
package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

private class SetupDeviceStateLambda : Function2<Any?, Continuation<String>, String> {
    override fun invoke(p1: Any?, p2: Continuation<String>): String = // SetupDevice state
        "SetupDevice"
}
