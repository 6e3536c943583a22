/*
 * One stackTrace response entry; filename defaults to null and line to 0.
 */
package com.huawei.deveco.qjs.message.entity

data class QjsStackFrame(
        val id: Int,
        val name: String,
        val filename: String? = null,
        val line: Int = 0
)
