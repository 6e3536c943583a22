package com.huawei.bitfun.request.handler;

import java.util.concurrent.CompletableFuture;

/**
 * 请求处理器接口
 *
 * @param <REQUEST>  请求的数据类型
 * @param <RESPONSE> 响应的数据类型
 */
public interface RequestHandler<REQUEST, RESPONSE> {
    /**
     * 处理请求。用于接收请求数据，并且返回请求结果。
     *
     * @param request    请求数据
     * @param respFuture 用于记录请求结果的 {@link CompletableFuture}
     */
    void handle(REQUEST request, CompletableFuture<RESPONSE> respFuture) throws Exception;
}
