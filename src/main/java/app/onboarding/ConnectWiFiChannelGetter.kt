/*
 * Wraps the manager's connectWiFiChannel in a () -> Any? function object, reading its current
 * value on every call.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

/** Returns [OnboardingManager2.connectWiFiChannel]. */
class ConnectWiFiChannelGetter(val manager: OnboardingManager2) : () -> Any? {
    override fun invoke(): Any? = manager.connectWiFiChannel
}
