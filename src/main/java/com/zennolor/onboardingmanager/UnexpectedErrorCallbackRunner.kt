/*
 * Reports an unexpected error to the callback through the manager's callbackError, passing no data
 * and -1.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify

internal fun unexpectedErrorCallbackRunner(
  manager: OnboardingManager2,
  callback: OMCallback,
) = manager.callbackError(callback, OMErrorNotify.UnexpectedError, null, -1)
