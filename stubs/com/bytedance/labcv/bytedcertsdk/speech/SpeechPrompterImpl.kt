// Stand-in for the face-liveness SDK's text-to-speech prompter: a plain stand-in that keeps what it
// is asked to speak, and speaks nothing.
package com.bytedance.labcv.bytedcertsdk.speech

class SpeechPrompterImpl(modelPath: String) : SpeechPrompter {
    override fun speak(text: String) {
        spoken.add(text)
    }

    override fun release() {}

    companion object {
        val spoken = ArrayList<String>()
    }
}
