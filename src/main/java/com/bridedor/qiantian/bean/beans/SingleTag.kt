package com.bridedor.qiantian.bean.beans

/**
 * A row of the tag editor: a group title when localTitle is "True", else a tag, chosen when select is "True".
 */
data class SingleTag(val localTitle: String? = null, val name: String = "", val select: String = "")
