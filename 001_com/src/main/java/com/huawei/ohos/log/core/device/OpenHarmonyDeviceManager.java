/*
 * Keeps a registry of OpenHarmony devices keyed by serial number and passes the events of a device
 * monitor on to its own listeners. The constructor creates and starts a monitor that polls every
 * 2000 ms, then registers a JVM shutdown hook that stops it. Connected and changed devices are
 * stored in the map before listeners are told, so listeners that query the manager already see
 * them. A disconnect event for a serial the map does not hold is dropped, and a warning is logged
 * only when more than five seconds have passed since the last such event. getDeviceList returns a
 * sorted copy of the map's values.
 */
package com.huawei.ohos.log.core.device;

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
 * 设备管理
 *
 */
public final class OpenHarmonyDeviceManager extends DeviceAbstractManager {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(OpenHarmonyDeviceManager.class);
    /**
     * Window in milliseconds (5000) within which repeated disconnect events for unknown serials
     * are dropped without a log line.
     */
    private static final int LOG_PRINT_INTERVAL = 5 * 1000;
    /**
     * Time in ms of the latest disconnect event for a serial missing from deviceMap; it is written
     * only inside the monitor listener's deviceDisconnected.
     */
    private long logPrintTime;
    private OpenHarmonyDeviceMonitor hosDeviceMonitor = null;

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is walking a
     * snapshot of the list.
     */
    private final List<IHarmonyDeviceListener> deviceChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Keyed by serial number; this class only puts entries (on connect and change) and nothing
     * here removes them.
     */
    private final Map<String, OpenHarmonyDevice> deviceMap = new ConcurrentHashMap<>();

    /**
     * 钩子线程实现类
     */
    private static class WindowShutdownHook extends Thread {
        private final OpenHarmonyDeviceMonitor hosDeviceMonitor;

        /**
         * 构造函数
         *
         * @param name  线程名称
         * @param hosDeviceMonitor 监控类
         */
        public WindowShutdownHook(@NotNull String name, OpenHarmonyDeviceMonitor hosDeviceMonitor) {
            super(name);
            this.hosDeviceMonitor = hosDeviceMonitor;
        }

        /**
         * run方法
         */
        @Override
        public void run() {
            if (hosDeviceMonitor != null) {
                hosDeviceMonitor.stop();
            }
        }
    }

    /**
     * 获取OpenHarmonyDeviceManager实例
     *
     * @return OpenHarmonyDeviceManager 实例
     */
    public static OpenHarmonyDeviceManager getInstance() {
        // Delegates to the base class's service lookup and casts the result to this type.
        return (OpenHarmonyDeviceManager) getDeviceService(OpenHarmonyDeviceManager.class);
    }

    /**
     * 构造方法
     */
    public OpenHarmonyDeviceManager() {
        // init must run first: hookThread passes the hosDeviceMonitor field to the hook, and that
        // field is still null until init sets it.
        init();
        hookThread();
    }

    /**
     * 获取OpenHarmony 设备
     *
     * @return 以序列号为索引的镜像
     */
    public Map<String, OpenHarmonyDevice> getDeviceMap() {
        // Returns the live concurrent map itself, not a copy, so callers see later updates.
        return deviceMap;
    }

    /**
     * 将镜像的values一个个的add进list里
     *
     * @return 保存设备的list
     */
    @Override
    public List<IHarmonyDevice> getDeviceList() {
        // Collecting into a fresh list lets the sort run without touching the map; the list uses
        // IHarmonyDevice's natural ordering.
        List<IHarmonyDevice> list = new ArrayList<>(8);
        for (Map.Entry<String, OpenHarmonyDevice> entry : deviceMap.entrySet()) {
            list.add(entry.getValue());
        }

        Collections.sort(list);
        return list;
    }

