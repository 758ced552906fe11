/*
 * Empty abstract base shared by every notification payload data class here.
 */
package com.zennolor.onboardingmanager.model.notifydata

abstract class OMNotifyData
