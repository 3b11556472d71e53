/*
 * Base of the app's fragments: onCreateView inflates getLayoutId, then onViewCreated calls
 * initViews and initEvents with that view and registers with EventBus when asked, and
 * onDestroyView unregisters. Because the registration is tied to the view, events arrive only
 * while the views exist, even though the fragment itself may outlive them.
 */
package com.bridedor.qiantian.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import java.util.logging.Logger

abstract class BaseFragment : Fragment() {
    val logger: Logger = Logger.getLogger(javaClass.simpleName)

    abstract fun getLayoutId(): Int

    abstract fun initViews(rootView: View, savedInstanceState: Bundle?)

    open fun initEvents(rootView: View) {}

    open fun isRegisterEventBus(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, savedInstanceState)
        initEvents(view)
        if (isRegisterEventBus()) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        if (isRegisterEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
