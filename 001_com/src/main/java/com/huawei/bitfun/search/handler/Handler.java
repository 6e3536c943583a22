package com.huawei.bitfun.search.handler;

/**
 * Describe: the top layer handler for http server
 */
public interface Handler {
    /**
     * handle action
     */
    void handle();
}
