package com.huawei.bitfun.request.handler;

/**
 * RequestHandler 实现类的提供者（提供者模式）。
 * <p>RequestHandlerProvider 根据 RequestHandler 类型（可以理解为RequestHandler 实现类的类型）提供对应的 RequestHandler 实现类的实例。</p>
 */
public interface RequestHandlerProvider {
    <T extends RequestHandler<?, ?>> T provideHandlerByType(Class<T> type);
}
