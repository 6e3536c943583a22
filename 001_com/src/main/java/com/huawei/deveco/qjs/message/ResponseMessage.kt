/*
 * Carries a response's request sequence number and its unparsed body, typed as response.
 */
package com.huawei.deveco.qjs.message

class ResponseMessage(val requestSeq: Int, val rawBody: Any?) : QjsMessage("response")
