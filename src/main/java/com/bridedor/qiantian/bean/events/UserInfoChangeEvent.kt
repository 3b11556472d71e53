package com.bridedor.qiantian.bean.events

/**
 * Posted after today's sign-in, with the day's signed picture.
 */
class UserInfoChangeEvent(val pic: String)
