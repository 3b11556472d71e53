package com.bridedor.qiantian.core.ui.homepage

import kotlin.jvm.functions.Function1

/** Maps an elapsed tick value to the number of ticks left from [count]. */
internal class RemainingTicks(private val count: Long) : Function1<Long, Long> {
    /**
     * No clamping: count 10, elapsed 3 gives 7; elapsed 12 gives -2.
     */
    override fun invoke(elapsed: Long) =
        count - elapsed
}
