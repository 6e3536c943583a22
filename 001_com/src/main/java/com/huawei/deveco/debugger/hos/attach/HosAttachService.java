/*
 * Serves the attach-to-process flow for devices reached through AndroidDebugBridge. updateDevices
 * scans online devices and records each debuggable process in static maps keyed by serial number
 * plus package name. It then publishes a merged per-device package list. getDebugger rebuilds the
 * ordered debugger list and a name-to-debugger map from the registered extensions.
 * closeOldSessionAndRun uses these maps to look up the chosen debugger and process: it sets up the
 * debugger context, picks Js, Dual or auto behaviour, and attaches unless the process is already
 * attached. The maps are static, so every instance shares them, and an attach only finds a process
 * that the most recent updateDevices call saw.
 */
package com.huawei.deveco.debugger.hos.attach;

import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.hos.debug.JsDebugger;
import com.huawei.deveco.debugger.hos.utils.DebuggerOrderUtils;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.attach.support.AttachAbstractService;
import com.huawei.deveco.debugger.ohos.attach.support.AttachDevices;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.jgoodies.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * description: the service for attach
 */
public class HosAttachService extends AttachAbstractService {

    /**
     * save the devices lists
     */
    private static List<IDevice> devicesList = new ArrayList<>();

    /**
     * save debugger lists
     */
    private static Map<String, AndroidDebugger> debuggerMap = new HashMap<>();

    /**
     * save debugger clients string map
     */
    private static Map<String, Client> debugClientMap = new HashMap<>();

    /**
     * save debugger ohos clients string map
     */
    private static Map<String, OhosClient> debugOhosClientMap = new HashMap<>();

    /**
     * save attach process listener
     */
    private HosAttachListener attachListener;

    /**
     * The private constructor means instances come only from this class itself or from reflection.
     */
    private HosAttachService() {
    }

    @Override
    public void registListener(Project project) {
        // A new listener registers itself with the bridge immediately. releaseResource disposes
        // only the most recent one.
        attachListener = new HosAttachListener(project, this);
    }

    /**
     * find hos devices and trans to the common type
     *
     * @param project project
     */
    public void updateDevices(Project project) {
        // With no bridge yet, the method returns before touching the maps, so the previous device
        // snapshot stays in place.
        AndroidDebugBridge debugBridge = AndroidDebugBridge.getBridge();
        if (debugBridge == null) {
            return;
        }

        List<AttachDevices> commonDeviceList = new ArrayList<>();
        // Copies the bridge's current devices, replacing the shared snapshot.
        devicesList = Lists.newArrayList(debugBridge.getDevices());
        // Both client maps are emptied first, so processes from devices that have gone away do not
        // stay reachable by key.
        debugClientMap.clear();
        debugOhosClientMap.clear();
        devicesList.forEach(device -> {
            //hos only add online device.
            IDevice.DeviceState state = device.getState();
            // Compares the enum constant's name, so only the online state passes; offline or
            // unauthorized devices get no AttachDevices entry at all.
            if (!"online".equalsIgnoreCase(state.name())) {
                return;
            }
            String serialNumber = device.getSerialNumber();

            // Clients whose package name is still null are dropped, because the package name forms
            // part of the map key and the listed entry.
            List<Client> clients = Arrays.stream(device.getClients())
                .filter(it -> it.getClientData().getPackageName() != null).collect(Collectors.toList());
            List<OhosClient> ohosClients = Arrays.stream(OhosClient.getOhosClients(device))
                .filter(it -> it.getClientData().getPackageName() != null).collect(Collectors.toList());
            //if device contain both Clients and OhosClients, merge these two list
            List<String> ohosClientPackageNames = ohosClients.stream().map(it -> {
                String packageName = it.getClientData().getPackageName();
                // The key is a plain concatenation: serial "SN1" with package "com.demo" gives
                // "SN1com.demo". closeOldSessionAndRun rebuilds the same key for its lookup.
                HosAttachService.debugOhosClientMap.put(serialNumber + packageName, it);
                return packageName;
            }).collect(Collectors.toList());
            List<String> clientPackageNames = clients.stream().map(it -> {
                String packageName = it.getClientData().getPackageName();
                // A package that appears both as a Client and as an OhosClient gets an entry in
                // each map under the same key.
                HosAttachService.debugClientMap.put(serialNumber + packageName, it);
                return packageName;
            }).collect(Collectors.toList());

            // For example, ohos packages [a, b] and classic packages [b, c] give {a, b, c}; the
            // HashSet removes the duplicate but does not keep any order.
            List<String> unionPackageNames = getUnionPackageNames(ohosClientPackageNames, clientPackageNames);
            AttachDevices commonDevices = new AttachDevices(device.getSerialNumber(),
                DebuggerUtils.getDeviceType(device), device.getName(), unionPackageNames);
            commonDeviceList.add(commonDevices);
        });

        //Merge two clients to a virtual interface to facilitate device selection.
        AttachAbstractService.setHosDevices(commonDeviceList);
        //Send the device list to the system part.
        sendDeviceBySystem(project, "harmony", commonDeviceList);
    }

