/*
 * Wraps a list of annotation items that is built lazily through a storage provider, so the
 * producer runs only when the annotations are first needed. Iteration and emptiness checks read
 * that same cached list. Lookup by qualified name is left to the container's default behaviour,
 * which works over this iterator.
 */
package annotations

import annotationmodel.AnnotationContainer
import annotationmodel.AnnotationItem
import naming.QualifiedName
import producer.Producer
import storage.LazyValue
import storage.StorageProvider
import storage.getValue

open class LazyAnnotations(storageManager: StorageProvider, compute: Producer<List<AnnotationItem>>) : AnnotationContainer {

    /**
     * The lazy value is created at construction, but the producer runs only when the annotations
     * are first read.
     */
    private val annotationsLazy: LazyValue<List<AnnotationItem>> = storageManager.createLazyValue(compute)

    // computed on first access through the storage provider
    private val annotations: List<AnnotationItem> by annotationsLazy

    override fun iterator(): Iterator<AnnotationItem> {
        return annotations.iterator()
    }

    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    /**
     * These overrides pass straight to the interface defaults, so any lookup goes through
     * iterator() and forces the lazy list.
     */
    override fun findAnnotation(fqName: QualifiedName): AnnotationItem? {
        return super.findAnnotation(fqName)
    }

    override fun hasAnnotation(fqName: QualifiedName): Boolean {
        return super.hasAnnotation(fqName)
    }

}
