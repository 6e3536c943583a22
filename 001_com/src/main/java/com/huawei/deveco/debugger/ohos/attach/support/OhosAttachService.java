/*
 * Collects connected devices and their debuggable clients from the device connector, offers a list
 * of debuggers for attaching, and starts an attach to a client the user picked. updateDevices
 * fills the static client map and publishes the device list; getDebugger fills the static debugger
 * map. closeOldSessionAndRun looks up both maps by names taken from the JSON request, so both
 * lookups depend on those earlier calls having run with matching names. getDebugger reads the
 * project from the listener that registListener creates, so registListener has to be called first,
 * and releaseResource disposes that listener.
 */
package com.huawei.deveco.debugger.ohos.attach.support;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DeviceState;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Attach service for OpenHarmony devices; both maps are static, so every instance reads and writes
 * the same entries.
 */
public class OhosAttachService extends AttachAbstractService {

    private OhosAttachService() {

    }

    /**
     * Keyed by debugger display name and rebuilt from scratch on each getDebugger call.
     */
    private static Map<String, OpenHarmonyDebugger> DEBUGGER_MAP = new HashMap<>();

    // Keyed by serial number followed by package name.
    private static Map<String, DebugClient> DEBUGGER_CLIENT_MAP = new HashMap<>();



    /**
     * Replaced on each updateDevices call by an unmodifiable List.of snapshot, which also rejects
     * null elements.
     */
    private List<Devices> devicesList = new ArrayList<>();

    /**
     * Stays null until registListener runs; getDebugger dereferences it and releaseResource checks
     * it.
     */
    private OhosAttachListener ohosAttachListener;

    @Override
    public void registListener(Project project) {
        ohosAttachListener =new OhosAttachListener(project, this);
    }

    @Override
    public void updateDevices(Project project) {
        HarmonyDebugConnector hdc = HarmonyDebugConnector.getHdcConnector();
        // With no connector, nothing is updated: the device list, client map and published devices
        // all keep their old values.
        if (hdc == null) {
            return;
        }
        List<AttachDevices> commonDeviceList = new ArrayList<>();
        devicesList = List.of(hdc.getDevices());
        // Cleared before refilling so that clients from devices that have gone away cannot still
        // be looked up.
        DEBUGGER_CLIENT_MAP.clear();
        devicesList.forEach(devices -> {
            DeviceState state = devices.getState();
            // Only devices whose status equals "connected", ignoring case, are listed; any others
            // add neither a device entry nor map entries.
            if (!"connected".equalsIgnoreCase(state.getStatus())) {
                return;
            }
            String serialNumber = devices.getSerialNumber();
            // Clients without a package name are dropped, because the package name is both the map
            // key suffix and the text shown for the client.
            List<DebugClient> clients = Arrays.stream(devices.getAllDebugClients())
                    .filter((it) -> it.getClientData().getPackageName() != null)
                    .collect(Collectors.toList());
            List<String> clientDescription = clients.stream().map((it) -> {
                String packageName = it.getClientData().getPackageName();
                // The key is plain concatenation, so serial "ABC" and package "com.x" give
                // "ABCcom.x"; a second client with the same package on the same device overwrites
                // the first.
                DEBUGGER_CLIENT_MAP.put(serialNumber + packageName, it);
                return it.getClientData().getPackageName();
            }).collect(Collectors.toList());
            // The serial number is passed as both the first and third argument, and the second is
            // always "phone".
            AttachDevices commonDevices = new AttachDevices(serialNumber, "phone",
                    serialNumber, clientDescription);
            commonDeviceList.add(commonDevices);
        });
        // Publishes the list to the shared parent field before it is sent under the "openharmony"
        // system name.
        AttachAbstractService.setOhosDevices(commonDeviceList);
        sendDeviceBySystem(project, "openharmony", commonDeviceList);
    }

    @Override
    public String getServiceName() {
        return this.getClass().getName();
    }

    @Override
    public String getBundleName(Project project) {
        // Empty string is the result when no module is selected or its project model is not an
        // OhosProjectModel.
        String bundleName = "";
        OhosModuleModel selectedModule = ProjectUtil.getSelectedModule(project);
        if (selectedModule == null) {
            return bundleName;
        }
        ProjectModel projectModel = selectedModule.getProjectModel();
        if (projectModel != null && projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            bundleName = ohosProjectModel.getBundleName();
        }
        return bundleName;
    }

    @Override
    public void releaseResource() {
        // Guards against release being called before registListener.
        if (ohosAttachListener != null) {
            ohosAttachListener.dispose();
        }
    }

