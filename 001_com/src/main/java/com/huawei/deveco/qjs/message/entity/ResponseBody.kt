/*
 * Maps a request command name to the Java type its response body is read as.
 */
package com.huawei.deveco.qjs.message.entity

import java.lang.reflect.Type

private val requestToTypeDict = mapOf(
        "stackTrace" to Array<QjsStackFrame>::class.java,
        "evaluate" to QjsEvaluateResult::class.java,
        "scopes" to Array<QjsScopes>::class.java,
        "variables" to Array<QjsVariable>::class.java
)

/**
 * Unlisted commands, such as "threads", return null.
 */
fun responseTypeResolve(requestCommand: String): Type? =
        requestToTypeDict[requestCommand]
