/*
 * Gives a source-holding element a plain string name.
 */
package annotations

import descriptor.SourceHolder

interface Named : SourceHolder {
    fun getName(): String
}
