/*
 * A love certificate: its headline and the two head pictures it shows.
 */
package com.bridedor.qiantian.bean.beans

data class LoveCertBean(val headline: String = "", val headPic1: String = "", val headPic2: String = "")
