/*
 * A payment request body, filled field by field before the pay call.
 */
package com.bridedor.qiantian.bean.forms

class PayForm {
    var payType: String? = null
    var tplId: Long = 0
    var rechargeEntry: String? = null
    var triggerType: String? = null
}
