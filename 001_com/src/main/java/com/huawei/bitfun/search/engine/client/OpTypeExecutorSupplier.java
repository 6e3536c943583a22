package com.huawei.bitfun.search.engine.client;

import com.huawei.bitfun.search.context.Context;

import java.io.IOException;

/**
 * A specific functional interface for operation execution, which is specially used for Lucene engine operation
 * execution.
 *
 */
@FunctionalInterface
public interface OpTypeExecutorSupplier<T> {
    /**
     * Perform specific operations.
     *
     * @param context Operation context
     *
     * @return result
     * @throws IOException If the operation fails with an I/O error
     */
    T apply(Context context) throws IOException;
}
