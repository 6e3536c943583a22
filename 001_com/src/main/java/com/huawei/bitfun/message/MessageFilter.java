package com.huawei.bitfun.message;

import org.eclipse.lsp4j.jsonrpc.messages.Message;

/**
 * 消息过滤器
 *
 */
public interface MessageFilter {
    /**
     * 消息过滤
     *
     * @param message 原消息
     * @return 过滤后的新消息，为空表示过滤掉
     */
    Message doFilter(Message message);
}
