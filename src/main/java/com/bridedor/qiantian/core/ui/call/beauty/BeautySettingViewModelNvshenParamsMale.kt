/*
 * Eleven preset floats; the lazy delegate hands all receivers one array.
 */
package com.bridedor.qiantian.core.ui.call.beauty

internal val BeautySettingViewModel.nvshenParamsMale by lazy {
    floatArrayOf(
        0.4f, 0.5f, 0.0f, 0.2f, 0.2f, 0.1f, 0.0f, 0.0f, 0.1f, 0.4f, 0.4f
    )
}
