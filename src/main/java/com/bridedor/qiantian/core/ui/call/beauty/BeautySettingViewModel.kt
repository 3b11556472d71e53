package com.bridedor.qiantian.core.ui.call.beauty

import androidx.lifecycle.ViewModel

/**
 * The beauty settings of a call; its presets are the extension tables beside it.
 */
class BeautySettingViewModel : ViewModel()
