package com.huawei.bitfun.search.engine.response;

/**
 * Describe: the base interface for response. Any response implementation must implement it.
 */
public interface Response {
    /**
     * Returns the engine type for this response
     *
     * @return engine type
     */
    String getEngineType();

    /**
     * true if backend returns response, otherwise, returns false.
     *
     * @return boolean
     */
    boolean isSuccess();

    /**
     * return the body of response to the top layer
     *
     * @return string
     */
    String getResponseBody();

    /**
     * return the original body of response
     *
     * @return string
     */
    String getOriginalBody();

    /**
     * returns error message if any, otherwise returns null
     *
     * @return string
     */
    String getErrMsg();
}
