/*
 * Frames debugger messages for the socket. Each frame is an 8-character zero-padded hex length, a
 * newline, the UTF-8 payload and a closing newline. The length counts the payload plus that
 * closing newline. serialize builds such a frame from a wrapper, and create(ByteBuffer) takes one
 * back out of a receive buffer once a whole frame has arrived, dropping both newlines. The string
 * and message overloads wrap outgoing payloads, optionally tagging them with a thread id that send
 * reads.
 */
package com.huawei.deveco.qjs.message

import java.io.IOException
import java.nio.ByteBuffer

/**
 * Wrapper for [QjsMessage].
 * Header - 8b(string encode hex data encode utf8) size of data, data
 * Data - data object(string bytes encode utf8) + \n(0x0a)
 */
class QjsMessageWrapper(
    /** data汇总长度：9 + byteBuffer + 1 */
    val totalLength: Int,
    val byteBuffer: ByteArray,
) {
    var threadId: Long? = null

    /**
     * Example: a 69-byte payload gives bodySize 70, header "00000046" and a 79-byte buffer (8 + 1
     * + 69 + 1). The buffer is returned with its position at the end.
     */
    fun serialize(): ByteBuffer {
        // 数据长度
        val bodySize = byteBuffer.size + 1
        val str = bodySize.toString(16).padStart(8, '0')
        val byteBuffer = ByteBuffer.allocate(HEADER_LENGTH + 1 + bodySize)
        byteBuffer.put(str.toByteArray(Charsets.UTF_8))
        byteBuffer.put('\n'.code.toByte())
        byteBuffer.put(this.byteBuffer)
        byteBuffer.put('\n'.code.toByte())
        return byteBuffer
    }

    companion object {
        /**
         * 头部长度
         */
        const val HEADER_LENGTH = 8

        private fun parseHeader(byteBuffer: ByteBuffer): Int {
            val bodySizeBytes = ByteArray(HEADER_LENGTH)
            getBytes(byteBuffer, 0, HEADER_LENGTH, bodySizeBytes)
            return String(bodySizeBytes, Charsets.UTF_8).toIntOrNull(16) ?: -1
        }

        private fun getBytes(byteBuffer: ByteBuffer, offset: Int, length: Int, bytes: ByteArray) {
            for (i in offset until offset + length) {
                bytes[i - offset] = byteBuffer.get(i)
            }
        }

        fun create(byteBuffer: ByteBuffer): QjsMessageWrapper? {
            // The buffer is read in write mode, so position() is the number of bytes received so
            // far. All reads below use absolute indexes and leave the position unchanged.
            val remaining = byteBuffer.position()
            if (remaining < HEADER_LENGTH) {
                return null
            }
            val bodySize = parseHeader(byteBuffer)
            // A non-hex header parses to -1 and is rejected here, as is zero. The upper bound
            // keeps 9 + bodySize from overflowing Int.
            if (bodySize < 1 || bodySize > Int.MAX_VALUE - HEADER_LENGTH - 1) {
                throw IOException("Invalid message size in header: $bodySize")
            }
            val dataSize = bodySize + 1
            // A full frame needs the 8 header bytes, the header newline and bodySize bytes. With
            // fewer, null tells the caller to wait for more data.
            if (remaining - HEADER_LENGTH >= dataSize) {
                // The payload starts after the header newline at index 9 and is bodySize - 1 bytes
                // long, leaving out the closing newline.
                val data = ByteArray(bodySize - 1)
                getBytes(byteBuffer, HEADER_LENGTH + 1, bodySize - 1, data)
                return QjsMessageWrapper(HEADER_LENGTH + 1 + bodySize, data)
            }
            return null
        }

        fun create(str: String): QjsMessageWrapper {
            // 9 = 8(HEADER_LENGTH) + 1(\n)
            return QjsMessageWrapper(9 + str.toByteArray().size + 1, str.toByteArray())
        }

        fun create(qjsMessage: QjsMessage): QjsMessageWrapper {
            return create(qjsMessage.serialize())
        }

        fun create(qjsMessage: QjsMessage, threadId: Long?): QjsMessageWrapper {
            val qjsMessageWrapper = create(qjsMessage)
            qjsMessageWrapper.threadId = threadId
            return qjsMessageWrapper
        }

        private const val STOP_ON_EXCEPTION_JSON = "{\"type\":\"stopOnException\",\"stopOnException\":true}"

        private const val CONTINUE_JSON = "{\"type\":\"continue\"}"

        val STOP_ON_EXCEPTION_MESSAGE = create(STOP_ON_EXCEPTION_JSON)

        val CONTINUE_MESSAGE = create(CONTINUE_JSON)
    }
}
