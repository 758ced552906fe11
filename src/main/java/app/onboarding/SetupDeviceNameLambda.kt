/*
 * Returns the fixed name "SetupDevice" for any argument and leaves the continuation untouched.
 */
package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

private class SetupDeviceNameLambda : Function2<Any?, Continuation<String>, String> {
    override fun invoke(p1: Any?, p2: Continuation<String>): String =
        "SetupDevice"
}
