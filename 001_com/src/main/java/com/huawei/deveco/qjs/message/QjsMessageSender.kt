package com.huawei.deveco.qjs.message

import java.util.concurrent.CompletableFuture

/**
 * message sender to qjs process.
 *
 */
interface QjsMessageSender {
    /**
     * send message and waiting for response.
     * @param qjsMessage.
     */
    fun sendAsync(qjsMessage: QjsMessage, threadId: Int?): CompletableFuture<ResponseMessage>

    /**
     * send message only.
     * @param qjsMessage.
     */
    fun send(qjsMessage: QjsMessageWrapper)
}
