/*
 * Suspend callable that returns the fixed string "Regist" on every call.
 */
package app.onboarding

class RegistLambda {
    suspend operator fun invoke(): String = "Regist"
}
