package com.bridedor.qiantian.basic

/**
 * A page of a list: isPull for the first page, hasMore while pages follow.
 */
class RootListData<T>(val isPull: Boolean = false, val list: List<T> = emptyList(), val hasMore: Boolean = false)
