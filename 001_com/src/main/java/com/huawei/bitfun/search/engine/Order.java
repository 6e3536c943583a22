package com.huawei.bitfun.search.engine;

/**
 * order.
 */
public interface Order {

    /**
     * Get order.
     *
     * @return order
     */
    int getOrder();
}
