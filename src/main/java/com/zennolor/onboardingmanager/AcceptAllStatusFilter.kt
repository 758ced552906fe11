/*
 * Provides a status-notification filter that accepts every notification, whatever its data,
 * including null data.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal object AcceptAllStatusFilter : (OMStatusNotify, OMNotifyData?) -> Boolean {
  override fun invoke(notify: OMStatusNotify, data: OMNotifyData?): Boolean = true
}