    /**
     * Merges the two package-name lists for one device into a list without duplicates.
     */
    private List<String> getUnionPackageNames(List<String> ohosClientPackageNames, List<String> clientPackageNames) {
        Set<String> packageNames = new HashSet<>();
        packageNames.addAll(ohosClientPackageNames);
        packageNames.addAll(clientPackageNames);
        return new ArrayList<>(packageNames);
    }

    @Override
    public String getServiceName() {
        return this.getClass().getName();
    }

    @Override
    public String getBundleName(Project project) {
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        String packageName = "";
        if (targetProjectModel instanceof HosProjectModel) {
            packageName = ((HosProjectModel) targetProjectModel).getBundleName();
        }
        // Returns an empty string when the target model is not a HosProjectModel or when its
        // bundle name is blank.
        return Strings.isNotBlank(packageName) ? packageName : "";
    }

    @Override
    public void releaseResource() {
        // The null check covers a release before registListener has run.
        if (attachListener != null) {
            attachListener.dispose();
        }
    }

    /**
     * get debugger names list and return to front.
     *
     * @return get debugger names list
     */
    public List<String> getDebugger() {
        List<String> debuggers = new ArrayList<>();
        // The map and the shared priority queue are reset first, so repeated calls do not collect
        // stale or duplicate debuggers.
        debuggerMap.clear();
        DebuggerOrderUtils.clean();
        for (AndroidDebugger<?> debugger : AndroidDebugger.EP_NAME.getExtensions()) {
            DebuggerOrderUtils.addToDebuggerPriorityQueue(debugger);
        }
        // Draining the queue makes the returned list follow the order set by DebuggerOrderUtils.
        // If two debuggers share a display name, the list shows both but the map keeps the one
        // polled last.
        while (DebuggerOrderUtils.queueSize() > 0) {
            AndroidDebugger debugger = DebuggerOrderUtils.poll();
            debuggers.add(debugger.getDisplayName());
            debuggerMap.put(debugger.getDisplayName(), debugger);
        }
        return debuggers;
    }

    /**
     * get debugger map
     *
     * @return debuggerMap local debuggerMap
     */
    public Map<String, AndroidDebugger> getDebuggerMap() {
        // Returns the shared map itself, filled by the last getDebugger call.
        return debuggerMap;
    }

    /**
     * Close the old session and open new debugger session.
     *
     * @param project project
     * @param data    the detail attach info.
     */
    public void closeOldSessionAndRun(Project project, JSONObject data) {
        // Rebuilds debuggerMap so the name from the request resolves against the extensions
        // registered now.
        getDebugger();
        String debuggerName = data.getString("debugger");
        AndroidDebugger debugger = debuggerMap.getOrDefault(debuggerName, null);

        // Dual mode has no debugger object of its own: the Js debugger instance is reused and
        // switched to the Dual debug type.
        if (debuggerName.equals(DualDebugger.DISPLAY_NAME)) {
            debugger = debuggerMap.getOrDefault(JsDebugger.DISPLAY_NAME, null);
            if (debugger instanceof JsDebugger) {
                ((JsDebugger) debugger).setCurrentDebugType(DualDebugger.DISPLAY_NAME);
            }
        }

        // Fills the context's debugger state with target and modules before any attach reads it.
        setDebuggerState(project);
        // A non-null result happens only for an OpenHarmony project with the auto debugger chosen,
        // and it replaces the debugger picked above.
        if (setInternalDebugger(project, debuggerName) != null) {
            debugger = setInternalDebugger(project, debuggerName);
        }

        // The Js debugger is one shared instance, so choosing Js explicitly sets its type back in
        // case an earlier call left it on Dual.
        if (debuggerName.equals(JsDebugger.DISPLAY_NAME) && debugger instanceof JsDebugger) {
            ((JsDebugger) debugger).setCurrentDebugType(JsDebugger.DISPLAY_NAME);
        }

        //Get serialized information
        String deviceName = data.getString("serialNumber");
        // The "client" field carries the package name, which completes the serial-plus-package key
        // built by updateDevices.
        String clientPackage = data.getString("client");
        //Obtain the original Client information, and make an uninstalled judgment on this stage for the time being.
        Client debugClient = debugClientMap.getOrDefault(deviceName + clientPackage, null);
        //Obtain the new OhosClient information in which the judgment is uninstalled.
        OhosClient ohosClient = debugOhosClientMap.getOrDefault(deviceName + clientPackage, null);
        // When both kinds of client exist for the key, the OhosClient is used. If neither exists,
        // the method does nothing.
        if (ohosClient != null) {
            // The pid, serial number and debugger name go to isMultiAttach; a true result shows
            // the attachMultiWaring notice and skips the attach.
            String pid = String.valueOf(ohosClient.getClientData().getPid());
            // if attached already, needn't process again.
            if (isMultiAttach(project, deviceName, pid, debuggerName)) {
                attachMultiWaring(project);
                return;
            }
            debugger.attachToOhosClient(project, ohosClient);
        } else if (debugClient != null) {
            String pid = String.valueOf(debugClient.getClientData().getPid());
            // if attached already, needn't process again.
            if (isMultiAttach(project, deviceName, pid, debuggerName)) {
                attachMultiWaring(project);
                return;
            }
            // The fallback path attaches through the classic Client API with the same
            // already-attached check.
            debugger.attachToClient(project, debugClient);
        }
    }

