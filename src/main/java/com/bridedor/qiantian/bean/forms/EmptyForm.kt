/*
 * A request body with no fields, for calls that need none.
 */
package com.bridedor.qiantian.bean.forms

class EmptyForm
