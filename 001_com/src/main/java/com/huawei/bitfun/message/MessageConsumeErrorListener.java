package com.huawei.bitfun.message;

import com.huawei.bitfun.utils.EitherPair;

import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.MessageIssueException;
import org.eclipse.lsp4j.jsonrpc.messages.Message;

/**
 * 消息处理异常监听器
 *
 */
public interface MessageConsumeErrorListener {
    /**
     * 是否应该监听指定的消息
     *
     * @param message 消息
     * @return true：监听该消息；false：不监听该消息
     */
    boolean shouldListen(Message message);

    /**
     * 处理异常回调
     *
     * @param message        处理异常的消息
     * @param errEitherPair 处理该消息产生的异常
     */
    void onError(Message message, EitherPair<MessageIssueException, JsonRpcException> errEitherPair);
}
