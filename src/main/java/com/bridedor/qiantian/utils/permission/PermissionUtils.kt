package com.bridedor.qiantian.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * The outcome of a request: granted when all were granted.
 */
class Permission(val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

object PermissionUtils {
    /**
     * Whether the app may draw over other apps.
     */
    fun checkFloatPermission(ctx: Context): Boolean = Settings.canDrawOverlays(ctx)

    /**
     * Asks for the permissions not yet granted, then calls back once.
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, callback: (Permission) -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(Permission(true, false))
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register("permissions${System.nanoTime()}", ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            callback(Permission(result.values.all { it }, permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }))
        }
        launcher.launch(permissions)
    }
}
