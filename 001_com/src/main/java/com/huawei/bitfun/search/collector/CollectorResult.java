package com.huawei.bitfun.search.collector;

/**
 * What a collector hands back once all engines have answered: whether the request succeeded, and
 * the response body to return (the success body, or the failure body)
 */
public class CollectorResult {
    private final boolean isSuccess;

    private final String body;

    public CollectorResult(boolean isSuccess, String body) {
        this.isSuccess = isSuccess;
        this.body = body;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getBody() {
        return body;
    }
}
