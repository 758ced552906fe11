/*
 * Marks a source-holding element that can return its scope.
 */
package scope

import descriptor.SourceHolder
import scopemodel.Scope

interface ScopeProvider : SourceHolder {
    fun getScope(): Scope
}
