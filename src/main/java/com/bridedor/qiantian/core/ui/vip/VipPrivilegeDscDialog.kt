/*
 * Shows a centered dialog with a carousel of membership privileges, opened at the privilege whose
 * type matches a requested key. newInstance puts the privilege list and that key into the
 * arguments. initViews reads them and installs the adapter on the banner, then convertTopBanner
 * loads the list and moves to the matching page. The adapter fills each page with an optional SVGA
 * animation and a detail image.
 */
package com.bridedor.qiantian.core.ui.vip

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.VipPrivilege
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.svga.SVGAHelper
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 会员中心特权说明弹窗
 */
class VipPrivilegeDscDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(infoList: ArrayList<VipPrivilege>, indexType: String): VipPrivilegeDscDialog {
            val fragment = VipPrivilegeDscDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList(IntentParamKey.BEAN.name, infoList)
            bundle.putString(IntentParamKey.TARGET_INDEX.name, indexType)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * This field is set in initViews from the arguments and read by convertTopBanner, so it must
     * be assigned before that call. When it is empty, no page is selected.
     */
    private var indexType = ""

    private val bannerAdapter by lazy {
        BGABanner.Adapter<View, VipPrivilege> { banner, itemView, model, position ->
            if (model == null) {
                return@Adapter
            }
            // The tag records the model last bound to this view, so binding an equal model again
            // skips reloading the animation and the image.
            if (itemView.tag == model) return@Adapter
            logger.info("填充数据中 $model 位置=$position  ")

            // 处理 SVGA 动效
            model.svgInfo?.let {
                val svgaIcon = itemView.findViewById<SVGAPlayerView>(R.id.svga_icon)
                SVGAHelper.loadDynamic(svgaIcon, it)
            }

            val ivTopDesc = itemView.findViewById<SimpleDraweeView>(R.id.iv_top_desc)
            ImageUtils.loadImageWithHeight(ivTopDesc, model.detailIcon, 50.dp2px())
            itemView.tag = model
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_privilege_dsc
    }

    override fun initViews() {
        // 接收参数
        val infoList =
            arguments?.getParcelableArrayList<VipPrivilege>(IntentParamKey.BEAN.name) ?: return
        indexType = arguments?.getString(IntentParamKey.TARGET_INDEX.name) ?: ""
        // 处理轮播区域
        val bgaBanner = view!!.findViewById<BGABanner>(R.id.bga_banner)
        bgaBanner.setAdapter(bannerAdapter)
        convertTopBanner(infoList)

        // 处理关闭事件
        val ivClose = view!!.findViewById<ImageView>(R.id.ivClose)
        ivClose.onClickNew {
            dismiss()
        }
    }

    private fun convertTopBanner(infoList: List<VipPrivilege>) {
        val bgaBanner = view!!.findViewById<BGABanner>(R.id.bga_banner)
        bgaBanner.setData(R.layout.item_vip_banner_privilege, infoList, null)

        if (indexType.isNotEmpty()) {
            // This holds the index of the first item whose type equals indexType; for example,
            // types [a, b, c] with indexType b give 1.
            var targetIndex = -1
            for (i in infoList.indices) {
                val item = infoList[i]
                if (item.type == indexType) {
                    targetIndex = i
                    break
                }
            }
            // 轮播位置
            view!!.findViewById<BGABanner>(R.id.bga_banner).setCurrentItem(targetIndex)
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 30, 273)
    }
}
