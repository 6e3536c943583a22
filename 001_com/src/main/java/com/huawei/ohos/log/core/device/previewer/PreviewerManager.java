/*
 * Turns previewer status and log events from the IDE message bus into virtual PreviewerDevice
 * instances and keeps a size-bounded history of parsed log messages per project. The constructor
 * subscribes two handlers. Status events create devices on start and drop them on hide, notifying
 * device listeners. Log events parse each line, append it to a singly linked history, may show a
 * one-time balloon, and forward the line to the matching device. Instances sit in a static map so
 * a PreviewerDevice can reach its project's history through getPreviewerManager. Events from other
 * projects, or after removePreviewerManager cleared the project, are ignored.
 */
package com.huawei.ohos.log.core.device.previewer;

import com.huawei.deveco.common.message.previewer.PreviewerLogEntity;
import com.huawei.deveco.common.message.previewer.PreviewerLogTopic;
import com.huawei.deveco.common.message.previewer.PreviewerStatusEntity;
import com.huawei.deveco.common.message.previewer.PreviewerStatusTopic;
import com.huawei.ohos.log.core.device.AbstractHarmonyDevice;
import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.IHarmonyDeviceListener;
import com.huawei.ohos.log.core.device.LogDeviceTypeEnum;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.huawei.ohos.log.hilog.core.parsers.HiLogLineParser;
import com.huawei.ohos.log.hilog.core.receivers.HiLogMessageNode;
import com.intellij.execution.impl.ConsoleBuffer;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JComponent;

/**
 * previewer devices manager.
 *
 */
