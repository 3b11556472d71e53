/*
 * Holds a lambda that asks Requests.create for a UserService on each call.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.UserService

private val userServiceFactory: () -> UserService = { Requests.create(UserService::class.java) }
