/*
 * Sets up the process-wide libraries as the application starts: the utility helpers, the Fresco
 * image pipeline, MMKV storage, ARouter routing and the default EventBus with its generated
 * subscriber index. Everything later in the app relies on these having run, so they are all done
 * in onCreate, before any activity exists.
 */
package com.bridedor.qiantian

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Fresco is set up to stay off its native code: buffer memory chunks, the Java transcoder,
        // and native code disabled through the experiment settings.
        Fresco.initialize(
            this,
            ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .apply { experiment().setNativeCodeDisabled(true) }
                .build(),
            null,
            false
        )
        MMKV.initialize(this)
        ARouter.getInstance().init(this)
        // EventBus refuses a second installDefaultEventBus once a default bus exists, so the flag
        // stops a repeated onCreate in the same process from calling it.
        if (!busInstalled) {
            EventBus.builder().addIndex(CoreEventBusIndex()).installDefaultEventBus()
            busInstalled = true
        }
    }

    companion object {
        /**
         * One default bus a process: a host that creates the Application again keeps it.
         */
        private var busInstalled = false
    }
}
