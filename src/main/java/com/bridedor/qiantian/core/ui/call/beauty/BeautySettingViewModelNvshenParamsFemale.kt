/*
 * Supplies eleven preset floats, built once on first read and shared by every view model.
 */
package com.bridedor.qiantian.core.ui.call.beauty

internal val BeautySettingViewModel.nvshenParamsFemale by lazy {
    floatArrayOf(
        0.5f,
        0.9f,
        0.5f,
        0.4f,
        0.35f,
        0.3f,
        0.1f,
        0.1f,
        0.25f,
        0.7f,
        0.7f
    )
}
