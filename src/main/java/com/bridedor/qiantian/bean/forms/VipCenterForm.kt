/*
 * Request body of the VIP centre call: its type and trigger.
 */
package com.bridedor.qiantian.bean.forms

data class VipCenterForm(val type: String?, val triggerType: String?)
