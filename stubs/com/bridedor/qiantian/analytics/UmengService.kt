// Stand-in for the Umeng analytics service behind the route /app/service/AppCommonService: a plain
// stand-in that keeps the events in memory and sends nothing.
package com.bridedor.qiantian.analytics

import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.interfaces.routerservice.AppCommonService

@Route(path = "/app/service/AppCommonService")
class UmengService : AppCommonService {
    val events = ArrayList<Pair<String, Map<String, Any>?>>()

    override fun umengEvent(eventId: String, params: Map<String, Any>?) {
        events.add(eventId to params)
    }
}
