/*
 * Suspend function object that hands its event, unchanged, to the manager's internalConnectWiFi.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class ConnectWiFiCoroutine2(val manager: OnboardingManager2) {
    suspend operator fun invoke(event: Any?) {
        manager.internalConnectWiFi(event)
    }
}
