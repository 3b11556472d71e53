/*
 * Pairs each liveness error code with its message; BDResponse's Pair constructor copies first into
 * errorCode and second into errorMsg, so one field here becomes a whole error result.
 */
package com.bytedance.labcv.bytedcertsdk.constants

import android.util.Pair

class ResultCodes {
    object LiveErrorCodes {
        @JvmField val USER_CANCEL = Pair(-1001, "user cancelled")
        @JvmField val MULTI_WINDOW_ERROR = Pair(-1002, "multi-window mode is not supported")
        @JvmField val NO_CAMERA_ERROR = Pair(-1003, "no camera")
        @JvmField val ALGORITHM_INIT_ERROR = Pair(-1004, "algorithm init error")
        @JvmField val ALGORITHM_PARAM_ERROR = Pair(-1005, "algorithm param error")
        @JvmField val DETECTION_START_ERROR = Pair(-1007, "detection start error")
        @JvmField val SURFACE_VIEW_ERROR = Pair(-1008, "surface view error")
        @JvmField val SDK_KEY_MISSING = Pair(-1009, "sdk key missing")
    }
}
