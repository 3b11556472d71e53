/*
 * Home screen with five tabs over one container. initViews registers the activity with CommonInit,
 * shows the first tab, asks for the popup info and routes a pushType extra when present.
 * initEvents wires the tab clicks and observes the red point and the stay info. Tab fragments live
 * in the fragment manager under the tags tab0 to tab4, so each is created once and then only shown
 * or hidden. Back press does not call the default handling; it only asks the view model.
 */
package com.bridedor.qiantian.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseActivity
import com.bridedor.qiantian.base.dialog.CustomDialogFragment
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.suger.onClickNew
import kotlinx.coroutines.launch

/**
 * The launcher and home screen: five tabs over one container.
 */
class MainActivity : BaseActivity() {
    /**
     * Created lazily on first access, which is the popup request in initViews.
     */
    val mainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, MainActivityViewModelStore(this), MainActivityViewModelFactory(this)
    )

    /**
     * Each tab's fragment factory, in tab order.
     */
    private val tabFactories = arrayOf<(() -> Fragment)?>(
        HomeEldFragmentFactory,
        HomeVideoFragmentFactory,
        DynamicSquareFragmentFactory,
        MessageParentFragmentFactory,
        MineFragment2Factory,
    )
    /**
     * Must keep the same length and order as tabFactories: index i links a tab view to its factory
     * and to the tag "tab" plus i.
     */
    private val tabIds = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_video, R.id.tv_tab_dynamic, R.id.tv_tab_message, R.id.tv_tab_mine)

    override fun getLayoutId() = R.layout.activity_main

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        CommonInit.getInstance().mainActivity = this
        selectTab(0)
        mainViewModel.requestSocActPopupInfo()
        val pushType = intent.getStringExtra("pushType")
        if (pushType != null) {
            lifecycleScope.launch { routePush(pushType, this@MainActivity) }
        }
    }

    override fun initEvents(rootView: View) {
        tabIds.forEachIndexed { index, id -> findViewById<View>(id).onClickNew { selectTab(index) } }
        mainViewModel.showMineRedPoint.observe(this) {
            findViewById<View>(R.id.view_mine_red_point).visibility = if (it == true) View.VISIBLE else View.GONE
        }
        mainViewModel.retainInfo.observe(this) {
            if (it.isSuccess && it.isNew()) {
                CustomDialogFragment.newInstance(
                    CustomDialogFragment.FDBuilder(DealWithStayLayout, DealWithStayDialogSize, DealWithStayContent(it.requireT(), this))
                ).show(this, "DealWithStay")
            }
        }
    }

    /**
     * Shows tab index, creating its fragment the first time; the others are hidden.
     */
    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).isSelected = i == index
            // The lookup by tag also finds fragments the system restored after recreation, so no
            // tab is added twice.
            val fragment = supportFragmentManager.findFragmentByTag("tab$i")
            if (i == index) {
                if (fragment != null) transaction.show(fragment)
                else tabFactories[i]?.let { transaction.add(R.id.fl_main_container, it(), "tab$i") }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // commitAllowingStateLoss lets a tab switch run even after state is saved, though that
        // change is lost if the activity is then recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Asks the server who to offer before leaving; no location is to be had here.
     */
    override fun onBackPressed() {
        mainViewModel.requestQuitAndStay(null)
    }

    /**
     * Empty input gives false; isDigit also accepts non-ASCII Unicode digits.
     */
    fun isAllDigit(s: String): Boolean = s.isNotEmpty() && s.all { it.isDigit() }
}
