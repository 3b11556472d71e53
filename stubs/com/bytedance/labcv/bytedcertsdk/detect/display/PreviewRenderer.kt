// Stand-in for the face-liveness SDK's GL camera-preview renderer: a plain stand-in that draws nothing.
package com.bytedance.labcv.bytedcertsdk.detect.display

import android.content.Context

class PreviewRenderer(val context: Context)
