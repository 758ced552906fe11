/*
 * Defines the log tag used by the status and error notification senders.
 */
package com.zennolor.onboardingmanager

internal val TAG = "OnboardingManager2"
