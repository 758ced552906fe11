/*
 * Forwards a status notification and its data to the callback's onStatusChanged handler; a null
 * callback makes this do nothing.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal fun onStatusChangedCallbackInvoker(
    callback: OMCallback?,
    notify: OMStatusNotify,
    data: OMNotifyData
) {
    callback?.onStatusChanged(notify, data)
}
