/*
 * Builds a log tag from the argument's runtime simple class name, keeping at most its first 23
 * characters.
 */
package app.common

fun logTag(
    classForTag: Any
): String {
    return classForTag::class.java.simpleName.let { name ->
        if (name.length > 23) name.substring(0, 23) else name
    }
}
