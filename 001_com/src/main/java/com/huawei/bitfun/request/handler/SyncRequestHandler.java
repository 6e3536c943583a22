/*
 * Adapts the future-based RequestHandler contract to a blocking style: handle calls handleSync on
 * the calling thread and settles the supplied future with its return value or its exception.
 */
package com.huawei.bitfun.request.handler;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

/**
 * 同步请求处理器接口，继承并实现 RequestHandler 接口，专门用于处理同步请求。
 *
 * @param <REQUEST> 请求的数据类型
 */
public interface SyncRequestHandler<REQUEST, RESPONSE> extends RequestHandler<REQUEST, RESPONSE> {
    /**
     * {@inheritDoc}
     */
    @Override
    default void handle(REQUEST request, CompletableFuture<RESPONSE> respFuture) throws Exception {
        try {
            respFuture.complete(handleSync(request));
        } catch (Exception e) {
            // Any Exception from handleSync completes the future exceptionally instead of
            // propagating, so handle does not rethrow it.
            respFuture.completeExceptionally(e);
        }
    }

    /**
     * 同步处理请求。用于接收请求数据，并且返回请求结果。
     *
     * @param request 请求数据
     * @return 请求结果
     */
    @Nullable
    default RESPONSE handleSync(REQUEST request) throws Exception {
        return CodeCheckByPassUtils.getNull();
    }
}
