/*
 * Context holder that can also return its class descriptor.
 */
package app.context

import qc.e_2

interface ClassDescriptorHolder : ClassContextHolder {
    fun getClassDescriptor(): e_2
}
