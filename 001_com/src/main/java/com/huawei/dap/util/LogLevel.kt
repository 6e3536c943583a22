/*
 * Ranks output categories by number. getLogLevel matches exact upper-case names, and any other
 * text, including lower-case names, gives DEFAULT.
 */
package com.huawei.dap.util

enum class LogLevel(val number: Int) {
    NONE(0),
    ERROR(1),
    SESSION(2),
    PROTOCOL(3),
    VERBOSE(4),
    DEFAULT(5);

    companion object {
        fun getLogLevel(name: String): LogLevel {
            return when (name) {
                "NONE" -> NONE
                "ERROR" -> ERROR
                "SESSION" -> SESSION
                "PROTOCOL" -> PROTOCOL
                "VERBOSE" -> VERBOSE
                else -> DEFAULT
            }
        }
    }
}
