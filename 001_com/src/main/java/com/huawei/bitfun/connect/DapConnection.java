/*
 * Bundles what a finished launch yields: the local service, the wrapped remote proxy, the message
 * adapter and the resources behind the channel, all fixed at construction.
 */
package com.huawei.bitfun.connect;

import com.huawei.bitfun.message.MessageAdapter;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class DapConnection<F, T> {
    /**
     * current object
     */
    private final F fromRemoteService;

    /**
     * remote service
     */
    private final T toRemoteService;

    /**
     * message adapter
     */
    private final MessageAdapter messageAdapter;

    /**
     * resources related to the connection
     */
    private final DebugResources debugResources;

    /**
     * Takes each value as given; DapConnectionLauncher passes the remote proxy already wrapped by
     * its interface wrapper function.
     */
    public DapConnection(F fromRemoteService,
                         T toRemoteService,
                         MessageAdapter messageAdapter,
                         DebugResources debugResources) {
        this.fromRemoteService = fromRemoteService;
        this.toRemoteService = toRemoteService;
        this.messageAdapter = messageAdapter;
        this.debugResources = debugResources;
    }

    public T getToRemoteService() {
        return toRemoteService;
    }

    public DebugResources getDebugResources() {
        return debugResources;
    }

    public F getFromRemoteService() {
        return fromRemoteService;
    }

    public MessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * The builder is given no fields, so the text names the object but none of its parts.
     */
    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);

        return toStringBuilder.append("").toString();
    }
}
