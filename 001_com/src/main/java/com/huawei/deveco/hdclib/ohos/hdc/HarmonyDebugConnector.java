package com.huawei.deveco.hdclib.ohos.hdc;

import com.huawei.deveco.hdclib.ohos.client.LocalClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DeviceState;
import com.huawei.deveco.hdclib.ohos.devices.Devices;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection to the hdc tool: starts its server, lists the devices once a second and tells the
 * listeners which devices and debuggable processes came, changed or went. One connector runs at
 * a time.
 */
public final class HarmonyDebugConnector {
    private static final String TAG = "HarmonyDebugConnector";

    private static final int LIST_TIMEOUT = 5000;

    private static final long SCAN_INTERVAL = 1000L;

    private static final CopyOnWriteArrayList<IDeviceChangeListener> DEVICE_LISTENERS = new CopyOnWriteArrayList<>();

    private static final CopyOnWriteArrayList<IJSChangeListener> JS_LISTENERS = new CopyOnWriteArrayList<>();

    private static HarmonyDebugConnector connector;

    private final HdcCommand command;

    private final Map<String, Devices> devices = new LinkedHashMap<>();

    private volatile boolean isClientSupport;

    private volatile Thread monitor;

    private HarmonyDebugConnector(String hdcPath) {
        this.command = new HdcCommand(hdcPath);
    }

    /**
     * Listener of devices that connect, change state or disconnect.
     */
    public interface IDeviceChangeListener {
        void deviceConnected(Devices device);

        void deviceDisconnected(Devices device);

        void deviceChanged(Devices device);
    }

    /**
     * Listener of debuggable processes that start or end on a device.
     */
    public interface IJSChangeListener {
        void jsDebugAdd(Devices device, String pid, String name);

        void jsDebugRemove(Devices device, String pid, String name);
    }

    /**
     * Makes the connector for an hdc executable. It starts working with initIfNeeded.
     *
     * @param hdcPath path of the hdc executable
     * @param isForceNew true to replace a running connector even when it uses the same executable
     * @return the connector
     */
    public static synchronized HarmonyDebugConnector createConnect(String hdcPath, boolean isForceNew) {
        if (connector != null) {
            if (!isForceNew && connector.getHdcPath().equals(hdcPath)) {
                return connector;
            }
            connector.stopMonitor();
        }
        connector = new HarmonyDebugConnector(hdcPath);
        return connector;
    }

    public static synchronized HarmonyDebugConnector getHdcConnector() {
        return connector;
    }

    /**
     * Stops the running connector and the hdc server.
     */
    public static void destroyConnect() {
        HarmonyDebugConnector old;
        synchronized (HarmonyDebugConnector.class) {
            old = connector;
            connector = null;
        }
        if (old != null) {
            old.stopMonitor();
            old.command.execute(List.of("kill"), LIST_TIMEOUT);
        }
    }

    /**
     * Client for commands to the hdc server itself.
     *
     * @return the client, null while no connector runs
     */
    public static LocalClient getLocalClient() {
        HarmonyDebugConnector current = getHdcConnector();
        return current == null ? null : new LocalClient(current);
    }

    /**
     * Runner of the hdc executable of the running connector.
     *
     * @return the runner, null while no connector runs
     */
    public static HdcCommand getHdcCommand() {
        HarmonyDebugConnector current = getHdcConnector();
        return current == null ? null : current.command;
    }

    public static void addDeviceChangeListener(IDeviceChangeListener listener) {
        DEVICE_LISTENERS.addIfAbsent(listener);
    }

    public static void removeDeviceChangeListener(IDeviceChangeListener listener) {
        DEVICE_LISTENERS.remove(listener);
    }

    public static void addJsDebugClientChangeListener(IJSChangeListener listener) {
        JS_LISTENERS.addIfAbsent(listener);
    }

    public static void removeJsDebugClientChangeListener(IJSChangeListener listener) {
        JS_LISTENERS.remove(listener);
    }

