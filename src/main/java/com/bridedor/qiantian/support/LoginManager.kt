/*
 * Switches the signed-in account. It requests a new Session for a user id, stores it through
 * SessionUtils and copies its login count into GlobalDataPool before the callback runs.
 */
package com.bridedor.qiantian.support

import com.bridedor.qiantian.bean.forms.UserIdForm
import com.bridedor.qiantian.database.table.Session
import com.bridedor.qiantian.manager.GlobalDataPool
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.LoginService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.utils.SessionUtils

object LoginManager {
    /**
     * Logs in as another account of the same user: the server's new session is saved, then
     * handed to callback.
     */
    suspend fun loginBySubAccount(userId: Long, callback: (Session) -> Unit) {
        // dataConvert throws on a non-200 code, so on failure nothing is saved and the callback is
        // not called.
        val session = Requests.create(LoginService::class.java).loginBySubAccount(UserIdForm(userId)).dataConvert()
        SessionUtils.setSession(session)
        GlobalDataPool.loginCount = session.loginCount
        callback(session)
    }
}
