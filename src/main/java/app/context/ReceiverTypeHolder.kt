/*
 * Context holder that also returns the receiver type it carries.
 */
package app.context

import he.e0_2

interface ReceiverTypeHolder : ClassContextHolder {
    fun getReceiverType(): e0_2
}
