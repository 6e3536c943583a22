/*
 * Shows a modal dialog where the user picks devices for a cross-device test run, with a module for
 * each device and one main device chosen by radio button. The constructor builds the picker panel,
 * asks AdbService for a debug bridge for the hdc executable, and starts an AVD refresh on a pooled
 * thread that completes the static SETTABLE_FUTURE. createCenterPanel wraps the picker in a
 * loading panel whose spinner stays up until both futures have completed, or until the bridge
 * fails; callbacks reach the panel on the Swing thread. OK starts disabled, and table listeners
 * enable it when there are rows and modules. doOKAction checks the selection, launches stopped
 * devices and stores the result, which callers read through getCrossDeviceFuturesWithModule once
 * the dialog closes with OK.
 */
package com.huawei.deveco.hos.testframework.run.editor.dialog;

import com.alibaba.fastjson.JSONArray;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.tools.analytics.UsageTracker;
import com.android.tools.idea.actions.DevicePickerHelpAction;
import com.android.tools.idea.actions.DevicePickerHelpActionKt;
import com.android.tools.idea.adb.AdbService;
import com.android.tools.idea.run.AndroidDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.editor.HelpHandler;
import com.android.tools.idea.stats.UsageTrackerUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.wireless.android.sdk.stats.AdbAssistantStats;
import com.google.wireless.android.sdk.stats.AndroidStudioEvent;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hos.testframework.config.CrossDevicePicker;
import com.huawei.deveco.hos.testframework.config.CrossDeviceSelectDeployDialogTable;
import com.huawei.deveco.hos.testframework.config.TestCrossDeviceTableModel;
import com.huawei.deveco.hos.testframework.entity.DeviceModuleTableEntity;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.SdkToolChainsUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.util.Alarm;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog control config
 *
 */
public class MultiDevicePickerDialog extends DialogWrapper implements HelpHandler {
    /**
     * Static, so every dialog instance shares it: once any dialog's AVD refresh has set it, later
     * dialogs see it as done and skip the AVD loading stage.
     */
    private static final SettableFuture<Void> SETTABLE_FUTURE = SettableFuture.create();
    /**
     * Name of the table property whose new value is checked for a TestCrossDeviceTableModel.
     */
    private static final String MODEL = "model";
    /**
     * Device type that is also accepted by modules whose declared device types contain "default".
     */
    private static final String PHONE = "phone";
    private final CrossDevicePicker crossDevicePicker;
    private final ListenableFuture<AndroidDebugBridge> crossDeviceAdbFuture;
    private JPanel crossDevicePanel;
    private final Project crossDeviceProject;
    /**
     * Stays null until doOKAction passes every check.
     */
    private SuperDeviceFuturesWithModule crossDeviceFuturesWithModule;

