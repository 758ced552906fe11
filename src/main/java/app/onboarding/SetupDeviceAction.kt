package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

/**
 * Sets up the device with the data of the request.
**/
private class SetupDeviceAction(
    private val manager: OnboardingManager2
) : Function2<Any?, Continuation<Unit>, Unit> {
    /**
     * The continuation is never resumed here; the request data goes to internalSetupDevice
     * unchanged.
     */
    override fun invoke(data: Any?, continuation: Continuation<Unit>) {
        manager.internalSetupDevice(data)
    }
}
