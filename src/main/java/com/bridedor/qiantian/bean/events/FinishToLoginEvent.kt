package com.bridedor.qiantian.bean.events

/**
 * Posted on logout or a new sign-in: the screens still open close.
 */
class FinishToLoginEvent
