/*
 * Eleven preset floats, created on first access, one array for every receiver.
 */
package com.bridedor.qiantian.core.ui.call.beauty

internal val BeautySettingViewModel.ziranParamsFemale by lazy {
    floatArrayOf(
        0.65f, 0.6f, 0.5f, 0.3f, 0.3f, 0.45f, 0.3f, 0.1f, 0.25f, 0.7f, 0.7f
    )
}
