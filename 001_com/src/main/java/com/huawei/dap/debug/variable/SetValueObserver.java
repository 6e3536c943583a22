package com.huawei.dap.debug.variable;

/**
 * This class is used for controlling update of setting value
 *
 */
public interface SetValueObserver {

    /**
     * Update the content
     */
    void update();
}
