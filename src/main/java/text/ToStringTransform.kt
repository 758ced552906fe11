/*
 * Converts each slice to a String for windowed as one shared instance rather than a new lambda per
 * call.
 */
package text

internal object ToStringTransform : (CharSequence) -> String {
    override fun invoke(it: CharSequence): String = it.toString()
}
