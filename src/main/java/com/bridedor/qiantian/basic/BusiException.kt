package com.bridedor.qiantian.basic

/**
 * A failed response, or any other failure, with the server's code and message.
 */
class BusiException(val busiCode: Int, val busiMessage: String?) : RuntimeException(busiMessage)
