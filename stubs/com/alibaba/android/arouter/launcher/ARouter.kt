// Stand-in for ARouter (com.alibaba:arouter-api), whose route discovery scans an APK's dex files,
// which a JVM host has not: a small working replacement that finds the app's @Route classes among
// its class files and opens, creates or hands out the class a path names.
package com.alibaba.android.arouter.launcher

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import java.io.File

class ARouter private constructor() {
    private val routes = HashMap<String, Class<*>>()
    private val providers = HashMap<String, IProvider>()

    /**
     * An instance method here, where ARouter.init is static.
     */
    fun init(application: Application) {
        val base = application.packageName.replace('.', '/')
        val loader = ARouter::class.java.classLoader!!
        for (url in loader.getResources(base).toList().filter { it.protocol == "file" }) {
            val root = File(url.toURI()).path.removeSuffix(base)
            File(url.toURI()).walk().filter { it.name.endsWith(".class") && '$' !in it.name && it.name != "R.class" }
                .forEach { file ->
                    val name = file.path.removePrefix(root).removeSuffix(".class").replace(File.separatorChar, '.')
                    val cls = try { Class.forName(name, false, loader) } catch (e: Throwable) { null }
                    cls?.getAnnotation(Route::class.java)?.let { routes[it.path] = cls }
                }
        }
    }

    fun build(path: String) = Postcard(path)

    inner class Postcard(private val path: String) {
        private val extras = Bundle()

        // Adds to the extras, where ARouter's with replaces them by the bundle.
        fun with(bundle: Bundle?): Postcard = apply { bundle?.let { extras.putAll(it) } }

        fun withString(key: String, value: String?): Postcard = apply { extras.putString(key, value) }

        fun navigation(): Any? = navigation(null)

        /**
         * Starts an Activity route and returns null; returns a new Fragment with the extras as its
         * arguments, or the one instance of a service; null for an unknown path.
         */
        fun navigation(context: Context?): Any? {
            val cls = routes[path] ?: return null
            return when {
                Fragment::class.java.isAssignableFrom(cls) ->
                    (cls.newInstance() as Fragment).apply { arguments = Bundle(extras) }
                // Nothing calls init on a new service, as ARouter does with each IProvider.
                IProvider::class.java.isAssignableFrom(cls) ->
                    providers.getOrPut(path) { cls.newInstance() as IProvider }
                else -> {
                    val from = context ?: ActivityUtils.getTopActivity() ?: Utils.getApp()
                    val intent = Intent(from, cls).putExtras(extras)
                    if (from !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    from.startActivity(intent)
                    null
                }
            }
        }
    }

    companion object {
        private val instance = ARouter()

        /**
         * Answers before init too; ARouter's getInstance throws until init has run.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
