// Stand-in for libpag (com.tencent.tav:libpag), a native animation renderer: a plain stand-in that
// holds the composition and reports the play calls to its listeners; it draws nothing.
package org.libpag

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View

class PAGFile private constructor(val path: String) {
    companion object {
        /**
         * Always returns a file, even for a missing asset, where libpag returns null.
         */
        @JvmStatic
        fun Load(manager: AssetManager, path: String): PAGFile = PAGFile(path)
    }
}

class PAGImage private constructor(val bitmap: Bitmap) {
    companion object {
        @JvmStatic
        fun FromBitmap(bitmap: Bitmap): PAGImage = PAGImage(bitmap)
    }
}

class PAGImageLayer {
    var image: PAGImage? = null
        private set

    fun replaceImage(image: PAGImage) {
        this.image = image
    }
}

class PAGImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface PAGImageViewListener {
        fun onAnimationStart(view: PAGImageView?)
        fun onAnimationEnd(view: PAGImageView?)
        fun onAnimationCancel(view: PAGImageView?)
        fun onAnimationRepeat(view: PAGImageView?)
        fun onAnimationUpdate(view: PAGImageView?)
    }

    private val listeners = ArrayList<PAGImageViewListener>()
    var composition: PAGFile? = null
        private set
    var repeatCount = 1
        private set

    fun setComposition(file: PAGFile) {
        composition = file
    }

    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    fun addListener(listener: PAGImageViewListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PAGImageViewListener) {
        listeners.remove(listener)
    }

    fun play() {
        // Only start is reported; end, repeat and update never fire here.
        listeners.forEach { it.onAnimationStart(this) }
    }
}
