/*
 * Element of a variables response, which is resolved as an array of these.
 */
package com.huawei.deveco.qjs.message.entity

data class QjsVariable(
        val name: String,
        val value: String,
        val type: String,
        val variablesReference: Int
)
