/*
 * Writes a debug note that the status-changed notification is ignored, then returns false for any
 * item.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility

class IgnoreStatusCondition : (Any?) -> Boolean {
    override fun invoke(_item: Any?): Boolean {
        LogUtil.logDebugWithTag("TAG", OMUtility, "condition: Ignore status changed notification")
        return false
    }
}
