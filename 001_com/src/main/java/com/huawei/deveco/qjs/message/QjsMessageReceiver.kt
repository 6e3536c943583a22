package com.huawei.deveco.qjs.message

/**
 * response message receive
 *
 */
interface QjsMessageReceiver {
    /**
     * message receive.
     *
     * @param qjsMessage the message received after parsing.
     */
    fun received(qjsMessage: QjsMessage)
}
