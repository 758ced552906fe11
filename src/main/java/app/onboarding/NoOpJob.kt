/*
 * Job that accepts any argument, does nothing and returns Unit.
 */
package app.onboarding

internal class NoOpJob {
    suspend operator fun invoke(arg: Any?) { /* no-op */
    }
}
