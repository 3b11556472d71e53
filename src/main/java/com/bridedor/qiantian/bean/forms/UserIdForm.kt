/*
 * A request body naming a single user by userId.
 */
package com.bridedor.qiantian.bean.forms

class UserIdForm(val userId: Long)
