package com.huawei.ohos.log.core.device;

import com.huawei.deveco.hdclib.ohos.client.CanCancelReceiver;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogNotification;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.NumberUtil;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Open harmony device abstract
 */
public final class OpenHarmonyDevice extends AbstractHarmonyDevice {
    /**
     * Initialize logger
     */
    private static final LogPrinter LOGGER = LogPrinter.createLogger(OpenHarmonyDevice.class);

    /**
     * Device string identifier
     */
    private static final String DEVICE_STRING = "^\\s*(\\w+)\\s+([\\w]+)\\s+(\\w+)\\s+(\\w+)\\s*$";

    /**
     * Device PATTERN identifier
     */
    private static final Pattern DEVICE_PATTERN = Pattern.compile(DEVICE_STRING);

    /**
     * Fault Log List Identification Information
     */
    private static final String FAULT_LOG_LIST_BEGIN = "Fault log list:";

    /**
     * Command timed out.
     */
    private static final String COMMAND_TIME_OUT = "exec command time out";

    /**
     * Device information
     */
    private static final String DEVICE_INFO = "Device info:";

    /**
     * Timestamp
     */
    private static final String TIME_STAMP = "TIMESTAMP:";

    /**
     * idea side device object
     */
    private Devices device = null;

    /**
     * Constructor function
     *
     * @param device idea side device
     */
    public OpenHarmonyDevice(@NotNull Devices device) {
        super();
        this.device = device;
        this.name = device.getName();
        // Both id and serialNumber come from the device serial number.
        this.id = device.getSerialNumber();
        this.serialNumber = device.getSerialNumber();
        // Status is a snapshot taken at construction; later it changes only through setStatus.
        if (device.isOnline()) {
            this.status = IHarmonyDevice.Status.ONLINE;
        } else {
            this.status = IHarmonyDevice.Status.OFFLINE;
        }
    }

    /**
     * Obtaining Device Types
     *
     * @return Category
     */
    @Override
    public IHarmonyDevice.Category getCategory() {
        // Always OHOS, whatever setCategory stored.
        return IHarmonyDevice.Category.OHOS;
    }

    /**
     * Obtaining Device Types
     *
     * @return Type
     */
    @Override
    public IHarmonyDevice.Type getDeviceType() {
        // Nothing in this class assigns type, so it stays at the PHONE default.
        return type;
    }

    /**
     * Obtaining the Device Status
     *
     * @return Status
     */
    @Override
    public IHarmonyDevice.Status getStatus() {
        return status;
    }

    /**
     * Obtaining the List of Current Processes
     *
     * @return List of processes
     */
    @Override
    public List<DeviceProcess> getProcessList() {
        if (device == null || !device.isOnline()) {
            // Returns null rather than an empty list when there is no device or it is offline, so
            // callers must check for null.
            return null;
        }
        return executePsByClient();
    }

    /**
     * Obtaining the List of Current Half-Container Processes
     *
     * @return List of processes
     */
    @Override
    public List<DeviceProcess> getHalfContainerProcessList() {
        // Always empty, matching isHalfContainer returning false.
        return new ArrayList<>();
    }

    private List<DeviceProcess> executePsByClient() {
        List<DeviceProcess> processes = new ArrayList<>();
        // Obtain the process ID and package name of each debug client
        List<DebugClient> allDebugClientList = device.getAllDebugClientList();
        for (DebugClient client : allDebugClientList) {
            Integer pid = NumberUtil.tryParseInt(client.getClientData().getPid());
            // Clients whose pid parses below zero are skipped.
            if (pid < 0) {
                continue;
            }
            // The process name is the client package name, not a ps command line.
            processes.add(new DeviceProcess(client.getClientData().getPackageName(), pid));
        }
        return processes;
    }

    /**
     * Check whether it is half-container.
     * Currently, half-container is not supported.
     *
     * @return false if not support half-container
     */
    @Override
    public boolean isHalfContainer() {
        return false;
    }

    /**
     * Check if the device is a prototype machine
     *
     * @return True if the device is a prototype machine
     */
    @Override
    public boolean isPrototypeDevice() {
        if (device == null) {
            return false;
        }

        // Harmony device is prototype
        return device.isHarmonyDevice();
    }

    /**
     * hilog start receiving logs
     *
     * @param receiver                Log receiver
     * @param maxTimeToOutputResponse Timeout duration
     * @param maxTimeUnits            Timeout duration units
     * @param project                 Project currently opened
     */
    @Override
    public void startReceiveHiLog(final IProcessOutputReceiver receiver,
                                  final int maxTimeToOutputResponse, final TimeUnit maxTimeUnits, Project project) {
        // Start obtaining logs using the socket method
        boolean flag = startGetLogBySocket(receiver);
        // A failed start is only logged; the caller gets no signal.
        if (!flag) {
            LOGGER.warn("Failed to start ohos get log");
        }

    }

    /**
     * Stop receiving hilog
     *
     * @param receiver CanCancelReceiver
     */
    @Override
    public void stopReceiveHiLog(IProcessOutputReceiver receiver) {
        if (receiver != null) {
            // Interrupting the receiver ends the stream; a null receiver is ignored.
            receiver.interrupt();
        }
    }

    /**
     * Obtaining the List of fault log entries
     *
     * @return List of fault log entries
     */
    @Override
    public List<String> getFaultLogEntryList() {
        if (device == null || device.getClient() == null || !device.isOnline()) {
            return new ArrayList<>();
        }
        String command = "hidumper -s 1201 -a \"-p Faultlogger\" ";

        return getEntryList(command);
    }

