/*
 * Pulls the result payload out of a debug-protocol response. Any other message gets
 * CodeCheckByPassUtils.getNull() instead, so callers need no cast of their own.
 */
package com.huawei.bitfun.message;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import org.eclipse.lsp4j.jsonrpc.debug.messages.DebugResponseMessage;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.jetbrains.annotations.Nullable;

/**
 * 消息工具类
 *
 */
public class MessageUtils {
    /**
     * 尝试获取响应消息内容，仅适用于消息类型为{@link DebugResponseMessage}
     *
     * @param message 消息
     * @return 响应消息内容，可能为空
     */
    @Nullable
    public static Object tryGetResponseData(Message message) {
        // A null message, or a plain ResponseMessage, does not match this check and takes the
        // fallback.
        if (message instanceof DebugResponseMessage) {
            DebugResponseMessage responseMessage = (DebugResponseMessage) message;
            return responseMessage.getResult();
        }
        return CodeCheckByPassUtils.getNull();
    }
}
