/*
 * Whatever argument and continuation are passed in, the result is always "Cancel".
 */
package app.onboarding

import kotlin.coroutines.Continuation

class CancelResultBlockC : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(_arg: Any?, _c: Continuation<Unit>): Any? = "Cancel"
}
