/*
 * Passes a user id to LoginManager for sub-account login, with loginByAccountCallback to receive
 * the resulting Session.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.support.LoginManager

internal suspend fun MainViewModel.loginByAccount(userId: Long) {
    LoginManager.loginBySubAccount(userId, loginByAccountCallback)
}
