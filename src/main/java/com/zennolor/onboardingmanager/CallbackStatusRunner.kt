/*
 * Wraps one status notification and its optional data as a suspend function of a CoroutineScope,
 * so invoking it forwards both to onStatusChanged and ignores the scope.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.CoroutineScope

class CallbackStatusRunner(
    private val callback: OMCallback,
    private val notify: OMStatusNotify,
    private val data: OMNotifyData?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.onStatusChanged(notify, data)
    }
}
