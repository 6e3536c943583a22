package com.huawei.bitfun.search.context.req;

/**
 * A request body of the search engine; its context checks it before the request runs.
 */
public interface Req {
    /**
     * Throws a ValidateFailedException when a value of the request is not allowed.
     */
    void check();
}
