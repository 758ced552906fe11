package app.onboarding

/** Returns the label "Cancel". */
class CancelCoroutine() {
    /**
     * The event is ignored; the result is always this fixed label.
     */
    suspend operator fun invoke(event: Any?): String = "Cancel"
}
