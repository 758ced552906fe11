/*
 * Context tied to a declaration descriptor that callers can read; toString shows only that
 * descriptor.
 */
package app.context

import he.e0_2
import qc.a_2

class DeclarationContext(
    val declarationDescriptor: a_2,
    receiverType: e0_2,
    holder: ClassContextHolder?
) : ContextBase(receiverType, holder) {

    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
