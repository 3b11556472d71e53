/*
 * Eleven floats, same values as nvshenParamsMale but held in a separate array.
 */
package com.bridedor.qiantian.core.ui.call.beauty

internal val BeautySettingViewModel.ziranParamsMale by lazy {
    floatArrayOf(
        0.4f, 0.5f, 0.0f, 0.2f, 0.2f, 0.1f, 0.0f, 0.0f, 0.1f, 0.4f, 0.4f
    )
}
