/*
 * Polls the device bridge on one background thread and turns each scan into listener callbacks:
 * connected or disconnected for a newly seen id, changed or disconnected when a known id's status
 * differs from the last one recorded, and disconnected for an online device missing from the scan.
 * Each pass scans through the provider's shared static map, copies its values, and then reconciles
 * them under a fair lock against this monitor's own id-keyed device map and status map. SDK and
 * toolchain messages mark every known device offline on the UI thread without notifying anyone, so
 * a later scan that finds them online reports a change. The listener list is a plain ArrayList
 * read from the polling thread.
 */
package com.huawei.hos.log.device;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IHarmonyDeviceListener;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class DualHarmonyDeviceMonitor {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(DualHarmonyDeviceMonitor.class);

    /**
     * Step of the wait between scans: intervalMillis / 2 gives the number of steps, so 1000 ms
     * becomes 500 sleeps of 2 ms and a stop is seen within about one step.
     */
    private static final int MIN_INTERVAL_MILLIS = 2;

    private List<IHarmonyDeviceListener> deviceListeners = new ArrayList<>();

    /**
     * Keyed by device id; a scan never removes entries, it only marks missing ones offline, and
     * only stop clears it.
     */
    private Map<String, IHarmonyDevice> deviceMap = new ConcurrentHashMap<>();

    /**
     * Status last used for notifying, per id; each scan compares against it to decide whether to
     * fire an event, and stop leaves it intact.
     */
    private Map<String, IHarmonyDevice.Status> deviceStatusMap = new ConcurrentHashMap<>();

    private final long intervalMillis;

    private final ThreadPoolExecutor threadPoolExecutor;

    /**
     * Fair, so the polling reconcile, stop's clear and the UI-thread offline reset take the lock
     * in arrival order.
     */
    private final Lock fairLock = new ReentrantLock(true);

    /**
     * Volatile so the polling thread sees the false written by stop and leaves both loops.
     */
    private volatile boolean isStart;

    /**
     * The executor is named by monitorId, and the message-bus subscriptions begin here, so offline
     * resets can arrive before start.
     */
    public DualHarmonyDeviceMonitor(String monitorId, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        threadPoolExecutor = ThreadUtil.ThreadPool.getSingleThreadExecutor(monitorId);
        subscribeSdkModify();
    }

    /**
     * Listeners are called on the polling thread in the order added; a listener added twice is
     * called twice per event.
     */
    public void addDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceListeners.add(listener);
    }

    public void start() {
        if (this.isStart) {
            LOGGER.info("device monitor has already started.");
            return;
        }
        this.isStart = true;

        threadPoolExecutor.execute(() -> {
            // With intervalMillis below 2 this is 0, so the inner wait is skipped and scans run
            // back to back.
            long totalCount = this.intervalMillis / MIN_INTERVAL_MILLIS;
            while (this.isStart) {
                HarmonyDevicesProvider.scanHarmonyDevice();
                // Snapshot of the static map so the reconcile does not walk it while the next scan
                // rebuilds it.
                List<IHarmonyDevice> deviceList = new ArrayList<>(HarmonyDevicesProvider.HARMONY_DEVICES_MAP.values());
                // The lock is held across the whole reconcile, so listener callbacks run while it
                // is held.
                fairLock.lock();
                try {
                    updateDeviceMap(deviceList, this.deviceMap);
                } finally {
                    fairLock.unlock();
                }
                int count = 0;

                // wait out the interval in short steps, checking the stop flag each time
                while (count++ < totalCount && this.isStart) {
                    ThreadUtil.threadSleep(MIN_INTERVAL_MILLIS);
                }
            }
        });
    }

    /**
     * Clears the device map even when the monitor was never started.
     */
    public void stop() {
        if (this.isStart) {
            this.isStart = false;
            waitForExecutorOver();
        }
        clearDevice();
    }

    /**
     * Polls the executor every 10 ms; count is checked after each sleep and breaks once it reaches
     * 50, so the wait ends after at most 51 sleeps, about 510 ms, with a warning.
     */
    private void waitForExecutorOver() {
        final int timeout = 500;
        final int interval = 10;
        final int total = timeout / interval;

        int count = 0;
        while (threadPoolExecutor.getActiveCount() != 0) {
            ThreadUtil.threadSleep(interval);
            if (count++ >= total) {
                LOGGER.warn("wait for executor over timeout.");
                break;
            }
        }
    }

    private void clearDevice() {
        fairLock.lock();
        deviceMap.clear();
        fairLock.unlock();
    }

    /**
     * Starts with every known id marked as not found and strikes off each one seen in the scan.
     * Example: map {A, B}, scan {B, C}: C is new and reported by its status, B fires only if its
     * status changed, and A, left over, is set offline and reported disconnected if it was online.
     */
    private void updateDeviceMap(@NotNull List<IHarmonyDevice> deviceList, Map<String, IHarmonyDevice> map) {
        List<String> notFoundDeviceNames = new ArrayList<>(8);

        for (Map.Entry<String, IHarmonyDevice> kv : map.entrySet()) {
            notFoundDeviceNames.add(kv.getKey());
        }

        for (IHarmonyDevice device : deviceList) {
            // findDevice searches this.deviceMap, which is the map the caller passes in.
            Optional<IHarmonyDevice> optDeviceInMap = findDevice(device.getId());
            if (optDeviceInMap.isEmpty()) {
                map.put(device.getId(), device);
                this.deviceStatusMap.put(device.getId(), device.getStatus());
                if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                    notifyConnected(device);
                } else {
                    notifyDisconnected(device);
                }
                continue;
            }

            IHarmonyDevice deviceInMap = optDeviceInMap.get();
            final IHarmonyDevice.Status deviceInStatusMap = this.deviceStatusMap.get(device.getId());
            // When the status is unchanged the older object stays in the map and the new one is
            // dropped.
            if (deviceInStatusMap != device.getStatus()) {
                this.deviceStatusMap.put(device.getId(), device.getStatus());
                if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                    // Listeners get both the stored object and the fresh one from the scan.
                    notifyChanged(deviceInMap, device);
                } else {
                    notifyDisconnected(deviceInMap);
                }
                map.put(device.getId(), device);
            }
            notFoundDeviceNames.remove(device.getId());
        }

        for (String name : notFoundDeviceNames) {
            final IHarmonyDevice.Status deviceInStatusMap = this.deviceStatusMap.get(name);
            final IHarmonyDevice device = map.get(name);
            // Uses the device object's own status, so a leftover that is already offline fires
            // nothing and a missing device is reported disconnected only once.
            if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                this.deviceStatusMap.put(name, IHarmonyDevice.Status.OFFLINE);
                device.setStatus(IHarmonyDevice.Status.OFFLINE);
                notifyDisconnected(device);
            }
        }
    }

    private void notifyConnected(final IHarmonyDevice device) {
        this.deviceListeners.forEach(listener -> listener.deviceConnected(device));
    }

    private void notifyChanged(final IHarmonyDevice oldDevice, final IHarmonyDevice newDevice) {
        this.deviceListeners.forEach(listeners -> listeners.deviceChanged(oldDevice, newDevice));
    }

    private void notifyDisconnected(final IHarmonyDevice device) {
        deviceListeners.forEach(listener -> listener.deviceDisconnected(device));
    }

    /**
     * Linear search comparing each stored device's id, returning the first match or empty.
     */
    private Optional<IHarmonyDevice> findDevice(String deviceKey) {
        Optional<IHarmonyDevice> result = Optional.empty();

        for (Map.Entry<String, IHarmonyDevice> entry : this.deviceMap.entrySet()) {
            IHarmonyDevice device = entry.getValue();
            if (device.getId().equals(deviceKey)) {
                result = Optional.of(device);
                break;
            }
        }
        return result;
    }

    /**
     * Three topics all lead to the same offline reset; the uninstall listener triggers it both
     * when the action runs and when it finishes.
     */
    private void subscribeSdkModify() {
        MessageBusConnection messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        messageBusConnection.subscribe(HosSdkChangeListener.TOPIC, new HosSdkChangeListener() {
            @Override
            public void actionPerformed(String path) {
                resetDevicesOffline();
            }
        });

        messageBusConnection.subscribe(HosToolchainsInstallListener.TOPIC, new HosToolchainsInstallListener() {
            @Override
            public void actionPerformed(Context context) {
                resetDevicesOffline();
            }
        });
        messageBusConnection.subscribe(HosToolchainsUninstallListener.TOPIC, new HosToolchainsUninstallListener() {
            @Override
            public void actionPerformed(Context context) {
                resetDevicesOffline();
            }

            @Override
            public void onFinish() {
                resetDevicesOffline();
            }
        });
    }

    /**
     * Runs later on the UI thread and sets the status on the device objects themselves, which can
     * be the same objects held in the provider map, as well as in the status map; no listener is
     * called here.
     */
    private void resetDevicesOffline() {
        ThreadUtil.runInUIThread(() -> {
            fairLock.lock();
            for (Map.Entry<String, IHarmonyDevice> entry : this.deviceMap.entrySet()) {
                IHarmonyDevice device = entry.getValue();
                String name = entry.getKey();
                device.setStatus(IHarmonyDevice.Status.OFFLINE);
                this.deviceStatusMap.put(name, IHarmonyDevice.Status.OFFLINE);
            }
            fairLock.unlock();
        });
    }
}
