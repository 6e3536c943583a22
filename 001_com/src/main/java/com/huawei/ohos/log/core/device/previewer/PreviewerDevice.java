/*
 * Represents one previewer target as a device that lists no processes, fault logs or shell output
 * and instead relays log text pushed to it. PreviewerManager calls receivePreLog for each parsed
 * log line. The line is kept in currentMsg, and the single listener installed by startReceiveHiLog
 * forwards it to every attached receiver. startReceiveHiLog also replays the manager's buffered
 * history for this device into a HiLogLineReceiver.
 */
package com.huawei.ohos.log.core.device.previewer;

import com.huawei.ohos.log.core.device.AbstractHarmonyDevice;
import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.huawei.ohos.log.hilog.core.receivers.HiLogLineReceiver;
import com.huawei.ohos.log.hilog.core.receivers.HiLogMessageNode;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * define for previewer device.
 *
 */
public class PreviewerDevice extends AbstractHarmonyDevice {

    /**
     * Receivers attached through startReceiveHiLog; each is added once and dropped by
     * stopReceiveHiLog.
     */
    private final List<IProcessOutputReceiver> receivers = new ArrayList<>();

    /**
     * Latest line passed to receivePreLog; the listener reads it from here rather than taking it
     * as an argument.
     */
    private String currentMsg;

    /**
     * interface for previewer listener.
     */
    public interface PreviewerLogListener {
        void onExecuted();
    }

    /**
     * Holds a single listener; addListener replaces any earlier one.
     */
    private PreviewerLogListener mListener;

    public PreviewerDevice(@NotNull String name) {
        super();
        // The previewer name serves as name, id and serial number, and is what log headers'
        // stripped deviceType is compared against.
        this.name = name;
        this.id = name;
        this.serialNumber = name;
        this.status = IHarmonyDevice.Status.ONLINE;
    }

    @Override
    public IHarmonyDevice.Category getCategory() {
        return IHarmonyDevice.Category.PREVIEWER;
    }

    @Override
    public IHarmonyDevice.Type getDeviceType() {
        return IHarmonyDevice.Type.PREVIEWER;
    }

    @Override
    public List<DeviceProcess> getProcessList() {
        // Null tells ProcessMonitor to skip its update, so its process map stays as it was.
        return null;
    }

    @Override
    public List<DeviceProcess> getHalfContainerProcessList() {
        return null;
    }

    @Override
    public boolean isHalfContainer() {
        return false;
    }

    @Override
    public void startReceiveHiLog(IProcessOutputReceiver receiver, int timeOut, TimeUnit timeUnit, Project project) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        // Each call installs a fresh listener over the previous one; because it iterates the whole
        // receivers list, repeated calls still send each line once per receiver.
        addListener(() -> {
            receivers.forEach(re -> {
                re.output(currentMsg, LogDeviceTypeEnum.PREVIEWER);
            });
        });

        // The manager is looked up by the project's location hash; if none is registered, nothing
        // is replayed.
        PreviewerManager previewerDeviceManager = PreviewerManager.getPreviewerManager(project.getLocationHash());
        HiLogMessageNode startNode = null;
        HiLogMessageNode lastNode = null;
        if (previewerDeviceManager != null) {
            startNode = previewerDeviceManager.getStartHiLogMessage();
            lastNode = previewerDeviceManager.getLastHiLogMessage();
        }
        // Walks the buffered linked list from the oldest node up to, but not including, the last
        // node, which is handled after the loop.
        while (startNode != null && startNode != lastNode) {
            String deviceType = startNode.getCurrentHiLogMessage().getHeader().getDeviceType();
            // Drops the first and last character of deviceType before comparing it with the device
            // name, so deviceType needs at least two characters; only HiLogLineReceiver instances
            // get replayed messages.
            if (deviceType.substring(1, deviceType.length() - 1).equals(name)
                    && receiver instanceof HiLogLineReceiver) {
                ((HiLogLineReceiver) receiver).notify(startNode.getCurrentHiLogMessage());
            }
            startNode = startNode.getNextNode();
        }
        // With only one buffered node, lastNode is null and that node was already sent by the
        // loop.
        if (lastNode != null) {
            String deviceType = lastNode.getCurrentHiLogMessage().getHeader().getDeviceType();
            if (deviceType.substring(1, deviceType.length() - 1).equals(name)
                    && receiver instanceof HiLogLineReceiver) {
                ((HiLogLineReceiver) receiver).notify(lastNode.getCurrentHiLogMessage());
            }
        }
    }

    @Override
    public boolean isPrototypeDevice() {
        return false;
    }

    @Override
    public void stopReceiveHiLog(IProcessOutputReceiver receiver) {
        if (receiver != null) {
            // The receiver is interrupted before removal; the listener stays installed but no
            // longer reaches it.
            receiver.interrupt();
        }
        receivers.remove(receiver);
    }

    @Override
    public List<String> getFaultLogEntryList() {
        return null;
    }

    @Override
    public String getFaultLogEntryContent(FaultLogEntry faultLogEntry) {
        return null;
    }

    @Override
    public String executeShellCommand(String command, int timeout, TimeUnit timeUnit) {
        return null;
    }

    @Override
    public void screenCapture(Project project) {
    }

    /**
     * previewer data receiver method.
     *
     * @param msg log message.
     * @param logMessage filtering log entity.
     */
    public void receivePreLog(String msg, HiLogMessage logMessage) {
        String deviceType = logMessage.getHeader().getDeviceType();
        // Lines for other devices are ignored; a match stores the text and fires the listener
        // synchronously on the caller's thread.
        if (deviceType.substring(1, deviceType.length() - 1).equals(name)) {
            currentMsg = msg;
            triggerListener();
        }
    }

    /**
     * add previewer listener.
     *
     * @param listener previewer listener.
     */
    public void addListener(PreviewerLogListener listener) {
        mListener = listener;
    }

    /**
     * trigger previewer log listener.
     */
    public void triggerListener() {
        if (mListener != null) {
            mListener.onExecuted();
        }
    }
}
