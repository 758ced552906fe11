package app.onboarding

/** Empty coroutine body. */
class EmptyCoroutine3() {
    /**
     * Accepts and ignores the event.
     */
    suspend operator fun invoke(event: Any?) {}
}
