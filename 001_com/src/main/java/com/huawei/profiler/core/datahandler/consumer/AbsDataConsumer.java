/*
 * Base for data consumers: keeps a UiProcess reference that subclasses read and callers set.
 */
package com.huawei.profiler.core.datahandler.consumer;

import com.huawei.profiler.core.action.UiProcess;

/**
 * 描述: 自定义线程入库基本信息
 */
public abstract class AbsDataConsumer implements DataConsumerInterface {
    protected UiProcess uiProcess;

    public void setUiProcess(UiProcess uiProcess) {
        this.uiProcess = uiProcess;
    }
}
