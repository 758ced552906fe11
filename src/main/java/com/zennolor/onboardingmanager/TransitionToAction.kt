package com.zennolor.onboardingmanager

/**
 * 遷移時に渡すパラメータは無い。
 * @param result 遷移元からのパラメータ（使用しない）
 * @return 常にnull
 */
suspend fun transitionToAction(result: Any?): Any? {
    // The result is ignored, so any input gives null.
    return null
}
