/*
 * Shows a centred dialog about red-packet reply earnings, whose text and buttons depend on the
 * RealPerson argument set by newInstance. When RealPerson is true, only the large cash button is
 * visible; otherwise the double button and the smaller cash button appear. The explanatory text
 * gets a red span over its trailing part. Both cash buttons open WithDrawUrl in WebActivity and
 * then dismiss.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.GlobalUtils

class MessageRedRuleFragment : BaseDialogFragment(){

    override fun getLayoutId() = R.layout.fragment_message_red_rule

    override fun initViews() {
        initListener()
        // A missing arguments bundle or key reads as false, so a fragment built without
        // newInstance takes the else branch.
        val realPerson = arguments?.getBoolean("RealPerson", false) == true
        // The if-expression both sets button visibility and yields the text. The two texts share a
        // prefix, and the else text adds one trailing sentence, which is why its highlight is
        // longer.
        val content=if (realPerson){
            requireView().findViewById<TextView>(R.id.tv_double).hide()
            requireView().findViewById<TextView>(R.id.tv_get_cash_big).show()
            requireView().findViewById<TextView>(R.id.tv_get_cash).hide()
            "每次及时回复对方消息，就可获得相应的红包收益，收益可直接提现到微信/支付宝"
        } else {
            requireView().findViewById<TextView>(R.id.tv_double).show()
            requireView().findViewById<TextView>(R.id.tv_get_cash).show()
            requireView().findViewById<TextView>(R.id.tv_get_cash_big).hide()
            "每次及时回复对方消息，就可获得相应的红包收益，收益可直接提现到微信/支付宝。真人认证后收益将翻倍哦"
        }

        // highlighted tail of the text
        val highlight = if (realPerson) "收益可直接提现到微信/支付宝" else "收益可直接提现到微信/支付宝。真人认证后收益将翻倍哦"
        val builder = SpannableString(content)
        // The tail must appear inside content exactly as written. Otherwise indexOf returns -1
        // and setSpan throws. The span then runs from that match to the end of the text.
        val highlightStart=content.indexOf(highlight)
        builder.setSpan(
            ForegroundColorSpan(GlobalUtils.formatColor("#FF142B")),
            highlightStart,
            content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The spanned text is set only after the span is attached, so the red tail shows from the
        // first draw.
        requireView().findViewById<TextView>(R.id.tv_content).setText(builder)

    }


    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_close).onClickNew { dismiss() }
        // This button is visible only when RealPerson is false. It opens the RealHead touch
        // target, then closes.
        requireView().findViewById<TextView>(R.id.tv_double).onClickNew {
            AppHelper.openTouch("RealHead")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_get_cash).onClickNew {
            // A missing WithDrawUrl becomes an empty string, not null, before it reaches startWeb.
            WebActivity.startWeb(requireActivity(), arguments?.getString("WithDrawUrl", "") ?: "")
            dismiss()
        }
        // Same action as tv_get_cash; only one of the two is visible for a given RealPerson value.
        requireView().findViewById<TextView>(R.id.tv_get_cash_big).onClickNew {
            WebActivity.startWeb(requireActivity(), arguments?.getString("WithDrawUrl", "") ?: "")
            dismiss()
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 35, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Stores both values under the keys that initViews and initListener read back, so those
         * keys must stay in step.
         */
        fun newInstance(realPerson: Boolean, withDrawUrl: String): MessageRedRuleFragment {
            val fragment = MessageRedRuleFragment()
            val args = Bundle()
            args.putBoolean("RealPerson", realPerson)
            args.putString("WithDrawUrl", withDrawUrl)
            fragment.arguments = args
            return fragment
        }
    }

}
