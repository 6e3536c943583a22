package com.huawei.profiler.core.device;

import java.awt.Component;
import java.util.List;

/**
 * device UI callback
 */
public interface IDeviceUi {
    /**
     * onGetDeviceFinish
     *
     * @param components components
     */
    void onGetDeviceFinish(List<Component> components);
}
