package com.huawei.deveco.hdclib.ohos.devices;

import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.HdcConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/**
 * A device hdc lists: its serial number, state, client, properties and debuggable processes.
 */
public class Devices {
    private static final int PARAM_TIMEOUT = 3000;

    private static final Pattern PID = Pattern.compile("\\d+");

    private final String serialNumber;

    private final Client client;

    private volatile DeviceState state;

    private final Map<String, DebugClient> debugClients = new LinkedHashMap<>();

    private final Map<String, String> params = new ConcurrentHashMap<>();

    /**
     * Creates a device.
     *
     * @param connector connector that lists it
     * @param serialNumber serial number, e.g. "FMR0223C13000649" or "192.168.1.2:5555"
     * @param state connection and status
     */
    public Devices(HarmonyDebugConnector connector, String serialNumber, DeviceState state) {
        this.serialNumber = serialNumber;
        this.state = state;
        this.client = new Client(connector, serialNumber);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public DeviceState getState() {
        return state;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    /**
     * A device is online while hdc reports it connected.
     *
     * @return true when connected
     */
    public boolean isOnline() {
        return "Connected".equalsIgnoreCase(state.getStatus());
    }

    public Client getClient() {
        return client;
    }

    /**
     * Name shown for the device: its model and serial number.
     *
     * @return name
     */
    public String getName() {
        String model = getProductModel();
        return model == null || model.isEmpty() ? serialNumber : model + " [" + serialNumber + "]";
    }

    public String getProductModel() {
        return getParam("const.product.model");
    }

    /**
     * Device type, e.g. "phone", "tablet" or "default".
     *
     * @return device type, null when the device does not tell
     */
    public String getDeviceType() {
        return getParam("const.product.devicetype");
    }

    /**
     * API version of the system on the device, e.g. "9".
     *
     * @return API version, null when the device does not tell
     */
    public String getApiVersion() {
        return getParam("const.ohos.apiversion");
    }

    /**
     * Whether the device runs the HarmonyOS distribution rather than plain OpenHarmony.
     *
     * @return true for a HarmonyOS device
     */
    public boolean isHarmonyDevice() {
        return "HarmonyOS".equalsIgnoreCase(getParam("const.product.os.dist.name"));
    }

    public DebugClient[] getAllDebugClients() {
        return getAllDebugClientList().toArray(new DebugClient[0]);
    }

    public List<DebugClient> getAllDebugClientList() {
        synchronized (debugClients) {
            return new ArrayList<>(debugClients.values());
        }
    }

    /**
     * Lists the debuggable processes again with "hdc jpid" and reports each one that came or went.
     *
     * @param onChange told of each client, with true when it came and false when it went
     */
    public void refreshDebugClients(BiConsumer<DebugClient, Boolean> onChange) {
        String output = client.sendSyncCommand("jpid", PARAM_TIMEOUT);
        if (HdcConstants.COMMAND_TIME_OUT.equals(output) || output.startsWith("[Fail]")) {
            return;
        }
        Set<String> pids = new LinkedHashSet<>();
        for (String line : output.split("\\R")) {
            if (PID.matcher(line.trim()).matches()) {
                pids.add(line.trim());
            }
        }
        List<DebugClient> gone = new ArrayList<>();
        synchronized (debugClients) {
            for (String pid : new ArrayList<>(debugClients.keySet())) {
                if (!pids.contains(pid)) {
                    gone.add(debugClients.remove(pid));
                }
            }
        }
        gone.forEach(debugClient -> onChange.accept(debugClient, false));
        for (String pid : pids) {
            synchronized (debugClients) {
                if (debugClients.containsKey(pid)) {
                    continue;
                }
            }
            String cmdline = client.sendSyncShellCommand("cat /proc/" + pid + "/cmdline", PARAM_TIMEOUT);
            if (HdcConstants.COMMAND_TIME_OUT.equals(cmdline)) {
                // not named in time (a loaded machine): the process is asked again at the next listing
                continue;
            }
            DebugClient debugClient = new DebugClient(this, new DebugClientData(pid, getProcessName(cmdline)));
            synchronized (debugClients) {
                debugClients.put(pid, debugClient);
            }
            onChange.accept(debugClient, true);
        }
    }

    private String getProcessName(String cmdline) {
        int end = cmdline.indexOf('\0');
        String name = (end < 0 ? cmdline : cmdline.substring(0, end)).trim();
        if (name.isEmpty() || name.contains("No such file")) {
            return null;
        }
        return name;
    }

    private String getParam(String name) {
        String value = params.get(name);
        if (value == null && isOnline()) {
            String output = client.sendSyncShellCommand("param get " + name, PARAM_TIMEOUT);
            if (output.isEmpty() || output.contains("fail") || output.startsWith("[Fail]")
                    || HdcConstants.COMMAND_TIME_OUT.equals(output)) {
                return null;
            }
            value = output;
            params.put(name, value);
        }
        return value;
    }

    @Override
    public String toString() {
        return serialNumber + " " + state;
    }
}
