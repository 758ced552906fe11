/*
 * Context built on a class descriptor; toString prints getDefaultType() followed by that
 * descriptor.
 */
package app.context

import he.e0_2
import qc.e_2

class ClassContext(
    private val classDescriptor: e_2,
    receiverType: e0_2,
    holder: ClassContextHolder?
) : ContextBase(receiverType, holder) {

    override fun toString(): String {
        return "${getDefaultType()}: Ctx { $classDescriptor }"
    }
}
