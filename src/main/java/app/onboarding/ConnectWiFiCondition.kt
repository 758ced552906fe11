/*
 * Guard for a connect WiFi request: it writes a debug line naming the manager, then accepts the
 * request whatever data it carries by returning true.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.jvm.functions.Function1

private class ConnectWiFiCondition(
    private val manager: OnboardingManager2
) : Function1<Any?, Boolean> {
    override fun invoke(data: Any?): Boolean {
        OMUtility.writeLogD(TAG, "condition: Connect WiFi request in [$manager]")
        // a connect WiFi request is always accepted
        return true
    }
}
