/*
 * Logs in, starts the launcher activity from the package's launch intent through Robolectric,
 * waits for answers, and prints the activity's name with the visible text it shows.
 */
package com.bridedor.qiantian

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The README's start command: launches the app as its host does and prints what the screen shows.
 */
class StartApp : AppTest() {
    /**
     * Collects non-blank text depth-first from shown views only; buttons count because they are
     * TextViews, and a hidden subtree is skipped whole.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        login()
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the run if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launch intent is passed on, so the activity starts with the same intent a launcher
        // would give it.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        settle()
        println("${activity.javaClass.simpleName} shows: ${texts(activity.window.decorView)}")
    }
}
