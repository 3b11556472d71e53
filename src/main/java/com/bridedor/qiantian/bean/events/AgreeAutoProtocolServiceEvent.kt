package com.bridedor.qiantian.bean.events

/**
 * Posted when the user agrees to the auto-renew agreement.
 */
class AgreeAutoProtocolServiceEvent
