/*
 * Wraps the hdc connector library as a singleton that lists connected devices, keeps a host
 * forward port for each device serial, and makes sure the two on-device profiler services are
 * running. getDevices registers this enum as a device-change listener on first use, then builds a
 * DeviceIPPortInfo per device through mergeDevice, which reuses or recreates the port kept in the
 * shared devicePortMap. The listener callbacks touch that same map: a connection starts a
 * background service check, a disconnection drops the entry, and a change re-forwards or drops it
 * by online state. Service checks count matching processes with shell commands and, when that
 * fails, kill, relaunch and recheck up to three times.
 */
package com.huawei.profiler.core.device.hdc;

import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.profiler.core.device.DeviceForwardPort;
import com.huawei.profiler.core.device.entity.ConnectStatus;
import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.entity.DeviceType;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.ThreadPoolUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hdc辅助类
 */
public enum HdcHelper implements HarmonyDebugConnector.IDeviceChangeListener {
    INSTANCE;

    private static final LogPrinter LOGGER = LogPrinter.createLogger(HdcHelper.class);

    private static final String FORWARD_PORT = "fport";

    private static final String LIST_FORWARD_PORT = "ls";

    private static final String WINDOWS = "Windows";

    /**
     * Keeps the listener from being registered more than once; getDevices reads it before calling
     * initHdcHelper.
     */
    private static volatile boolean hasInitFlag = false;

    /**
     * Maps a device serial number to the host port forwarded for it; written by mergeDevice and
     * deviceChanged and cleared per device on disconnect or going offline, with a concurrent map
     * so callbacks and getDevices can touch it without extra locking.
     */
    private static final Map<String, Integer> devicePortMap = new ConcurrentHashMap<>();

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static HdcHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adding this singleton to the connector's listener list is what makes deviceConnected,
     * deviceDisconnected and deviceChanged fire; the flag is set afterwards so later calls return
     * early.
     */
    private void initHdcHelper() {
        if (hasInitFlag) {
            return;
        }

        // 添加设备监听
        HarmonyDebugConnector.addDeviceChangeListener(this);

        setHasInitFlag(true);
    }

    /**
     * getHdcConnector may return null; callers get an empty Optional instead and fall back to an
     * empty array, an empty list or "".
     */
    private Optional<HarmonyDebugConnector> hdc() {
        HarmonyDebugConnector harmonyDebugConnector = HarmonyDebugConnector.getHdcConnector();

        if (harmonyDebugConnector == null) {
            LOGGER.info("get HdcConnector is null!");
            return Optional.empty();
        }

        return Optional.of(harmonyDebugConnector);
    }

    private static void setHasInitFlag(boolean hasInitFlag) {
        HdcHelper.hasInitFlag = hasInitFlag;
    }

    /**
     * 获取所有已连接设备
     *
     * @param hasLiveSession 是否有活动会话
     * @return List<DeviceIPPortInfo>
     */
    public List<DeviceIPPortInfo> getDevices(boolean hasLiveSession) {
        // The first call registers the listener, so port tracking through the callbacks starts
        // only after devices have been listed once.
        if (!hasInitFlag) {
            initHdcHelper();
        }

        List<DeviceIPPortInfo> deviceIPPortInfos = new ArrayList<>();

        Devices[] devices = getCurrentDevices();

        if (devices == null || devices.length == 0) {
            LOGGER.info("not find devices, devices count is 0");
            return deviceIPPortInfos;
        }

        LOGGER.info("find devices, devices count is {}", devices.length);

        // mergeDevice may create a port forward for every device, offline ones included, before
        // the status check drops the offline entries.
        for (Devices device : devices) {
            DeviceIPPortInfo deviceIPPortInfo = new DeviceIPPortInfo();
            this.mergeDevice(deviceIPPortInfo, device, hasLiveSession);
            if (deviceIPPortInfo.getConnectStatus() == ConnectStatus.CONNECTED) {
                deviceIPPortInfos.add(deviceIPPortInfo);
            }
        }

        return deviceIPPortInfos;
    }

