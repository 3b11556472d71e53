/*
 * Base of the app's activities: onCreate sets the layout from getLayoutId, then calls setHeader,
 * initViews and initEvents in that order, and registers with the default EventBus if the subclass
 * asks. onDestroy undoes the registration before the activity goes.
 */
package com.bridedor.qiantian.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import java.util.logging.Logger

abstract class BaseActivity : AppCompatActivity() {
    val logger: Logger = Logger.getLogger(javaClass.simpleName)

    abstract fun getLayoutId(): Int

    abstract fun initViews(rootView: View, savedInstanceState: Bundle?)

    abstract fun initEvents(rootView: View)

    open fun setHeader() {}

    open fun isRegisterEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The platform content frame, not the inflated layout's own root, is what initViews and
        // initEvents receive.
        val rootView = findViewById<View>(android.R.id.content)
        setHeader()
        initViews(rootView, savedInstanceState)
        initEvents(rootView)
        // Registered last, so subscriber methods can't run before the views are set up.
        if (isRegisterEventBus()) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // isRegisterEventBus has to answer as it did in onCreate, or the unregister is skipped or
        // aimed at a subscriber that was never registered.
        if (isRegisterEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun jump(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }
}
