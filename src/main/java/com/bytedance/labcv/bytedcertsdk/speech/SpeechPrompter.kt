/*
 * Interface for reading prompt text aloud, with release to free whatever the implementation holds.
 */
package com.bytedance.labcv.bytedcertsdk.speech

interface SpeechPrompter {
    fun speak(text: String)
    fun release()
}
