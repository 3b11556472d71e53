package com.bridedor.qiantian.utils

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.Utils
import java.io.File

object PhotoPickerUtils {
    /**
     * Opens the system picker for one image; the result comes back with request code 188.
     */
    fun pickerAvatarMode(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 188)
    }

    /**
     * The picked images, copied into the cache: their local paths.
     */
    fun getSelectedList(data: Intent?): List<String> = listOfNotNull(data?.data).map { uri ->
        val file = File(Utils.getApp().cacheDir, "pick_${uri.toString().hashCode()}.jpg")
        Utils.getApp().contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }
}
