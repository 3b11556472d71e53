/*
 * Pins the beauty preset tables of BeautySettingViewModel value for value, and checks two
 * countdown helpers: RemainingTicks gives total minus elapsed, and IgnoreThrowable swallows an
 * exception and returns Unit.
 */
package com.bridedor.qiantian.core.ui.call.beauty

import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.core.ui.homepage.IgnoreThrowable
import com.bridedor.qiantian.core.ui.homepage.RemainingTicks
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test

class VideoPresetsTest : AppTest() {
    @Test
    fun beautyPresetsReturnTheirTables() {
        val vm = BeautySettingViewModel()
        // A delta of 0 requires exact float equality for all eleven values.
        assertArrayEquals(floatArrayOf(0.5f, 0.9f, 0.5f, 0.4f, 0.35f, 0.3f, 0.1f, 0.1f, 0.25f, 0.7f, 0.7f), vm.nvshenParamsFemale, 0f)
        assertArrayEquals(floatArrayOf(0.65f, 0.6f, 0.5f, 0.3f, 0.3f, 0.45f, 0.3f, 0.1f, 0.25f, 0.7f, 0.7f), vm.ziranParamsFemale, 0f)
        val male = floatArrayOf(0.4f, 0.5f, 0f, 0.2f, 0.2f, 0.1f, 0f, 0f, 0.1f, 0.4f, 0.4f)
        assertArrayEquals(male, vm.nvshenParamsMale, 0f)
        assertArrayEquals(male, vm.ziranParamsMale, 0f)
        // The two male presets hold equal values but are separate arrays, so changing one leaves
        // the other as it is.
        assertNotSame(vm.nvshenParamsMale, vm.ziranParamsMale)
    }

    @Test
    fun countdownHelpersGiveTicksLeftUnclampedAndSwallowErrors() {
        assertEquals(7L, RemainingTicks(10)(3))
        // Elapsed time past the total gives a negative count: 10 minus 12 is -2.
        assertEquals(-2L, RemainingTicks(10)(12))
        assertEquals(Unit, IgnoreThrowable(IllegalStateException("gone")))
    }
}
