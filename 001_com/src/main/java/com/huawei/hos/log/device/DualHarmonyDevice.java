/*
 * Wraps one ddmlib device for the HarmonyOS log tool. Status comes from the device's online flag
 * at construction. The process list merges ddmlib clients with OHOS clients, and on HOS_OHOS
 * devices it is matched against shell `ps` output to set pid and exPid for half-container
 * processes. HiLog is streamed through `hilogcat -M`, with one live receiver per output receiver
 * kept in a static map. Fault-log lists and contents come from shell commands whose receivers are
 * polled until done. Screenshots are turned into PNG files in the IDE temp directory and opened in
 * the editor.
 */
package com.huawei.hos.log.device;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.MultiLineReceiver;
import com.android.ddmlib.OhosClient;
import com.android.ddmlib.RawImage;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.google.common.collect.Lists;
import com.huawei.hos.log.receiver.AbstractReceiver;
import com.huawei.hos.log.receiver.FaultLogContentReceiver;
import com.huawei.hos.log.receiver.FaultLogEntryListHosReceiver;
import com.huawei.hos.log.receiver.FaultLogEntryListOhosReceiver;
import com.huawei.hos.log.receiver.HiLogReceiver;
import com.huawei.hos.log.utils.LogNotification;
import com.huawei.ohos.log.core.device.AbstractHarmonyDevice;
import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a HarmonyOS device
 *
 */
public class DualHarmonyDevice extends AbstractHarmonyDevice {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(DualHarmonyDevice.class);

    /**
     * Matches one device-list line and captures five groups: serial, product, model, device name
     * and numeric transport id.
     */
    private static final String DEVICE_STRING = "^\\s*(\\w+)\\s+device product:([\\w-]+)\\s+model:([\\w-]+)\\s+device:([\\w-]+)\\s+transport_id:(\\d+)\\s*$";

    private static final Pattern DEVICE_PATTERN = Pattern.compile(DEVICE_STRING);

    /**
     * Query the current HOS terminal Faultlog
     */
    private static final String HOS_FAULTLOG_ENTRYLIST_COMMAND = "dumpsys hiviewdfx_faultlogger -l";

    /**
     * Query the current OHOS terminal Faultlog
     */
    private static final String OHOS_FAULTLOG_ENTRYLIST_COMMAND = "ohsh hidumper -s 11201 -a \"-p Faultlogger\"";

    /**
     * HiLog receivers keyed by the hash code of their output receiver
     */
    private static final Map<Integer, HiLogReceiver> RECEIVER_MAP = new HashMap<>();

    /**
     * Set once by the constructor; every shell command, client query and screenshot in this class
     * goes through this device.
     */
    private IDevice harmonyDevice = null;
    private HiLogReceiver hiLogReceiver = null;

    /**
     * Both id and serialNumber take the serial number. The status is a snapshot of the online flag
     * at construction, and getStatus and toString read that snapshot.
     */
    public DualHarmonyDevice(@NotNull IDevice device) {
        harmonyDevice = device;
        this.name = device.getName();
        this.id = device.getSerialNumber();
        this.serialNumber = device.getSerialNumber();
        if (device.isOnline()) {
            this.setStatus(Status.ONLINE);
        } else {
            this.setStatus(Status.OFFLINE);
        }
    }

    /**
     * get device category
     *
     * @return category
     */
    @Override
    public Category getCategory() {
        return category;
    }

    /**
     * get device type
     *
     * @return type
     */
    @Override
    public Type getDeviceType() {
        return type;
    }

    /**
     * get device process list
     *
     * @return process list
     */
    @Override
    public List<DeviceProcess> getProcessList() {
        // Returns null rather than an empty list when the device is missing or offline, so callers
        // must null-check.
        if (harmonyDevice != null && harmonyDevice.isOnline()) {
           return executePsByClient();
        }
        return null;
    }

    /**
     * the device is half container
     *
     * @return bool
     */
    @Override
    public boolean isHalfContainer() {
        // Runs `ohsh toybox ps -ef`. Empty output gives false, and so does any line containing
        // "not found" or "inaccessible". Otherwise the device counts as half container.
        // AtomicBoolean is used because the lambda cannot assign a local variable.
        final List<String> processStr = obtainHalfContainerProcess();
        if (processStr.isEmpty()) {
            return false;
        }
        AtomicBoolean isHalf = new AtomicBoolean(true);
        processStr.forEach(process -> {
            if (process.contains("not found") || process.contains("inaccessible")) {
                isHalf.set(false);
            }
        });
        return isHalf.get();
    }

