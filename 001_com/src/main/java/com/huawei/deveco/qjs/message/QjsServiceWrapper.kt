/*
 * Keeps one TCP connection to the debug server and runs a background thread that selects on it,
 * splits incoming bytes into framed messages and routes them. Responses complete the futures that
 * ReqResManager holds for requests sent through sendAsync. Other messages go to the receiver
 * registered by listenToQuickJsEvent, and events naming a non-zero thread also record that thread.
 * Outgoing messages pass through send, which writes them on the same connection. The constructor
 * connects and starts the thread, and dispose sets the stop flag and closes the channel and
 * selector.
 */
package com.huawei.deveco.qjs.message

import com.huawei.dap.util.ConsolePrinter
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.BufferOverflowException
import java.nio.channels.CancelledKeyException
import java.nio.channels.ClosedSelectorException
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.SocketChannel
import java.util.concurrent.CompletableFuture

class QjsServiceWrapper(private val host: String, private val port: Int, private val consolePrinter: ConsolePrinter? = null) : QjsMessageSender, Disposable {

    private var socketChannel: SocketChannel

    private var qjsCommunication: QjsCommunication

    private val selector: Selector

    private var qjsMessageReceiver: QjsMessageReceiver? = null

    private var isStopped = false

    /**
     * Maps each thread id seen in an event to the connection it came on. send consults it to
     * decide whether to write.
     */
    private val threads = mutableMapOf<Long, QjsCommunication>()

    private val reqResManager = ReqResManager()

    /**
     * The parser shares this manager, so parsing and response matching see the same pending
     * requests.
     */
    private val parser = QjsMessageParser(reqResManager)

    init {
        val isa = InetSocketAddress(host, port)
        // SocketChannel.open(isa) connects in blocking mode. Only afterwards is the channel
        // switched to non-blocking, which registering it with the selector requires.
        socketChannel = SocketChannel.open(isa)
        socketChannel.configureBlocking(false)
        selector = Selector.open()
        val clientKey = socketChannel.register(selector, SelectionKey.OP_READ)
        qjsCommunication = QjsCommunication(socketChannel)
        // The attachment lets the read loop get the connection object back from the selected key.
        clientKey.attach(qjsCommunication)
        Thread(TCPClientReadThread()).start()
    }