    public MultiDevicePickerDialog(Project project, List<Module> listModule, Module currentModule) {
        super(project, true);
        // Must run before the picker component is added below, because it creates
        // crossDevicePanel.
        initCrossDeviceGUI();
        crossDeviceProject = project;
        crossDevicePicker = new CrossDevicePicker(getDisposable(), project, listModule, currentModule);
        crossDevicePanel.add(crossDevicePicker.getCrossDeviceComponent(), BorderLayout.CENTER);
        crossDevicePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        AdbService adbService = AdbService.getInstance();
        Optional<File> optionalAdbFile = SdkToolChainsUtil.getHdcPath();
        File adbFile = null;
        if (optionalAdbFile.isPresent()) {
            adbFile = optionalAdbFile.get();
        }
        // When AdbService exists but no hdc path was found, requireNonNull throws
        // NullPointerException here, so the path has to be resolvable before the dialog is built.
        crossDeviceAdbFuture = adbService != null ? adbService.getDebugBridge(Objects.requireNonNull(adbFile))
            : null;
        // The refresh runs off the UI thread; setting SETTABLE_FUTURE afterwards is what lets a
        // waiting loading panel stop.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            crossDevicePicker.refreshCrossDeviceAvds();
            SETTABLE_FUTURE.set(null);
        });
        CrossDeviceSelectDeployDialogTable jTable = crossDevicePicker.getFocusedComponent();
        // When a new table model arrives, OK is enabled only if it has at least one row and at
        // least one module was passed in.
        jTable.addPropertyChangeListener(MODEL, evt -> {
            if (evt.getNewValue() instanceof TestCrossDeviceTableModel) {
                TestCrossDeviceTableModel cTable = (TestCrossDeviceTableModel) evt.getNewValue();
                this.getOKAction().setEnabled(cTable.getData().size() > 0 && listModule.size() > 0);
            }
        });
        // Re-applies the same rule on each selection change, counting the picker's current entity
        // list instead of the model's rows.
        jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                List<DeviceModuleTableEntity> list = crossDevicePicker.getDeviceModuleTableEntityList();
                MultiDevicePickerDialog.this.getOKAction()
                    .setEnabled(list.size() > 0 && listModule.size() > 0);
            }
        });
        setTitle(HarmonyPanelBundle.message("cross.device.configuration"));
        setModal(true);
        // Comes after every field and listener is set, because DialogWrapper.init builds the UI
        // through createCenterPanel, which reads crossDevicePanel and crossDeviceAdbFuture.
        init();
    }

    /**
     * Switches the loading text to virtual devices and stops loading once the AVD refresh ends,
     * whether it succeeds or fails. The callback is always delivered later on the Swing event
     * dispatch thread, even if the refresh is already done.
     */
    private static void showLookCrossDeviceForAvds(JBLoadingPanel lookPanel) {
        lookPanel.setLoadingText(HarmonyPanelBundle.message("looking.virtual.device"));
        Futures.addCallback(SETTABLE_FUTURE, new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                Logger.getInstance(MultiDevicePickerDialog.class).info(HarmonyLogBundle.message("avds.obtained"));
                lookPanel.stopLoading();
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                Logger.getInstance(MultiDevicePickerDialog.class)
                    .info(HarmonyLogBundle.message("unable.obtain.avds"), throwable);
                lookPanel.stopLoading();
            }
        }, SwingUtilities::invokeLater);
    }

    private void initCrossDeviceGUI() {
        crossDevicePanel = new JPanel();
        crossDevicePanel.setLayout(new BorderLayout(0, 0));
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        JPanel bigCrossDevicePanel = new JPanel();
        bigCrossDevicePanel.setLayout(new BorderLayout());
        // Registered with the dialog's disposable, so it is released together with the dialog.
        JBLoadingPanel loadingDataPanel = new JBLoadingPanel(new BorderLayout(), getDisposable());
        bigCrossDevicePanel.add(loadingDataPanel, BorderLayout.CENTER);
        loadingDataPanel.add(crossDevicePanel);
        beginLoadPanel(loadingDataPanel);
        return bigCrossDevicePanel;
    }

    /**
     * Handles three cases. If the bridge and the AVD list are both ready, the picker shows with no
     * spinner. If only the bridge is ready, the "looking for virtual devices" text shows until the
     * refresh ends. If the bridge is still pending, the hdc text shows and DeviceCallback decides
     * the next step.
     */
    private void beginLoadPanel(JBLoadingPanel showDataPanel) {
        if (crossDeviceAdbFuture.isDone()) {
            if (!SETTABLE_FUTURE.isDone()) {
                showDataPanel.startLoading();
                showLookCrossDeviceForAvds(showDataPanel);
            }
        } else {
            showDataPanel.setLoadingText(HarmonyPanelBundle.message("initialing.hdc"));
            showDataPanel.startLoading();
            DeviceCallback callback = new DeviceCallback<>(showDataPanel);
            // The executor runs the callback at once when already on the event dispatch thread and
            // otherwise posts it, so the panel is only ever touched on the Swing thread.
            Futures.addCallback(crossDeviceAdbFuture, callback, runnable -> {
                if (SwingUtilities.isEventDispatchThread()) {
                    runnable.run();
                } else {
                    SwingUtilities.invokeLater(runnable);
                }
            });
        }
    }

    /**
     * a static class used to obtain the result of adbFuture
     */
    static class DeviceCallback<AndroidDebugBridge> implements FutureCallback<AndroidDebugBridge> {
        JBLoadingPanel panel;

        DeviceCallback(JBLoadingPanel showDataPanel) {
            panel = showDataPanel;
        }

        @Override
        public void onSuccess(AndroidDebugBridge androidDebugBridge) {
            Logger.getInstance(MultiDevicePickerDialog.class).info(HarmonyLogBundle.message("debug.bridge.obtained"));
            // If the AVDs were already listed, loading ends here; otherwise the AVD stage takes
            // over with its own text and stops the panel later.
            if (SETTABLE_FUTURE.isDone()) {
                panel.stopLoading();
            } else {
                showLookCrossDeviceForAvds(panel);
            }
        }

        @Override
        public void onFailure(@Nullable Throwable throwable) {
            // On failure the spinner stops at once, without waiting for the AVD refresh.
            panel.stopLoading();
            Logger.getInstance(MultiDevicePickerDialog.class)
                .info(HarmonyLogBundle.message("unable.obtain.debug.bridge"), throwable);
        }
    }

    @Override
    protected @Nullable String getDimensionServiceKey() {
        // Key under which DialogWrapper stores and restores the dialog's size and position.
        return "deploy.picker.dialog";
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
        return crossDevicePicker.getFocusedComponent();
    }

    @Override
    protected @Nullable ValidationInfo doValidate() {
        // No live validation: the OK button's state comes from the table listeners, and the
        // selection rules are checked in doOKAction.
        return null;
    }

    @Override
    protected Alarm.ThreadToUse getValidationThreadToUse() {
        return Alarm.ThreadToUse.SWING_THREAD;
    }

    @Override
    protected void doOKAction() {
        List<DeviceModuleTableEntity> deviceModuleTableEntityList = crossDevicePicker.getDeviceModuleTableEntityList();
        List<AndroidDevice> deviceList = new ArrayList<>();
        Map<String, String> deviceTypeMap = crossDevicePicker.getDeviceTypeMap();
        List<Boolean> radioSelectedList = new ArrayList<>();
        List<Module> myModules = new ArrayList<>();
        String selectedDeviceSerial = null;
        // Rows are checked in order, and the first row that breaks a rule shows a notice and
        // returns, leaving the dialog open and the result unset. A radio-selected row must also be
        // checked, and each checked row's device type must fit its module.
        for (DeviceModuleTableEntity entity : deviceModuleTableEntityList) {
            if (entity.isRadioSelected()) {
                radioSelectedList.add(entity.isRadioSelected());
            }
            if (entity.isRadioSelected() && !entity.isCheckStatus()) {
                crossDevicePicker.showNoticePanel("MAIN_DEVICE_NOTICE");
                return;
            }
            if (entity.isCheckStatus()) {
                AndroidDevice androidDevice = entity.getAndroidDevice();
                Module module = entity.getModule();
                String deviceType = deviceTypeMap.get(androidDevice.getSerial());
                JSONArray deviceTypeArray = ProjectUtils.getDeviceType(module);
                // A null array (the module declares no types) accepts any device. Example: with
                // module types ["default"] and device type "phone", the first test fails to reject
                // it because PHONE matches and "default" is present, so it passes. With "tablet"
                // the same module fails and DEVICE_TYPE_NOTICE is shown.
                if (deviceTypeArray != null && !deviceTypeArray.contains(deviceType) && (!PHONE.equals(deviceType)
                    || !deviceTypeArray.contains("default"))) {
                    crossDevicePicker.showNoticePanel("DEVICE_TYPE_NOTICE");
                    return;
                }
                deviceList.add(androidDevice);
                myModules.add(module);
                // Serial of the main device; if several checked rows were radio-selected, the last
                // one wins.
                if (entity.isRadioSelected()) {
                    selectedDeviceSerial = entity.getSerialNum();
                }
            }
        }
        // The list only counts radio-selected rows; empty means no main device was chosen.
        if (radioSelectedList.size() == 0) {
            crossDevicePicker.showNoticePanel("MAIN_DEVICE_NULLABLE_NOTICE");
            return;
        }
        // Stopped devices are launched before their futures are built.
        DeviceFutures deviceFutures = startCrossDevices(deviceList);
        crossDeviceFuturesWithModule = new SuperDeviceFuturesWithModule(deviceFutures, myModules);
        crossDeviceFuturesWithModule.setSerialNum(selectedDeviceSerial);
        // The error is only reported; the dialog still closes with OK and keeps the empty result.
        if (crossDeviceFuturesWithModule.size() == 0) {
            DebuggerUtil.notifyError(HarmonyHintBundle.message("verify.device.module.first"), crossDeviceProject);
        }
        // Runs only after every check has passed, just before the dialog closes.
        crossDevicePicker.setLastSelectedState();
        super.doOKAction();
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // OK stays disabled until a table listener finds at least one row and one module.
        myOKAction.setEnabled(false);
    }

    /**
     * get the devices and modules chosen after ok button clicked
     */
    public SuperDeviceFuturesWithModule getCrossDeviceFuturesWithModule() {
        return crossDeviceFuturesWithModule;
    }

    @Override
    protected void doHelpAction() {
        launchDiagnostics(AdbAssistantStats.Trigger.DONT_SEE_DEVICE);
    }

    /**
     * start cross devices
     */
    private @NotNull DeviceFutures startCrossDevices(@NotNull List<AndroidDevice> crossDevices) {
        for (AndroidDevice crossDevice : crossDevices) {
            if (!crossDevice.isRunning()) {
                // The launch is started here but not awaited; DeviceFutures receives the devices
                // as they are.
                crossDevice.launch(crossDeviceProject);
            }
        }
        return new DeviceFutures(crossDevices);
    }

    /**
     * launch diagnostics
     */
    @Override
    public void launchDiagnostics(AdbAssistantStats.Trigger trigger) {
        // Records a usage event with the trigger and project before opening the help action.
        UsageTracker.log(UsageTrackerUtils.withProjectId(AndroidStudioEvent.newBuilder()
            .setKind(AndroidStudioEvent.EventKind.ADB_ASSISTANT_STATS)
            .setAdbAssistantStats(AdbAssistantStats.newBuilder().setTrigger(trigger)), crossDeviceProject));
        AnAction action = DevicePickerHelpActionKt.getAction();
        if (action instanceof DevicePickerHelpAction) {
            DevicePickerHelpAction helpAction = (DevicePickerHelpAction) action;

            // The help action runs later on the event dispatch thread with a data context that
            // answers only the project key (matched case-insensitively) and returns null for any
            // other key.
            ApplicationManager.getApplication().invokeLater(new Runnable() {
                @Override
                public void run() {
                    helpAction.actionPerformed(AnActionEvent.createFromDataContext("unknown", null, key -> {
                        if (key.equalsIgnoreCase(CommonDataKeys.PROJECT.getName())) {
                            return crossDeviceProject;
                        }
                        return null;
                    }));
                    // If the help action reports that the picker should close, the dialog is
                    // cancelled.
                    if (helpAction.closeDialog()) {
                        MultiDevicePickerDialog.this.doCancelAction();
                    }
                }
            });
        }
    }
}
