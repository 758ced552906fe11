/*
 * Always returns "ConnectWiFi", ignoring the message and the continuation it receives.
 */
package app.onboarding

import kotlin.coroutines.Continuation

class ConnectWiFiResultBlock : (Any?, Continuation<Unit>) -> Any? {
    override fun invoke(msg: Any?, continuation: Continuation<Unit>): Any? = "ConnectWiFi"
}
