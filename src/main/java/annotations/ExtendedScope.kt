/*
 * Combines the base scope contract with the annotated-scope accessors in one interface.
 */
package annotations

import descriptor.ScopeBase

interface ExtendedScope : ScopeBase, AnnotatedScope
