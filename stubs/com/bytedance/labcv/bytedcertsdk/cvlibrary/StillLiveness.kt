// Stand-in for the face-liveness SDK's native still-liveness engine handle: a plain stand-in, nothing to release.
package com.bytedance.labcv.bytedcertsdk.cvlibrary

class StillLiveness {
    fun native_SL_ReleaseHandle() {}
}