    /**
     * 获取hdc_std path
     *
     * @return hdc_std path
     */
    public static String getHdcStdPath() {
        // Returns "" when there is no connector or no path; a path whose file is missing is only
        // logged and still returned.
        Optional<HarmonyDebugConnector> connector = getInstance().hdc();
        if (connector.isEmpty()) {
            LOGGER.info("HarmonyDebugConnector is null");
            return "";
        }

        String hdcPath = connector.get().getHdcPath();
        if (hdcPath == null || "".equals(hdcPath)) {
            LOGGER.error("hdc_std path is {}", hdcPath);
            return "";
        } else {
            LOGGER.info("hdc_std path is {}", hdcPath);
        }

        boolean exists = new File(hdcPath).exists();
        if (!exists) {
            LOGGER.info("hdc_std not exits, path is {}", hdcPath);
        }

        // On Windows the path comes back wrapped in double quotes, e.g. C:\tools\hdc_std.exe
        // becomes "C:\tools\hdc_std.exe"; elsewhere it is returned as is.
        String osName = System.getProperty("os.name");
        if (osName.contains(WINDOWS)) {
            return '"' + hdcPath + '"';
        } else {
            return hdcPath;
        }
    }

    /**
     * 获取设备的所有调试进程列表
     *
     * @param deviceId 设备号
     * @return 所有调试进程列表
     */
    public List<ProcessInfo> getAllDebugProcesses(String deviceId) {
        Devices[] devices = getCurrentDevices();

        if (devices == null || devices.length == 0) {
            LOGGER.info("not find devices, devices count is 0");
            return new ArrayList<>();
        }

        // Matches on the exact serial number; an unknown serial or an empty device list yields an
        // empty list rather than null.
        Optional<Devices> device = Arrays.stream(devices)
            .filter(dev -> dev.getSerialNumber().equals(deviceId))
            .findAny();

        if (device.isEmpty()) {
            LOGGER.info("not find the device, device id is {}", deviceId);
            return new ArrayList<>();
        }

        List<DebugClient> clients = device.get().getAllDebugClientList();
        // An empty client list is only logged; the loop below then returns an empty list.
        if (clients.isEmpty()) {
            LOGGER.info("debug clients list is empty!!");
        }

        List<ProcessInfo> processInfos = new ArrayList<>(10);
        for (DebugClient debugClient : clients) {
            DebugClientData debugClientData = debugClient.getClientData();
            ProcessInfo processInfo = new ProcessInfo();
            processInfo.setProcessId(debugClientData.getPid());
            processInfo.setProcessName(debugClientData.getPackageName());
            processInfos.add(processInfo);
        }

        return processInfos;
    }

    /**
     * Gives an empty array when no connector exists, but passes the connector's own getDevices
     * result through unchanged, which is why callers also check for null.
     */
    @Nullable
    private Devices[] getCurrentDevices() {
        Optional<HarmonyDebugConnector> connector = hdc();
        if (connector.isEmpty()) {
            LOGGER.info("connector is null!");
            return new Devices[0];
        }

        return connector.get().getDevices();
    }

    /**
     * 根据设备号获取设备client
     *
     * @param deviceId 设备号
     * @return 设备client
     */
    public Optional<Client> getClient(String deviceId) {
        Devices[] devices = getCurrentDevices();

        if (devices == null || devices.length == 0) {
            LOGGER.info("not find devices, devices count is 0");
            return Optional.empty();
        }

        // findAny means that if two entries shared a serial, either one's client could be
        // returned.
        Optional<Devices> device = Arrays.stream(devices)
            .filter(dev -> dev.getSerialNumber().equals(deviceId))
            .findAny();
        if (device.isEmpty()) {
            LOGGER.info("not find the device, device id is {}", deviceId);
            return Optional.empty();
        }

        return Optional.of(device.get().getClient());
    }

    /**
     * The service check and possible restart run off the calling thread because they send several
     * blocking shell commands and sleep between launches.
     */
    public void deviceConnected(Devices device) {
        ThreadPoolUtils.runInBackground(() -> getProfilerCapabilityState(device.getSerialNumber()));
    }

    /**
     * Removing the entry makes the next mergeDevice for this serial create a fresh forward instead
     * of reusing a stale port.
     */
    public void deviceDisconnected(Devices device) {
        LOGGER.info("device disconnected, device id is {}", device.getSerialNumber());
        devicePortMap.remove(device.getSerialNumber());
    }

