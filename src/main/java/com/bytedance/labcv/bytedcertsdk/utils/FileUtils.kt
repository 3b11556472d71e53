/*
 * Deletes the file at a path; a null path does nothing, and a failed delete goes unnoticed because
 * the result of File.delete is discarded.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import java.io.File

object FileUtils {
    fun deleteFileByPath(path: String?) {
        if (path != null) File(path).delete()
    }
}
