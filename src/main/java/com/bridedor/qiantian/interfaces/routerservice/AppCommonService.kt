/*
 * A router-provided service that reports an event by id, with optional parameters, through
 * umengEvent.
 */
package com.bridedor.qiantian.interfaces.routerservice

import com.alibaba.android.arouter.facade.template.IProvider

interface AppCommonService : IProvider {
    fun umengEvent(eventId: String, params: Map<String, Any>? = null)
}