    /**
     * the device is prototype device
     *
     * @return bool
     */
    @Override
    public boolean isPrototypeDevice() {
        return false;
    }

    /**
     * get half container process
     *
     * @return list of DeviceProcess
     */
    public List<DeviceProcess> getHalfContainerProcessList() {
        // Uses the same `ohsh toybox ps -ef` output as isHalfContainer, parsed into DeviceProcess
        // objects.
        final List<String> processStr = obtainHalfContainerProcess();
        return DeviceProcess.parseProcessText(processStr);
    }

    /**
     * start recorder HiLog
     *
     * @param receiver  recorder
     * @param timeOut   timeout
     * @param timeUnit  TimeUnit
     * @param project   project
     */
    @Override
    public void startReceiveHiLog(IProcessOutputReceiver receiver, int timeOut, TimeUnit timeUnit, Project project) {
        // Receivers are keyed by hashCode. A HiLogReceiver already registered under the same key
        // is cancelled before being replaced, so only one hilog stream feeds each output receiver.
        Integer receiverCode = receiver.hashCode();
        HiLogReceiver newReceiver = new HiLogReceiver(receiver);
        synchronized (RECEIVER_MAP) {
            if (RECEIVER_MAP.containsKey(receiverCode)) {
                RECEIVER_MAP.get(receiverCode).cancel();
            }
            RECEIVER_MAP.put(receiverCode, newReceiver);
        }
        try {
            // Errors are only logged. The caller gets no signal that the stream failed to start.
            harmonyDevice.executeShellCommand("hilogcat -M", newReceiver);
        } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
            LOGGER.warn("hos get log error, error is {}", e);
        }
    }

    /**
     * stop recorder HiLog
     *
     * @param receiver  recorder
     */
    @Override
    public void stopReceiveHiLog(IProcessOutputReceiver receiver) {
        // Interrupts the output receiver, then cancels its HiLogReceiver. The map entry is not
        // removed; it is replaced on the next start with the same receiver.
        if (receiver != null) {
            receiver.interrupt();
            synchronized (RECEIVER_MAP) {
                if (RECEIVER_MAP.containsKey(receiver.hashCode())) {
                    RECEIVER_MAP.get(receiver.hashCode()).cancel();
                }
            }
        }
    }

    /**
     * get device fault log entry
     *
     * @return fault log entry list
     */
    @Override
    public List<String> getFaultLogEntryList() {
        // The HOS list is always queried first, with a 4000 ms polling period. If that query
        // fails, an empty list is returned.
        final FaultLogEntryListHosReceiver hosReceiver = new FaultLogEntryListHosReceiver();
        if (!executeShellCommandSync(harmonyDevice, HOS_FAULTLOG_ENTRYLIST_COMMAND, hosReceiver, 4000)) {
            return new ArrayList<>();
        }
        List<String> entryList = hosReceiver.getBuffer();
        // Only HOS_OHOS devices also query the OHOS list. A failure there discards the HOS entries
        // already read and returns an empty list.
        if (category == Category.HOS_OHOS) {
            final FaultLogEntryListOhosReceiver ohosReceiver = new FaultLogEntryListOhosReceiver();
            if (!executeShellCommandSync(harmonyDevice, OHOS_FAULTLOG_ENTRYLIST_COMMAND, ohosReceiver, 4000)) {
                return new ArrayList<>();
            }
            List<String> ohosEntryList = ohosReceiver.getBuffer();
            entryList.addAll(ohosEntryList);
        }
        return entryList;
    }

    /**
     * get device fault log entry content
     *
     * @return fault log entry
     */
    @Override
    public String getFaultLogEntryContent(FaultLogEntry faultLogEntry) {
        // The entry name is appended to both command forms; in the OHOS form it sits inside the
        // quoted `-a` argument.
        String hosCmd = "dumpsys hiviewdfx_faultlogger -f " + faultLogEntry.getMeta().getEntryName() + " -d";
        String ohosCmd = "ohsh hidumper -s 11201 -a \"-p Faultlogger -f " + faultLogEntry.getMeta().getEntryName() + "\" ";
        FaultLogContentReceiver receiver = new FaultLogContentReceiver();

        // Entries of type HOS_OHOS use the `ohsh hidumper` command and all others use dumpsys. An
        // empty string is returned when the command fails or polling runs out.
        String command = faultLogEntry.getType() == FaultLogEntry.Type.HOS_OHOS ? ohosCmd : hosCmd;
        if (!executeShellCommandSync(harmonyDevice, command, receiver, 4000)) {
            return "";
        }
        return receiver.getBuffer();
    }

    /**
     * execute command on hos or ohos device, and get result
     *
     * @param command  command
     * @param index    index
     * @param timeUnit timeUnit
     * @return string, command result
     */
    @Override
    public String executeShellCommand(String command, int index, TimeUnit timeUnit) {
        return null;
    }

    /**
     * execute command on device, sync
     *
     * @param device    IDevice
     * @param command   String, command
     * @param receiver  AbstractReceiver
     * @param period    int, timeout period
     * @return boolean
     */
    public boolean executeShellCommandSync(IDevice device, String command, AbstractReceiver receiver, int period) {
        // Returns false at once for a null device, a null receiver or a non-positive period.
        // Otherwise it returns true only when the receiver reports done within the polling budget.
        if (device == null || receiver == null || period <= 0) {
            return false;
        }
        try {
            // Passes 3000 ms limits to ddmlib in the order maxTimeout then
            // maxTimeToOutputResponse.
            device.executeShellCommand(command, receiver, 3000, 3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // A timeout shows a notification only when running on the Swing event thread, then
            // returns false without polling.
            if (SwingUtilities.isEventDispatchThread()) {
                LogNotification.show(LanguageProperties.message("message.refresh_faultLog_timeout"), LogNotification.Type.WARN);
            }
            LOGGER.warn("Command execution timed out.");
            return false;
        } catch (AdbCommandRejectedException e) {
            // Rejected, unresponsive and I/O failures are logged and fall through to polling, so
            // the result then depends on whether the receiver reached done.
            LOGGER.warn("Command execution rejected.");
        } catch (ShellCommandUnresponsiveException e) {
            LOGGER.warn("Command execution unresponsive.");
        } catch (IOException e) {
            LOGGER.warn("Command ioExecution.");
        }
        // Budget of period/100 + 1 sleeps of 100 ms. For example, a period of 4000 gives total 41:
        // count runs 0 to 40 with 41 sleeps, about 4.1 s, and at count 41 the loop reports a
        // timeout. A receiver already done returns true without any sleep.
        int total = period / 100 + 1;
        int count = 0;
        boolean isTimeout = false;
        while (!receiver.isDone()) {
            if (count++ < total) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Catching the interrupt clears the thread's interrupt flag, and polling
                    // continues.
                    LOGGER.warn("interruptedException.");
                }
            } else {
                isTimeout = true;
                break;
            }
        }
        return !isTimeout;
    }

    /**
     * screen shoot
     *
     * @param project  project
     */
    @Override
    public void screenCapture(Project project) {
        try {
            // A millisecond-precision timestamp keeps screenshot names distinct between captures.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String timeStamp = simpleDateFormat.format(new Date());
            String screenshotName = "Screenshot_" + timeStamp;
            String path = PathManager.getTempPath();
            File backUpFile = FileUtil.createTempFile(new File(path), screenshotName, ".png");
            // If the screenshot fails, getScreenShot writes nothing and the temp file stays as
            // created, yet it is still opened below.
            getScreenShot(harmonyDevice, backUpFile);

            // The refresh makes the new file known to the IDE's virtual file system; without it
            // the lookup could return null.
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(backUpFile);
            if (virtualFile != null) {
                virtualFile.refresh(false, false);
                FileEditorManager.getInstance(project).openFile(virtualFile, true);
            } else {
                LOGGER.warn("[HarmonyOS] An error occurred when saving images or displaying screenshots");
            }
        } catch (IOException e) {
            LOGGER.warn("[HarmonyOS] An error occurred when screen shot, error is {}", e);
        }
    }

    /**
     * get screen shot
     *
     * @param device  Device
     * @param file    File
     */
    public void getScreenShot(IDevice device, File file) {
        // Converts the raw framebuffer to an RGB image and writes it as PNG. A null screenshot
        // returns without writing anything, and errors are printed rather than rethrown.
        try {
            RawImage rawScreen = device.getScreenshot();
            if (rawScreen == null) {
                return;
            }
            int width = rawScreen.width;
            int height = rawScreen.height;

            // TYPE_INT_RGB ignores the alpha byte of each ARGB value.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int index = 0;
            // Bytes per pixel come from bits per pixel, for example 32 bpp >> 3 = 4. getARGB takes
            // a byte offset, so index advances by that step for each pixel in row-major order.
            int indexInc = rawScreen.bpp >> 3;
            for (int y = 0; y < rawScreen.height; y++) {
                for (int x = 0; x < rawScreen.width; x++) {
                    int value = rawScreen.getARGB(index);
                    image.setRGB(x, y, value);
                    index += indexInc;
                }
            }
            try {
                ImageIO.write(image, "PNG", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (TimeoutException | AdbCommandRejectedException | IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        // Shows the device name, with " [Offline]" appended for any status other than ONLINE.
        if (getStatus() == Status.ONLINE) {
            return String.format(Locale.ROOT, "%s", name);
        } else {
            return String.format(Locale.ROOT, "%s [Offline]", name);
        }
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Collects every output line of a shell command. isCancelled always returns false, so reading
     * continues until the command ends or ddmlib's timeout fires.
     */
    private static class CmdProcessReceiver extends MultiLineReceiver {
        List<String> processList = new ArrayList<>();

        @Override
        public void processNewLines(String[] strings) {
            // Empty batches are logged and skipped.
            if (strings.length == 0) {
                LOGGER.warn("process lines is null");
                return;
            }
            processList.addAll(Arrays.asList(strings));
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }

    /**
     * Builds the process list from ddmlib clients plus OHOS clients. The list is then adjusted in
     * place for HOS_OHOS devices.
     */
    private List<DeviceProcess> executePsByClient() {
        List<DeviceProcess> processList = new ArrayList<>();
        List<Client> clients = Lists.newArrayList(harmonyDevice.getClients());
        List<OhosClient> ohClients = Lists.newArrayList(OhosClient.getOhosClients(harmonyDevice));
        // OHOS clients whose package name already appears among the ddmlib clients are dropped, so
        // a package is not listed twice.
        if (!ohClients.isEmpty() && !clients.isEmpty()) {
            ohClients = filterRepClient(clients, ohClients);
        }
        for (Client client : clients) {
            processList.add(new DeviceProcess(client.getClientData().getPackageName(), client.getClientData().getPid()));
        }
        for (OhosClient client : ohClients) {
            processList.add(new DeviceProcess(client.getClientData().getPackageName(), client.getClientData().getPid()));
        }
        // Entries with a null or empty package name are removed, so later name comparisons never
        // see null.
        processList = processList.stream().filter(process ->
                        process.getName() != null && !process.getName().isEmpty())
                .collect(Collectors.toList());
        if (category == Category.HOS_OHOS) {
            filterHalfContainerProcess(processList);
        }
        return processList;
    }

    /**
     * Runs two shell commands. Names that appear both in the half-container list and in the
     * current list select entries from the full `ps -ef` output. An entry with the same name and
     * pid as a listed process is old; one with the same name but a different pid is new. For
     * example, if the list has app pid 100 and ps shows app 100 and app 205, then old is [app 100]
     * and new is [app 205], and setPidAndExPid sets pid 205 and exPid 100.
     */
    private void filterHalfContainerProcess(List<DeviceProcess> processList) {
        List<DeviceProcess> allProcesses = obtainAllProcesses();
        List<DeviceProcess> halfContainerProcessList = getHalfContainerProcessList();
        List<String> halfContainerProcessName = halfContainerProcessList.stream().filter(halfContainerProcess ->
                        processList.stream().anyMatch(process ->
                                process.getName().equals(halfContainerProcess.getName())))
                .collect(Collectors.toList()).stream().map(DeviceProcess::getName)
                .collect(Collectors.toList());
        // If no half-container name matches, the list is left unchanged and the full `ps -ef`
        // result goes unused.
        if (halfContainerProcessName.isEmpty()) {
            return;
        }
        List<DeviceProcess> conExAndConProcessList = allProcesses.stream()
                .filter(process -> halfContainerProcessName.contains(process.getName()))
                .collect(Collectors.toList());
        List<DeviceProcess> oldProcessList = conExAndConProcessList.stream().filter(process ->
                        processList.stream().anyMatch(oldProcess -> oldProcess.getName().equals(process.getName()) &&
                                oldProcess.getPid() == process.getPid()))
                .collect(Collectors.toList());
        List<DeviceProcess> newProcessList = conExAndConProcessList.stream().filter(process ->
                        processList.stream().anyMatch(oldProcess -> oldProcess.getName().equals(process.getName()) &&
                                oldProcess.getPid() != process.getPid()))
                .collect(Collectors.toList());
        setPidAndExPid(newProcessList, oldProcessList, processList);
    }

    private void setPidAndExPid(List<DeviceProcess> newProcessList, List<DeviceProcess> oldProcessList,
                                List<DeviceProcess> processList) {
        // When no old entry exists, duplicate names among the new entries are split: the first
        // stays new and later ones become old. For example, new [app 300, app 301] gives pid 300
        // and exPid 301.
        if (oldProcessList.isEmpty()) {
            filterRepetitionProcess(newProcessList, oldProcessList);
        }
        // Each listed process takes the pid of the last matching new entry and the exPid of the
        // last matching old entry; processes with no match keep their values.
        processList.forEach(process -> {
            for (DeviceProcess pro : newProcessList) {
                if (process.getName().equals(pro.getName())) {
                    process.setPid(pro.getPid());
                }
            }
            for (DeviceProcess pro : oldProcessList) {
                if (process.getName().equals(pro.getName())) {
                    process.setExPid(pro.getPid());
                }
            }
        });
    }

    /**
     * Keeps the earliest entry per name in newProcessList and moves later duplicates to
     * oldProcessList. j runs downward, so removing index j does not shift any index the inner loop
     * has yet to visit.
     */
    private void filterRepetitionProcess(List<DeviceProcess> newProcessList, List<DeviceProcess> oldProcessList) {
        for(int i = 0; i < newProcessList.size() - 1; i++) {
            for(int j = newProcessList.size() - 1; j > i; j--) {
                if(newProcessList.get(i).getName().equals(newProcessList.get(j).getName())) {
                    oldProcessList.add(newProcessList.get(j));
                    newProcessList.remove(j);
                }
            }
        }
    }

    /**
     * Keeps only OHOS clients whose package name matches no ddmlib client. Objects.equals lets
     * null names compare without throwing.
     */
    private List<OhosClient> filterRepClient(List<Client> clients, List<OhosClient> ohClients) {
        return ohClients.stream().filter(ohClient ->
                        clients.stream().noneMatch(client ->
                                Objects.equals(client.getClientData().getPackageName(), ohClient.getClientData().getPackageName())))
                .collect(Collectors.toList());
    }

    private List<String> obtainHalfContainerProcess() {
        final String cmdCommand = "ohsh toybox ps -ef";
        return obtainProcessByCmd(cmdCommand);
    }

    private List<DeviceProcess> obtainAllProcesses() {
        final String cmdCommand = "ps -ef";
        final List<String> processStr = obtainProcessByCmd(cmdCommand);
        return DeviceProcess.parseProcessText(processStr);
    }

    /**
     * Passes a 2000 ms limit to ddmlib. Failures are logged, and whatever lines arrived before the
     * failure are returned, possibly none.
     */
    private List<String> obtainProcessByCmd(String cmdCommand) {
        final CmdProcessReceiver cmdProcessReceiver = new CmdProcessReceiver();
        try {
            harmonyDevice.executeShellCommand(cmdCommand, cmdProcessReceiver, 2000);
        } catch (TimeoutException e) {
            LOGGER.warn("Command execution timed out.");
        } catch (AdbCommandRejectedException e) {
            LOGGER.warn("Command execution rejected.");
        } catch (ShellCommandUnresponsiveException e) {
            LOGGER.warn("Command execution unresponsive.");
        } catch (IOException e) {
            LOGGER.warn("Command ioExecution.");
        }
        return cmdProcessReceiver.processList;
    }
}
