/*
 * Device service, fetched through the parent's getDeviceService registry, that keeps the connected
 * Harmony devices keyed by name. When the SDK has an hdc path, the constructor starts a
 * DualHarmonyDeviceMonitor. That monitor's callbacks update the map and relay each event to the
 * listeners registered here. A JVM shutdown hook stops the monitor. The constructor must run init
 * before hookThread, because the hook captures whatever monitor exists when it is registered.
 */
package com.huawei.hos.log.device;

import com.huawei.hos.log.utils.IdeaSdkUtil;
import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IHarmonyDeviceListener;
import com.huawei.ohos.log.core.utils.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Monitoring device management
 *
 */
public class DualHarmonyDeviceManager extends DeviceAbstractManager {
    private static final LogPrinter LOG = LogPrinter.createLogger(DualHarmonyDeviceManager.class);

    private DualHarmonyDeviceMonitor hosDeviceMonitor = null;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification is iterating.
     */
    private List<IHarmonyDeviceListener> deviceChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Keyed by device name. A concurrent map lets monitor callbacks write while other callers
     * read.
     */
    private final Map<String, IHarmonyDevice> deviceMap = new ConcurrentHashMap<>();

    /**
     * constructor method
     */
    public DualHarmonyDeviceManager() {
        // Reversing these calls would register a hook holding a null monitor, which would then
        // never be stopped.
        init();
        hookThread();
    }

    /**
     * obtain instance of DualHarmonyDeviceManager
     *
     * @return DualHarmonyDeviceManager
     */
    public static DualHarmonyDeviceManager getInstance() {
        // Casts the shared instance held by the parent's service registry.
        return (DualHarmonyDeviceManager) getDeviceService(DualHarmonyDeviceManager.class);
    }

    /**
     * obtain devices map
     *
     * @return devices map
     */
    public Map<String, IHarmonyDevice> getDeviceMap() {
        // Returns the live map, so changes by callers affect the manager's own state.
        return deviceMap;
    }

    /**
     * get all current link HOS devices
     *
     * @return List<IHarmonyDevice>
     */
    public List<IHarmonyDevice> getDeviceList() {
        // Returns a fresh snapshot, sorted by IHarmonyDevice's natural ordering; capacity 8 is
        // only an initial size.
        List<IHarmonyDevice> list = new ArrayList<>(8);
        for (Map.Entry<String, IHarmonyDevice> entry : deviceMap.entrySet()) {
            list.add(entry.getValue());
        }
        Collections.sort(list);
        return list;
    }

    /**
     * query device object by key
     *
     * @param deviceKey the device name
     * @return device
     */
    public Optional<IHarmonyDevice> getDevice(String deviceKey) {
        // The key is the device name, the same key the monitor callbacks use.
        IHarmonyDevice harmonyDevice = deviceMap.get(deviceKey);
        if (harmonyDevice != null) {
            return Optional.of(harmonyDevice);
        }
        return Optional.empty();
    }

    /**
     * Add device Listener
     *
     * @param listener IHarmonyDeviceListener
     */
    public void addDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceChangeListeners.add(listener);
    }

    /**
     * Remove device Listener
     *
     * @param listener IHarmonyDeviceListener
     */
    public void removeDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceChangeListeners.remove(listener);
    }

    /**
     * Initialize device Monitor
     */
    private void init() {
        // Without hdc no monitor is created, the map stays empty, and the shutdown hook has
        // nothing to stop.
        if(IdeaSdkUtil.getInstance().getHdcPath().isEmpty()) {
            LOG.warn("Unable to locate hdc within the SDK. Please check whether the hdc exists.");
            return;
        }
        hosDeviceMonitor = new DualHarmonyDeviceMonitor("Harmony-Monitor", 2000);
        hosDeviceMonitor.addDeviceChangeListener(new IHarmonyDeviceListener() {
            @Override
            public void deviceConnected(IHarmonyDevice device) {
                // A device with an already-known name replaces the stored instance before
                // listeners are told.
                deviceMap.put(device.getName(), device);
                notifyDeviceConnected(device);
            }

            @Override
            public void deviceDisconnected(IHarmonyDevice device) {
                // Listeners get the stored instance rather than the event's. The entry stays in
                // the map, so getDeviceList still returns it.
                String deviceKey = device.getName();
                Optional<IHarmonyDevice> optDevice = getDevice(deviceKey);
                if (optDevice.isEmpty()) {
                    LOG.warn("No device[{}] found in map, and it is disconnected.", deviceKey);
                    return;
                }
                notifyDeviceDisconnected(optDevice.get());
            }

            @Override
            public void deviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
                // Stores the new device under its own name; an entry under the old device's name
                // is left as it is.
                deviceMap.put(newDevice.getName(), newDevice);
                notifyDeviceChanged(oldDevice, newDevice);
            }
        });
        hosDeviceMonitor.start();
    }

    /**
     * Notify device online event
     */
    private void notifyDeviceConnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceConnected(device));
    }

    /**
     * Notify device offline event
     */
    private void notifyDeviceDisconnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceDisconnected(device));
    }

    /**
     * Notify device changed event
     */
    private void notifyDeviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
        deviceChangeListeners.forEach(listener -> listener.deviceChanged(oldDevice, newDevice));
    }

    /**
     * Register a shutdown hook that stops the device monitor
     */
    private void hookThread() {
        // The hook runs at JVM exit and holds the monitor reference current at registration.
        Runtime.getRuntime().addShutdownHook(new WindowShutdownHook("HookThread DualHarmonyDeviceManager", hosDeviceMonitor));
    }

    private static class WindowShutdownHook extends Thread {
        private final DualHarmonyDeviceMonitor hosDeviceMonitor;

        public WindowShutdownHook(@NotNull String name, DualHarmonyDeviceMonitor hosDeviceMonitor) {
            super(name);
            this.hosDeviceMonitor = hosDeviceMonitor;
        }

        @Override
        public void run() {
            // Null when init found no hdc.
            if (hosDeviceMonitor != null) {
                hosDeviceMonitor.stop();
            }
        }
    }
}
