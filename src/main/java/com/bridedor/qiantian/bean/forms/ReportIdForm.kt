/*
 * A request body naming one report by its reportId.
 */
package com.bridedor.qiantian.bean.forms

class ReportIdForm(val reportId: Long)
