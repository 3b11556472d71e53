/*
 * Walks up the generic superclasses from the runtime class until it meets the one whose raw type
 * is base, then returns that one's first type argument as the view model class; if base never
 * appears, the walk reaches a null superclass and the cast throws.
 */
package com.bridedor.qiantian.base

import java.lang.reflect.ParameterizedType

/**
 * The class given as the view model type argument to base, read off the subclass chain.
 */
@Suppress("UNCHECKED_CAST")
internal fun <VM> Any.vmClass(base: Class<*>): Class<VM> {
    var type = javaClass.genericSuperclass
    while (!(type is ParameterizedType && type.rawType == base)) {
        type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
    }
    return type.actualTypeArguments[0] as Class<VM>
}
