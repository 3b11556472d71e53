/*
 * A click handler that does nothing with the view it receives.
 */
package com.bridedor.qiantian.ui.main

import android.view.View

private val clickLoadDataEmpty: (View) -> Unit = {}
