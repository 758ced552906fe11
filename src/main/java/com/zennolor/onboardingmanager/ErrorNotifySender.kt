/*
 * Logs an error notification at debug level, then suspends to send the notification paired with
 * its data to the manager's error channel.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal suspend fun errorNotifySender(
  manager: OnboardingManager2,
  notify: OMErrorNotify,
  data: OMNotifyData,
) {
  OMUtility.writeLogD(
    TAG,
    "errorNotification.send($notify, ..)",
  )
  manager.errorNotifyChannel.send(notify to data)
}
