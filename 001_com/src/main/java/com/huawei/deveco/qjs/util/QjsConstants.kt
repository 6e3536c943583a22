package com.huawei.deveco.qjs.util

/**
 * Constants for QuickJS Debugger.
 */
object QjsConstants {
    /**
     * Title used for QuickJS debug notifications.
     */
    const val NOTIFICATION_TITLE = "QuickJS debug"

    /**
     * Entry name identifying the QuickJS entry.
     */
    const val QJS_ENTRY = "qjs_entry"

    /**
     * Default host for connecting to the QuickJS debugger backend.
     */
    const val DEFAULT_HOST = "127.0.0.1"

    /**
     * Default port for connecting to the QuickJS debugger backend.
     */
    var DEFAULT_QJS_PORT = 15038
}
