/*
 * Wraps an lsp4j MessageConsumer in a staged pipeline run for every message. BEFORE_FILTER
 * listeners run first, then each filter in turn may replace or drop the message. After that come
 * BEFORE_CONSUMED listeners, the wrapped consumer, and AFTER_CONSUMED listeners. If the consumer
 * throws MessageIssueException or JsonRpcException, matching error listeners are told and the
 * exception is rethrown, so AFTER_CONSUMED listeners are skipped for that message. The three sets
 * are shared by every consumer that apply returns, and each add method returns a Disposable
 * removing what it added.
 */
package com.huawei.bitfun.message;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.Disposable;
import com.huawei.bitfun.utils.EitherPair;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Function;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.MessageConsumer;
import org.eclipse.lsp4j.jsonrpc.MessageIssueException;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息适配器
 *
 */
public class MessageAdapter implements Function<MessageConsumer, MessageConsumer> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageAdapter.class);
    private final Set<MessageFilter> filters;
    private final Set<MessageListener> listeners;
    private final Set<MessageConsumeErrorListener> errListeners;

    public MessageAdapter() {
        // CopyOnWriteArraySet iterates a snapshot, so a set can change during dispatch without
        // ConcurrentModificationException, as the one-shot error listener does. Iteration follows
        // insertion order, so filters run in registration order, and an equal object added twice
        // is kept once.
        this.filters = new CopyOnWriteArraySet<>();
        this.listeners = new CopyOnWriteArraySet<>();
        this.errListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * 添加消息过滤器
     *
     * @param messageFilter 消息过滤器
     * @return 取消注册
     */
    public Disposable addMessageFilter(MessageFilter messageFilter) {
        filters.add(messageFilter);
        return () -> filters.remove(messageFilter);
    }

    /**
     * 添加消息监听器，按监听器的触发时机进行通知
     *
     * @param messageListener 消息监听器
     * @return 取消注册
     */
    public Disposable addMessageListener(MessageListener messageListener) {
        listeners.add(messageListener);
        return () -> listeners.remove(messageListener);
    }

    /**
     * 添加消息处理异常监听器
     *
     * @param errListener 消息处理异常监听器
     */
    public Disposable addMessageHandleExceptionListener(MessageConsumeErrorListener errListener) {
        errListeners.add(errListener);
        return () -> errListeners.remove(errListener);
    }

    /**
     * 添加一次性的消息处理异常监听器
     *
     * @param errListener 消息处理异常监听器
     */
    public void addOccurOnceMessageHandleExceptionListener(MessageConsumeErrorListener errListener) {
        // A fresh wrapper is made per call, so registering the same listener twice gives two
        // entries. Each wrapper removes itself, not the caller's object.
        MessageConsumeErrorListener internalListener = new MessageConsumeErrorListener() {
            @Override
            public boolean shouldListen(Message message) {
                return errListener.shouldListen(message);
            }

            @Override
            public void onError(Message message, EitherPair<MessageIssueException, JsonRpcException> errEitherPair) {
                // Removal comes before the callback, so the listener is gone even if onError
                // throws.
                errListeners.remove(this);
                errListener.onError(message, errEitherPair);
            }
        };
        errListeners.add(internalListener);
    }

    @Override
    public MessageConsumer apply(MessageConsumer messageConsumer) {
        // An exception from a listener's onMessage is not caught here. It leaves the returned
        // consumer and skips every later stage.
        return message -> {
            // 过滤之前触发监听器
            for (MessageListener messageListener : listeners) {
                if (messageListener.getTriggerPoint() == ListenerTriggerPoint.BEFORE_FILTER) {
                    messageListener.onMessage(message);
                }
            }

            // 消息过滤
            for (MessageFilter filter : filters) {
                // Once a filter returns null, the rest are skipped. For example, with filters A
                // then B where A drops the message, B is never called.
                if (message != null) {
                    message = filter.doFilter(message);
                }
            }
            // A dropped message has reached only BEFORE_FILTER listeners; the wrapped consumer
            // never sees it.
            if (message == null) {
                return;
            }

            // 消费之前触发监听器
            for (MessageListener messageListener : listeners) {
                if (messageListener.getTriggerPoint() == ListenerTriggerPoint.BEFORE_CONSUMED) {
                    // These listeners get the filtered message, which may be a different object
                    // from the one BEFORE_FILTER listeners saw.
                    messageListener.onMessage(message);
                }
            }

            // 消息消费
            doConsume(messageConsumer, message);

            // 消费完成触发监听器
            for (MessageListener messageListener : listeners) {
                if (messageListener.getTriggerPoint() == ListenerTriggerPoint.AFTER_CONSUMED) {
                    messageListener.onMessage(message);
                }
            }
        };
    }

    private void doConsume(MessageConsumer messageConsumer, Message message) {
        try {
            messageConsumer.consume(message);
        } catch (MessageIssueException | JsonRpcException e) {
            for (MessageConsumeErrorListener listener : errListeners) {
                if (listener.shouldListen(message)) {
                    EitherPair<MessageIssueException, JsonRpcException> errEitherPair;
                    // The catch admits only these two types, so the else branch cannot be reached.
                    if (e instanceof MessageIssueException) {
                        errEitherPair = EitherPair.left((MessageIssueException) e);
                    } else if (e instanceof JsonRpcException) {
                        errEitherPair = EitherPair.right((JsonRpcException) e);
                    } else {
                        throw CodeCheckByPassUtils.createRuntimeException("not possible", e);
                    }
                    // A failing error listener is logged and does not stop the remaining listeners
                    // or the rethrow below.
                    try {
                        listener.onError(message, errEitherPair);
                    } catch (Exception ex) {
                        LOGGER.error("err listener callback exception", ex);
                    }
                }
            }
            // Rethrowing lets the caller of the wrapped consumer see the failure.
            throw e;
        }
    }

    /**
     * Returns the live set itself, so changes made through it affect dispatch directly.
     */
    public Set<MessageListener> getListeners() {
        return listeners;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageAdapter that = (MessageAdapter) o;
        // Equal when all three sets hold equal elements.
        return Objects.equals(filters, that.filters) &&
                Objects.equals(listeners, that.listeners) &&
                Objects.equals(errListeners, that.errListeners);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filters, listeners, errListeners);
    }
}
