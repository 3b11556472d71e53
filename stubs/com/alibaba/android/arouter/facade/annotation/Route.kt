// Stand-in for ARouter (com.alibaba:arouter-api), whose route discovery needs an APK's dex files:
// a small working replacement holding only the members the app calls.
package com.alibaba.android.arouter.facade.annotation

/**
 * ARouter's Route also has group, name, priority and extras.
 */
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)
