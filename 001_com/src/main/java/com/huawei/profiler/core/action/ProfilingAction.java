package com.huawei.profiler.core.action;

/**
 * The abstract profiling action
 */
public interface ProfilingAction<T> {
    /**
     * run the background action asynchronously
     *
     * @return the future value of result
     */
    T doInBackground();

    /**
     * run the function with result
     *
     * @param result the result
     */
    void done(T result);
}
