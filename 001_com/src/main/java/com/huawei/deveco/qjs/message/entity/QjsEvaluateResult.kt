/*
 * Carries the body of an evaluate response: result text, its type and a variablesReference.
 */
package com.huawei.deveco.qjs.message.entity

data class QjsEvaluateResult(
        val result: String,
        val type: String,
        val variablesReference: Int
)
