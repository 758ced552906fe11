/*
 * Suspend callable that takes no arguments, does nothing and returns Unit.
 */
package app.onboarding

class EmptySuspendLambda3 {
    suspend operator fun invoke() = Unit
}
