/*
 * Device selection combo box for the fault log view, tied to a fault log tree and project. The
 * constructor subscribes to look-and-feel changes on the application message bus, fills the box,
 * attaches a FaultLogPrintListener for selections, registers with DeviceComboBoxMonitor and loads
 * the device items. dispose drops the tree reference and every action listener, while
 * messageBusDisconnect closes the bus connection separately.
 */
package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.view.components.AbstractDeviceComboBox;
import com.huawei.ohos.log.view.components.DeviceComboBoxMonitor;
import com.huawei.ohos.log.view.listeners.FaultLogPrintListener;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.event.ActionListener;

import org.jetbrains.annotations.NotNull;

/**
 * Fault Log device selection
 *
 */
public class FaultLogDeviceComboBox extends AbstractDeviceComboBox {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogDeviceComboBox.class);

    private FaultLogEntryTree entryTree;

    private MessageBusConnection connection;

    /**
     * FaultLogDeviceComboBox Constructor
     *
     * @param entryTree FaultLog Entry Tree
     * @param project   current project
     */
    public FaultLogDeviceComboBox(FaultLogEntryTree entryTree, Project project) {
        this.entryTree = entryTree;
        // Passing this combo box as parent disposable ties the connection's lifetime to the box.
        connection = ApplicationManager.getApplication().getMessageBus().connect(this);
        connection.subscribe(LafManagerListener.TOPIC, new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(@NotNull LafManager source) {
                // Reinstalls the Swing UI delegate so the box is redrawn in the new look and feel.
                updateUI();
            }
        });
        initComboBox();
        addActionListener(new FaultLogPrintListener(this, this.entryTree, project));
        DeviceComboBoxMonitor.INSTANCE.registerDeviceComboBox(this);
        updateDeviceItems();
    }

    @Override
    public void dispose() {
        // After dispose the print listener is gone and the tree reference is null, so selections
        // no longer reach the tree.
        this.entryTree = null;
        for (ActionListener actionListener : this.getActionListeners()) {
            removeActionListener(actionListener);
        }
        super.dispose();
    }

    public void messageBusDisconnect() {
        // Guards against a null connection before disconnecting and disposing it.
        if (connection != null) {
            connection.disconnect();
            connection.dispose();
        }
    }
}
