package com.huawei.bitfun.message;

/**
 * 消息监听器触发时机
 *
 */
public enum ListenerTriggerPoint {
    /** 过滤消息之前 */
    BEFORE_FILTER,
    /** 消息消费之前、消息过滤之后 */
    BEFORE_CONSUMED,
    /** 消息消费之后 */
    AFTER_CONSUMED
}
