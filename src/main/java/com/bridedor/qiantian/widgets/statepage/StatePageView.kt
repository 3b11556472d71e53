/*
 * Shows one of three stacked state layouts (loading, empty, error) over a page, or hides itself on
 * success. All three are added as children at construction. showState makes this view visible and
 * shows only the chosen child. showSuccess hides the whole view and leaves the children as they
 * are. The view starts in the loading state.
 */
package com.bridedor.qiantian.widgets.statepage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bridedor.qiantian.R

/**
 * Covers a page while it loads, is empty or failed; gone on success.
 */
class StatePageView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Property initialisers run before init in declaration order, so all three children exist
     * before showState is called.
     */
    val loadingView: View = inflateState(R.layout.view_state_loading)
    val emptyView: View = inflateState(R.layout.view_state_empty)
    val errorView: View = inflateState(R.layout.view_state_error)

    init {
        showState(loadingView)
    }

    private fun inflateState(layout: Int): View =
        LayoutInflater.from(context).inflate(layout, this, false).also { addView(it) }

    private fun showState(state: View) {
        // Undoes showSuccess, which only hid this container.
        visibility = View.VISIBLE
        for (v in listOf(loadingView, emptyView, errorView)) v.visibility = if (v == state) View.VISIBLE else View.GONE
    }

    fun showLoading() = showState(loadingView)

    fun showSuccess() {
        // The last chosen child stays visible inside, so a later showState shows the new state.
        visibility = View.GONE
    }

    fun showEmpty(text: String) {
        (emptyView as TextView).text = text
        showState(emptyView)
    }

    /**
     * The retry button shows when showRetry and retry are both true; a tap runs whichever callback
     * was given. isFull stretches the error page over the whole view.
     */
    fun showError(
        isFull: Boolean = false,
        showRetry: Boolean = true,
        retry: Boolean = true,
        clickRetry: (() -> Unit)? = null,
        onRetryListener: (() -> Unit)? = null,
        retryClick: (() -> Unit)? = null,
        clickListener: ((View) -> Unit)? = null,
        onRetry: (() -> Unit)? = null
    ) {
        // Once set, the full height stays for later calls, since nothing resets it.
        if (isFull) errorView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The error layout must contain tv_state_retry, because the result is used without a null
        // check.
        val retryView = errorView.findViewById<View>(R.id.tv_state_retry)
        retryView.visibility = if (showRetry && retry) View.VISIBLE else View.GONE
        // Each call replaces the previous listener, so only the latest callbacks run.
        retryView.setOnClickListener { v ->
            clickRetry?.invoke()
            onRetryListener?.invoke()
            retryClick?.invoke()
            clickListener?.invoke(v)
            onRetry?.invoke()
        }
        showState(errorView)
    }
}
