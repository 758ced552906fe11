package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

/**
 * Connects to WiFi with the data of the request.
**/
private class ConnectWiFiAction(
    private val manager: OnboardingManager2
) : Function2<Any?, Continuation<Unit>, Unit> {
    /**
     * The continuation is never resumed here; the request data goes to internalConnectWiFi
     * unchanged.
     */
    override fun invoke(data: Any?, continuation: Continuation<Unit>) {
        manager.internalConnectWiFi(data)
    }
}
