/*
 * Keys a context by its class descriptor. Equality and hash code use only the descriptor, so two
 * keys with equal descriptors match whatever their roots are.
 */
package app.context

import he.m0_2
import qc.e_2

open class ClassKey(
    private val classDescriptor: e_2,
    root: ClassKey?
) : ClassContextHolder, ClassDescriptorHolder {
    /**
     * When no root is passed, the key serves as its own root.
     */
    private val root = root ?: this
    private val descriptor = classDescriptor

    final override fun getClassDescriptor(): e_2 {
        return classDescriptor
    }

    override fun getDefaultType(): m0_2 {
        return classDescriptor.r()
    }

    override fun equals(other: Any?): Boolean {
        // For any object that is not a ClassKey, the safe cast gives null and the result is false.
        return classDescriptor == (other as? ClassKey)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${getDefaultType()}}"
    }
}
