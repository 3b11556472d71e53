/*
 * Wraps Glide to load images into ImageViews or a PAG image layer, from remote URLs, local files,
 * Uris and resource ids, with variants for center cropping, circles, rounded corners, blur, GIF
 * and sizing by aspect ratio. Most string entry points first return on an empty url, and many also
 * return when the Activity is destroyed. A relative path gets the fixed CDN base prefix unless
 * ishttpsImg finds an http or https scheme. Custom SimpleTarget callbacks resize the view from the
 * drawable's intrinsic aspect ratio before showing it, and loadPAG rotates the decoded bitmap
 * through rotateBitmap before passing it to the layer. The object keeps no state between calls.
 */
package com.bridedor.qiantian.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bridedor.qiantian.helper.DensityHelper
import com.bridedor.qiantian.helper.StringHelper

import jp.wasabeef.glide.transformations.BlurTransformation

import org.libpag.PAGImage
import org.libpag.PAGImageLayer

object GlideUtil {

    /**
     * Shows the whole image at a fixed width and sets the view's height to match the image's
     * aspect ratio, so tall and wide images keep their proportions.
     */
    fun loadFitWidth(activity: Activity, url: String, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url

        Glide.with(activity)
                .asDrawable()
                .load(finalUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val intrinsicWidth = resource.intrinsicWidth
                        val intrinsicHeight = resource.intrinsicHeight
                        
                        // Drawables without an intrinsic size report -1; in that case the layout
                        // params stay as they are and only the drawable is set.
                        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                            // Twice 10dp of horizontal margin is taken from the screen width, but
                            // only when the view has not been measured yet and its width is still
                            // 0.
                            val padding = DensityHelper.dp2px(10f) * 2
                            val imgWidth = if (imageView.width > 0) imageView.width else activity.resources.displayMetrics.widthPixels - padding
                            val lp = imageView.layoutParams
                            // Height is width times height over width of the image; a 1000x500
                            // image in a 1080px-wide view gives 1080*500/1000 = 540.
                            lp.height = (imgWidth.toFloat() * intrinsicHeight / intrinsicWidth).toInt()
                            imageView.layoutParams = lp
                        }
                        // FIT_CENTER keeps the image whole and uncropped even if the computed
                        // height is off by the truncated fraction.
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        imageView.setImageDrawable(resource)
                    }
                })
    }

    /**
     * Decodes to a fixed 190x250 bitmap that is center-cropped and rounded by 8dp, rotates it by
     * `rotate` degrees, and replaces the content of the given PAG image layer with it. Because
     * rounding happens before rotation, the corners turn with the picture.
     */
    fun loadPAG(activity: Activity, url: String, mImageLayer: PAGImageLayer, rotate: Float) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }
        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url

        Glide.with(activity)
                .asBitmap()
                .load(finalUrl) 
                .override(190, 250) // 固定按 190x250 加载
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(8f)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val bitmap = rotateBitmap(resource, rotate)
                        mImageLayer.replaceImage(PAGImage.FromBitmap(bitmap))
                    }
                })
    }

    /**
     * Rotates about the origin by angle degrees; createBitmap with a matrix sizes the output to
     * the rotated bounds, so a 190x250 input at 90 degrees comes back 250x190, and filter=true
     * smooths the resampling.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Applies no transform, so the ImageView's own scaleType decides how the image is cropped or
     * scaled.
     */
    fun loadNormal(activity: Activity, url: String, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }
        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url
        Glide.with(activity)
                .load(finalUrl) 
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
    }

    /**
     * CenterCrop is applied to the bitmap itself, so the result fills the view at the image's own
     * ratio whatever scaleType the view has.
     */
    fun load(activity: Activity, url: String, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url

        Glide.with(activity)
                .load(finalUrl) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存机制,设置ALL，缓存所有图片
                .transform(CenterCrop())  //设置图片样式，这是保持比例进行图片裁剪的方法
                .into(imageView) //设置显示的ImageView控件
    }
    /**
     * Sets the view to the full screen width and a height that keeps the image's ratio, then
     * FIT_XY fills exactly those bounds; because the ratios match, the image is not distorted.
     */
    fun loadDownload(activity: Activity, url: String, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
            if (!ishttpsImg(url)) "https://cdn.images.example/" + url
            else url

        Glide.with(activity)
            .asDrawable()
            .load(finalUrl) //设置加载物
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    val intrinsicWidth = resource.intrinsicWidth
                    val intrinsicHeight = resource.intrinsicHeight
                    
                    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                        val screenWidth = activity.resources.displayMetrics.widthPixels
                        val lp = imageView.layoutParams
                        lp.width = screenWidth
                        // For a 1080px screen and a 750x1334 image: 1080*1334/750 = 1920.96, which
                        // toInt truncates to 1920.
                        lp.height = (screenWidth.toFloat() * intrinsicHeight / intrinsicWidth).toInt()
                        imageView.layoutParams = lp
                    }
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setImageDrawable(resource)
                }
            })
    }

    /**
     * Has no destroyed check; Glide.with(fragment) ties the request to the fragment's lifecycle.
     */
    fun load(fragment: androidx.fragment.app.Fragment, url: String, imageView: ImageView) {
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url


        Glide.with(fragment)
                .load(finalUrl) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存机制,设置ALL，缓存所有图片
                .transform(CenterCrop())  //设置图片样式，这是保持比例进行图片裁剪的方法
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * Accepts any Context and performs no lifecycle check before starting the request.
     */
    fun load(activity: Context, url: String, imageView: ImageView) {
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url


        Glide.with(activity)
                .load(finalUrl) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存机制,设置ALL，缓存所有图片
                .transform(CenterCrop())  //设置图片样式，这是保持比例进行图片裁剪的方法
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * Loads the image the same way loadNormal does: full disk caching and no transform.
     */
    fun loadNoCenter(activity: Activity, url: String, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url


        Glide.with(activity)
                .load(finalUrl) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存机制,设置ALL，缓存所有图片
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * The Uri is loaded as given, with no CDN prefix and no empty check.
     */
    fun load(activity: Activity, url: Uri, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        Glide.with(activity)
                .load(url) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(CenterCrop())  //设置图片样式，这是保持比例进行图片裁剪的方法
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * src is loaded as a resource id, so the CDN prefix and the empty check do not apply.
     */
    fun load(activity: Activity, src: Int, imageView: ImageView) {
        if (activity.isDestroyed()) {
            return
        }
        Glide.with(activity)
                .load(src) //设置加载物
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(CenterCrop())  //设置图片样式，这是保持比例进行图片裁剪的方法
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * Checks for a null view, then an empty url, then a destroyed Activity, and returns at the
     * first one that matches. It requests a circular crop with no transition animation.
     */
    fun loadCircular(activity: Activity, url: String, imageView: ImageView?) {
        if (imageView == null) {
            return
        }

        if (StringHelper.isEmpty(url)) {
            return
        }
        if (activity.isDestroyed()) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url

        Glide.with(activity)
                .load(finalUrl) //设置加载物
                .centerCrop()  //设置图片样式，这是保持比例进行图片裁剪的方法
                .apply(RequestOptions().circleCrop().dontAnimate())
                .into(imageView) //设置显示的ImageView控件
    }

    fun loadCircular(fragment: androidx.fragment.app.Fragment, url: String, imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        if (StringHelper.isEmpty(url)) {
            return
        }

        val finalUrl =
                if (!ishttpsImg(url)) "https://cdn.images.example/" + url
                else url

        Glide.with(fragment)
                .load(finalUrl) //设置加载物
                .centerCrop()  //设置图片样式，这是保持比例进行图片裁剪的方法
                .apply(RequestOptions().circleCrop().dontAnimate())
                .into(imageView) //设置显示的ImageView控件
    }

    /**
     * Rounds corners by `circular` dp after a center crop; the view must be non-null, because `!!`
     * throws otherwise.
     */
    fun loadCircular(activity: Context, resId: Int, imageView: ImageView?, circular: Int) {
        Glide.with(activity)
                .asBitmap()
                .load(resId)  //设置加载物
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(circular.toFloat())))
                .into(imageView!!)
    }

    /**
     * A null url becomes an empty string rather than ending the call, and the request is still
     * made.
     */
    fun loadCircular(activity: Activity, url: String?, imageView: ImageView?, circular: Int) {
        if (activity.isDestroyed()) {
            return
        }
        val finalUrl = if (url != null) {
            if (!ishttpsImg(url)) "https://cdn.images.example/" + url else url
        } else {
            ""
        }
        Glide.with(activity)
                .asBitmap()
                .load(finalUrl)  //设置加载物
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(circular.toFloat())))
                .into(imageView!!)
    }

    /**
     * errorImg is used both as the placeholder and as the error image; if not given, the radius is
     * 26dp. The Uri is passed to Glide as it is.
     */
    fun loadFillCircular(activity: Context, url: Uri?, imageView: ImageView?, circular: Int = 26, errorImg: Int = 0) {
        Glide.with(activity)
                .load(url)  //设置加载物
                .placeholder(errorImg)
                .error(errorImg)
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(circular.toFloat())))
                .into(imageView!!)
    }

    /**
     * Same as the Activity overload above, but without the destroyed check.
     */
    fun loadCircular(activity: Context, url: String?, imageView: ImageView?, circular: Int) {
        val finalUrl = if (url != null) {
            if (!ishttpsImg(url)) "https://cdn.images.example/" + url else url
        } else {
            ""
        }
        Glide.with(activity)
                .asBitmap()
                .load(finalUrl)  //设置加载物
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(circular.toFloat())))
                .into(imageView!!)
    }

    /**
     * Center-crops with no corner rounding, despite the name.
     */
    fun loadCircular(activity: Context, url: String?, imageView: ImageView?) {
        val finalUrl = if (url != null) {
            if (!ishttpsImg(url)) "https://cdn.images.example/" + url else url
        } else {
            ""
        }
        Glide.with(activity)
                .asBitmap()
                .load(finalUrl) //设置加载物
                .transform(CenterCrop())
                .into(imageView!!)
    }

    fun loadLocalCircular(activity: Activity, url: String, imageView: ImageView, circular: Int) {
        if (activity.isDestroyed()) {
            return
        }
        val uri = if (url.startsWith("file://")) {
            Uri.parse(url)
        } else {
            Uri.parse("file://$url")
        }
        Glide.with(activity)
                .asBitmap()
                .load(uri)
                .transform(CenterCrop(), RoundedCorners(DensityHelper.dp2px(circular.toFloat())))
                .into(imageView)
    }


    fun loadHeadIma(activity: Context?, url: String, imageView: ImageView?) {
        
    }

    /**
     * BlurTransformation blurs by radius after downsampling by the sampling factor, so a larger
     * sampling gives a cheaper and coarser blur.
     */
    fun loadBlur(activity: Context?, url: String, imageView: ImageView?, radius: Int, sampling: Int) {
        Glide.with(activity!!)
                .asBitmap()
                .load(if (ishttpsImg(url)) url else "https://cdn.images.example/" + url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling)))
                .into(imageView!!)
    }

    /**
     * asGif forces the source to decode as an animated GIF.
     */
    fun loadGif(activity: Context?, url: String, imageView: ImageView?) {

        Glide.with(activity!!)
                .asGif()
                .load(if (ishttpsImg(url)) url else "https://cdn.images.example/" + url)
                .into(imageView!!)
    }

    /**
     * Returns without loading when the context is null or is an Activity that is finishing.
     */
    fun loadGif(activity: Context?, resId: Int, imageView: ImageView?) {
        if (activity == null) return
        if (activity is Activity && activity.isFinishing) return

        Glide.with(activity)
                .asGif()
                .load(resId)
                .into(imageView!!)
    }

    /**
     * 是否加载的是网络图片
     *
     * @param url
     * @return boolean
     */
    fun ishttpsImg(url: String): Boolean {
        // Looks for either scheme anywhere in the string, so a bare path like "img/a.png" returns
        // false and gets the CDN prefix from the callers.
        return url.contains("http://") || url.contains("https://")
    }
}
