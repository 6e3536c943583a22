/*
 * Gathers bytes from a socket channel into a buffer that grows as needed. A caller reads, asks
 * getQjsMessage for a wrapper built from the buffer, and after handling that message calls
 * consumeBuffer so any bytes after it move to the front. The buffer starts at 2048 bytes and
 * doubles when full, up to a fixed cap.
 */
package com.huawei.deveco.qjs.message

import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

/**
 * Reads and writes qjs messages over a socket channel.
 *
 */
class QjsCommunication(private val myChannel: SocketChannel) {
    private var myReadBuffer: ByteBuffer = ByteBuffer.allocate(INITIAL_BUF_SIZE)

    companion object {
        const val INITIAL_BUF_SIZE = 2048
        // The cap is 838,860,800 bytes, but since capacity only doubles from 2048, the largest
        // buffer reached is 536,870,912 bytes; one more doubling would pass the cap and read
        // throws instead.
        const val MAX_BUF_SIZE = INITIAL_BUF_SIZE * 1024 * 400
        val LOG: Logger =
            Logger.getInstance(QjsCommunication::class.java)
    }

    @Throws(IOException::class, BufferOverflowException::class)
    fun read() {
        if (myReadBuffer.position() == myReadBuffer.capacity()) {
            if (myReadBuffer.capacity() * 2 > MAX_BUF_SIZE) {
                LOG.error("Exceeded MAX_BUF_SIZE: ${MAX_BUF_SIZE}")
                throw BufferOverflowException()
            }
            expandReadBuffer()
        }
        // Bytes are appended at the current position; a negative count means the channel reached
        // end of stream.
        val count = myChannel.read(myReadBuffer)
        if (count < 0) {
            throw IOException("Unable to read data.");
        }
    }

    @Throws(IOException::class)
    fun write(byteBuffer: ByteBuffer) {
        // The caller fills the buffer, then flip limits the write to what was filled; the check
        // then requires that amount to equal the full capacity, so a partly filled buffer or a
        // short write throws.
        byteBuffer.flip();
        val write_length = myChannel.write(byteBuffer)
        if (write_length != byteBuffer.capacity()) {
            throw IOException()
        }
    }

    private fun expandReadBuffer() {
        val newBuffer = ByteBuffer.allocate(myReadBuffer.capacity() * 2)
        // The full buffer's limit equals its capacity, so resetting the position to 0 copies every
        // byte, and the new buffer's position ends where the old one was.
        myReadBuffer.position(0)
        newBuffer.put(myReadBuffer)
        myReadBuffer = newBuffer
    }

    fun getQjsMessage(): QjsMessageWrapper? {
        return QjsMessageWrapper.create(myReadBuffer)
    }

    fun consumeBuffer(qjsMessage: QjsMessageWrapper) {
        val oldPosition = myReadBuffer.position()
        // compact moves the bytes after the message to the front; the position is then set from
        // the saved one, e.g. 300 bytes held and a 120-byte message leave 180 bytes and position
        // 180.
        myReadBuffer.position(qjsMessage.totalLength)
        myReadBuffer.compact()
        myReadBuffer.position(oldPosition - qjsMessage.totalLength)
    }
}
