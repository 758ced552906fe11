package com.zennolor.onboardingmanager.model

/**
 * Class that holds configuration information
 *
 * @property availableFrequency Frequency band of the smartphone used
 */
data class OMConfiguration (
    var availableFrequency: OMFrequency = OMFrequency.Freq24GHz
){
}
