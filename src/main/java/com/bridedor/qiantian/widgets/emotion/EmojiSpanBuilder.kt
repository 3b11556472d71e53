/*
 * Replaces bracketed emoji codes in a text with 18 dp image spans and leaves all other characters
 * as they are. Each regex match is kept only if it is one of the known codes.
 */
package com.bridedor.qiantian.widgets.emotion

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.bridedor.qiantian.R
import com.bridedor.qiantian.suger.dp2px

/**
 * Turns the emoji codes of a text ("[微笑]") into image spans; other text stays as it is.
 */
object EmojiSpanBuilder {
    /**
     * Matches "[" then one or more characters that are neither bracket, then "]". Nested or empty
     * brackets therefore do not match.
     */
    private val code = Regex("\\[[^\\[\\]]+]")

    /**
     * The emoji codes the app knows; their art is not in the tree, so each shows R.drawable.ic_emotion.
     */
    private val emotions = setOf("[微笑]", "[大笑]", "[害羞]", "[爱心]", "[玫瑰]", "[赞]", "[哭]", "[再见]")

    fun buildEmotionSpannable(ctx: Context, text: String): CharSequence {
        val spannable = SpannableString(text)
        // Bracketed text that is not a known code stays plain text.
        code.findAll(text).filter { it.value in emotions }.forEach {
            // If the drawable cannot be loaded, that code is left as text and the loop moves on.
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.ic_emotion) ?: return@forEach
            drawable.setBounds(0, 0, dp2px(18), dp2px(18))
            // IntRange.last is inclusive while setSpan's end is exclusive. In "ab[赞]" the match
            // covers 2..4, so the span is 2 to 5.
            spannable.setSpan(ImageSpan(drawable), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
