/*
 * A centered dialog that, once its views are set up, fetches the call price for the userId
 * argument on the fragment's lifecycle scope and writes it into the price text.
 */
package com.bridedor.qiantian.ui.fragment

import android.view.Gravity
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.forms.UserIdForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.HomeService
import com.bridedor.qiantian.suger.dataConvert
import kotlinx.coroutines.launch

/**
 * Shows the price of a video call to the user.
 */
class CallPriceFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_call_price

    override fun initViews() {
        val userId = requireArguments().getLong("userId")
        lifecycleScope.launch {
            // runCatching keeps network and BusiException failures from escaping, and the text
            // keeps what the layout set.
            val price = runCatching { Requests.create(HomeService::class.java).callPrice(UserIdForm(userId)).dataConvert() }
            // The view may be gone by the time the reply arrives, so the lookup is null-safe.
            price.getOrNull()?.let { view?.findViewById<TextView>(R.id.tv_call_price)?.text = "视频通话 ${it}金币/分钟" }
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 40)
    }

    companion object {
        fun newInstance(flag: Boolean, userId: Long, source: String) =
            CallPriceFragment().apply { arguments = bundleOf("userId" to userId) }
    }
}
