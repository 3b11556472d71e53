/*
 * Fills the quit-stay dialog view from a RetainInfo: it loads the head picture, sets the name,
 * builds a highlighted message chosen by touchType, and wires the three buttons. Each click
 * handler gets the same dialog, so each can dismiss it. The confirm button hands off to
 * DealWithStayTouchClick. The refuse button goes to DealWithStayNoClick, which also ends the app.
 */
package com.bridedor.qiantian.ui.main

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.RetainInfo
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.facebook.drawee.view.SimpleDraweeView

// 界面1
class DealWithStayContent(
    private val info: RetainInfo,
    private val activity: MainActivity,
) : (BaseDialogFragment, View) -> Unit {
    override fun invoke(baseDialogFragment: BaseDialogFragment, v: View) {
        val sdv_gift = v.findViewById<SimpleDraweeView>(R.id.sdv_gift)
        sdv_gift.loadImage(
            info.headPic, 100f, 100f
        )
        v.findViewById<TextView>(R.id.tv_name).text = info.nickName
        // Only "PrivateChat" and "EnterFamily" set tv_content; any other type leaves whatever text
        // the layout already holds.
        when (info.touchType) {
            "PrivateChat" -> {
                val content = "她是个温柔顾家的女人，就在你附近，找她聊聊吧！"
                val style = SpannableStringBuilder(content)
                // 设置部分文字颜色
                val foregroundColorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.colorAccent_lib)
                )
                // A second span object is needed because setting the same span again on a
                // Spannable moves it rather than adding another range.
                val foregroundColorSpan2 = ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.colorAccent_lib)
                )
                // The phrase starts at index 3, so the span covers 3 to 7; the two-character 附近
                // then covers 14 to 16.
                val startIndex = content.indexOf("温柔顾家")
                val endIndex = startIndex + 4
                style.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val startIndex2 = content.indexOf("附近")
                val endIndex2 = startIndex2 + 2
                style.setSpan(
                    foregroundColorSpan2,
                    startIndex2,
                    endIndex2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val tv_content = v.findViewById<TextView>(R.id.tv_content)
                tv_content.text = style
            }
            "EnterFamily" -> {
                val city = info.city
                val realCity = "这是个${city}的群聊，免费带你认识更多同城好友~"
                val style = SpannableStringBuilder(realCity)
                // 设置部分文字颜色
                val foregroundColorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.colorAccent_lib)
                )
                val foregroundColorSpan2 = ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.colorAccent_lib)
                )
                // The city starts at index 3; for a two-character city the span is 3 to 5 and 免费
                // lands at 9 to 11. An empty city gives a zero-length span at 0.
                val startIndex = realCity.indexOf(city)
                val endIndex = startIndex + city.length
                style.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val startIndex2 = realCity.indexOf("免费")
                val endIndex2 = startIndex2 + 2
                style.setSpan(
                    foregroundColorSpan2,
                    startIndex2,
                    endIndex2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val tv_content = v.findViewById<TextView>(R.id.tv_content)
                tv_content.text = style
            }
            else -> {}
        }
        // 指定行为
        val okText = v.findViewById<TextView>(R.id.okText)
        // The label comes from touchText, while the action it triggers is chosen by touchType and
        // touchValue in DealWithStayTouchClick.
        okText.text = info.touchText
        // 手动跳转
        okText.onClickNew(DealWithStayTouchClick(info, activity, baseDialogFragment))
        // 关闭
        val ivClose = v.findViewById<ImageView>(R.id.ivClose)
        ivClose.onClickNew(DealWithStayCloseClick(baseDialogFragment))
        // 不了
        val noText = v.findViewById<TextView>(R.id.noText)
        noText.onClickNew(DealWithStayNoClick(baseDialogFragment, activity))
    }
}
