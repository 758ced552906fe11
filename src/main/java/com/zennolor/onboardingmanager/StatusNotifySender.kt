/*
 * Logs a status notification at debug level, then suspends to send the notification paired with
 * its data to the manager's status channel.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData

internal suspend fun statusNotifySender(
  manager: OnboardingManager2,
  notify: OMStatusNotify,
  data: OMNotifyData,
) {
  OMUtility.writeLogD(
    TAG,
    "statusNotification.send($notify, ..)",
  )
  manager.statusNotifyChannel.send(notify to data)
}
