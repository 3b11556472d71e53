/*
 * A centered dialog for confirming a seal gift held in the activity-scoped SendGiftViewModel.
 * initViews wires the listeners first and then observes needConfirmSealGift, whose non-null value
 * fills the views. Changes in the count view multiply duration and price and push the count back
 * to the view model. For custom seals, the typed name rebuilds a preview image URL with the name
 * drawn on it as a watermark. OK copies needConfirmSealGift into confirmSealGift and stays
 * disabled until sendFinal reports true.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.LiveGiftDto
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.interfaces.CountChangeListener
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.SendGiftViewModel
import com.bridedor.qiantian.widgets.CountView
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.fragment_seal.*
import java.nio.charset.Charset

class SealFragment : BaseDialogFragment() {
    /**
     * Activity scope means this dialog reads and writes the same gift state as the screen that
     * opened it.
     */
    private val viewModel: SendGiftViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.fragment_seal
    override fun initViews() {
        initEvents()
        initViewModel()
        // The count starts at 1 on every open, matching the count view reset in showViewByData.
        viewModel.setSealCount(1)
    }

    private fun initEvents() {
        tv_cancel.onClickNew {
            dismiss()
        }

        tv_ok.onClickNew {
            // With no pending gift the click does nothing; the custom flag must equal the exact
            // string "True".
            viewModel.needConfirmSealGift.value?.let {
                if (it.sealCustom == "True") {
                    // Trimming before the empty check rejects names made only of spaces.
                    val sealName = et_name.text.trim().toString()
                    if (sealName.isEmpty()) {
                        ToastUtils.show("请先填写盖章名称")
                        return@onClickNew
                    }
                    viewModel.setCustomSealName(sealName)
                }
                // Writing confirmSealGift is the hand-off to the sender. Disabling OK blocks a
                // second confirmation until sendFinal is true.
                viewModel.confirmSealGift.value = viewModel.needConfirmSealGift.value
                tv_ok.isEnabled = false
            }
        }

        count_view.setMListener(object : CountChangeListener {
            override fun countChange(count: Int) {
                countChangeView(count)
            }
        })

        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var watermark = s?.toString()?.trim()
                // Empty or cleared input falls back to the placeholder text, so the preview always
                // carries a watermark.
                if (watermark == null || watermark.isEmpty()) {
                    watermark = "自定义"
                } else {
                    watermark = watermark.trim()
                }
                // The seal background depends on the name length; the name is drawn on it as a watermark
                val url = StringBuffer()
                // The name length picks the background. For example, "AB" has length 2 and gets
                // the second image, while four or more characters share the fourth.
                when (watermark.length) {
                    1 -> {
                        url.append("https://static.example/config/goods/seal_zidingyi_1.png")
                    }
                    2 -> {
                        url.append("https://static.example/config/goods/seal_zidingyi_2.png")
                    }
                    3 -> {
                        url.append("https://static.example/config/goods/seal_zidingyi_3.png")
                    }
                    else -> {
                        url.append("https://static.example/config/goods/seal_zidingyi_4.png")
                    }
                }
                // URL_SAFE and NO_WRAP keep '+', '/' and line breaks out of the text
                // inside the query string.
                val param =
                    "?x-oss-process=image/auto-orient,1/quality,q_90/watermark,text_" + Base64.encodeToString(
                        watermark.toByteArray(charset("utf-8")),
                        Base64.URL_SAFE or Base64.NO_WRAP
                    ) +
                            ",type_ZHJvaWRzYW5zZmFsbGJhY2s,color_FFFFFF,size_33,g_west,x_60,y_10"
                url.append(param)

                ImageUtils.loadImageWithHeight(sdv_result, url.toString(), dp2px(16))
            }

        })

        // Tapping outside the field closes the keyboard.
        con_root.onClickNew {
            ScreenUtils.hideSoftInput(et_name)
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 45, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun initViewModel() {
        viewModel.needConfirmSealGift.let {
            // Null values are skipped because onDestroyView resets the LiveData to null.
            it.observe(this) { bean ->
                if (bean != null) {
                    showViewByData(bean)
                }
            }
        }

        viewModel.sendFinal.observe(this) {
            // Only a true value re-enables OK; false or null leaves it disabled.
            if (it == true) {
                tv_ok.isEnabled = true
            }
        }
    }

    private fun showViewByData(bean: LiveGiftDto){
        if(bean.sealCustom == "True"){
            et_name.show()
            tv_name.hide()
            val params = tv_name_title.layoutParams as? ConstraintLayout.LayoutParams
            params?.setMargins(dp2px(20f), dp2px(30f), 0,0)
            tv_name_title.layoutParams = params
        }else{
            et_name.hide()
            tv_name.show()
            ImageUtils.loadImageWithHeight(sdv_result, bean.sealPic, dp2px(16))
        }
        tv_name.text = bean.sealName
        // Filling the field fires afterTextChanged, which loads the watermarked preview for custom
        // seals.
        if (bean.sealCustom == "True") et_name.setText(bean.sealName)
        tv_duration.text = bean.sealDays.toString() + "天"
        tv_price.text = bean.beans.toString() + "金币"
        count_view.setCurrentCount(1)
    }

    private fun countChangeView(count: Int) {
        viewModel.needConfirmSealGift.value?.let {
            // Totals scale with the count, e.g. sealDays 7, beans 100, count 3 gives 21天 and
            // 300金币.
            tv_duration.text = (it.sealDays * count).toString() + "天"
            tv_price.text = (it.beans * count).toString() + "金币"
            viewModel.setSealCount(count)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the pending gift means the next dialog does not open with this one's data.
        viewModel.needConfirmSealGift.value = null
    }
}
