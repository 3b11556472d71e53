package com.bridedor.qiantian.ui.main

import android.content.Intent
import android.view.View
import androidx.fragment.app.findFragment
import com.bridedor.qiantian.core.ui.homepage.EditInfoActivity

/**
 * The verification entry: the account check sends the user to what is still missing.
 */
internal class RzClick : (View) -> Unit {
    override fun invoke(view: View) {
        view.findFragment<MineFragment2>().mViewModel.checkAuthor()
    }
}

/**
 * The profile-completion award: opens the profile editor.
 */
internal class ClickRecord : (View) -> Unit {
    override fun invoke(view: View) {
        view.context.startActivity(Intent(view.context, EditInfoActivity::class.java))
    }
}