    public void deviceChanged(Devices device) {
        LOGGER.info("device changed, device id is {}, device online state: {}", device.getSerialNumber(),
            device.isOnline());
        // An online device is always forwarded again, and the new port overwrites any recorded
        // one.
        if (device.isOnline()) {
            int forwardDevicePort = DeviceForwardPort.forwardDevicePort(device.getSerialNumber(),
                this.getClient(device.getSerialNumber()));
            devicePortMap.put(device.getSerialNumber(), forwardDevicePort);
        } else {
            devicePortMap.remove(device.getSerialNumber());
        }
    }

    /**
     * Fills the info from the device: the serial serves as both name and ID, IP and port come from
     * the connector's socket address, and the type is always LEAN_HOS_DEVICE.
     */
    private void mergeDevice(@NotNull DeviceIPPortInfo deviceIPPortInfo, @NotNull Devices device,
        boolean hasLiveSession) {
        if (device.isOnline()) {
            deviceIPPortInfo.setConnectStatus(ConnectStatus.CONNECTED);
        } else {
            deviceIPPortInfo.setConnectStatus(ConnectStatus.OFFLINE);
        }

        String deviceId = device.getSerialNumber();
        deviceIPPortInfo.setDeviceName(deviceId);
        deviceIPPortInfo.setDeviceID(deviceId);
        deviceIPPortInfo.setConnectType(device.getState().getConnection());

        InetSocketAddress socketAddress = device.getClient().getHarmonyDebugConnector().getSocketAddress();
        deviceIPPortInfo.setIp(socketAddress.getHostString());
        deviceIPPortInfo.setPort(socketAddress.getPort());

        DeviceType deviceType = DeviceType.LEAN_HOS_DEVICE;
        deviceIPPortInfo.setDeviceType(deviceType);

        // 当会话存在时,使用原来设置的port,否则重新设置port
        int forwardDevicePort;
        // A port already recorded for this serial is reused, whether or not a live session exists.
        // It is replaced only when the `fport ls` output no longer mentions it. Otherwise a fresh
        // forward is made and recorded.
        Integer recordedPort = devicePortMap.get(deviceId);
        // With hasLiveSession true but no recorded port, recordedPort is null and the else branch
        // forwards anew; with 8080 recorded, findForwardPort(8080) decides whether it is kept.
        if ((hasLiveSession || devicePortMap.containsKey(deviceId)) && recordedPort != null) {
            forwardDevicePort = recordedPort;

            // 端口列表内没有该port,重新分配一个
            if (!findForwardPort(forwardDevicePort)) {
                forwardDevicePort = DeviceForwardPort.forwardDevicePort(deviceId, this.getClient(deviceId));
                devicePortMap.put(deviceId, forwardDevicePort);
            }
        } else {
            forwardDevicePort = DeviceForwardPort.forwardDevicePort(deviceId, this.getClient(deviceId));
            devicePortMap.put(deviceId, forwardDevicePort);
        }

        deviceIPPortInfo.setForwardPort(forwardDevicePort);
    }

    /**
     * Runs "<hdc path> fport ls" through HdcWrapper and reports whether the port appears in any
     * output line; a failing command that returns no lines reads as not found.
     */
    private boolean findForwardPort(int forwardDevicePort) {
        boolean find = false;

        final ArrayList<String> listForwardPortCommand = new ArrayList<>();
        listForwardPortCommand.add(getHdcStdPath());
        listForwardPortCommand.add(FORWARD_PORT);
        listForwardPortCommand.add(LIST_FORWARD_PORT);

        List<String> list = HdcWrapper.getInstance().execCmd(listForwardPortCommand);
        // The word boundaries keep 80 from matching inside 8080: \b80\b fails on "tcp:8080" but
        // matches "tcp:80".
        Pattern portPattern = Pattern.compile("\\b" + forwardDevicePort + "\\b");
        for (String forwardPortInfo : list) {
            // Matching looks for the port's decimal text as a whole word. Any output line
            // containing it that way counts as found, and the line is not parsed further.
            if (portPattern.matcher(forwardPortInfo).find()) {
                find = true;
                break;
            }
        }

        return find;
    }

