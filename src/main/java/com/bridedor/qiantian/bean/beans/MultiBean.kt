package com.bridedor.qiantian.bean.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of a mixed list: type 1 a card, type 2 a banner whose content is a List of AdInfoBean.
 */
class MultiBean(override val itemType: Int = 1, val content: Any? = null) : MultiItemEntity
