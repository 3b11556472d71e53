/*
 * A request body that carries only the page number of a paged call.
 */
package com.bridedor.qiantian.bean.forms

class PageForm(val page: Int)
