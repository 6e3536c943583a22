/*
 * A text field that filters fault log entries by bundle name. Each filter run stores the typed
 * text in FaultLogFilterModel, reloads the entries of the device chosen in the shared combo box
 * and passes them to the tree to redraw. A message bus connection owned by this component
 * refreshes the editor's look when the IDE theme changes, and it is closed on dispose.
 */
package com.huawei.ohos.log.faultlog.view.filter;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.services.FaultLoggerServiceImpl;
import com.huawei.ohos.log.faultlog.core.services.IFaultLoggerService;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.FilterComponent;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Has BundleName Filter.
 */
public class BundleFilter extends FilterComponent implements Disposable {
    private FaultLogEntryTree faultLogEntryTree;
    private ComboBox deviceComoBox;
    private FaultLogFilterModel faultLogFilterModel;
    private MessageBusConnection connection;

    /**
     * Creates the bundle name filter.
     *
     * @param faultLogEntryTree   tree refreshed after filtering.
     * @param deviceComoBox       combo box holding the selected device.
     * @param faultLogFilterModel model receiving the filter text.
     */
    public BundleFilter(FaultLogEntryTree faultLogEntryTree, ComboBox deviceComoBox,
        FaultLogFilterModel faultLogFilterModel) {
        // Passes "appname" as the property name that FilterComponent stores its history under, and
        // keeps up to 5 past entries.
        super("appname", 5);
        this.faultLogEntryTree = faultLogEntryTree;
        this.deviceComoBox = deviceComoBox;
        this.faultLogFilterModel = faultLogFilterModel;
        getTextEditor().setToolTipText(LanguageProperties.message("message.process_filter"));
        // Connecting with this as parent ties the connection's lifetime to this filter's disposal.
        this.connection =
            ApplicationManager.getApplication().getMessageBus().connect(this);
        connection.subscribe(LafManagerListener.TOPIC, new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(@NotNull LafManager lafManager) {
                // Both the text field and the component that anchors the history popup are
                // re-styled, so they match the new theme.
                getTextEditor().updateUI();
                getPopupLocationComponent().updateUI();
            }
        });
    }

    /**
     * filter the fault log entries.
     */
    public void filter() {
        // FilterComponent calls this when the filter text is applied. The text is stored even when
        // no device is selected, and FaultLogFilterModel.doFilter later matches package names
        // against it.
        String currentInput = getFilter();
        this.faultLogFilterModel.setCustomString(currentInput);
        // Without a selected device, or with a selection that is not a device, only the text is
        // stored and the tree is left as it is.
        if ((deviceComoBox.getSelectedItem() != null) && (deviceComoBox.getSelectedItem() instanceof IHarmonyDevice)) {
            // A new service instance is created on each run, and the full entry list is fetched
            // from the device every time.
            IFaultLoggerService faultLoggerService = new FaultLoggerServiceImpl();
            List<FaultLogEntry> faultLogEntryList =
                faultLoggerService.refreshList((IHarmonyDevice) this.deviceComoBox.getSelectedItem());
            this.faultLogEntryTree.refreshTree(faultLogEntryList);
        }
    }

    /**
     * Disposes the resources.
     */
    @Override
    public void dispose() {
        // The connection is disconnected and disposed here directly, rather than waiting for the
        // parent disposal it was created with.
        if (connection != null) {
            connection.disconnect();
            connection.dispose();
        }
        // Dropping these references means filter must not run after dispose.
        faultLogEntryTree = null;
        faultLogFilterModel = null;
        deviceComoBox = null;
    }
}
