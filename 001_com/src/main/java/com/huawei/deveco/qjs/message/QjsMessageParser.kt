/*
 * Turns one raw message's bytes into an event or response object. parse walks the top-level JSON
 * object once with a streaming reader. For a response, the body's target type depends on which
 * command the request sequence belongs to, so that sequence is pulled from the raw text as soon as
 * the type is seen, then ReqResManager resolves the command and responseTypeResolve picks the
 * type. Any parse exception is logged with the raw text and yields null.
 */
package com.huawei.deveco.qjs.message

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.huawei.deveco.qjs.message.QjsMessage.Companion.EVENT_TYPE
import com.huawei.deveco.qjs.message.QjsMessage.Companion.RESPONSE_TYPE
import com.huawei.deveco.qjs.message.entity.responseTypeResolve
import com.intellij.openapi.diagnostic.Logger
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.regex.Pattern
import kotlin.text.Charsets

class QjsMessageParser(private val reqResManager: ReqResManager) {
    fun parse(qjsMessageWrapper: QjsMessageWrapper): QjsMessage? {
        val reader = JsonReader(ByteArrayInputStream(qjsMessageWrapper.byteBuffer).reader())
        // A payload that is the JSON literal null gives null with no further reading.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // If no type field is present, the result is whatever event was parsed, or null.
        var messageType: String = ""
        var body: Any? = null
        var requestSeq: Int = 0

        var eventMessage: QjsMessage? = null

        reader.beginObject()
        try {
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "type" -> {
                        messageType = reader.nextString();
                        if (messageType == RESPONSE_TYPE) {
                            // only retrieve request sequence when response message
                            requestSeq = retrieveRequestSeq(qjsMessageWrapper)
                        }
                    }
                    "event" -> {
                        // These checks run only when JVM assertions are enabled and expect the
                        // type field to come first.
                        assert(messageType == EVENT_TYPE)
                        eventMessage = parseEventBody(reader)
                    }
                    "request_seq" -> {
                        assert(messageType == RESPONSE_TYPE)
                        // An explicit request_seq field replaces the value found by the regex.
                        requestSeq = reader.nextInt()
                    }
                    "body" -> {
                        assert(messageType == RESPONSE_TYPE)
                        body = parseResponseBody(reader, requestSeq)
                    }
                    else -> reader.skipValue()
                }
            }
            when {
                messageType == EVENT_TYPE -> return eventMessage
                // The body stays null if the response carried no body field.
                messageType == RESPONSE_TYPE -> return ResponseMessage(requestSeq, body)
                else -> return eventMessage
            }
        } catch (err: IOException) {
            LOG.warn("parse event message error ${ String (qjsMessageWrapper.byteBuffer, Charset.defaultCharset()) }", err);
            return null
        }
        catch (exp: Exception){
            LOG.warn("parse event message error ${String(qjsMessageWrapper.byteBuffer, Charset.defaultCharset()) }", exp);
            return null
        }
    }

    private fun retrieveRequestSeq(qjsMessage: QjsMessageWrapper): Int {
        val origin = qjsMessage.byteBuffer.toString(Charsets.UTF_8)
        // The first match anywhere in the text wins, e.g. "request_seq": 12 gives 12; no match
        // gives 0, and a number too large for Int throws, which parse catches.
        return REQUEST_SEQ_PATTERN.matcher(origin).takeIf { it.find() }?.group(1)?.toInt() ?: 0
    }

    private fun parseResponseBody(reader: JsonReader, requestSeq: Int): Any? {
        val command = reqResManager.resolveRequestCommand(requestSeq)
        // With no known type for the command, the body is returned as a generic JSON tree.
        val type = responseTypeResolve(command)
        if (type != null) {
            return Gson().fromJson(reader, type)
        } else {
            return JsonParser.parseReader(reader)
        }
    }

    private fun parseEventBody(reader: JsonReader): EventMessage? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        var type: String? = null
        var reason: String? = null
        var thread: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "type" -> type = reader.nextString()
                "reason" -> reason = reader.nextString()
                "thread" -> thread = reader.nextLong()
                else -> reader.skipValue()
            }
        }

        // An event with a type but missing reason or thread becomes an event with an empty reason
        // and thread 0; one with no type gives null.
        return if (type == null || reason == null || thread == null) {
            if (type != null) EventMessage(type, "", 0) else null
        } else {
            EventMessage(type, reason, thread)
        }
    }

    companion object {
        val LOG: Logger = Logger.getInstance(QjsMessageParser.javaClass)
        /**
         * Allows whitespace after the colon but not before it, and the digits form group 1.
         */
        val REQUEST_SEQ_PATTERN = Pattern.compile("\"request_seq\":\\s*(\\d+)")
    }
}
