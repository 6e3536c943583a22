package com.huawei.bitfun.search.collector;

import com.huawei.bitfun.search.engine.response.Response;

/**
 * 通用请求收集器
 */
public class GenericCollector<R extends Response> extends AbstractHttpCollector<R> {

}
