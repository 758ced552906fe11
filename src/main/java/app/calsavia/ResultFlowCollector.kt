/*
 * Unpacks each emitted Triple into action's three arguments; any other emitted type throws
 * ClassCastException.
 */
package app.calsavia

import kotlinx.coroutines.flow.FlowCollector

internal class ResultFlowCollector<T>(
        val action: (Any?, Any?, Any?) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(triple: T) {
        triple as Triple<*, *, *>
        action(triple.first, triple.second, triple.third)
    }
}
