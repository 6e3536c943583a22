/*
 * Element of a scopes response, which is resolved as an array of these.
 */
package com.huawei.deveco.qjs.message.entity

data class QjsScopes(
        val name: String,
        val reference: Int,
        val expensive: Boolean
)
