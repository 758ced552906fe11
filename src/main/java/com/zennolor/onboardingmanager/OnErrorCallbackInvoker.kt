/*
 * Forwards an error notification and its data to the callback's onError handler; a null callback
 * makes this do nothing.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal fun onErrorCallbackInvoker(
    callback: OMCallback?,
    notify: OMErrorNotify,
    data: OMNotifyData
) {
    callback?.onError(notify, data)
}
