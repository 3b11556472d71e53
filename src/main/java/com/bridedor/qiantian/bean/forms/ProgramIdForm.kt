/*
 * Request body for programId; the no-argument constructor leaves it null.
 */
package com.bridedor.qiantian.bean.forms

class ProgramIdForm() {
    var programId: Long? = null

    constructor(programId: Long) : this() {
        this.programId = programId
    }
}
