/*
 * Request bodies for Mine tab calls: sign-in day, double reward, type and code.
 */
package com.bridedor.qiantian.bean.forms

class DayIndexForm(val dayIndex: Int)

class DoubleRewardForm(val dayIndex: String, val adUuid: String)

class TypeForm(val type: String)

class CodeForm(val code: String)
