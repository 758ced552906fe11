/*
 * Suspend callable that returns the fixed string "ConnectWiFi"... no, "ChangeSSID" on every call.
 */
package app.onboarding

class ChangeSsidLambda {
    suspend operator fun invoke(): String = "ChangeSSID"
}
