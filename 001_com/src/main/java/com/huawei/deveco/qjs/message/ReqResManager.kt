/*
 * Tracks requests awaiting responses by request sequence number. addRequest stores the command
 * name and a fresh future, resolveRequest completes and removes the future when the matching
 * response arrives, and resolveRequestCommand removes and returns the command. Both maps are
 * guarded by one lock. Each entry is removed independently, so a command stays stored until
 * resolveRequestCommand is called for it.
 */
package com.huawei.deveco.qjs.message

import java.util.concurrent.CompletableFuture

class ReqResManager {
    private val myLock = Object()

    /** request seq ,command  */
    private val requestCommandMap = mutableMapOf<Int, String>()

    /** request seq, future  */
    private val requestMap = mutableMapOf<Int, CompletableFuture<ResponseMessage>>()

    fun addRequest(request: RequestMessage): CompletableFuture<ResponseMessage> {
        val future = CompletableFuture<ResponseMessage>()
        synchronized(myLock) {
            // A repeated sequence number replaces the earlier command and future.
            requestCommandMap[request.request.requestSeq] = request.request.command
            requestMap[request.request.requestSeq] = future
        }
        return future
    }

    fun resolveRequest(responseMessage: ResponseMessage) {
        val future = synchronized(myLock) {
            val future = requestMap[responseMessage.requestSeq] ?: throw IllegalArgumentException("Required value was null.")
            requestMap.remove(responseMessage.requestSeq)
            future
        }
        // The future is completed outside the lock, so any dependent stages that complete runs do
        // not hold myLock.
        future.complete(responseMessage)
    }

    fun resolveRequestCommand(requestSeq: Int): String {
        return synchronized(myLock) {
            val command = requestCommandMap[requestSeq] ?: throw IllegalArgumentException("Required value was null.")
            requestCommandMap.remove(requestSeq)
            command
        }
    }
}
