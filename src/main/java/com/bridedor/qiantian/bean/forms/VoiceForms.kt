/*
 * Request bodies for the quick-voice and greeting calls.
 */
package com.bridedor.qiantian.bean.forms

/**
 * The quick-voice calls' form: each call sends the fields it needs, the others stay out.
 */
data class QuickVoiceForm(
    val voiceId: Long? = null,
    val period: String? = null,
    val voiceUrl: String? = null,
    val voiceLength: Long? = null,
    val remark: String? = null,
    val targetUserId: Long? = null
)

/**
 * A greeting's cfgId, type and content; content defaults to empty.
 */
data class GreetForm(val cfgId: Int? = null, val type: String? = null, val content: String = "")
