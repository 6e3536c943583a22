package com.huawei.deveco.hdclib.ohos.client;

import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.HdcCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends hdc commands to one device, named by its serial number.
 */
public class Client {
    private static final String NOT_STARTED = "[Fail]hdc is not started";

    private final HarmonyDebugConnector connector;

    private final String serialNumber;

    /**
     * Creates a client of a device.
     *
     * @param connector connector that runs hdc
     * @param serialNumber serial number of the device, null for commands to the hdc server itself
     */
    public Client(HarmonyDebugConnector connector, String serialNumber) {
        this.connector = connector;
        this.serialNumber = serialNumber;
    }

    /**
     * The connector this client runs hdc through; a client made before hdc started uses the one
     * running now.
     *
     * @return the connector, null while hdc is not started
     */
    public HarmonyDebugConnector getHarmonyDebugConnector() {
        return connector != null ? connector : HarmonyDebugConnector.getHdcConnector();
    }

    /**
     * Runs an hdc command for the device, e.g. "file recv /data/a.txt /tmp".
     *
     * @param command hdc command and its arguments
     * @param timeout milliseconds to wait
     * @return trimmed output, or "exec command time out"
     */
    public String sendSyncCommand(String command, int timeout) {
        return run(HdcCommand.split(command), timeout);
    }

    /**
     * Runs a shell command on the device.
     *
     * @param command shell command line
     * @param timeout milliseconds to wait
     * @return trimmed output, or "exec command time out"
     */
    public String sendSyncShellCommand(String command, int timeout) {
        return run(List.of("shell", command), timeout);
    }

    /**
     * Runs a shell command on the device and hands its output to the receiver as it comes, then
     * flushes the receiver.
     *
     * @param command shell command line
     * @param timeout milliseconds to wait
     * @param receiver receiver of the output
     */
    public void sendShellCommand(String command, int timeout, CallBackReceiver receiver) {
        HarmonyDebugConnector hdc = getHarmonyDebugConnector();
        if (hdc == null) {
            receiver.processData(NOT_STARTED + "\n");
        } else {
            String failure = hdc.getCommand()
                    .stream(target(List.of("shell", command)), timeout, line -> receiver.processData(line + "\n"),
                            () -> false);
            if (failure != null) {
                receiver.processData(failure + "\n");
            }
        }
        receiver.flush();
    }

    /**
     * Starts reading the device log on a background thread; it runs until the receiver is
     * cancelled or the device goes away.
     *
     * @param receiver receiver of the log lines
     */
    public void startGetHilog(CanCancelReceiver receiver) {
        HarmonyDebugConnector hdc = getHarmonyDebugConnector();
        if (hdc == null) {
            return;
        }
        Thread thread = new Thread(() -> hdc.getCommand()
                .stream(target(List.of("hilog")), 0, receiver::processData, receiver::isCancelled),
                "hilog " + serialNumber);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Forwards a local port to the device, e.g. "tcp:9230" to "localabstract:1234PandaDebugger".
     *
     * @param local local node
     * @param remote device node
     * @return hdc output, with "OK" on success
     */
    public String forwardPort(String local, String remote) {
        return run(List.of("fport", local, remote), 10_000);
    }

    /**
     * Installs a package on the device.
     *
     * @param options install options such as "-r", may be empty
     * @param localPath path of the package, may be in double quotes
     * @param timeout milliseconds to wait
     * @return hdc output
     */
    public String installHap(String options, String localPath, int timeout) {
        List<String> args = new ArrayList<>();
        args.add("install");
        args.addAll(HdcCommand.split(options));
        args.addAll(HdcCommand.split(localPath));
        return run(args, timeout);
    }

    /**
     * Removes a bundle from the device.
     *
     * @param options uninstall options, may be empty
     * @param bundleName bundle name
     * @param timeout milliseconds to wait
     * @return hdc output
     */
    public String uninstallHap(String options, String bundleName, int timeout) {
        List<String> args = new ArrayList<>();
        args.add("uninstall");
        args.addAll(HdcCommand.split(options));
        args.add(bundleName);
        return run(args, timeout);
    }

    /**
     * Runs hdc with the arguments, for this device when it has a serial number.
     *
     * @param args arguments
     * @param timeout milliseconds to wait
     * @return trimmed output
     */
    protected String run(List<String> args, int timeout) {
        HarmonyDebugConnector hdc = getHarmonyDebugConnector();
        if (hdc == null) {
            return NOT_STARTED;
        }
        return hdc.getCommand().execute(target(args), timeout);
    }

    private List<String> target(List<String> args) {
        List<String> all = new ArrayList<>();
        if (serialNumber != null) {
            all.add("-t");
            all.add(serialNumber);
        }
        all.addAll(args);
        return all;
    }
}
