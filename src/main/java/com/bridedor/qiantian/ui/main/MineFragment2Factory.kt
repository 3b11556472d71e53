/*
 * Fragment factory returning MineFragment2.newInstance() on every call.
 */
package com.bridedor.qiantian.ui.main

object MineFragment2Factory : () -> MineFragment2 {
    override fun invoke(): MineFragment2 {
        return MineFragment2.newInstance()
    }
}