    @NotNull
    private List<String> getEntryList(String command) {
        // execute the command
        String result = device.getClient().sendSyncShellCommand(command, 5000);
        // matches() needs the whole line to fit: a word, '-', anything, then digits '-' digits at
        // the end. For example, "appfreeze-com.example-0-1700000000" matches.
        String regex = "\\w+\\-.+\\d+\\-\\d+";
        // No fault log returned
        if (result == null) {
            // The warning is shown only on the event dispatch thread; elsewhere a null result
            // silently gives an empty list.
            if (SwingUtilities.isEventDispatchThread()) {
                LogNotification.show(LanguageProperties.message("message.no_faultLog_exist"),
                        LogNotification.Type.WARN);
            }
            return new ArrayList<>();
        }
        // Off the event dispatch thread the timeout text falls through to parsing. It contains no
        // '-', so it matches nothing and still gives an empty list.
        if (COMMAND_TIME_OUT.equals(result) && SwingUtilities.isEventDispatchThread()) {
            LogNotification.show(LanguageProperties.message("message.refresh_faultLog_timeout"),
                    LogNotification.Type.WARN);
            return new ArrayList<>();
        }
        // Lines are split on "\n" only, so a line that still ends in "\r" does not match the
        // regex.
        String[] lines = result.split("\n");
        List<String> newLines = new ArrayList<String>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].matches(regex)) {
                // The "[OHOS]" prefix marks entries from this device kind.
                newLines.add("[OHOS]" + lines[i]);
            }
        }
        return newLines;
    }

    /**
     * Obtaining the Content of the fault log entry
     *
     * @param faultLogEntry Fault log entry
     * @return Content
     */
    @Override
    public String getFaultLogEntryContent(FaultLogEntry faultLogEntry) {
        if (device == null || device.getClient() == null || !device.isOnline()) {
            return null;
        }
        String entryName = faultLogEntry.getMeta().getEntryName();

        String command = "hidumper -s 1201 -a \"-p Faultlogger -f " + entryName + "\" ";
        String content = device.getClient().sendSyncShellCommand(command, 5000);
        if (content == null) {
            return null;
        }

        // Format the fault log string and return it. Otherwise, log that the format does not match.
        if (content.contains(DEVICE_INFO)) {
            // When both markers are present, the device info marker wins; text before the chosen
            // marker is dropped.
            return content.substring(content.indexOf(DEVICE_INFO));
        } else if (content.contains(TIME_STAMP)) {
            return content.substring(content.indexOf(TIME_STAMP));
        } else {
            LOGGER.warn("FaultLog Format not matches!");
        }

        // Null when the device is unusable, when no output arrives, or when neither marker is found.
        return null;
    }

    /**
     * execute shell command
     *
     * @param command shell command
     * @param timeout timeout
     * @param timeUnit timeUnit
     * @return shell command execute result
     */
    @Override
    public String executeShellCommand(String command, int timeout, TimeUnit timeUnit) {
        if (device == null || device.getClient() == null || !device.isOnline()) {
            LOGGER.info("Device Connect status Error!");
            return null;
        }
        return device.getClient().sendSyncShellCommand(command, timeout);
    }

    /**
     * Screen capture
     */
    @Override
    public void screenCapture(Project project) {
        // A millisecond timestamp (17 digits) keeps each screenshot file name distinct.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = simpleDateFormat.format(new Date());
        String path = PathManager.getTempPath();
        // Screen capture format
        VirtualFile virtualFile = getVirtualFile(".jpeg", path, timeStamp);
        if (virtualFile == null) {
            // Falls back to PNG when no JPEG file could be found locally, reusing the same
            // timestamp.
            virtualFile = getVirtualFile(".png", path, timeStamp);
        }
        if (virtualFile != null) {
            // Refreshes so the editor shows the received file contents.
            virtualFile.refresh(false, false);
            FileEditorManager.getInstance(project).openFile(virtualFile, true);
        } else {
            LOGGER.warn("An error occurred when saving images or displaying screenshots");
        }
    }

    /**
     * Needs a non-null device client.
     */
    private VirtualFile getVirtualFile(String picFormat, String path, String timeStamp) {
        String screenshotName = "Screenshot_" + timeStamp + picFormat;
        String receiveFile = "file recv /data/" + screenshotName + " " + path;
        // The capture must finish on the device before the receive command copies the file into
        // the IDE temp directory.
        device.getClient().sendSyncShellCommand("snapshot_display -f /data/" + screenshotName, 10000);
        device.getClient().sendSyncCommand(receiveFile, 10000);
        // Null when the file did not arrive, which triggers the PNG fallback in screenCapture.
        return LocalFileSystem.getInstance().
                refreshAndFindFileByIoFile(new File(path, screenshotName));
    }

    @Override
    public String toString() {
        // Shows the serial number and offline tag, not the device name.
        return super.toString();
    }

    /**
     * start get log by socket
     *
     * @param receiver CanCancelReceiver
     * @return true or false
     */
    protected boolean startGetLogBySocket(IProcessOutputReceiver receiver) {
        if (device == null || device.getClient() == null || !device.isOnline()) {
            return false;
        }
        // startGetHilog takes a CanCancelReceiver, so any other receiver type is refused with
        // false.
        if (!(receiver instanceof CanCancelReceiver)) {
            return false;
        }
        this.device.getClient().startGetHilog((CanCancelReceiver) receiver);
        // True only means the request was issued, not that any log has arrived.
        return true;
    }

}