    /**
     * 通过deviceKey获取设备
     *
     * @param deviceKey 设备序列号
     * @return 获取到的设备
     */
    public Optional<OpenHarmonyDevice> getDevice(String deviceKey) {
        // ConcurrentHashMap.get returns null for an unknown serial, which becomes Optional.empty;
        // a null key throws NullPointerException.
        OpenHarmonyDevice Openharmonydevice = deviceMap.get(deviceKey);
        if (Openharmonydevice != null) {
            return Optional.of(Openharmonydevice);
        }
        return Optional.empty();
    }

    /**
     * 添加监听设备
     *
     * @param listener 监听设备的监听方法
     */
    @Override
    public void addDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceChangeListeners.add(listener);
    }

    /**
     * 去除监听的设备
     *
     * @param listener 需要移除的监听器
     */
    public void removeDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceChangeListeners.remove(listener);
    }

    /**
     * 构造监听设备的线程，启动一份监听线程
     */
    private void init() {
        // Poll interval of 2000 ms, so the monitor sleeps 100 slices of 20 ms between scans.
        hosDeviceMonitor = new OpenHarmonyDeviceMonitor("OpenHarmony-Monitor", 2000);
        hosDeviceMonitor.addDeviceChangeListener(new IHarmonyDeviceListener() {
            @Override
            public void deviceConnected(IHarmonyDevice device) {
                if (device instanceof OpenHarmonyDevice) {
                    // Stored before notifying, so a listener that calls getDevice or getDeviceList
                    // already finds the new device.
                    deviceMap.put(device.getSerialNumber(), (OpenHarmonyDevice) device);
                    notifyDeviceConnected(device);
                    LOGGER.info("device[{}] is connected.", device.getSerialNumber());
                }
            }

            @Override
            public void deviceDisconnected(IHarmonyDevice device) {
                if (device instanceof OpenHarmonyDevice) {
                    String deviceKey = device.getSerialNumber();
                    Optional<OpenHarmonyDevice> optDevice = getDevice(deviceKey);

                    // Unknown serial within 5 s of the previous such event: the timestamp is
                    // refreshed and nothing is logged. Repeated events every few seconds therefore
                    // keep the warning suppressed.
                    if (optDevice.isEmpty() && System.currentTimeMillis() - logPrintTime <= LOG_PRINT_INTERVAL) {
                        logPrintTime = System.currentTimeMillis();
                        return;
                    }

                    // Unknown serial after a quiet gap of more than 5 s: a warning is logged and
                    // the window restarts.
                    if (optDevice.isEmpty()) {
                        LOGGER.warn("No device[{}] found in map, and it is disconnected.", deviceKey);
                        logPrintTime = System.currentTimeMillis();
                        return;
                    } else {
                        // Known serial: listeners are notified, and the entry stays in deviceMap.
                        notifyDeviceDisconnected(device);
                    }
                }
            }

            @Override
            public void deviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
                if (newDevice instanceof OpenHarmonyDevice) {
                    // The new device replaces any entry under the same serial before listeners
                    // receive both the old and the new object.
                    deviceMap.put(newDevice.getSerialNumber(), (OpenHarmonyDevice) newDevice);
                    notifyDeviceChanged(oldDevice, newDevice);
                }
            }
        });
        // Started only after the listener is attached, so events from the first scan are not
        // missed.
        hosDeviceMonitor.start();
    }

    private void notifyDeviceConnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceConnected(device));
    }

    private void notifyDeviceDisconnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceDisconnected(device));
    }

    private void notifyDeviceChanged(@Nullable IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
        deviceChangeListeners.forEach(listener -> listener.deviceChanged(oldDevice, newDevice));
    }

    private void hookThread() {
        // The hook receives the monitor reference that is set at this moment.
        Runtime.getRuntime()
                .addShutdownHook(new OpenHarmonyDeviceManager.WindowShutdownHook("HookThread OpenHarmonyDeviceManager",
                        hosDeviceMonitor));
    }
}
