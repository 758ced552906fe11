/*
 * Job that ignores its argument and always returns the fixed string "ConnectWiFi".
 */
package app.onboarding

internal class ConnectWiFiStepJob {
    suspend operator fun invoke(arg: Any?): String {
        return "ConnectWiFi"
    }
}
