package com.bridedor.qiantian.bean.events

/**
 * Posted after any recharge succeeds.
 */
class RechargeSuccessEvent
