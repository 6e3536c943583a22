package com.huawei.bitfun.search.engine.client;

/**
 * the client pool
 *
 */
public interface ClientPool {
    /**
     * method to get client instance by engine type
     *
     * @param engineType the engine type
     * @return the client instance
     */
    Client getByEngineType(String engineType);
}
