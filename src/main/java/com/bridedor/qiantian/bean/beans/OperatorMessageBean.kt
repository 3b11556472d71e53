/*
 * Two page urls, customer service and platform rules, each null when not sent.
 */
package com.bridedor.qiantian.bean.beans

data class OperatorMessageBean(val customerUrl: String? = null, val platformRuleUrl: String? = null)