    /**
     * Set the debugger to the context of the original debugging session.
     *
     * @param project project
     */
    private void setDebuggerState(Project project) {
        // set all context here
        OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
        // Each missing piece (context, state for the current debugger type, selected module) ends
        // the method and leaves the state as it was.
        if (debuggerContext == null) {
            return;
        }
        DebuggerState debuggerState = debuggerContext.getDebuggerState(debuggerContext.getDebuggerType());
        if (debuggerState == null) {
            return;
        }
        OhosModuleModel selectedModule = ProjectUtil.getSelectedModule(project);
        if (selectedModule == null) {
            return;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(selectedModule);
        // The target comes from the selected module's current target in TargetManager.
        debuggerState.setTarget(ohosTarget);
        ModuleWrapper moduleWrapper = new ModuleWrapper(selectedModule);
        debuggerState.setModuleWrapper(moduleWrapper);
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        // Without a selected run configuration, the multi-module list holds only the selected
        // module; otherwise ProjectUtil builds it from the run configuration and the project
        // model.
        if (settings == null) {
            ModuleWrapper[] multiModuleWrapper = {moduleWrapper};
            debuggerState.setMultiModuleWrapper(multiModuleWrapper);
        } else {
            RunConfiguration runConfiguration = settings.getConfiguration();
            debuggerState.setMultiModuleWrapper(ProjectUtil
                .getDebugStateMultiModuleWrapper(runConfiguration, projectModel, moduleWrapper));
        }
    }

    /**
     * Returns a specific JS debugger based on the Js project
     *
     * @param project      project
     * @param debuggerName debuggerName
     * @return the new custom Debugger
     */
    private AndroidDebugger setInternalDebugger(Project project, String debuggerName) {
        // Applies only to OpenHarmony projects with the auto debugger chosen; any other case falls
        // through to null.
        if (ProjectUtil.isOpenHarmonyProject(project)
            && debuggerName.equals(OpenHarmonyAutoDebugger.DISPLAY_NAME)) {
            AndroidDebugger debugger = debuggerMap.getOrDefault(JsDebugger.DISPLAY_NAME, null);
            OhosModuleModel module = ProjectUtil.getSelectedModule(project);
            if (debugger instanceof JsDebugger) {
                // A selected module that contains a native module switches the shared Js debugger
                // to Dual; otherwise, including when no module is selected, it is set to Js.
                if (module != null && DebuggerUtils.containNativeModule(module, project)) {
                    ((JsDebugger) debugger).setCurrentDebugType(DualDebugger.DISPLAY_NAME);
                } else {
                    ((JsDebugger) debugger).setCurrentDebugType(JsDebugger.DISPLAY_NAME);
                }
                return debugger;
            }
        }
        // Null is also returned when no JsDebugger is registered under its display name.
        return null;
    }

    @SuppressWarnings("unused")
    private void terminateRunSessions(Project project) {
        ProcessHandler[] runningProcesses = ExecutionManager.getInstance(project).getRunningProcesses();
        for (ProcessHandler handler: runningProcesses) {
            if (!handler.isProcessTerminating() && !handler.isProcessTerminated()) {
                PropertiesComponent.getInstance(project).setValue("readyToAttach", true);
                handler.detachProcess();
            }
        }
    }

    /**
     * get debuggerClientMap
     *
     * @return debuggerClientMap
     */
    public Map<String, Client> getDebuggerClientMap() {
        // Returns the shared static map that updateDevices fills, not a copy.
        return debugClientMap;
    }

}
