/*
 * Builds one centred text row per action at runtime and slots it into the layout's action list,
 * then anchors the sheet to the bottom edge. The actions and listener are plain fields that create
 * sets straight on the instance before it is shown.
 */
package com.bridedor.qiantian.base.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.BottomAction
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.onClickNew

/**
 * A bottom sheet of actions: a tap tells the listener and closes the sheet.
 */
class BottomActionDialog : BaseDialogFragment() {
    interface OnActionListener {
        fun operate(action: BottomAction)
    }

    private var actions = ArrayList<BottomAction>()
    private var listener: OnActionListener? = null

    override fun getLayoutId() = R.layout.dialog_bottom_action

    override fun initViews() {
        val list = requireView().findViewById<LinearLayout>(R.id.ll_actions)
        for (action in actions) {
            val item = TextView(requireContext())
            item.text = action.text
            item.gravity = Gravity.CENTER
            item.setPadding(0, dp2px(15), 0, dp2px(15))
            item.onClickNew {
                listener?.operate(action)
                dismiss()
            }
            // Inserted just before the last child, so rows keep their given order above whatever
            // the layout ends with: with rows A and B, A goes in at index n-1, then B at index n,
            // both still ahead of that last child.
            list.addView(item, list.childCount - 1)
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).onClickNew { dismiss() }
    }

    override fun configDialog() {
        // Default margin 0, so the sheet spans the full screen width and wraps its height.
        setDialogSize(Gravity.BOTTOM)
    }

    companion object {
        /**
         * Reuses old when it is no longer shown.
         */
        fun create(old: BottomActionDialog?, actions: ArrayList<BottomAction>, listener: OnActionListener) =
            (old?.takeUnless { it.isAdded } ?: BottomActionDialog()).also {
                // The fields are replaced on the reused instance, so it builds its rows from the
                // new actions the next time initViews runs.
                it.actions = actions
                it.listener = listener
            }
    }
}
