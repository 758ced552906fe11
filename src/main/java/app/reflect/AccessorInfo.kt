/*
 * Extends c_2 with an isExternal flag.
 */
package app.reflect

import rc.c_2

interface AccessorInfo : c_2 {
    fun isExternal(): Boolean
}
