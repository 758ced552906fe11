/*
 * Declares what an annotated scope node exposes: its package source, member and optional class
 * scope info, and named owner.
 */
package annotations

import descriptor.ScopeMember
import descriptor.ScopeNode
import metadata.ClassScopeInfo
import metadata.MemberScopeInfo
import source.PackageSource

interface AnnotatedScope : ScopeNode, ScopeMember {
    fun getPackageSource(): PackageSource

    fun getMemberScope(): MemberScopeInfo

    fun getClassScope(): ClassScopeInfo?

    fun getNamedOwner(): Named
}
