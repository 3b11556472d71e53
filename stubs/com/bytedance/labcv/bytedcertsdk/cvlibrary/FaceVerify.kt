// Stand-in for the face-liveness SDK's native face-verify engine handle: a plain stand-in, nothing to release.
package com.bytedance.labcv.bytedcertsdk.cvlibrary

class FaceVerify {
    fun native_FV_ReleaseHandle() {}
}
