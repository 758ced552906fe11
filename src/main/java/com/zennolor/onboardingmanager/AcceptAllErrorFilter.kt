/*
 * Provides an error-notification filter that accepts every notification, whatever its data,
 * including null data.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal object AcceptAllErrorFilter : (OMErrorNotify, OMNotifyData?) -> Boolean {
  override fun invoke(notify: OMErrorNotify, data: OMNotifyData?): Boolean = true
}