public final class PreviewerManager extends DeviceAbstractManager {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PreviewerManager.class);

    /**
     * Shared by all projects; keyed by the name given to addPreviewerManager, which
     * getPreviewerManager compares with a project location hash.
     */
    private static final Map<String, PreviewerManager> PREVIEWER_MANAGER_MAP = new ConcurrentHashMap<>();

    /**
     * Compared with the summed toString lengths kept in currentHiLogMessageBufferSize.
     */
    private static final int MAX_BUFFER_SIZE = 4 * 1024 * 1024;

    private static final String PREVIEWER_START = "PREVIEWER_START";

    private static final String PREVIEWER_HIDE = "PREVIEWER_HIDE";

    private static final String PREVIEWER_REFRESH = "PREVIEWER_REFRESH";

    private static final String PREVIEWER_LOG = "PREVIEWER_LOG";

    /**
     * Static, so once a balloon is scheduled for one project, later previewer logs in any project
     * never show it again.
     */
    private static boolean firstPopUp = true;

    private static final String PREVIEWER_POPUP_MSG = "Previewer running logs";

    /**
     * Devices keyed by name; a new start event overwrites devices with the same name, and hide
     * clears them all.
     */
    private final Map<String, PreviewerDevice> deviceMap = new ConcurrentHashMap<>();

    private final List<IHarmonyDeviceListener> deviceChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Head of the history list and the oldest kept message; null when the history is empty.
     */
    private HiLogMessageNode startHiLogMessage = null;

    /**
     * Tail of the history list; stays null while the list holds a single node, so readers must
     * handle a head without a tail.
     */
    private HiLogMessageNode lastHiLogMessage = null;

    /**
     * Sum of the toString lengths of kept messages; it is reset only when appendLogMessage creates
     * a new head, not by start or hide.
     */
    private int currentHiLogMessageBufferSize = 0;

    private final HiLogLineParser parser = new HiLogLineParser();

    private Project project;

    /**
     * constructor.
     *
     * @param project plugin project.
     */
    public PreviewerManager(Project project) {
        this.project = project;
        initPreviewerMessageBus();
        initSubscribeMessageBus();
    }

    /**
     * add previewer manager.
     *
     * @param name previewer manager name.
     * @param previewerManager previewer manager.
     */
    public static void addPreviewerManager(String name, PreviewerManager previewerManager) {
        PREVIEWER_MANAGER_MAP.put(name, previewerManager);
    }

    /**
     * remove previewer manager.
     *
     * @param name previewer manager name.
     */
    public static void removePreviewerManager(String name) {
        PreviewerManager removeManager = PREVIEWER_MANAGER_MAP.get(name);
        if (removeManager != null) {
            // Clearing project makes both message-bus handlers return early, because their
            // subscriptions stay connected until the project is disposed.
            removeManager.project = null;
        }
        PREVIEWER_MANAGER_MAP.remove(name);
    }

    /**
     * get previewer manager with name.
     *
     * @param projectName projectName.
     * @return PreviwerManager instance.
     */
    public static PreviewerManager getPreviewerManager(String projectName) {
        // The null check avoids calling ConcurrentHashMap.get with null, which throws; a null or
        // unknown name returns null.
        for (Map.Entry<String, PreviewerManager> entry : PREVIEWER_MANAGER_MAP.entrySet()) {
            if (projectName != null && projectName.equals(entry.getKey())) {
                return PREVIEWER_MANAGER_MAP.get(projectName);
            }
        }
        return null;
    }

    @Override
    public List<IHarmonyDevice> getDeviceList() {
        List<IHarmonyDevice> list = new ArrayList<>(8);
        for (Map.Entry<String, PreviewerDevice> entry : deviceMap.entrySet()) {
            list.add(entry.getValue());
        }
        // Sorting relies on the devices' natural ordering; each call returns a new list.
        Collections.sort(list);
        return list;
    }

    @Override
    public void addDeviceChangeListener(IHarmonyDeviceListener listener) {
        deviceChangeListeners.add(listener);
    }

    /**
     * get startHiLogMessage.
     *
     * @return HiLogMessageNode instance
     */
    public HiLogMessageNode getStartHiLogMessage() {
        return startHiLogMessage;
    }

    /**
     * set startHiLogMessage.
     *
     * @param hiLogMes HiLogMessageNode instance
     */
    public void setStartHiLogMessage(HiLogMessageNode hiLogMes) {
        startHiLogMessage = hiLogMes;
    }

    /**
     * get lastHiLogMessage.
     *
     * @return HiLogMessageNode instace
     */
    public HiLogMessageNode getLastHiLogMessage() {
        return lastHiLogMessage;
    }

    /**
     * set lastHiLogMessage.
     *
     * @param hiLogMes lastHilogMessage
     */
    public void setLastHiLogMessage(HiLogMessageNode hiLogMes) {
        lastHiLogMessage = hiLogMes;
    }

    /**
     * set currentHiLogMessageBufferSize.
     *
     * @param size CurrentHiLogMessageBufferSize
     */
    public void setCurrentHiLogMessageBufferSize(int size) {
        currentHiLogMessageBufferSize = size;
    }

    /**
     * message bus for previewer status.
     */
    private void initPreviewerMessageBus() {
        Application application = ApplicationManager.getApplication();
        MessageBus messageBus = application.getMessageBus();
        // connect(project) ties the subscription to the project so it is disconnected when the
        // project is disposed, which is why project must be assigned before this runs.
        MessageBusConnection messageBusConnection = messageBus.connect(project);
        messageBusConnection.subscribe(PreviewerStatusTopic.PREVIEWER_STATUS_TOPIC, new MyHarmonyCustomTopic());
    }

    /**
     * message bus for previewer log.
     */
    private void initSubscribeMessageBus() {
        Application application = ApplicationManager.getApplication();
        MessageBus messageBus = application.getMessageBus();
        MessageBusConnection messageBusConnection = messageBus.connect(project);
        messageBusConnection.subscribe(PreviewerLogTopic.PREVIEWER_LOG_TOPIC, new MyPreviewerLogCustomTopic());
    }

    /**
     * after update previewer status, add previewer virtual device.
     *
     * @param previewerStatusEntity previewer information.
     */
    private void updatePreviewerStatus(PreviewerStatusEntity previewerStatusEntity) {
        String status = previewerStatusEntity.getStatus();
        // Status events carry a project location hash; events for other projects, or after
        // removal, are dropped before any state changes.
        if (project == null || !project.getLocationHash().equals(previewerStatusEntity.getProjectName())) {
            return;
        }
        List<String> deviceTypeList = previewerStatusEntity.getDeviceTypeList();
        // A start event with an empty device list falls through to the warning branch and changes
        // nothing.
        if (PREVIEWER_START.equals(status) && !deviceTypeList.isEmpty()) {
            // Resetting head and tail drops earlier history; the size counter is reset when the
            // next message becomes the new head.
            startHiLogMessage = null;
            lastHiLogMessage = null;
            List<PreviewerDevice> previewerDevices =
                deviceTypeList.stream().map(PreviewerDevice::new).collect(Collectors.toList());
            // Collectors.toMap throws IllegalStateException if the event lists the same device
            // name twice; existing entries with these names are replaced.
            deviceMap.putAll(
                previewerDevices.stream().collect(Collectors.toMap(AbstractHarmonyDevice::getName, item -> item)));

            previewerDevices.forEach(this::notifyDeviceConnected);
        } else if (PREVIEWER_HIDE.equals(status)) {
            // Devices are marked offline before listeners hear about the disconnect; then the map
            // and history are cleared.
            deviceMap.values().forEach(device -> device.setStatus(IHarmonyDevice.Status.OFFLINE));
            deviceMap.values().forEach(this::notifyDeviceDisconnected);
            deviceMap.clear();
            startHiLogMessage = null;
            lastHiLogMessage = null;
        } else {
            LOGGER.warn("previewer status is illegal");
        }
    }

    private void notifyDeviceConnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceConnected(device));
    }

    private void notifyDeviceDisconnected(IHarmonyDevice device) {
        deviceChangeListeners.forEach(listener -> listener.deviceDisconnected(device));
    }

    private class MyHarmonyCustomTopic implements PreviewerStatusTopic {
        @Override
        public void receiveStatus(PreviewerStatusEntity previewerStatusEntity) {
            LOGGER.warn("previewer status are: {}", previewerStatusEntity.getStatus());
            updatePreviewerStatus(previewerStatusEntity);
        }
    }

    private class MyPreviewerLogCustomTopic implements PreviewerLogTopic {
        @Override
        public void receiveData(PreviewerLogEntity previewerLogEntity) {
            if (PREVIEWER_LOG.equals(previewerLogEntity.getAction())) {
                // Only PREVIEWER_LOG actions for this project are handled; lines the parser cannot
                // read yield an empty Optional and are skipped.
                if (project == null || !project.getLocationHash().equals(previewerLogEntity.getProjectName())) {
                    return;
                }
                String logData = previewerLogEntity.getLogData();
                Optional<HiLogMessage> logMessage = parser.parseLogLine(logData, LogDeviceTypeEnum.PREVIEWER);
                logMessage.ifPresent(hiLogMessage -> {
                    String deviceType = logMessage.get().getHeader().getDeviceType();
                    // The message enters the history before devices get it, so a receiver attached
                    // later can replay it.
                    appendLogMessage(logMessage.get());
                    popupForPreviwererMsg(logMessage.get());
                    deviceMap.values().stream()
                            .filter(device -> deviceType.substring(1, deviceType.length() - 1).equals(device.getName()))
                            .forEach(device -> {
                                device.receivePreLog(logData, logMessage.get());
                    });
                });
            }
        }
    }

    /**
     * Synchronized so the list links and the size counter always change together.
     */
    private synchronized void appendLogMessage(HiLogMessage logMessage) {
        // without the cycle buffer, limit the buffer size to MAX_BUFFER_SIZE (4M characters).
        int size = ConsoleBuffer.useCycleBuffer() ? ConsoleBuffer.getCycleBufferSize() : MAX_BUFFER_SIZE;
        int newMessageLength = logMessage.toString().length();
        // The first message becomes the head and resets the counter to its own length.
        if (startHiLogMessage == null) {
            startHiLogMessage = new HiLogMessageNode(logMessage);
            currentHiLogMessageBufferSize = newMessageLength;
        } else if (lastHiLogMessage == null) {
            lastHiLogMessage = new HiLogMessageNode(logMessage);
            startHiLogMessage.setNextNode(lastHiLogMessage);
            currentHiLogMessageBufferSize += newMessageLength;
        } else {
            HiLogMessageNode newHiLogMessage = new HiLogMessageNode(logMessage);
            lastHiLogMessage.setNextNode(newHiLogMessage);
            lastHiLogMessage = newHiLogMessage;
            currentHiLogMessageBufferSize = currentHiLogMessageBufferSize + newMessageLength;
            // Evicts the oldest messages while the total is over the limit, but stops once only
            // head and tail remain. For example, a limit of 10 with lengths 4, 4 and 4 gives 12,
            // so the first message is dropped and 8 is left.
            while (currentHiLogMessageBufferSize > size && startHiLogMessage.getNextNode() != lastHiLogMessage) {
                currentHiLogMessageBufferSize -= startHiLogMessage.getCurrentHiLogMessage().toString().length();
                startHiLogMessage = startHiLogMessage.getNextNode();
            }
        }
    }

    /**
     * on the first previewer log, if the Log window is not showing, pop up a balloon.
     *
     * @param logMessage logmessage.
     */
    private void popupForPreviwererMsg(HiLogMessage logMessage) {
        ToolWindowManager.getInstance(project).getToolWindow("Log").getComponent();
        JComponent toolWindowComponent = ToolWindowManager.getInstance(project).getToolWindow("Log").getComponent();

        // Until a balloon is scheduled, every log message repeats this check; the flag is cleared
        // only when the Log tool window is not showing.
        if (firstPopUp) {
            LOGGER.warn("first pop, for previewer logs, the Log window is open: {}", toolWindowComponent.isShowing());
            if (!toolWindowComponent.isShowing()) {
                firstPopUp = false;
                // invokeLater shows the balloon later on the UI thread rather than on the
                // message-bus thread.
                ApplicationManager.getApplication()
                    .invokeLater(
                        () -> ToolWindowManager.getInstance(project).notifyByBalloon("Log",
                            MessageType.INFO,
                            PREVIEWER_POPUP_MSG));
            }
        }
    }
}
