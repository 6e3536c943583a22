/*
 * Base class for message listeners with a trigger point fixed at construction. MessageAdapter
 * compares it to pick the pipeline stage at which onMessage is called. The public constructor
 * defaults to BEFORE_CONSUMED, so only messages that pass the filters arrive.
 */
package com.huawei.bitfun.message;

import org.eclipse.lsp4j.jsonrpc.messages.Message;

/**
 * 消息监听器
 *
 */
public abstract class MessageListener {
    private final ListenerTriggerPoint triggerPoint;

    public MessageListener() {
        this(ListenerTriggerPoint.BEFORE_CONSUMED);
    }

    /**
     * A null trigger point never matches any stage in MessageAdapter, so such a listener is never
     * called.
     */
    protected MessageListener(ListenerTriggerPoint triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    /**
     * 消息事件，可监听所有的消息对象，根据不同的类型进行处理
     *
     * @param message 消息事件
     */
    public abstract void onMessage(Message message);

    /**
     * 返回当前消息监听器的触发时机，默认建议设置为消息消费之前（会过滤不符合过滤器逻辑的消息）
     *
     * @return 触发时机
     */
    public ListenerTriggerPoint getTriggerPoint() {
        return triggerPoint;
    }
}
