/*
 * Why a list is fetched: first load, refresh, or the next page.
 */
package com.bridedor.qiantian.basic

enum class QueryType {
    INIT, REFRESH, LOAD_MORE
}
