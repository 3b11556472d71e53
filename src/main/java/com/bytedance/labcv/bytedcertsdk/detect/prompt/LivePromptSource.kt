/*
 * Nests the listener that receives the liveness prompt's action text and pop-up text each time the
 * prompt changes.
 */
package com.bytedance.labcv.bytedcertsdk.detect.prompt

class LivePromptSource {
    interface LivePromptListener {
        fun onPromptChanged(actionText: String, popText: String)
    }
}
