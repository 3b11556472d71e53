/*
 * Loads the url from its arguments into the layout's WebView and shows the page in a centred
 * window.
 */
package com.bridedor.qiantian.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment

/**
 * A dialog showing the web page of its url.
 */
class H5Fragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_h5

    override fun initViews() {
        // A missing url becomes an empty string, which is still handed to loadUrl.
        requireView().findViewById<WebView>(R.id.web_view).loadUrl(arguments?.getString("url") ?: "")
    }

    override fun configDialog() {
        // 30 dp side margins and a fixed height of 450 dp, both turned into pixels by
        // setDialogSize.
        setDialogSize(Gravity.CENTER, 30, 450)
    }

    companion object {
        fun newInstance(url: String) = H5Fragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }
}
