/*
 * Suspending function that hands the request unchanged to the manager's internalChangeSSID.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal suspend fun ChangeSsidCoroutine(manager: OnboardingManager2, request: Any?) {
    manager.internalChangeSSID(request)
}
