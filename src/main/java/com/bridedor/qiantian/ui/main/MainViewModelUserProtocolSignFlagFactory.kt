/*
 * Holds a lambda that returns a new, empty MutableLiveData of String on each call.
 */
package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData

private val userProtocolSignFlagFactory: () -> MutableLiveData<String> = { MutableLiveData() }
