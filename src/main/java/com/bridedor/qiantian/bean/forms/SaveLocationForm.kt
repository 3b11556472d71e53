/*
 * Request body for saving a location; the coordinates are sent as strings.
 */
package com.bridedor.qiantian.bean.forms

class SaveLocationForm(
    val lat: String?,
    val long: String?,
    val city: String?,
    val province: String?,
    val district: String?
)
