/*
 * Polls for devices on a single executor task. Each round asks the provider to scan, then compares
 * the result with the monitor's own id-keyed device and status tables under a fair lock. The
 * differences become connected, changed or disconnected callbacks. Between rounds the task sleeps
 * in 20 ms slices, so stop() takes effect quickly. It also subscribes to SDK toolchain install,
 * path-change and uninstall topics on the IntelliJ application message bus. Those handlers can
 * mark every known device offline (on the UI thread, under the same lock) or clear the provider's
 * recorded toolchain.
 */
package com.huawei.ohos.log.core.device;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.hos.HosSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.hos.HosToolchainsUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsInstallListener;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkToolchainsUninstallListener;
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

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class OpenHarmonyDeviceMonitor {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(OpenHarmonyDeviceMonitor.class);
    /**
     * Sleep slice in ms; a round waits intervalMillis / 20 slices, for example 2000 / 20 = 100
     * slices, and checks isStart after each one.
     */
    private static final int MIN_INTERVAL_MILLIS = 20;
    private static final String SDK_API_VERSION = "apiVersion";

    private final long intervalMillis;

    private List<IHarmonyDeviceListener> deviceListeners = new ArrayList<>();

    /**
     * Devices last reported, keyed by getId(); every put here uses the device's id as key, and
     * only clearDevice empties it.
     */
    private Map<String, IHarmonyDevice> deviceMap = new ConcurrentHashMap<>();

    /**
     * Last status reported per id. It is kept apart from the device objects because the provider
     * hands back the very same instance while a device stays online, so that object's status could
     * not reveal a change.
     */
    private Map<String, IHarmonyDevice.Status> deviceStatusMap = new ConcurrentHashMap<>();


    private final ThreadPoolExecutor threadPoolExecutor;

    /**
     * Fair lock that serializes updateDeviceMap on the poll thread, resetDevicesOffline on the UI
     * thread, and clearDevice on stop.
     */
    private final Lock fairLock = new ReentrantLock(true);

    /**
     * Volatile so that the polling task sees the false written by stop() and leaves its loops.
     */
    private volatile boolean isStart;

    /**
     * 构造方法，对已连接的Openharmony设备进行监视
     *
     * @param monitorId  线程池名字
     * @param intervalMillis 刷新间隔
     */
    public OpenHarmonyDeviceMonitor(String monitorId, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        threadPoolExecutor = ThreadUtil.ThreadPool.getSingleThreadExecutor(monitorId);
        // The SDK topic subscriptions below are made once per monitor, at construction, on this
        // connection.
        MessageBusConnection messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        addSdkToolchainsInstallListener(messageBusConnection);
        addSdkChangeListener(messageBusConnection);
        addSdkToolchainsUninstallListener(messageBusConnection);
    }

    /**
     * add a device change listener
     *
     * @param listener device change listener
     */
    public void addDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceListeners.add(listener);
    }

    /**
     * start monitor
     */
    public void start() {
        // A repeated start while running only logs and returns, so no second loop is queued.
        if (isStart) {
            LOGGER.info("device monitor has already started.");
            return;
        }

        isStart = true;
        threadPoolExecutor.execute(() -> {
            // Integer division: an interval under 20 ms gives 0 slices, and rounds then run back
            // to back.
            long totalCount = intervalMillis / MIN_INTERVAL_MILLIS;
            while (isStart) {
                OpenHarmonyDevicesProvider.scanHarmonyDevice();
                // Copies the values so the provider's map, which the next scan clears and refills,
                // is not iterated during the update.
                List<IHarmonyDevice> deviceList = new ArrayList<>(OpenHarmonyDevicesProvider.HARMONY_DEVICES_MAP.values());
                fairLock.lock();
                try {
                    updateDeviceMap(deviceList);
                } finally {
                    fairLock.unlock();
                }
                // count++ compares before incrementing, so a full wait is exactly totalCount
                // slices; the isStart check ends the wait within about 20 ms of stop().
                for (int count = 0; count++ < totalCount && isStart; ) {
                    ThreadUtil.threadSleep(MIN_INTERVAL_MILLIS);
                }
            }
        });
    }

    /**
     * stop monitor
     */
    public void stop() {
        // Only a running monitor waits for its task; the device table is cleared even if the
        // monitor never started.
        if (isStart) {
            isStart = false;
            waitForExecutorOver();
        }

        clearDevice();
    }

    /**
     * wait for executor over
     */
    private void waitForExecutorOver() {
        // Checks the executor every 10 ms and gives up with a warning after 51 sleeps (about 500
        // ms); stop then goes on even if a round is still in progress.
        int timeout = 500;
        int interval = 10;
        int total = timeout / interval;
        int count = 0;
        while (threadPoolExecutor.getActiveCount() != 0) {
            ThreadUtil.threadSleep(interval);
            if (count++ >= total) {
                LOGGER.warn("wait for executor over timeout.");
                break;
            }
        }
    }

    /**
     * clear device map
     */
    private void clearDevice() {
        // Only the device table is emptied; deviceStatusMap keeps its entries.
        fairLock.lock();
        deviceMap.clear();
        fairLock.unlock();
    }

    private void updateDeviceMap(@NotNull List<IHarmonyDevice> deviceList) {
        // Starts with every known id; ids found in this scan are struck off, leaving the ones that
        // disappeared.
        List<String> notFoundDeviceNames = new ArrayList<>(8);
        for (Map.Entry<String, IHarmonyDevice> kv : deviceMap.entrySet()) {
            notFoundDeviceNames.add(kv.getKey());
        }
        for (IHarmonyDevice device : deviceList) {
            Optional<IHarmonyDevice> optDeviceInMap = findDevice(device.getId());
            // First sighting: both tables record the device, which is reported connected if ONLINE
            // and disconnected otherwise.
            if (optDeviceInMap.isEmpty()) {
                deviceMap.put(device.getId(), device);
                deviceStatusMap.put(device.getId(), device.getStatus());
                if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                    notifyConnected(device);
                } else {
                    notifyDisconnected(device);
                }
                continue;
            }

            IHarmonyDevice deviceInMap = optDeviceInMap.get();
            IHarmonyDevice.Status deviceInStatusMap = deviceStatusMap.get(device.getId());
            // Status differs from the last report. A device now ONLINE produces deviceChanged(old,
            // new); any other status produces deviceDisconnected with the old object. Both tables
            // then take the new device.
            if (deviceInStatusMap != device.getStatus()) {
                LOGGER.info("deviceInStatusMap is {}, device status is {}", deviceInStatusMap.toString(), device.getStatus().toString());
                if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                    notifyChanged(deviceInMap, device);
                } else {
                    notifyDisconnected(deviceInMap);
                }
                deviceMap.put(device.getId(), device);
                deviceStatusMap.put(device.getId(), device.getStatus());
            }

            // Struck off even when the status is unchanged, so a device seen in the scan is never
            // treated as vanished.
            notFoundDeviceNames.remove(device.getId());
        }

        // Vanished devices: only those still ONLINE are set OFFLINE and reported once. For
        // example, device A unplugged in round 2 is marked OFFLINE and reported; in round 3 it is
        // silent but stays in deviceMap. If it returns ONLINE, deviceStatusMap still says OFFLINE,
        // so it is reported as changed rather than connected.
        for (String name : notFoundDeviceNames) {
            IHarmonyDevice device = deviceMap.get(name);
            if (device.getStatus() == IHarmonyDevice.Status.ONLINE) {
                deviceStatusMap.put(name, IHarmonyDevice.Status.OFFLINE);
                device.setStatus(IHarmonyDevice.Status.OFFLINE);
                notifyDisconnected(device);
            }
        }
    }

    private void notifyConnected(IHarmonyDevice device) {
        deviceListeners.forEach(listener -> listener.deviceConnected(device));
    }

    private void notifyChanged(IHarmonyDevice oldDevice, IHarmonyDevice newDevice) {
        deviceListeners.forEach(listeners -> listeners.deviceChanged(oldDevice, newDevice));
    }

    private void notifyDisconnected(IHarmonyDevice device) {
        deviceListeners.forEach(listener -> listener.deviceDisconnected(device));
    }

    /**
     * Since every key equals its device's id, this gives the same result as
     * deviceMap.get(deviceKey), but walks the entries.
     */
    private Optional<IHarmonyDevice> findDevice(String deviceKey) {
        Optional<IHarmonyDevice> result = Optional.empty();
        IHarmonyDevice device;
        for (Map.Entry<String, IHarmonyDevice> entry : deviceMap.entrySet()) {
            device = entry.getValue();
            if (device.getId().equals(deviceKey)) {
                result = Optional.of(device);
                break;
            }
        }

        return result;
    }

    /**
     * 安装sdk成功监听器
     *
     * @param messageBusConnection MessageBusConnection
     */
    private void addSdkToolchainsInstallListener(MessageBusConnection messageBusConnection) {
        // Two topic families are handled, tagged "ohos" and "hos"; a handler acts only when its
        // tag matches the provider id of the recorded toolchain.
        messageBusConnection.subscribe(OhSdkToolchainsInstallListener.TOPIC, new OhSdkToolchainsInstallListener() {
            public void actionPerformed(Context context) {
                handleSdkInstall(context, "ohos");
            }
        });
        messageBusConnection.subscribe(HosToolchainsInstallListener.TOPIC, new HosToolchainsInstallListener() {
            public void actionPerformed(Context context) {
                handleSdkInstall(context, "hos");
            }
        });
    }


    /**
     * sdk路径修改监听器
     *
     * @param messageBusConnection MessageBusConnection
     */
    private void addSdkChangeListener(MessageBusConnection messageBusConnection) {
        messageBusConnection.subscribe(OhSdkChangeListener.TOPIC, new OhSdkChangeListener() {
            public void actionPerformed(Context context) {
                handleSdkChangePath("ohos");
            }
        });
        messageBusConnection.subscribe(HosSdkChangeListener.TOPIC, new HosSdkChangeListener() {
            // This topic passes a path string, which the handler ignores.
            public void actionPerformed(String sdkPath) {
                handleSdkChangePath("hos");
            }
        });
    }

    /**
     * 安装sdk卸载监听器
     *
     * @param messageBusConnection MessageBusConnection
     */
    private void addSdkToolchainsUninstallListener(MessageBusConnection messageBusConnection) {
        messageBusConnection.subscribe(OhSdkToolchainsUninstallListener.TOPIC, new OhSdkToolchainsUninstallListener() {
            public void actionPerformed(Context context) {
                handleSdkUninstall(context, "ohos");
            }

            // After an uninstall finishes, a cleared toolchain record (for example, cleared by
            // handleSdkUninstall) sends every device offline.
            public void onFinish() {
                if (OpenHarmonyDevicesProvider.getStartSdkToolChains() == null) {
                    resetDevicesOffline();
                }
            }
        });
        messageBusConnection.subscribe(HosToolchainsUninstallListener.TOPIC, new HosToolchainsUninstallListener() {
            public void actionPerformed(Context context) {
                handleSdkUninstall(context, "hos");
            }

            public void onFinish() {
                if (OpenHarmonyDevicesProvider.getStartSdkToolChains() == null) {
                    resetDevicesOffline();
                }
            }
        });
    }

    /**
     * 安装sdk成功监听处理
     *
     * @param context Context
     * @param providerId providerId
     */
    private void handleSdkInstall(Context context, String providerId) {
        // Steps in order: a missing or empty apiVersion is ignored; with no recorded toolchain all
        // devices go offline; another provider's install is ignored. Otherwise a version at or
        // above the recorded one resets devices. For example, with 9 recorded, "10" resets, "8"
        // does nothing, and "abc" only logs the NumberFormatException.
        Object apiVersion = context.getParams().get(SDK_API_VERSION);
        if (apiVersion == null || StringUtils.isEmpty(apiVersion.toString())) {
            return;
        }

        if (OpenHarmonyDevicesProvider.getStartSdkToolChains() == null) {
            resetDevicesOffline();
            return;
        }

        if (!providerId.equals(OpenHarmonyDevicesProvider.getStartSdkToolChains().getProviderId())) {
            return;
        }

        try {
            if (Integer.parseInt(apiVersion.toString()) >= OpenHarmonyDevicesProvider.getStartSdkToolChains().getApiVersion()) {
                LOGGER.info("Toolchains installed. log devices will be set to be offline.");
                resetDevicesOffline();
            }
        } catch (NumberFormatException e) {
            LOGGER.info(e.getMessage());
        }
    }

    /**
     * sdk修改成功监听处理
     * @param providerId providerId
     */
    private void handleSdkChangePath(String providerId) {
        // With no recorded toolchain there is nothing to compare, so a path change is ignored.
        if (OpenHarmonyDevicesProvider.getStartSdkToolChains() == null) {
            return;
        }

        if (!providerId.equals(OpenHarmonyDevicesProvider.getStartSdkToolChains().getProviderId())) {
            return;
        }

        LOGGER.info("SDK changed. devices will be set to be offline.");
        resetDevicesOffline();
    }

    /**
     * sdk卸载成功监听处理
     *
     * @param context Context
     * @param providerId providerId
     */
    private void handleSdkUninstall(Context context, String providerId) {
        // Clears the record only when the uninstalled version equals the recorded one; the
        // uninstall topic's onFinish then resets devices, and the next scan records the latest
        // toolchain again.
        if (OpenHarmonyDevicesProvider.getStartSdkToolChains() == null) {
            return;
        }

        if (!providerId.equals(OpenHarmonyDevicesProvider.getStartSdkToolChains().getProviderId())) {
            return;
        }

        Object apiVersion = context.getParams().get(SDK_API_VERSION);
        if (apiVersion == null || StringUtils.isEmpty(apiVersion.toString())) {
            return;
        }

        try {
            if (Integer.parseInt(apiVersion.toString()) == OpenHarmonyDevicesProvider.getStartSdkToolChains().getApiVersion()) {
                OpenHarmonyDevicesProvider.setStartSdkToolChains(null);
            }
        } catch (NumberFormatException e) {
            LOGGER.info(e.getMessage());
        }
    }

    /**
     * 重置全部设备为离线状态
     */
    private void resetDevicesOffline() {
        // Passed to ThreadUtil.runInUIThread and locked, so a reset never interleaves with a poll
        // round. Devices marked OFFLINE here are rebuilt as new objects by the provider's next
        // scan. Because their recorded status is OFFLINE, they come back as changed events.
        ThreadUtil.runInUIThread(() -> {
            fairLock.lock();
            try {
                for (Map.Entry<String, IHarmonyDevice> entry : deviceMap.entrySet()) {
                    IHarmonyDevice device = entry.getValue();
                    String name = entry.getKey();
                    device.setStatus(IHarmonyDevice.Status.OFFLINE);
                    deviceStatusMap.put(name, IHarmonyDevice.Status.OFFLINE);
                    notifyDisconnected(device);
                }
            } finally {
                fairLock.unlock();
            }
        });
    }
}