    /**
     * Starts the hdc server, lists the devices and keeps listing them once a second, unless this
     * was done already.
     *
     * @param isClientSupport true to list the debuggable processes of each device as well
     * @throws IllegalStateException when hdc cannot be run or its server does not start
     */
    public synchronized void initIfNeeded(boolean isClientSupport) {
        this.isClientSupport = isClientSupport;
        if (monitor != null) {
            return;
        }
        if (!new File(getHdcPath()).canExecute()) {
            throw new IllegalStateException("hdc cannot be run: " + getHdcPath());
        }
        String started = command.execute(List.of("start"), LIST_TIMEOUT);
        if (started.startsWith("[Fail]") || HdcConstants.COMMAND_TIME_OUT.equals(started)) {
            Hilog.prompt(TAG, "The hdc server did not start: " + started);
            throw new IllegalStateException("The hdc server did not start: " + started);
        }
        scan();
        Thread thread = new Thread(this::monitorDevices, "hdc device monitor");
        thread.setDaemon(true);
        monitor = thread;
        thread.start();
    }

    public Devices[] getDevices() {
        synchronized (devices) {
            return devices.values().toArray(new Devices[0]);
        }
    }

    public String getHdcPath() {
        return command.getHdcPath();
    }

    public HdcCommand getCommand() {
        return command;
    }

    /**
     * Address of the hdc server: this machine, at the port hdc takes from OHOS_HDC_SERVER_PORT.
     *
     * @return the address
     */
    public InetSocketAddress getSocketAddress() {
        int port = HdcConstants.DEFAULT_SERVER_PORT;
        String configured = System.getenv("OHOS_HDC_SERVER_PORT");
        if (configured != null && configured.matches("\\d{1,5}")) {
            port = Integer.parseInt(configured);
        }
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    private void stopMonitor() {
        Thread thread = monitor;
        monitor = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void monitorDevices() {
        try {
            while (monitor == Thread.currentThread()) {
                Thread.sleep(SCAN_INTERVAL);
                scan();
            }
        } catch (InterruptedException e) {
            Hilog.debug(TAG, "device monitor stopped");
        }
    }

    /**
     * Lists the devices with "hdc list targets -v", whose lines read serial number, connection,
     * status and host, and reports the differences to the listeners.
     */
    private void scan() {
        String output = command.execute(List.of("list", "targets", "-v"), LIST_TIMEOUT);
        if (output.startsWith("[Fail]") || HdcConstants.COMMAND_TIME_OUT.equals(output)) {
            Hilog.warn(TAG, "list targets: " + output);
            return;
        }
        Map<String, DeviceState> listed = new LinkedHashMap<>();
        for (String line : output.split("\\R")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 3) {
                listed.put(fields[0], new DeviceState(fields[1], fields[2]));
            }
        }
        List<Devices> connected = new ArrayList<>();
        List<Devices> changed = new ArrayList<>();
        List<Devices> disconnected = new ArrayList<>();
        synchronized (devices) {
            for (Devices device : new ArrayList<>(devices.values())) {
                if (!listed.containsKey(device.getSerialNumber())) {
                    devices.remove(device.getSerialNumber());
                    device.setState(new DeviceState(device.getState().getConnection(), "Offline"));
                    disconnected.add(device);
                }
            }
            listed.forEach((serial, state) -> {
                Devices device = devices.get(serial);
                if (device == null) {
                    device = new Devices(this, serial, state);
                    devices.put(serial, device);
                    connected.add(device);
                } else if (!device.getState().equals(state)) {
                    device.setState(state);
                    changed.add(device);
                }
            });
        }
        for (IDeviceChangeListener listener : DEVICE_LISTENERS) {
            disconnected.forEach(listener::deviceDisconnected);
            connected.forEach(listener::deviceConnected);
            changed.forEach(listener::deviceChanged);
        }
        for (Devices device : disconnected) {
            device.getAllDebugClientList().forEach(client -> fireClientChange(device, client, false));
        }
        if (isClientSupport) {
            for (Devices device : getDevices()) {
                if (device.isOnline()) {
                    device.refreshDebugClients((client, isAdded) -> fireClientChange(device, client, isAdded));
                }
            }
        }
    }

    private static void fireClientChange(Devices device, DebugClient client, boolean isAdded) {
        String pid = client.getClientData().getPid();
        String name = client.getClientData().getPackageName();
        for (IJSChangeListener listener : JS_LISTENERS) {
            if (isAdded) {
                listener.jsDebugAdd(device, pid, name);
            } else {
                listener.jsDebugRemove(device, pid, name);
            }
        }
    }
}
