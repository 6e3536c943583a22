/*
 * Base for messages tagged by a type string; serialize gives an empty string unless a subclass
 * overrides it.
 */
package com.huawei.deveco.qjs.message

abstract class QjsMessage(val type: String) {
    open fun serialize(): String {
        return ""
    }

    companion object {
        @JvmStatic
        val EVENT_TYPE = "event"

        @JvmStatic
        val RESPONSE_TYPE = "response"
    }
}
