package com.huawei.profiler.core.device;

import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.hdc.HdcHelper;
import com.huawei.profiler.core.utils.LogPrinter;

import java.util.List;

/**
 * device manager
 */
public enum DeviceManager {
    /**
     * The single enum constant is the only instance of this class.
     */
    INSTANCE;

    private static final LogPrinter LOGGER = LogPrinter.createLogger(DeviceManager.class);

    private final HdcHelper hdcHelper;

    DeviceManager() {
        // The HdcHelper instance is fetched once, when the enum is first used.
        this.hdcHelper = HdcHelper.getInstance();
    }

    /**
     * get deviceManager singleton instance.
     *
     * @return deviceManager singleton instance
     */
    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Create instance to be used in other modules.
     */
    public static void createInstance() {
        // Calling this forces the singleton to be created ahead of first real use.
        getInstance();
    }

    /**
     * get devices info
     *
     * @param hasLiveSession hasLiveSession
     * @return devices info
     */
    public List<DeviceIPPortInfo> getDevicesInfo(boolean hasLiveSession) {
        List<DeviceIPPortInfo> deviceInfoList = hdcHelper.getDevices(hasLiveSession);
        // An empty device list is only logged and is returned to the caller unchanged.
        if (deviceInfoList.isEmpty()) {
            LOGGER.info("Device list is empty!");
        }
        return deviceInfoList;
    }
}
