// Stand-in for the face-liveness SDK's text-to-speech prompter: a plain stand-in that speaks nothing.
package com.bytedance.labcv.bytedcertsdk.speech

class SpeechPrompterImpl(modelPath: String) : SpeechPrompter {
    override fun speak(text: String) {}
    override fun release() {}
}
