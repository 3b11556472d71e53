/*
 * Request bodies of registration: the chosen sex, then the profile details.
 */
package com.bridedor.qiantian.bean.forms

class SexForm(val sex: String)

class UpdateInformationForm(
    val headerPic: String?,
    val sex: String,
    val nickname: String,
    val inviteCode: String?,
    val birthday: String
)
