/*
 * A no-op: both parameters go unused and the call returns Unit straight away.
 */
package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

private class EmptySuspendLambda2 : Function2<Any?, Continuation<Unit>, Unit> {
    override fun invoke(p1: Any?, p2: Continuation<Unit>): Unit = Unit
}
