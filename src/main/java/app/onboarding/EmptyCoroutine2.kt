/*
 * run does no work and returns at once.
 */
package app.onboarding

class EmptyCoroutine2 {
    suspend fun run() {
    }
}
