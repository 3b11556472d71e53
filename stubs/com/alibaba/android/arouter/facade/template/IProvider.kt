// Stand-in for ARouter (com.alibaba:arouter-api): a small working replacement.
package com.alibaba.android.arouter.facade.template

/**
 * A service found by its route; one instance per route.
 */
interface IProvider
