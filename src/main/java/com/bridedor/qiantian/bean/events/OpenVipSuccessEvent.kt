package com.bridedor.qiantian.bean.events

/**
 * Posted after a VIP plan is paid.
 */
class OpenVipSuccessEvent