    @Override
    public List<String> getDebugger() {
        List<String> debuggers = Lists.newLinkedList();
        // Cleared so that closeOldSessionAndRun can only resolve debuggers offered by this latest
        // call.
        DEBUGGER_MAP.clear();
        // The returned names keep the order given by sortDebuggerList.
        List<OpenHarmonyDebugger> debuggerList = OpenHarmonyDebugger.sortDebuggerList(OpenHarmonyDebugger.EP_NAME.getExtensionList());
        RunnerAndConfigurationSettings selectedSettings = RunManager.getInstance(ohosAttachListener.getProject())
                .getSelectedConfiguration();
        RunConfiguration configuration = selectedSettings == null ? null : selectedSettings.getConfiguration();
        for (OpenHarmonyDebugger debugger : debuggerList) {
            // With a hot reload configuration selected, only the debugger whose display name
            // equals OpenHarmonyJsDebugger.DISPLAY_NAME is offered; with any other configuration
            // or none, every debugger is offered.
            if (configuration instanceof HotReloadConfiguration) {
                if (OpenHarmonyJsDebugger.DISPLAY_NAME.equals(debugger.getDisplayName())) {
                    debuggers.add(debugger.getDisplayName());
                    DEBUGGER_MAP.put(debugger.getDisplayName(), debugger);
                }
                continue;
            }
            debuggers.add(debugger.getDisplayName());
            DEBUGGER_MAP.put(debugger.getDisplayName(), debugger);
        }
        return debuggers;
    }

    @Override
    public void closeOldSessionAndRun(Project project, JSONObject data) {
        // The "debugger" value has to match a display name from the most recent getDebugger call.
        String debuggerName = data.getString("debugger");
        OpenHarmonyDebugger debugger = DEBUGGER_MAP.getOrDefault(debuggerName, null);
        OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
        // Returns without attaching if the project has no debugger context or no state for this
        // debugger.
        if (debuggerContext == null) {
            return;
        }
        DebuggerState debuggerState = debuggerContext.getDebuggerState(debugger.getDisplayName());
        if (debuggerState == null) {
            return;
        }
        String serialNumber = data.getString("serialNumber");
        String clientPackage = data.getString("client");
        // Built the same way as the keys in updateDevices: serial number followed by package name.
        DebugClient debugClient = DEBUGGER_CLIENT_MAP.getOrDefault(serialNumber + clientPackage, null);
        String pid = debugClient.getClientData().getPid();
        // If this process is already attached with this debugger, a warning is shown and no attach
        // is made.
        if (isMultiAttach(project, serialNumber, pid, debuggerName)) {
            attachMultiWaring(project);
            return;
        }
        OhosModuleModel selectedModule = ProjectUtil.getSelectedModule(project);
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Without a selected module the target and module wrappers on the state are left as they
        // were; the product is still set below.
        if (selectedModule != null) {
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(selectedModule);
            debuggerState.setTarget(ohosTarget);
            ModuleWrapper moduleWrapper = new ModuleWrapper(selectedModule);
            debuggerState.setModuleWrapper(moduleWrapper);
            RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
            // With no selected run configuration only the selected module is debugged; otherwise
            // ProjectUtil derives the module set from the configuration.
            if (settings == null) {
                ModuleWrapper[] multiModuleWrapper = new ModuleWrapper[]{moduleWrapper};
                debuggerState.setMultiModuleWrapper(multiModuleWrapper);
            } else {
                RunConfiguration runConfiguration = settings.getConfiguration();
                debuggerState.setMultiModuleWrapper(ProjectUtil.getDebugStateMultiModuleWrapper(runConfiguration, projectModel, moduleWrapper));
            }
        }
        OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        debuggerState.setProduct(ohosProduct);
        // Called last so that the debugger sees the target, modules and product set above.
        debugger.attachToClient(project, debuggerState, debugClient);
    }

    /**
     * Detaches, without terminating, every run process that is neither terminating nor terminated;
     * it does nothing if the client has no client data.
     */
    private static void terminateRunSessions(@NotNull Project project, @NotNull DebugClient selectedClient) {
        if (selectedClient.getClientData() == null) {
            return;
        }
        ProcessHandler[] runningProcesses = ExecutionManager.getInstance(project).getRunningProcesses();

        for (ProcessHandler handler : runningProcesses) {
            if (!handler.isProcessTerminating() && !handler.isProcessTerminated()) {
                // The "readyToAttach" project property is set to true before each detach.
                PropertiesComponent.getInstance(project).setValue("readyToAttach", true);
                handler.detachProcess();
            }
        }
    }

    @Override
    public Map<String, OpenHarmonyDebugger> getDebuggerMap() {
        // Returns the live static map itself, so changes made by callers affect this service.
        return DEBUGGER_MAP;
    }

    @Override
    public Map<String, DebugClient> getDebuggerClientMap() {
        return DEBUGGER_CLIENT_MAP;
    }
}
