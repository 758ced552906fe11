/*
 * Suspend callable that takes no arguments, does nothing and returns Unit.
 */
package app.onboarding

class NoOpSuspendLambda {
    suspend operator fun invoke() = Unit
}
