/*
 * Entry point for running a processor chain with an engine type, context and response.
 */
package com.huawei.bitfun.search.engine.processor.chain;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;

public interface ProcessorChain {
    void active(String engineType, Context context, Response response);
}
