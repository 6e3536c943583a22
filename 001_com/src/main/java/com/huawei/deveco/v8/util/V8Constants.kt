package com.huawei.deveco.v8.util

object V8Constants {
    const val V8_ETS_OFFSET = 0

    const val V8_JS_OFFSET = 4

    /**
     * ohos test build variant
     */
    const val OHOS_TEST_BUILD = "debugOhosTest"

    /**
     * notification title
     */
    const val NOTIFICATION_TITLE = "V8 Debug"

    const val DOT = "."

    /**
     * default web socket port
     */
    var DEFAULT_WS_PORT: Int = 15038

    /**
     * js framework js files
     */
    const val JS_FRAMEWORK = "<embedded>"

    const val V8_ENTRY = "v8_entry"
}