    /**
     * Returns true once both services report exactly one process; otherwise it allows one initial
     * check plus up to three start-and-check rounds, each round waiting about two seconds on top
     * of the command time.
     */
    public boolean getProfilerCapabilityState(String deviceId) {
        LOGGER.info("getProfilerCapabilityState");
        Optional<Client> clientOptional = getClient(deviceId);
        if (clientOptional.isEmpty()) {
            LOGGER.error("get client error, serialNumber is " + deviceId);
            return false;
        }

        Client client = clientOptional.get();

        // 检测 hiprofilerd, hiprofiler_plugin 是否启动
        boolean result = checkServerCommand(client);

        // 已经启动服务
        if (result) {
            return true;
        }

        // 启动服务并重试检测服务 hiprofilerd, hiprofiler_plugin 是否启动, 最大尝试三次
        final int retryTimes = 3;
        // Each round kills existing instances before relaunching, so a retry replaces the
        // processes rather than adding to them.
        for (int index = 0; index < retryTimes; index++) {
            startServerCommand(client, deviceId);
            if (checkServerCommand(client)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 杀死性能工具服务进程
     * 使用killall杀死 hiprofilerd、hiprofiler_plugins 进程
     *
     * @param deviceId 设备号
     */
    public void killProfilerService(String deviceId) {
        // An unknown device only logs a warning; nothing is sent.
        Optional<Client> clientOptional = getClient(deviceId);
        if (clientOptional.isEmpty()) {
            LOGGER.warn("get client error, serialNumber is " + deviceId);
            return;
        }

        Client client = clientOptional.get();
        client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_KILL_HIPROFILERD, 10_000);
        client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_KILL_HIPROFILER_PLUGINS, 10_000);
    }

    /**
     * A service is killed only when its count is not "0", which covers an already running process
     * as well as unexpected output; then hiprofilerd is launched before hiprofiler_plugins.
     */
    private void startServerCommand(Client client, String deviceId) {
        String hiprofilerdState = client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_FIND_HIPROFILERD, 10_000);
        if (!"0".equals(hiprofilerdState)) {
            client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_KILL_HIPROFILERD, 10_000);
        }

        String hiprofilerPluginsState = client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_FIND_HIPROFILER_PLUGINS,
            10_000);
        if (!"0".equals(hiprofilerPluginsState)) {
            client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_KILL_HIPROFILER_PLUGINS, 10_000);
        }

        // startService returns at once because the launch runs on the thread pool, so these fixed
        // one-second sleeps are the only wait before the next launch or the recheck.
        startService(deviceId, HdcStdCmdList.HDC_STD_START_HIPROFILERD);
        LOGGER.info("wait for hiprofilerd start");
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            LOGGER.error("sleep error when starting hiprofilerd");
        }

        LOGGER.info("wait for hiprofiler_plugins start");
        startService(deviceId, HdcStdCmdList.HDC_STD_START_HIPROFILER_PLUGINS);
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            LOGGER.error("sleep error when starting hiprofiler_plugins");
        }
        LOGGER.info("wait for hiprofiler_plugins start end");
    }

    /**
     * Builds the host command "<hdc path> -t <serial> shell <service>", e.g. [hdc_std, -t, SERIAL,
     * shell, hiprofilerd], and runs it in the background so the caller does not wait for it to
     * finish.
     */
    private void startService(String deviceId, String processPlugin) {
        ThreadPoolUtils.runInBackground(() -> {
            final ArrayList<String> startServiceCmd = new ArrayList<>();
            startServiceCmd.add(getHdcStdPath());
            startServiceCmd.add(HdcStdCmdList.HDC_STD_T);
            startServiceCmd.add(deviceId);
            startServiceCmd.add(HdcStdCmdList.HDC_STD_SHELL);
            startServiceCmd.add(processPlugin);

            HdcWrapper.getInstance().execCmd(startServiceCmd);
        });
    }

    private boolean checkServerCommand(Client client) {
        String result = client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_FIND_HIPROFILER_PLUGINS, 10_000);
        LOGGER.info("exec command : {}, result is {}", HdcStdCmdList.HDC_STD_FIND_HIPROFILER_PLUGINS, result);
        String result2 = client.sendSyncShellCommand(HdcStdCmdList.HDC_STD_FIND_HIPROFILERD, 10_000);
        LOGGER.info("exec command : {}, result2 is {}", HdcStdCmdList.HDC_STD_FIND_HIPROFILERD, result2);
        // Both counts must equal exactly "1": "0" means not running, and a count such as "2" also
        // counts as failure.
        return "1".equals(result) && "1".equals(result2);
    }
}
