/*
 * Base of the app's dialog fragments: onCreateView inflates getLayoutId, onViewCreated calls
 * initViews and then registers with EventBus if asked, and onStart, once the dialog's window
 * exists, calls configDialog and then setWindowAnimations. Subclasses size their window from
 * configDialog through setDialogSize, which turns dp values into pixels against the screen width.
 * The EventBus registration is undone in onDestroyView, so it follows the view's life, not the
 * fragment's.
 */
package com.bridedor.qiantian.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bridedor.qiantian.suger.dp2px
import org.greenrobot.eventbus.EventBus
import java.util.logging.Logger

abstract class BaseDialogFragment : DialogFragment() {
    val logger: Logger = Logger.getLogger(javaClass.simpleName)

    abstract fun getLayoutId(): Int

    /**
     * Called once the view and the arguments are ready.
     */
    abstract fun initViews()

    /**
     * Called when the window exists: the place for setDialogSize.
     */
    open fun configDialog() {}

    /**
     * Display priority.
     */
    open fun order(): Int = 0

    open fun isRegisterEventBus(): Boolean = false

    open fun needEnterAnimation(): Boolean = false

    open fun setWindowAnimations() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        if (isRegisterEventBus()) EventBus.getDefault().register(this)
    }

    /**
     * onStart runs each time the dialog becomes visible again, so configDialog and
     * setWindowAnimations can run more than once and should be repeatable.
     */
    override fun onStart() {
        super.onStart()
        configDialog()
        setWindowAnimations()
    }

    override fun onDestroyView() {
        if (isRegisterEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The 2nd value is a horizontal margin in dp when >= 0, else a LayoutParams width constant;
     * the 3rd a height in dp when >= 0, else a constant. margin overrides marginHorizontal, and
     * width (a constant, or dp) overrides the margin rule.
     */
    fun setDialogSize(
        gravity: Int = Gravity.CENTER,
        marginHorizontal: Int = 0,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        width: Int? = null,
        margin: Int? = null
    ) {
        // Before the dialog has a window, or when there is no dialog, nothing is changed.
        val window = dialog?.window ?: return
        // A transparent window background, so only the inflated layout's own drawing shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val horizontal = margin ?: marginHorizontal
        val screenWidth = resources.displayMetrics.widthPixels
        // Example: on a 1080 px wide screen where dp2px(40) is 120, setDialogSize(Gravity.CENTER,
        // 40) gives 1080 - 2 * 120 = 840 px; width = -1 (MATCH_PARENT) is passed through as -1,
        // and width = 300 becomes dp2px(300).
        val w = when {
            width != null -> if (width < 0) width else dp2px(width)
            horizontal < 0 -> horizontal
            else -> screenWidth - 2 * dp2px(horizontal)
        }
        // Negative heights such as WRAP_CONTENT (-2) pass through as LayoutParams constants; zero
        // and up are taken as dp.
        window.setLayout(w, if (height < 0) height else dp2px(height))
        window.setGravity(gravity)
    }

    /**
     * Uses the activity's own fragment manager, not that of a parent fragment.
     */
    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    /**
     * Shows at once, ahead of any dialog waiting its turn.
     */
    fun showPositive(fm: FragmentManager, tag: String) {
        show(fm, tag)
    }
}