    inner class TCPClientReadThread : Runnable {
        override fun run() {
            while (!isStopped) {
                val n: Int
                try {
                    // Blocks until the channel is readable or the selector is woken or closed.
                    n = selector.select()
                } catch (ioe: IOException) {
                    LOG.warn(ioe)
                    continue
                } catch (cke: CancelledKeyException) {
                    // The channel has been terminated
                    continue
                } catch (cse: ClosedSelectorException) {
                    // The selector has been terminated
                    break
                }
                if (n == 0) {
                    continue
                }
                val keys = selector.selectedKeys()
                val keyIterator = keys.iterator()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    if (key.isValid && key.isReadable) {
                        // 实际工作的方法，也就是read和service两步
                        processQjsMessage(key)
                    }
                }
                // Selected keys stay in the set until removed, so clearing prevents handling the
                // same key again on the next round.
                keys.clear()
            }
        }
    }

    private fun processQjsMessage(key: SelectionKey) {
        // 获取该key对应的客户端连接
        val connection = key.attachment() as QjsCommunication
        try {
            // 读取数据
            connection.read()
            // Several frames may arrive together, and a frame may be split across reads. The loop
            // drains every complete frame and leaves any partial one buffered for the next read.
            var qjsMessageWrapper = connection.getQjsMessage()
            while (qjsMessageWrapper != null) {
                // 消费掉已处理的字节
                connection.consumeBuffer(qjsMessageWrapper)
                doProcessQjsMessage(connection, qjsMessageWrapper)
                qjsMessageWrapper = connection.getQjsMessage()
            }
        } catch (e: IOException) {
            consolePrinter?.stderr("Disconnected from the debug server. ${e.message}")
            // Setting the flag ends the read loop after the current round. The channel itself is
            // not closed here.
            isStopped = true
        } catch (be: BufferOverflowException) {
            LOG.warn(be.toString())
            isStopped = true
        }
    }

    /**
     * 1 拆包 70 { "type": "response","body": {},"request_seq": 2,"success": true,"command": "setBreakpoints"} 10
     *   拆包 140 70 { "type":"response","body":{},"request_seq":8,"success":true,"command":"evaluate"} 10
     * 2 粘包 529 70 {"type":"event","event":"stopped","body":{"reason":"exception","data":null,"id":1,"info":"Error: simple error","fileName":"","line":0,"column":0,"stop":0,"funcName":""}} 10 70 { "type":"event","event":"threadStarted","body":{"id": 0}} 10 70 { "type": "response","body": {},"request_seq": 2,"success": true,"command": "setBreakpoints"} 10
     *   粘包 280 70 { "type":"event","event":"stopped","body":{"reason":"breakpoint","data":null,"id":1,"info":"","fileName":"app:///entry/app1.service.js","line":21,"column":14,"stop":1,"funcName":"<FUNCTION: getAllData>"}} 10 70 { "type":"response","body":{},"request_seq":13,"success":true,"command":"continue"} 10
     */
    private fun doProcessQjsMessage(qjsCommunication: QjsCommunication, qjsMessageWrapper: QjsMessageWrapper) {
        traceMessage("received", 0, qjsMessageWrapper)
        // A null parse result raises IllegalArgumentException rather than being skipped.
        val qjsMessage = parser.parse(qjsMessageWrapper) ?: throw IllegalArgumentException("Required value was null.")
        when (qjsMessage) {
            is ResponseMessage -> {
                reqResManager.resolveRequest(qjsMessage)
            }
            else -> {
                if (qjsMessage is EventMessage && qjsMessage.thread != 0L) {
                    // putIfAbsent keeps the first connection recorded for a thread. Thread 0 is
                    // never recorded.
                    threads.putIfAbsent(qjsMessage.thread, qjsCommunication)
                }
                qjsMessageReceiver?.received(qjsMessage)
            }
        }
    }

    private fun traceMessage(command: String, threadId: Long, qjsMessageWrapper: QjsMessageWrapper) {
        val str = "$command $threadId ${String(qjsMessageWrapper.byteBuffer)}"
        traceMessage(str)
    }

    private fun traceMessage(str: String) {
        consolePrinter?.stdout(str)
    }

    override fun send(qjsMessage: QjsMessageWrapper) {
        // Until some event has recorded a thread, messages go out with no thread. Messages for an
        // unrecorded thread are dropped without notice, and every write goes through the single
        // qjsCommunication.
        val threadId = qjsMessage.threadId ?: threads.keys.firstOrNull()
        if (threadId == null || threads[threadId] != null) {
            // When no thread is known, the trace shows 0.
            traceMessage("sent", threadId ?: 0L, qjsMessage)
            qjsCommunication.write(qjsMessage.serialize())
        }
    }

    override fun sendAsync(
        qjsMessage: QjsMessage,
        threadId: Int?,
    ): CompletableFuture<ResponseMessage> {
        // Messages other than requests get an already completed future holding null, since no
        // response is awaited.
        var completeFuture = CompletableFuture.completedFuture<ResponseMessage>(null)
        if (qjsMessage is RequestMessage) {
            // The request is registered before it is written, so a response that arrives quickly
            // can still find its future.
            completeFuture = reqResManager.addRequest(qjsMessage)
        }
        // The wrapper is tagged with the first recorded thread, or null if there is none, and send
        // then checks that id against threads.
        send(QjsMessageWrapper.create(qjsMessage, threads.keys.firstOrNull()))
        return completeFuture
    }

    override fun dispose() {
        // Closing the selector wakes a blocked select in the read thread. With the flag set, the
        // loop then ends, or it breaks on ClosedSelectorException.
        isStopped = true
        socketChannel.close()
        selector.close()
    }

    fun listenToQuickJsEvent(receiver: QjsMessageReceiver) {
        this.qjsMessageReceiver = receiver
    }


    companion object {
        val LOG = Logger.getInstance(QjsServiceWrapper::class.java)
    }
}
