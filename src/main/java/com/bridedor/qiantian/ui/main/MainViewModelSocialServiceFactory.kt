/*
 * Holds a lambda that asks Requests.create for a SocialService on each call.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.SocialService

private val socialServiceFactory: () -> SocialService = { Requests.create(SocialService::class.java) }
