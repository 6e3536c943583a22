package com.huawei.profiler.core.datasources.databases.datatable.enties;

/**
 * A cpu sample of a session, at a time in milliseconds.
 *
 * @param <T> the plug-in's result
 */
public class CpuData<T> {
    private long localSessionId;
    private long timeStamp;
    private T data;

    public long getLocalSessionId() {
        return localSessionId;
    }

    public void setLocalSessionId(long localSessionId) {
        this.localSessionId = localSessionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
