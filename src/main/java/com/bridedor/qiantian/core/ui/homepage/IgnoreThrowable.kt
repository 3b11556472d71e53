package com.bridedor.qiantian.core.ui.homepage

import kotlin.Unit
import kotlin.jvm.functions.Function1

/** Error handler for the countdown that silently drops the error. */
internal object IgnoreThrowable : Function1<Throwable, Unit> {
    /**
     * Every Throwable type ends here; none is logged or rethrown.
     */
    override fun invoke(throwable: Throwable) = Unit
}
