/*
 * Suspend callable that returns the fixed string "Cancel" on every call.
 */
package app.onboarding

class CancelStateLambda {
    suspend operator fun invoke(): String = "Cancel"
}
