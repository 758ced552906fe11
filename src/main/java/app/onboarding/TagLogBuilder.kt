/*
 * Returns a new StringBuilder holding only initial, for callers to extend.
 */
package app.onboarding

object TagLogBuilder {
    fun newTaggedBuilder(tag: String, name: String, initial: String): StringBuilder {
        return StringBuilder(initial)
    }
}
