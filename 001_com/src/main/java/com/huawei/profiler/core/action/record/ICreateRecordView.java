package com.huawei.profiler.core.action.record;

/**
 * create record view
 */
public interface ICreateRecordView {
    /**
     * create record view
     */
    void createProfilingPage();
}
