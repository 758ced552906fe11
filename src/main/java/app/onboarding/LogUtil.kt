package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.TAG

object LogUtil {
    // tag only names the checked value; the shared TAG is always written
    fun logDebugWithTag(tag: String, utility: OMUtility, message: String) {
        utility.writeLogD(TAG, message)
    }
}
