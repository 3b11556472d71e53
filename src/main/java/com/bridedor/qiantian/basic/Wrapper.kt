package com.bridedor.qiantian.basic

/**
 * The server's response: code 200 is success, any other code carries its message.
 */
class Wrapper<T>(val code: Int = 0, val message: String? = null, val data: T? = null)
