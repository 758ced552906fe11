/*
 * Builds a property descriptor from a getter method, an optional setter and an overridden
 * property. The name comes from the overridden property, and the visibility and source come from
 * the getter. The fifth superclass argument is true only when a setter is passed.
 */
package app.reflect

import qc.e_2
import qc.u0_2
import qc.z0_2

class PropertyAccessorDescriptor(
    ownerDescriptor: e_2,
    getterMethod: z0_2,
    setterMethod: z0_2?,
    overriddenProperty: u0_2,
) :
    PropertyDescriptorImpl(
        ownerDescriptor,
        rc.g_2.r.b(),
        getterMethod.j(),
        getterMethod.visibility,
        setterMethod != null,
        overriddenProperty.name,
        getterMethod.source,
        null,
        qc.b_2.a_2.DECLARATION,
        false,
        null
    ) {

    private val getter: z0_2 = getterMethod
    private val setter: z0_2? = setterMethod
    private val overriddenProperty: u0_2 = overriddenProperty
}
