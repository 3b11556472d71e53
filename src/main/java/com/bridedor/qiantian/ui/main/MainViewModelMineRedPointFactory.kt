package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData

/**
 * 我的 Tab 红点
 */
private val mineRedPointFactory: () -> MutableLiveData<Boolean> = { MutableLiveData() }
