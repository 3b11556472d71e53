// Stand-in for the face-liveness screen's GL surface (id_gl_sv): no GL thread runs here, so the GL calls are plain
// and queued events run on the main thread.
package com.bytedance.labcv.bytedcertsdk.detect.display

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

class FaceLiveGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {
    /**
     * Empty, where GLSurfaceView resumes or pauses its rendering thread.
     */
    override fun onResume() {}
    override fun onPause() {}
    override fun requestRender() {}

    override fun queueEvent(r: Runnable) {
        post(r)
    }
}
