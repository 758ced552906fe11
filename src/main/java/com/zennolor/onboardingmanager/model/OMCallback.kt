package com.zennolor.onboardingmanager.model

import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

/**
 * Callback that will notify the completion or error contents of onboarding
 */
abstract class OMCallback {
    /**
     * Status and error callbacks may pass null data.
     */
    abstract fun onStatusChanged(notify: OMStatusNotify, data: OMNotifyData?)
    abstract fun onError(notify: OMErrorNotify, data: OMNotifyData?)
}
