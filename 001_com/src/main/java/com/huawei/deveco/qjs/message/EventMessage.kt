/*
 * Holds a parsed "event" message with its event kind, stop reason and thread id.
 */
package com.huawei.deveco.qjs.message

class EventMessage(val eventType: String, val reason: String, val thread: Long) :
    QjsMessage(EVENT_TYPE) {
    companion object {
        val STOPPED_EVENT = "StoppedEvent"
        val TERMINATED_EVENT = "terminated"
    }
}
