package com.huawei.ohos.log.core.device;

/**
 * The abstract of process changed listener
 */
public interface IProcessChangeListener {
    /**
     * Called when a process changed.
     *
     * @param process New process
     */
    void processChanged(DeviceProcess process);

    /**
     * Called when a process alive.
     *
     * @param process Process
     */
    void processAlive(DeviceProcess process);

    /**
     * Called when a process is Dead.
     *
     * @param process Process
     */
    void processDead(DeviceProcess process);
}
