/*
 * Wraps one error notification and its optional data as a suspend function of a CoroutineScope, so
 * invoking it forwards both to the callback's onError and ignores the scope.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.CoroutineScope

class CallbackErrorRunner(
    private val callback: OMCallback,
    private val notify: OMErrorNotify,
    private val data: OMNotifyData?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.onError(notify, data)
    }
}
