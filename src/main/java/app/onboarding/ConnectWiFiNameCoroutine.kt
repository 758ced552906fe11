package app.onboarding

/** Returns the label "ConnectWiFi". */
class ConnectWiFiNameCoroutine() {
    /**
     * The event is ignored; the result is always this fixed label.
     */
    suspend operator fun invoke(event: Any?): String = "ConnectWiFi"
}
