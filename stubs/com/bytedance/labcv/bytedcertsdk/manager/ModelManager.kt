// Stand-in for the face-liveness SDK's speech-model loader: there are no model files here; loading names a fixed
// path under the given folder and answers at once.
package com.bytedance.labcv.bytedcertsdk.manager

object ModelManager {
    private var path = ""

    @get:JvmName("modelPathValue")
    val modelPath: String
        get() = path

    fun getModelPath(): String = path

    fun loadModels(dir: String?, listener: ModelLoadListener) {
        path = "$dir/speech_model"
        listener.onLoadFinish(0, "success")
    }

    interface ModelLoadListener {
        fun onLoadFinish(code: Int, msg: String?)
    }
}
