/*
 * Slices character sequences into fixed-size string windows and trims strings from either end.
 * chunked delegates to windowed, which delegates to windowedWith with ToStringTransform turning
 * each slice into a String. The file-level suppression lets windowedWith call the library's
 * internal checkWindowSizeStep to validate size and step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package text

import kotlin.collections.checkWindowSizeStep

fun CharSequence.chunked(size: Int): List<String> = windowed(size, size, partialWindows = true)

fun CharSequence.windowed(size: Int, step: Int, partialWindows: Boolean): List<String> =
    windowedWith(size, step, partialWindows, ToStringTransform)

fun <R> CharSequence.windowedWith(size: Int, step: Int, partialWindows: Boolean, transform: (CharSequence) -> R): List<R> {
    checkWindowSizeStep(size, step)
    val length = this.length
    // Capacity is length divided by step, rounded up: length 10 and step 4 give 3, matching
    // windows [0,4), [4,8) and the partial [8,10).
    val resultCapacity = length / step + if (length % step == 0) 0 else 1
    val result = ArrayList<R>(resultCapacity)
    var index = 0
    // index >= 0 stops the loop if index += step overflows Int.
    while (index >= 0 && index < length) {
        // end goes negative when index + size overflows, which the check below handles like
        // running past the end.
        var end = index + size
        // A window running past the end is either cut to the end or ends the slicing
        if (end < 0 || end > length) {
            if (!partialWindows) {
                return result
            }
            end = length
        }
        result.add(transform(this.subSequence(index, end)))
        index += step
    }
    return result
}

fun String.drop(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    // Dropping more characters than the string has returns an empty string.
    return substring(n.coerceAtMost(length))
}

fun CharSequence.last(): Char {
    if (isEmpty()) {
        throw NoSuchElementException("Char sequence is empty.")
    }
    return this[lastIndex]
}

fun String.take(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    // Asking for more characters than the string has returns the whole string.
    return substring(0, n.coerceAtMost(length))
}
