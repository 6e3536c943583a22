/*
 * Shows one HiLog page for one device inside a content container. It wires a line receiver, a
 * console that listens to that receiver, a filter bar and a left tool bar, and it registers itself
 * and its parts with the platform Disposer under the container. A device selection flows openPage
 * → onSelectedDevice → the registered listeners; the first of these, added during init, starts log
 * streaming on a background thread when the device is online. The receiver's restart callback
 * re-enters the same path for the currently selected device. The page's lifetime in seconds is
 * reported once through TraceUtil, by whichever of closePage or dispose runs first.
 */
package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.NumberUtil;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.hilog.core.receivers.HiLogLineReceiver;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentElement;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.huawei.ohos.log.view.listeners.IViewDeviceSelectedListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * HiLog content page
 */
 public class HiLogPanel extends JPanel implements IContentPage {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogPanel.class);

    /**
     * Captured when the panel is constructed; trace measures the page's lifetime from this moment.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Set before the first trace call, so closePage and dispose together report the lifetime at
     * most once.
     */
    private boolean isTraced = false;

    private Project project;
    private IContentContainer contentContainer;
    private String pageId;

    private HiLogConsole logConsole;
    private HiLogFiltersBar filtersBar;
    private HiLogLineReceiver logReceiver;

    /**
     * Listeners are notified in insertion order; the first is the streaming starter added by
     * addSelectedDeviceAction during init.
     */
    private List<IViewDeviceSelectedListener> deviceSelectedListeners = new ArrayList<>();

    /**
     * constructor
     *
     * @param contentContainer IContentContainer
     * @param project project
     */
    private HiLogPanel(@NotNull IContentContainer contentContainer, @NotNull Project project) {
        // BorderLayout supplies the NORTH, CENTER and WEST regions that init fills.
        super(new BorderLayout());
        this.contentContainer = contentContainer;
        this.project = project;
        init();
        // Added after init, because the handler uses logConsole, which init creates.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent componentEvent) {
                // Each resize gives keyboard focus back to the console.
                logConsole.requestFocus();
            }
        });
    }

    /**
     * get all process.
     */
    public List<DeviceProcess> getAllProcess(){
        // Delegates through the filter bar's process combo box to its process monitor.
        return filtersBar.getProcessComboBox().getProcessMonitor().getAllProcessList();
    }

    /**
     * create method
     *
     * @param contentContainer IContentContainer
     * @param project Project
     * @return HiLogPanel
     */
     public static HiLogPanel create(@NotNull IContentContainer contentContainer, @NotNull Project project) {
        return new HiLogPanel(contentContainer, project);
    }

    /**
     * get Element Type
     *
     * @return Type Element Type
     */
    @Override
    public IContentElement.Type getElementType() {
        return IContentElement.Type.PAGE;
    }

    /**
     * get project
     *
     * @return Related project
     */
    @Override
    public Project getProject() {
        return project;
    }

    /**
     * get custom page Id
     *
     * @return page Id
     */
    @Override
    public String getPageId() {
        return pageId;
    }

    /**
     * get the related container
     *
     * @return related container
     */
    @Override
    public IContentContainer getContainer() {
        return contentContainer;
    }

    /**
     * 获取选中的设备信息
     *
     * @return IHarmonyDevice selected device
     */
    @Override
    public IHarmonyDevice getSelectedDevice() {
        // The filter bar owns the selection; the panel keeps no device of its own.
        return filtersBar.getSelectedDevice();
    }

    /**
     * getDeviceProcess info.
     *
     * @param processPid process id
     * @return device process
     */
    @Override
    public DeviceProcess getDeviceProcess(int processPid){
        return filtersBar.getDeviceProcess(processPid);
    }

    /**
     * open page for device
     *
     * @param selectedDevice selected device
     */
    @Override
    public void openPage(IHarmonyDevice selectedDevice) {
        // The receiver is reset and the console cleared before the new device is set, so the page
        // starts empty for the new device.
        logReceiver.reset();
        logConsole.onCleared();
        logConsole.setDevice(selectedDevice);
        // A null device leaves the page cleared, and no streaming is started.
        if (selectedDevice != null) {
            LOGGER.info("open page, device {}, status {}", selectedDevice.getId(), selectedDevice.getStatus().getValue());
            onSelectedDevice(selectedDevice);
        }
    }

    /**
     * close page for selected device
     *
     * @param selectedDevice selected device
     */
    @Override
    public void closePage(IHarmonyDevice selectedDevice) {
        if(selectedDevice != null) {
            LOGGER.info("close page, device is {}", selectedDevice.getId());
            // Streaming is stopped whatever the device status, but the wait of up to 1000 ms for
            // the receiver to exit happens only for an online device.
            selectedDevice.stopReceiveHiLog(logReceiver);
            if (selectedDevice.getStatus() == IHarmonyDevice.Status.ONLINE) {
                logReceiver.waitForExit(1000L);
            }
        }
        if (!isTraced) {
            isTraced = true;
            trace();
        }
    }

    /**
     * add device selected listener
     *
     * @param listener IViewDeviceSelectedListener
     */
    @Override
    public void addDeviceSelectedListener(IViewDeviceSelectedListener listener) {
        deviceSelectedListeners.add(listener);
    }

    /**
     * remove device selected listener
     *
     * @param listener IViewDeviceSelectedListener
     */
    @Override
    public void removeDeviceSelectedListener(IViewDeviceSelectedListener listener) {
        deviceSelectedListeners.remove(listener);
    }

    /**
     * when custom filters have change, should reset filters
     * @param newFilters List<Properties>
     */
    @Override
    public void resetFilters(List<CustomizationFilter.Properties> newFilters) {
        filtersBar.resetFilters(newFilters);
    }

    /**
     * dispose content page
     */
    @Override
    public void dispose() {
        // The interrupt comes first: threadStartReceiveHiLog checks isInterrupted, so a restart
        // callback that arrives during teardown does not start a new stream.
        logReceiver.interrupt();
        deviceSelectedListeners.clear();
        if (!isTraced) {
            isTraced = true;
            trace();
        }
        // The filter bar is disposed first, then the console, then the receiver.
        filtersBar.dispose();
        logConsole.dispose();
        logReceiver.dispose();
    }

    /**
     * update devices
     */
    public void updateDevices() {
        filtersBar.updateDevices();
    }

    /**
     * trace the run time of this page in seconds
     */
    public void trace() {
        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 2999 ms reports as 2 seconds.
        long timeInterval = (endTime - startTime) / 1000L;
        TraceUtil.trace(project,
            TraceUtil.DottingItem.RUN_LOG,
            TraceUtil.DottingItem.SubItem.RUN_TIME,
            String.valueOf(timeInterval));
    }

    /**
     * 初始化
     */
    private final void init() {
        StringBuilder pageId = new StringBuilder();
        pageId.append("HiLog");
        // For example, if the counter returns 3, the page id becomes "HiLog3".
        pageId.append(NumberUtil.IntCounter.getInstance().increase());
        this.pageId = pageId.toString();

        // The receiver must exist before the console, which takes it, and the console must exist
        // before the filter bar, which takes the console.
        logReceiver = new HiLogLineReceiver(this);
        addSelectedDeviceAction();
        logConsole = new HiLogConsole(this, logReceiver);
        filtersBar = new HiLogFiltersBar(this, logConsole);

        // This subscription is how received lines reach the console.
        logReceiver.addListener(logConsole);
        logReceiver.addRestartReceiverListener(new IProcessOutputReceiver.RestartReceiverListener() {
            @Override
            public void doRestart() {
                LOGGER.warn("restart selected device.");
                // A restart uses whichever device the filter bar shows now, which need not be the
                // device that was streaming before.
                threadStartReceiveHiLog(getSelectedDevice());
            }
        });

        // add filter bar
        this.add(filtersBar.getComponent(), BorderLayout.NORTH);
        // add center console
        this.add(logConsole.getComponent(), BorderLayout.CENTER);
        // add tool bar
        this.add(new HiLogToolsBar(logConsole, filtersBar), BorderLayout.WEST);
        // register this panel with container
        Disposer.register(contentContainer, this);
        // register sub components
        Disposer.register(this, filtersBar);
        // The receiver is not registered here; dispose handles it directly after the console.
        Disposer.register(this, logConsole);
        // update device
        updateDevices();
    }

    /**
     * add selected device action
     */
    private void addSelectedDeviceAction() {
        addDeviceSelectedListener(new IViewDeviceSelectedListener() {
            @Override
            public void onSelected(IHarmonyDevice launchedDevice) {
                // Runs on the thread that called onSelectedDevice; only the blocking receive work
                // is moved to the background.
                threadStartReceiveHiLog(launchedDevice);
            }
        });
    }

    /**
     * on select device
     *
     * @param launchedDevice IHarmonyDevice
     */
    private void onSelectedDevice(IHarmonyDevice launchedDevice) {
        deviceSelectedListeners.forEach(listener -> {
            listener.onSelected(launchedDevice);
        });
    }

    /**
     * thread for receiving hi log
     *
     * @param launchedDevice IHarmonyDevice
     */
    private void threadStartReceiveHiLog(IHarmonyDevice launchedDevice) {
        // Null or offline devices are skipped without any message.
        if (launchedDevice != null && launchedDevice.getStatus() == IHarmonyDevice.Status.ONLINE) {
            // Once dispose has interrupted the receiver, no new stream is started.
            if (logReceiver.isInterrupted()) {
                return;
            }
            ThreadUtil.runInBackground(ApplicationManager.getApplication(), () -> {
                launchedDevice.startReceiveHiLog(logReceiver, 0, TimeUnit.SECONDS, project);
            });
        }
    }
}
