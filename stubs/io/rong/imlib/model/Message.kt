// Stand-in for the IM SDK's message (io.rong.imlib.model.Message, not served): its target and content.
package io.rong.imlib.model

class Message(val targetId: String, val content: Any?)
