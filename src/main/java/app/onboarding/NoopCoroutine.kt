package app.onboarding

/** No-op suspend coroutine. */
class NoopCoroutine() {
    /**
     * Accepts and ignores the event.
     */
    suspend operator fun invoke(event: Any?) {}
}
