/*
 * Holds the SDK key in the one SdkConfig that SdkConfigHolder.get always returns, so a key set
 * once is seen by every reader.
 */
package com.bytedance.labcv.bytedcertsdk.manager

/**
 * The SDK's settings. sdkKey is the licence key its caller sets.
 */
class SdkConfig {
    var sdkKey: String? = null

    object SdkConfigHolder {
        private val config = SdkConfig()

        fun get(): SdkConfig = config
    }
}
