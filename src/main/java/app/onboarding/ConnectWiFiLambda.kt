/*
 * Suspend callable that returns the fixed string "ConnectWiFi" on every call.
 */
package app.onboarding

class ConnectWiFiLambda {
    suspend operator fun invoke(): String = "ConnectWiFi"
}
