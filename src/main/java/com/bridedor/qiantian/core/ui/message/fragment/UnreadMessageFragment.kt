package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.view.View
import com.bridedor.qiantian.base.BaseFragment

class UnreadMessageFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }
}
