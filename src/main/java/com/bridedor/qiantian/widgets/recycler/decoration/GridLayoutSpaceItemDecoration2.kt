package com.bridedor.qiantian.widgets.recycler.decoration

/**
 * Grid spacing of spacePx between columns and between rows, none at the outer edges.
 */
class GridLayoutSpaceItemDecoration2(spacePx: Int) : GridLayoutSpaceItemDecoration3(spacePx, spacePx)
