/*
 * Shows a modal dialog where the user picks devices, each paired with a module, for a multi-device
 * deployment, and returns the pairs once confirmed. The constructor builds a SuperDevicePicker,
 * loads its device list on a pooled thread, and toggles the OK button through two table listeners.
 * On OK, each device's type is checked against the types its module declares, any device not yet
 * running is launched, and the result is stored as a SuperDeviceFuturesWithModule. Callers read
 * that result with getSuperDeviceFuturesWithModule after showAndGet returns true. Help logs a
 * usage event and runs the device picker help action.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.alibaba.fastjson.JSONArray;
import com.android.tools.analytics.UsageTracker;
import com.android.tools.idea.actions.DevicePickerHelpAction;
import com.android.tools.idea.actions.DevicePickerHelpActionKt;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.editor.HelpHandler;
import com.android.tools.idea.stats.UsageTrackerUtils;
import com.google.wireless.android.sdk.stats.AdbAssistantStats;
import com.google.wireless.android.sdk.stats.AndroidStudioEvent;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.util.Alarm;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiDeviceDeployTargetPickerDialog extends DialogWrapper implements HelpHandler {
    private final SuperDevicePicker superDevicePicker;
    private JPanel superDevicePanel;
    private Project crossDeviceProject;
    /**
     * Null until doOKAction has run, so it only holds a value after the dialog closes through OK.
     */
    private SuperDeviceFuturesWithModule crossDeviceFuturesWithModule;

    public MultiDeviceDeployTargetPickerDialog(Project project, List<Module> listModule) {
        super(project, true);
        // Must run before the picker component is added at the lines below, because it creates
        // superDevicePanel; otherwise the add would hit a null panel.
        initCrossDeviceGUI();

        crossDeviceProject = project;
        superDevicePicker = new SuperDevicePicker(getDisposable(), project, listModule);
        superDevicePanel.add(superDevicePicker.getCrossDeviceComponent(), BorderLayout.CENTER);
        superDevicePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The refresh runs off the event thread, so the constructor and init() do not wait for
        // devices to be discovered.
        ApplicationManager.getApplication().executeOnPooledThread(() -> superDevicePicker.refreshCrossDeviceAvds());

        SuperDeviceSelectDeployDialogTable jTable = this.superDevicePicker.getFocusedComponent();
        // Fires when the table's model object is replaced, for example after a refresh. OK is
        // enabled only when the new model has at least one row and at least one module was passed
        // in. This counts rows, not checked boxes.
        jTable.addPropertyChangeListener("model", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getNewValue() instanceof SuperDeviceSelectDeployDialogTableModel) {
                    SuperDeviceSelectDeployDialogTableModel cTable = (SuperDeviceSelectDeployDialogTableModel)evt.getNewValue();
                    getOKAction().setEnabled(cTable.getData().size() > 0 && listModule.size() > 0);
                }
            }
        });

        // On each selection change, OK is enabled only when at least one device is checked and
        // paired with a module, and the module list is not empty.
        jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                Map<AndroidDevice, Module> map = superDevicePicker.getCheckBoxSelectedDeviceAndModuleMap();
                getOKAction().setEnabled(map.size() > 0 && listModule.size() > 0);
            }
        });

        this.setTitle("Super Device Deployment Configuration");
        this.setModal(true);
        // init() runs createDefaultActions and createCenterPanel, so superDevicePanel and the
        // listeners must already exist by this point.
        this.init();
    }

    private void initCrossDeviceGUI() {
        superDevicePanel = new JPanel();
        superDevicePanel.setLayout(new BorderLayout(0, 0));
    }

    @Nullable
    protected JComponent createCenterPanel() {
        JPanel bigCrossDevicePanel = new JPanel();
        bigCrossDevicePanel.setLayout(new BorderLayout());

        // The loading panel takes the dialog's disposable, so it is released together with the
        // dialog.
        JBLoadingPanel loadingDataPanel = new JBLoadingPanel(new BorderLayout(), getDisposable());
        bigCrossDevicePanel.add(loadingDataPanel, BorderLayout.CENTER);
        loadingDataPanel.add(superDevicePanel);

        return bigCrossDevicePanel;
    }

    @Nullable
    protected String getDimensionServiceKey() {
        // Key under which the platform stores and restores this dialog's size and position.
        return "deploy.picker.dialog";
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return this.superDevicePicker.getFocusedComponent();
    }

    @Nullable
    protected ValidationInfo doValidate() {
        // Returning null means no validation message is ever shown; the listeners in the
        // constructor are the only control over OK.
        return null;
    }

    protected Alarm.ThreadToUse getValidationThreadToUse() {
        return Alarm.ThreadToUse.SWING_THREAD;
    }

    @Override
    protected void doOKAction() {
        Map<AndroidDevice, Module> deviceAndModule = superDevicePicker.getCheckBoxSelectedDeviceAndModuleMap();
        // The selection state is saved before the type checks, so it is kept even when a check
        // fails and the dialog stays open.
        superDevicePicker.setLastSelectedState();

        List<AndroidDevice> deviceList = new ArrayList<>();
        Map<String, String> deviceTypeMap = superDevicePicker.getDeviceTypeMap();
        List<Module> myModules = new ArrayList<>();
        for (Entry<AndroidDevice, Module> entry : deviceAndModule.entrySet()) {
            AndroidDevice androidDevice = entry.getKey();
            Module module = entry.getValue();
            // A serial with no entry in the type map gives a null type, which fails the checks
            // below whenever the module declares types.
            String deviceType = deviceTypeMap.get(androidDevice.getSerial());
            // Check whether the device type is correct
            JSONArray deviceTypeArray = ProjectUtils.getDeviceType(module);
            // A null array means the module declares no types, and any device is accepted.
            // Example: module types ["default"] and device type "phone" pass the inner test;
            // device type "tablet" with the same module shows the notice panel and returns without
            // closing the dialog.
            if (deviceTypeArray != null && !deviceTypeArray.contains(deviceType)) {
                if (!"phone".equals(deviceType) || !deviceTypeArray.contains("default")) {
                    superDevicePicker.showDeviceTypeNoticePanel();
                    return;
                }
            }

            // Devices and modules are appended in the same order, so index i of deviceList pairs
            // with index i of myModules.
            deviceList.add(androidDevice);
            myModules.add(module);
        }

        DeviceFutures deviceFutures = startCrossDevices(deviceList);
        this.crossDeviceFuturesWithModule = new SuperDeviceFuturesWithModule(deviceFutures, myModules);
        // With nothing selected the user sees an error notification, but the dialog still closes
        // through OK below.
        if (crossDeviceFuturesWithModule.size() == 0) {
            DebuggerUtil.notifyError("Verify the device and module first.", crossDeviceProject);
        }

        super.doOKAction();
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // OK starts disabled, and only the listeners in the constructor turn it on.
        this.myOKAction.setEnabled(false);
    }

    public SuperDeviceFuturesWithModule getSuperDeviceFuturesWithModule() {
        return crossDeviceFuturesWithModule;
    }

    protected void doHelpAction() {
        this.launchDiagnostics(AdbAssistantStats.Trigger.DONT_SEE_DEVICE);
    }

    @NotNull
    private DeviceFutures startCrossDevices(@NotNull List<AndroidDevice> crossDevices) {
        // Only devices that are not running are launched; the returned DeviceFutures covers every
        // selected device, running or not.
        for (AndroidDevice crossDevice : crossDevices) {
            if (!crossDevice.isRunning()) {
                crossDevice.launch(crossDeviceProject);
            }
        }
        return new DeviceFutures(crossDevices);
    }

    public void launchDiagnostics(AdbAssistantStats.Trigger trigger) {

        // Records which trigger opened help, tagged with this project's id.
        UsageTracker.log(
                UsageTrackerUtils.withProjectId(
                        AndroidStudioEvent.newBuilder()
                                .setKind(AndroidStudioEvent.EventKind.ADB_ASSISTANT_STATS)
                                .setAdbAssistantStats(
                                        AdbAssistantStats.newBuilder().setTrigger(trigger)),
                        this.crossDeviceProject));

        AnAction action = DevicePickerHelpActionKt.getAction();
        // If the registered action is of another type, nothing beyond the usage log happens.
        if (action instanceof DevicePickerHelpAction) {
            DevicePickerHelpAction helpAction = (DevicePickerHelpAction) action;
            ApplicationManager.getApplication()
                    .invokeLater(() -> {
                        helpAction.actionPerformed(
                                AnActionEvent.createFromDataContext(
                                        "unknown",
                                        null,
                                        new DataContext() {
                                            @Nullable
                                            @Override
                                            public Object getData(String dataId) {
                                                // The data context only answers the project key,
                                                // compared case-insensitively by name; every other
                                                // request gets null.
                                                if (dataId.equalsIgnoreCase(CommonDataKeys.PROJECT.getName())) {
                                                    return crossDeviceProject;
                                                } else {
                                                    return null;
                                                }
                                            }
                                        }
                                )
                        );
                        // If the help action asks for the dialog to close, the dialog is
                        // cancelled, so the caller's showAndGet returns false.
                        if (helpAction.closeDialog()) {
                            doCancelAction();
                        }
                    });
        }
    }
}
