/*
 * Sends OMErrorNotify.UnexpectedError to the supplied callback via manager.callbackError, with the
 * remaining arguments fixed at null and -1 whatever the cause.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify

/**
 * エラー時にエラー検知を通知する。
 * @param manager このクラスのインスタンス
 * @param callback オンボーディング処理時のイベントを通知するインターフェース
 */
suspend fun connectWiFiError(
    manager: OnboardingManager2,
    callback: OMCallback,
) {
    manager.callbackError(callback, OMErrorNotify.UnexpectedError, null, -1)
}
