/*
 * Checks that the call permissions are granted before a call and answers through a callback. When
 * all are granted it answers at once. Otherwise it registers a one-off result launcher on the
 * activity's registry, asks for the whole set and answers when the system replies.
 */
package com.bridedor.qiantian.helper

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object PhoneCallHelper {
    /**
     * Calls back true when the microphone (and with video the camera) may be used, asking for the
     * ones not yet granted; false when one is refused.
     */
    fun checkPermissions(activity: FragmentActivity, video: Boolean, callback: (Boolean) -> Unit) {
        val permissions = if (video) arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        else arrayOf(Manifest.permission.RECORD_AUDIO)
        // Answers synchronously, before returning, when every permission is already held.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(true)
            return
        }
        // Declared first so that the callback can unregister the launcher it belongs to.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registered without a lifecycle owner, so it stays registered until unregister is called.
        launcher = activity.activityResultRegistry.register("PhoneCallHelper", ActivityResultContracts.RequestMultiplePermissions()) {
            launcher?.unregister()
            // An empty result counts as refused. Otherwise every requested permission must have
            // been granted.
            callback(it.isNotEmpty() && it.values.all { granted -> granted })
        }
        launcher.launch(permissions)
    }
}
