/*
 * An OMCallback whose two handlers only write the same warning log line, so any error or status
 * notification sent to it is dropped without further effect.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

class EmptyCallback : OMCallback() {
    override fun onError(errorNotify: OMErrorNotify, data: OMNotifyData?) {
        OMUtility.writeLog("must not use this callback!")
    }

    override fun onStatusChanged(statusNotify: OMStatusNotify, data: OMNotifyData?) {
        OMUtility.writeLog("must not use this callback!")
    }
}
