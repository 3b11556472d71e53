/*
 * Callback given the Session from sub-account login; its body runs no code.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.database.table.Session

internal val loginByAccountCallback: (Session) -> Unit = {

}
