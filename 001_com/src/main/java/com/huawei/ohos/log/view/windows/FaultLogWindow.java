/*
 * Builds the fault log tool window: a filters bar above a fault log panel, sharing one filter
 * model and the panel's entry tree. initWindow must be called once after construction; it builds
 * the layout and subscribes to look-and-feel changes so the split pane and tree colours are
 * redone. Picking a tree entry prints that entry's log for the device chosen in the filters bar.
 * On disposal the window releases its children and its message bus connection, tells
 * AutoFaultLogService the device is disconnected, and reports how long it ran.
 */
package com.huawei.ohos.log.view.windows;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.faultlog.core.services.AutoFaultLogService;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.faultlog.view.components.FaultLogFiltersBar;
import com.huawei.ohos.log.faultlog.view.components.FaultLogPanel;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jetbrains.annotations.NotNull;

/**
 * faultlog toolwindow
 *
 */
public class FaultLogWindow extends BaseWindow implements Disposable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogWindow.class);

    private FaultLogFilterModel faultLogFilterModel;
    private FaultLogPanel faultLogPanel;
    private FaultLogFiltersBar filtersBar;
    /**
     * -1 marks "not yet set"; setStartTime only accepts a value while it still holds -1.
     */
    private long startTime = -1;
    private MessageBusConnection connection;

    public FaultLogWindow(Project project) {
        super(project);
    }

    public void initWindow() {
        // init runs before the subscription so that faultLogPanel exists when a look-and-feel
        // change arrives.
        this.init();
        // Connecting with this window as parent ties the connection's lifetime to the window's
        // disposal.
        connection = ApplicationManager.getApplication().getMessageBus().connect(this);
        connection.subscribe(LafManagerListener.TOPIC, new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(@NotNull LafManager source) {
                UIDefaults defaults = UIManager.getDefaults();
                // These border defaults are removed before the split pane UI is set again, so the
                // new UI does not pick them up.
                defaults.remove("SplitPane.border");
                defaults.remove("SplitPaneDivider.border");
                SwingUtilities.invokeLater(() -> faultLogPanel.setSplitPaneUI());
                // Copies only the panel background's RGB into a new Color for the tree.
                faultLogPanel.getEntryTree().setBackground(new Color(faultLogPanel.getBackground().getRGB()));
            }
        });
    }

    @Override
    public void dispose() {
        if (faultLogPanel != null) {
            Disposer.dispose(faultLogPanel);
        }
        if (filtersBar != null) {
            Disposer.dispose(filtersBar);
        }
        if (connection != null) {
            connection.disconnect();
            connection.dispose();
        }
        AutoFaultLogService autoFaultLogService = AutoFaultLogService.getInstance(project);
        autoFaultLogService.deviceDisconnected();
        long endTime = System.currentTimeMillis();
        // Run time in whole seconds: start 1000 ms and end 61500 ms give (61500 - 1000) / 1000 =
        // 60, sent as "60".
        long period = (endTime - startTime) / 1000;
        TraceUtil.trace(project, TraceUtil.DottingItem.RUN_LOG, TraceUtil.DottingItem.SubItem.RUN_TIME, "" + period);
    }

    /**
     * Only the first call takes effect; later calls leave the recorded start unchanged.
     */
    public void setStartTime(long startTime) {
        if (this.startTime == -1) {
            this.startTime = startTime;
        }
    }

    private void init() {
        this.setLayout(new BorderLayout());
        this.faultLogFilterModel = new FaultLogFilterModel();
        this.faultLogPanel = new FaultLogPanel(this.project, faultLogFilterModel);
        // The filters bar gets the same entry tree and filter model as the panel, so filter
        // changes act on the tree shown below it.
        this.filtersBar = new FaultLogFiltersBar(this.faultLogPanel.getEntryTree(),
                faultLogFilterModel, project);

        FaultLogEntryTree entryTree = this.faultLogPanel.getEntryTree();
        entryTree.setBorder(null);
        entryTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent event) {
                // Selection handling runs on the UI thread; a log is printed only when the device
                // combo holds an IHarmonyDevice, so other items leave the log unchanged.
                ThreadUtil.runInUIThread(() -> {
                    entryTree.setSelectedPath(event.getNewLeadSelectionPath());
                    if (filtersBar.getDevice().getSelectedItem() instanceof IHarmonyDevice) {
                        faultLogPanel.printLog(event.getNewLeadSelectionPath(),
                                (IHarmonyDevice) filtersBar.getDevice().getSelectedItem());
                        entryTree.scrollPathToVisible(entryTree.getSelectedPath());
                    }
                });
            }
        });
        this.add(this.filtersBar, BorderLayout.NORTH);
        this.add(this.faultLogPanel, BorderLayout.CENTER);
        // Registering the children under this window makes disposing the window dispose them as
        // well.
        Disposer.register(this, faultLogPanel);
        Disposer.register(this, filtersBar);
    }
}
