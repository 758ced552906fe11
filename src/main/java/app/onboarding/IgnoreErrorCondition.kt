/*
 * Logs that an error notification is being ignored and rejects every item by returning false.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility

class IgnoreErrorCondition : (Any?) -> Boolean {
    override fun invoke(_item: Any?): Boolean {
        LogUtil.logDebugWithTag("TAG", OMUtility, "condition: Ignore error notification")
        return false
    }
}
