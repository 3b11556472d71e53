package com.bridedor.qiantian.bean.beans

/**
 * A row of the recommended videos as the server sends it: itemType 1 a video, 2 the ads of a banner.
 */
class VideoRow(val itemType: Int = 1, val video: SingleVideo? = null, val ads: List<AdInfoBean>? = null)
