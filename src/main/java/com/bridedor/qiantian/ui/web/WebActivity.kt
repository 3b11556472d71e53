package com.bridedor.qiantian.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseActivity
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.ui.main.MainActivity

/**
 * Shows the page of extra "web_url"; with EXTRA_FLAG_GO_HOME, leaving it returns to MainActivity.
 */
@Route(path = "/common/activity/WebActivity")
class WebActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_web

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("web_url") ?: "")
    }

    override fun initEvents(rootView: View) {}

    override fun onBackPressed() {
        if (intent.getBooleanExtra(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)) {
            jump(MainActivity::class.java)
        }
        super.onBackPressed()
    }

    companion object {
        fun startWeb(context: Context?, url: String?) {
            context?.startActivity(Intent(context, WebActivity::class.java).putExtra("web_url", url))
        }
    }
}
