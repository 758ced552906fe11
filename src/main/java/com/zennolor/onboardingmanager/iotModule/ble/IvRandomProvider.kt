/*
 * Returns a new SecureRandom on every call, reseeded with twelve bytes from its own generateSeed.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import java.security.SecureRandom

internal object IvRandomProvider : () -> SecureRandom {
    override fun invoke(): SecureRandom {
        return SecureRandom().also { sr ->
            sr.setSeed(sr.generateSeed(12))
        }
    }
}
