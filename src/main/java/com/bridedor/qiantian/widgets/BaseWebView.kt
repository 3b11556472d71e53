/*
 * A WebView subclass that adds nothing and only exposes the two-argument constructor used for XML
 * inflation.
 */
package com.bridedor.qiantian.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class BaseWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
