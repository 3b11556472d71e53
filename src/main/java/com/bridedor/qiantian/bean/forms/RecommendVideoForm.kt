/*
 * Request body for recommended videos; page defaults to the first, 1.
 */
package com.bridedor.qiantian.bean.forms

class RecommendVideoForm(val page: Int = 1)
