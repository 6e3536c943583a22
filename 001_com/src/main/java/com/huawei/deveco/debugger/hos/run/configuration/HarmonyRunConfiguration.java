/*
 * Defines the Harmony app run configuration, which turns a module and a selected device into an
 * OpenHarmonyRunState. doGetState checks the module, debug support and the target device, and may
 * ask for a screen shape and resolution for lite devices. It then builds a process handler and
 * console and packs them, with this configuration's flags, into OpenHarmonyParameters. The device
 * checks write harmonyDeviceItem or openHarmonyDeviceItem as side effects, and selectResolution
 * and constructParameters read those fields later in the same call. The deploy-multi-HAP and
 * reinstall flags persist as XML child elements, and validate rejects configurations whose
 * before-run tasks come from other providers.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.alibaba.fastjson.JSONArray;
import com.android.tools.idea.run.AndroidAppRunConfigurationBase;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.stats.RunStats;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.debugger.hos.HarmonyDebugMessageBundle;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceItem;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceWrapper;
import com.huawei.deveco.debugger.hos.deployment.RouterDeviceFutures;
import com.huawei.deveco.debugger.hos.deployment.RouterDeviceProducer;
import com.huawei.deveco.debugger.hos.gradle.HarmonyBuildTaskProvider;
import com.huawei.deveco.hos.testframework.build.HarmonyMakeBeforeRunTaskProvider;
import com.huawei.deveco.debugger.hos.run.configuration.editor.HarmonyRunConfigurationEditor;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.MultiResolutionSelectionDialog;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.run.OpenHarmonyParameters;
import com.huawei.deveco.debugger.ohos.run.OpenHarmonyRunState;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.WriteExternalException;

import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyRunConfiguration extends AndroidAppRunConfigurationBase {
    private static final Logger LOG = Logger.getInstance(HarmonyRunConfiguration.class);
    /**
     * Set from the configuration module at the start of each doGetState; checkDeviceFutures and
     * selectResolution read it from here rather than taking it as a parameter.
     */
    private com.intellij.openapi.module.Module module;
    /**
     * Persisted as DEPLOY_MULTI_HAP and handed to the run state through constructParameters.
     */
    private boolean isDeployMultiHap = false;
    private boolean isReinstall = false;
    /**
     * Not persisted; only setTest changes it, and it reaches the run state as params.isTest.
     */
    private boolean isTest = false;
    /**
     * Both device items are reset at the start of each doGetState and the checks set at most one
     * of them; both stay null when the selected item is of neither type.
     */
    private OpenHarmonyDeviceItem openHarmonyDeviceItem;
    private HarmonyDeviceItem harmonyDeviceItem;

    public HarmonyRunConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    @Nullable
    public RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
            @NotNull RunStats stats) {
        module = getConfigurationModule().getModule();
        if (module == null) {
            DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("module.not.found"), env.getProject());
            return null;
        }
        // Only the default debug executor counts as debugging; any other executor skips the
        // debug-support and hybrid-package checks.
        boolean isDebug = executor instanceof DefaultDebugExecutor;
        if (isDebug && !DebuggerUtils.isDebugSupported(module)) {
            DebuggerUtil.notifyError("The current module does not support debugging.", env.getProject());
            return null;
        }

        // Clearing both items first keeps a device from an earlier run out of this one, because
        // the checks below set only the item that matches.
        harmonyDeviceItem = null;
        openHarmonyDeviceItem = null;
        boolean isCorrect = checkDeviceFutures(env.getProject());
        if (!isCorrect) {
            return null;
        }
        // Lite device need to select resolution
        if (harmonyDeviceItem != null && harmonyDeviceItem.getHarmonyDevice().isLiteDevice()) {
            // On Linux the run stops here, before any resolution dialog is shown.
            if (SystemInfo.isLinux) {
                DebuggerUtil.notifyError("Previewer is not supported on Linux.", env.getProject());
                return null;
            }
            if (!selectResolution(env.getProject())) {
                return null;
            }
        }
        // Only an entry-type module with mixed packaging is refused, and only when debugging; a
        // normal run of the same module continues.
        if (isDebug && "entry".equals(ProjectUtils.getModuleType(module)) && DebuggerUtils.isMixPackage(module)) {
            DebuggerUtil.notifyError("This module uses a hybrid packaging solution and does not support debugging.",
                    env.getProject());
            return null;
        }
        DebuggerUtil.detachExistingProcess(env);
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(env.getProject());
        // The bundle name stays empty unless the target project model is a HosProjectModel; it is
        // passed to the process handler.
        String bundleName = "";
        if (projectModel instanceof HosProjectModel) {
            bundleName = projectModel.getBundleName();
        }

        ProcessHandler processHandler = new AndroidProcessHandler(env.getProject(), bundleName, false);
        ConsoleView consoleView = createAndAttach(processHandler, env.getProject(), executor);

        ModuleWrapper moduleWrapper = new ModuleWrapper(module);

        OpenHarmonyParameters parameters = constructParameters(env, moduleWrapper, consoleView, processHandler);
        return new OpenHarmonyRunState(parameters);
    }

    /**
     * Picks the target device. A module whose device-type list has exactly one entry, router, gets
     * a router device from RouterDeviceProducer. A null or multi-entry list falls through to the
     * device selected in the UI. Example: ["router"] takes the router path, while
     * ["router","phone"] has size 2 and goes to checkDevice.
     */
    private boolean checkDeviceFutures(Project project) {
        JSONArray deviceTypeArray = ProjectUtils.getDeviceType(module);
        if (deviceTypeArray != null && deviceTypeArray.size() == 1 && deviceTypeArray.contains("router")) {
            AndroidFacet facet = new AndroidFacet(module, "DeployTargetProvider", new AndroidFacetConfiguration());
            RouterDeviceProducer producer = new RouterDeviceProducer();
            RouterDeviceFutures routerDeviceFutures = producer.getRouterDevice(project, facet);
            // Unlike the failures in checkDevice, this path returns false without showing any
            // notification.
            if (routerDeviceFutures == null || routerDeviceFutures.getDevices() == null
                    || routerDeviceFutures.getDevices().isEmpty()) {
                return false;
            }
            HarmonyDeviceWrapper harmonyDeviceWrapper = new HarmonyDeviceWrapper(routerDeviceFutures);
            // The item is built from the wrapper alone, and router is set as its simulator device
            // type.
            harmonyDeviceItem = new HarmonyDeviceItem(null, null, null, harmonyDeviceWrapper);
            harmonyDeviceItem.setSimulatorDeviceType("router");
            return true;
        }

        return checkDevice(project);
    }

    /**
     * Reads the UI's selected device and stores it in the matching field. A Harmony device
     * requires a project that is not standard, and an OpenHarmony device requires a standard one.
     */
    private boolean checkDevice(Project project) {
        DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        if (deviceItem == null) {
            DebuggerUtil.notifyError("Select a device first.", project);
            return false;
        }
        if (deviceItem instanceof HarmonyDeviceItem) {
            harmonyDeviceItem = (HarmonyDeviceItem)deviceItem;
            HarmonyDeviceWrapper deviceWrapper = harmonyDeviceItem.getHarmonyDevice();
            // A Harmony item counts as chosen when its futures hold at least one device or when it
            // has a lite device.
            if ((deviceWrapper.getDeviceFutures() == null || deviceWrapper.getDeviceFutures().getDevices().isEmpty())
                    && deviceWrapper.getLiteDevice() == null) {
                DebuggerUtil.notifyError("Select a device first.", project);
                return false;
            }
            if (ProjectUtils.isStandardProject(project)) {
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("HOS_STANDTARD_PPOJECT_ERROR"), project);
                return false;
            }
        } else if (deviceItem instanceof OpenHarmonyDeviceItem) {
            openHarmonyDeviceItem = (OpenHarmonyDeviceItem) deviceItem;
            if (!ProjectUtils.isStandardProject(project)) {
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("OHOS_STANDTARD_PPOJECT_ERROR"), project);
                return false;
            }
        } else {
            // Other item types are only logged; the method still returns true, so the run
            // continues with a null device item.
            LOG.warn("deviceItem is not an instance of harmony or openHarmony.");
        }
        return true;
    }


    public HarmonyDeviceItem getHarmonyDeviceItem() {
        return harmonyDeviceItem;
    }

    /**
     * Chooses the dialog's device kind, shows the resolution dialog and stores the chosen shape
     * and resolution in the project's LaunchAppInfo. It returns true only when the user confirms
     * and a LaunchAppInfo exists.
     */
    private boolean selectResolution(Project project) {
        String deviceType = "";
        if ("Huawei Lite Wearable Simulator".equals(harmonyDeviceItem.getHarmonyDevice().getLiteDevice()
                .getDeviceName())) {
            deviceType = "liteWearable";
        } else {
            // For any lite device other than the wearable simulator, the module's compile SDK
            // version decides: version 7 is refused with an error, and any other value uses
            // smartVision.
            Integer apiVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
            if (apiVersion == 7) {
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("JERRY_DEBUG_SUPPORT", "smartVision"),
                        project);
                return false;
            }
            deviceType = "smartVision";
        }

        MultiResolutionSelectionDialog dialog = new MultiResolutionSelectionDialog(project, deviceType);
        // Cancelling the dialog, or a missing LaunchAppInfo, returns false, and doGetState then
        // stops without a state.
        if (dialog.showAndGet()) {
            Map<String, String> shapeAndResolution = dialog.getShapeAndResolution();
            LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
            if (launchAppInfo != null) {
                launchAppInfo.setShapeAndResolution(shapeAndResolution);
                return true;
            }
        }

        return false;
    }

    /**
     * Protected hook that subclasses can override to supply another console; this version does not
     * use the executor.
     */
    protected ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project,
            @NotNull Executor executor) {
        return DebuggerUtils.createAndAttach(handler, project);
    }

    /**
     * The module parameter here is the ModuleWrapper, and it shadows the field of the same name.
     */
    private OpenHarmonyParameters constructParameters(
            ExecutionEnvironment env,
            ModuleWrapper module,
            ConsoleView consoleView,
            ProcessHandler processHandler) {
        OpenHarmonyParameters params = new OpenHarmonyParameters();
        params.environment = env;
        params.module = module;
        params.isDeployMultiHap = isDeployMultiHap;
        params.isReinstall = isReinstall;
        params.configuration = this;
        params.consoleView = consoleView;
        params.processHandler = processHandler;
        params.isTest = isTest;
        // harmonyDeviceItem is used when set; otherwise the OpenHarmony item is passed, and that
        // item may also be null.
        if (harmonyDeviceItem == null) {
            params.deviceItem = openHarmonyDeviceItem;
        } else {
            params.deviceItem = harmonyDeviceItem;
        }
        return params;
    }

    /**
     * The executor argument is not used; the result depends only on which providers the before-run
     * tasks come from.
     */
    public List<ValidationError> validate(@Nullable Executor executor) {
        List<ValidationError> errors = Lists.newArrayList();
        List<BeforeRunTask<?>> beforeRunTasks = getBeforeRunTasks();
        // The first before-run task from any other provider (a test configuration's own build
        // step aside) yields a single fatal error. A configuration with no before-run tasks
        // produces no errors.
        for (BeforeRunTask<?> task : beforeRunTasks) {
            if (!task.getProviderId().equals(HarmonyBuildTaskProvider.OBJECT_KEY)
                && !task.getProviderId().equals(HarmonyMakeBeforeRunTaskProvider.ID)) {
                errors.add(ValidationError.fatal("The current configuration is deprecated. Please delete the current "
                        + "configuration and manually create the Harmony OS App Configuration."));
                return errors;
            }
        }
        return errors;
    }

    /**
     * Only subclasses can change this flag, and writeExternal does not store it.
     */
    protected void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        super.readExternal(element);
        final Element mulHapEle = element.getChild("DEPLOY_MULTI_HAP");
        final Element reinstallEle = element.getChild("REINSTALL_APPLICATION");
        // A missing DEPLOY_MULTI_HAP child returns early, so REINSTALL_APPLICATION is then not
        // read, and both flags keep their current values.
        if (mulHapEle == null) {
            return;
        }
        isDeployMultiHap = mulHapEle.getText().equals("true");

        if (reinstallEle == null) {
            return;
        }
        isReinstall = reinstallEle.getText().equals("true");
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        super.writeExternal(element);
        element.addContent(new Element("DEPLOY_MULTI_HAP").setText(String.valueOf(isDeployMultiHap)));
        element.addContent(new Element("REINSTALL_APPLICATION").setText(String.valueOf(isReinstall)));
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // The base editor is built and its result discarded; the returned editor gets a predicate
        // that always answers false.
        super.getConfigurationEditor();
        final Project project = getProject();
        return new HarmonyRunConfigurationEditor<>(
                project,
                Predicates.alwaysFalse(),
                this
        );
    }

    public boolean getIsDeployMultiHap() {
        return isDeployMultiHap;
    }

    public boolean getIsReinstall() {
        return isReinstall;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException; the same holds for setReinstall.
     */
    public void setIsDeployMultiHap(Boolean isDeployMultiHap) {
        this.isDeployMultiHap = isDeployMultiHap;
    }

    public void setReinstall(Boolean isReinstall) {
        this.isReinstall = isReinstall;
    }
}
