/*
 * Represents a debugger request and turns it into JSON with Gson, which writes the whole object.
 * The sequence number, command and arguments therefore appear inside a nested request object, with
 * the sequence number under the key request_seq.
 */
package com.huawei.deveco.qjs.message

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * type-核心字段，必要字段，表明消息类型。
 * request_seq-必要字段。命令序号。
 * command-必要字段。命令类型。
 * args-编程语言的动态性，参数不固定，主要是看command。
 */
class RequestMessage(requestSeq: Int, command: String, args: Any) : QjsMessage("request") {
    val request: RequestBody = RequestBody(requestSeq, command, args)

    data class RequestBody(
        @SerializedName("request_seq")
        val requestSeq: Int,
        val command: String,
        val args: Any,
    )

    override fun serialize(): String {
        return gson.toJson(this)
    }

    companion object {
        @JvmStatic
        val gson = GsonBuilder().create()
    }
}
