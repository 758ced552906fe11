package app.onboarding

/** Returns the label "Regist". */
class RegistCoroutine2() {
    /**
     * The event is ignored; the result is always this fixed label.
     */
    suspend operator fun invoke(event: Any?): String = "Regist"
}
