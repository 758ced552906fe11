/*
 * Suspending function that hands the request unchanged to the manager's internalConnectWiFi.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal suspend fun ConnectWiFiCoroutine(manager: OnboardingManager2, request: Any?) {
    manager.internalConnectWiFi(request)
}
