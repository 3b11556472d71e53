/*
 * Request bodies for message calls: status, quick reply and seal gift.
 */
package com.bridedor.qiantian.bean.forms

class StatusForm(val status: String)

class QuickReplyForm(val content: String? = null, val replyId: Long? = null)

class SendSealForm(val giftId: Long, val count: Int, val sealName: String?)
