/*
 * Holds the settings of a run configuration for an OpenHarmony module and turns a launch request
 * into a run state. getState first checks the module, product and target, and the selected device,
 * reporting each failure as an IDE notification and returning null. If the checks pass, it builds
 * a process handler and console, notifies registered observers for HarmonyOS-runtime modules and
 * packs everything into parameters for OpenHarmonyRunState. readExternal and writeExternal persist
 * the fields as named child XML elements, with several lists stored as JSON text. The module field
 * must be set through setModule before a launch, because validation fails without it.
 */
package com.huawei.deveco.debugger.ohos.run.configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.debugger.ohos.ConfigurationValidation;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.MultiResolutionSelectionDialog;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.run.OpenHarmonyParameters;
import com.huawei.deveco.debugger.ohos.run.OpenHarmonyRunState;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.editor.OpenHarmonyRunConfigurationEditor;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.multihap.MultiHapModel;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.huawei.deveco.hdclib.ohos.hdc.HdcCommand;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.xdebugger.DefaultDebugProcessHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The RunConfigurationModule passed to the superclass is built from the project alone; the module
 * model used for launching is kept separately in the module field.
 */
public class OpenHarmonyRunConfiguration extends ModuleBasedConfiguration<RunConfigurationModule, Element>
{
    /**
     * Placed on the process handler of hot-reload launches so that other code holding the handler
     * can recognise them; the value is a fixed marker string.
     */
    public static final Key<String> HOT_RELOAD_KEY = Key.create("HotReload.Running");

    private static final Logger LOG = Logger.getInstance(OpenHarmonyRunConfiguration.class);

    private static final String COLON = ":";

    /**
     * Static, so one list is shared by every instance; getObservers returns the live list, so
     * callers register by adding to it, and getState calls update on each entry in list order.
     */
    private static List<Observer> observers = new ArrayList<Observer>();

    /**
     * Replaced by getHarmonyDebuggerContext whenever its debugger type no longer equals debugType.
     */
    protected OpenHarmonyDebuggerContext myOpenHarmonyDebuggerContext = new OpenHarmonyDebuggerContext(OpenHarmonyAutoDebugger.DISPLAY_NAME);

    private boolean isDeployMultiHap = false;

    private boolean isReinstall = false;

    private OhosModuleModel module;

    private boolean isTest = false;

    /**
     * Consulted by getDebugType only while debugType still equals the automatic display name.
     */
    private String autoDebugType;

    private String debugType = OpenHarmonyAutoDebugger.DISPLAY_NAME;

    /**
     * Per-module selection flags read through checkModuleIsSelect; validation uses them only when
     * isDeployMultiHap is true.
     */
    private List<MultiHapModel> multiHapModels = new ArrayList<MultiHapModel>();

    private boolean isShowStaticVariables = true;

    private String loggingTargetChannels;

    /**
     * This list and the two below are persisted as JSON arrays; if parsing fails on load, the
     * field keeps the value it already had.
     */
    private List<String> userPostAttachCommands = new ArrayList<>();

    private List<String> userStartupCommands = new ArrayList<>();

    private List<String> symbolDirs = new ArrayList<>();

    private boolean isAsanEnable = false;

    /**
     * Only persisted and exposed through accessors; launching uses the module field, which
     * readExternal does not restore.
     */
    private String moduleName;

    public OpenHarmonyRunConfiguration(Project project, ConfigurationFactory factory)
    {
        super(new RunConfigurationModule(project), factory);
    }

    public static List<Observer> getObservers()
    {
        return observers;
    }

    /**
     * Returns null to cancel the launch when validation fails, after the user has been notified.
     * The device selection is read once, and that same item is validated and passed into the
     * parameters.
     */
    @Nullable
    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env)
    {
        final DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        if (!validateBeforeRunConfiguration(env, deviceItem))
        {
            return null;
        }
        // The handler is created before the console so that the console can be attached to it
        // below.
        ProcessHandler processHandler = new DefaultDebugProcessHandler();
        if (this instanceof HotReloadConfiguration)
        {
            processHandler.putUserData(HOT_RELOAD_KEY, "HOT_RELOAD_IS_RUNNING");
        }

        ConsoleView consoleView = createAndAttach(processHandler, env.getProject(), executor);
        // Any process still attached to this environment is detached before the new parameters are
        // built.
        DebuggerUtil.detachExistingProcess(env);
        ModuleWrapper moduleWrapper = new ModuleWrapper(module);
        // Observers are notified only for modules with the HarmonyOS runtime, and only after
        // validation has passed.
        if (DebuggerUtil.isHarmonyRunTime(module))
        {
            notifyAllObservers();
        }
        OpenHarmonyParameters parameters = constructParameters(env, moduleWrapper, consoleView, processHandler, deviceItem);
        return new OpenHarmonyRunState(parameters);
    }

    private void notifyAllObservers()
    {
        for (Observer observer : observers)
        {
            observer.update();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: module present, product and
     * target, device type, then device-specific rules. An OpenHarmonyDeviceItem returns the result
     * of the connection check, so the SDK 8, simulator and runtime checks below apply only to
     * other device items.
     */
    private boolean validateBeforeRunConfiguration(ExecutionEnvironment env, DeviceItem deviceItem)
    {
        if (module == null)
        {
            DebuggerUtil.notifyError(DebugMessageBundle.message("module.not.found"), env.getProject());
            return false;
        }
        String errorMsg = validateProductAndTarget();
        if (!errorMsg.isEmpty())
        {
            DebuggerUtil.notifyError(errorMsg, env.getProject());
            return false;
        }
        if (!validateDeviceType(deviceItem))
        {
            return false;
        }
        if (deviceItem instanceof OpenHarmonyDeviceItem)
        {
            OpenHarmonyDeviceItem openHarmonyDeviceItem = (OpenHarmonyDeviceItem) deviceItem;
            return validateOhosDeviceStatus(openHarmonyDeviceItem);
        }
        // With compile SDK 8, a liteWearable device goes through the resolution dialog instead of
        // the unsupported-simulator error below; with any other SDK version it reaches that error.
        if (module.getProjectModel().getCompileSdkVersion() == 8 && "liteWearable".equals(deviceItem.getDeviceType()))
        {
            return selectResolution(getProject());
        }
        if ("liteWearable".equals(deviceItem.getDeviceType()) || "smartVision".equals(deviceItem.getDeviceType()))
        {
            DebuggerUtil.notifyError(DebugMessageBundle.message("simulator.not.support"), getProject());
            return false;
        }
        else if (!DebuggerUtil.isHarmonyRunTime(module))
        {
            // Any remaining device passes only when the module uses the HarmonyOS runtime.
            DebuggerUtil.notifyError(DebugMessageBundle.message("configure.harmonyOS.runtime"), getProject());
            return false;
        }
        return true;
    }

    /**
     * Returns false for a null device or for a device type absent from the module's device type
     * list. The mismatch message is formatted with config.json, or with module.json5 when the
     * module's API type is stageMode.
     */
    private boolean validateDeviceType(DeviceItem deviceItem)
    {
        if (deviceItem == null)
        {
            DebuggerUtil.notifyError(DebugMessageBundle.message("select.device"), getProject());
            return false;
        }
        boolean hasDeviceType = ProjectUtil.checkDeviceType(module.getDeviceTypeList(), deviceItem.getDeviceType());
        if (!hasDeviceType)
        {
            String configFileName = "config.json";
            if ("stageMode".equals(module.getApiType()))
            {
                configFileName = "module.json5";
            }
            DebuggerUtil.notifyError(String.format(Locale.ENGLISH, DebugMessageBundle.message("device.type.mismatch"), configFileName),
                    getProject());
        }
        return hasDeviceType;
    }

    /**
     * Returns true only when the user confirms the dialog and launch info exists for the project;
     * the chosen shape and resolution are then stored on that info. Cancelling, or missing launch
     * info, stops the launch without any notification.
     */
    private boolean selectResolution(Project project)
    {
        MultiResolutionSelectionDialog dialog = new MultiResolutionSelectionDialog(project, "liteWearable");
        if (dialog.showAndGet())
        {
            Map<String, String> shapeAndResolution = dialog.getShapeAndResolution();
            LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
            if (launchAppInfo != null)
            {
                launchAppInfo.setShapeAndResolution(shapeAndResolution);
                return true;
            }
        }
        return false;
    }

    /**
     * A null device or null client fails without a notification. Otherwise the local hdc library
     * version is compared for presence against the device's reply to a hdcd version query, and
     * only an empty value or the timeout reply fails.
     */
    private boolean validateOhosDeviceStatus(OpenHarmonyDeviceItem openHarmonyDeviceItem)
    {
        Devices openHarmonyDevice = openHarmonyDeviceItem.getOpenHarmonyDevice();

        // check device has been selected ?
        if (openHarmonyDevice == null)
        {
            return false;
        }

        // a HarmonyOS device needs a module with the HarmonyOS runtime
        if (openHarmonyDevice.isHarmonyDevice() && !DebuggerUtil.isHarmonyRunTime(module))
        {
            DebuggerUtil.notifyError(DebugMessageBundle.message("configure.harmonyOS.runtime"), getProject());
            return false;
        }

        Client client = openHarmonyDevice.getClient();
        if (client == null)
        {
            return false;
        }

        // query the hdc and hdcd versions
        String hdcVersion = Optional.ofNullable(HarmonyDebugConnector.getHdcCommand())
                                    .map(HdcCommand::getHdcLibVersion)
                                    .orElse("");
        // The reply text is used as the version; 2000 is the wait passed to sendSyncCommand.
        String hdcdVersion = client.sendSyncCommand("shell hdcd -v", 2000);
        if (StringUtils.isEmpty(hdcVersion) || StringUtils.isEmpty(hdcdVersion))
        {
            DebuggerUtil.notify(DebugMessageBundle.message("hdc.version.not.match"),
                                "Follow the troubleshooting tips.",
                                "ide.hdc.not.match.hdcd.solution.url",
                                getProject(),
                                NotificationType.ERROR);
            return false;
        }
        else
        {
            // The timeout reply is matched as a literal; any other non-empty reply passes. A
            // serial number containing a colon gets the connection error, any other serial the
            // version-mismatch notification.
            if ("exec command time out".equals(hdcdVersion))
            {
                String serialNumber = openHarmonyDevice.getSerialNumber();
                if (serialNumber.contains(COLON))
                {
                    DebuggerUtil.notifyError(DebugMessageBundle.message("device.connect.exception"), getProject());
                }
                else
                {
                    DebuggerUtil.notify(DebugMessageBundle.message("hdc.version.not.match"),
                                        "Follow the troubleshooting tips.",
                                        "ide.hdc.not.match.hdcd.solution.url",
                                        getProject(),
                                        NotificationType.ERROR);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Copied into the parameters on every launch; being protected, it can be set only from this
     * class, its package or subclasses.
     */
    protected void setTest(boolean isTest)
    {
        this.isTest = isTest;
    }

    /**
     * Overridable hook for creating the console; this implementation does not use the executor.
     */
    protected ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project, Executor executor)
    {
        return DebuggerUtil.createAndAttach(handler, project);
    }

    /**
     * Copies the current flag values into a new parameter object, so later setter calls do not
     * change an already built launch; the configuration itself is passed by reference.
     */
    private OpenHarmonyParameters constructParameters(ExecutionEnvironment env, ModuleWrapper module, ConsoleView consoleView,
            ProcessHandler processHandler, DeviceItem deviceItem)
    {
        OpenHarmonyParameters params = new OpenHarmonyParameters();
        params.environment = env;
        params.module = module;
        params.isDeployMultiHap = isDeployMultiHap;
        params.isReinstall = isReinstall;
        params.configuration = this;
        params.consoleView = consoleView;
        params.processHandler = processHandler;
        params.isTest = isTest;
        params.deviceItem = deviceItem;
        return params;
    }

    /**
     * Returns null, not an empty collection.
     */
    @Override
    public Collection<com.intellij.openapi.module.Module> getValidModules()
    {
        return null;
    }

    /**
     * Returns an empty string when everything is set, including when module is null, since
     * getState checks that case separately. In multi-HAP mode only modules whose multiHapModels
     * entry is selected are checked, and the first one without a current target produces the
     * error. For example, selected A with a target plus unselected B without one gives an empty
     * result.
     */
    private String validateProductAndTarget()
    {
        String errorMsg = "";
        if (module == null)
        {
            return errorMsg;
        }
        ProjectModel projectModel = module.getProjectModel();
        OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
        if (product == null)
        {
            return DebugMessageBundle.message("product.not.empty");
        }
        if (isDeployMultiHap)
        {
            List<ModuleModel> allModuleList = ProjectUtil.getAcceptedModules(projectModel);
            for (ModuleModel moduleModel : allModuleList)
            {
                if (!checkModuleIsSelect(moduleModel.getModuleName()))
                {
                    continue;
                }
                OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
                if (ohosTarget == null)
                {
                    errorMsg = String.format(Locale.ENGLISH, DebugMessageBundle.message("target.not.empty"), product.getName());
                    break;
                }
            }
        }
        else
        {
            OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(module);
            if (ohosTarget == null)
            {
                errorMsg = String.format(Locale.ENGLISH, DebugMessageBundle.message("target.not.empty"), product.getName());
            }
        }
        return errorMsg;
    }

    /**
     * Reads a chain of elements in which each required one, when missing, ends reading, so later
     * fields keep their defaults. For example, data without DEBUGGER_TYPE keeps the automatic
     * debugger type and skips the multi-HAP, reinstall, ASAN and native settings.
     * MULTI_HAP_MODULE_DATA and ASAN_ENABLE_DATA are optional and do not end the chain.
     */
    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException
    {
        super.readExternal(element);

        Element moduleNameEle = element.getChild("MODULE_NAME");
        if (moduleNameEle == null)
        {
            return;
        }
        moduleName = moduleNameEle.getText();
        Element defaultDebuggerType = element.getChild("DEBUGGER_TYPE");
        if (defaultDebuggerType == null)
        {
            return;
        }
        debugType = defaultDebuggerType.getText();
        Element mulHapEle = element.getChild("DEPLOY_MULTI_HAP");
        if (mulHapEle == null)
        {
            return;
        }
        // Any text other than exactly "true" reads as false; the same holds for the other boolean
        // elements.
        isDeployMultiHap = "true".equals(mulHapEle.getText());
        Element reinstallEle = element.getChild("REINSTALL_APPLICATION");
        if (reinstallEle == null)
        {
            return;
        }
        isReinstall = "true".equals(reinstallEle.getText());
        Element multiHapEle = element.getChild("MULTI_HAP_MODULE_DATA");
        if (multiHapEle != null)
        {
            String multiHapModelJson = multiHapEle.getText();
            try
            {
                // On a JSONException the warning is logged and the previous list is kept.
                multiHapModels = JSON.parseArray(multiHapModelJson, MultiHapModel.class);
            }
            catch (JSONException ex)
            {
                LOG.warn(ex.getMessage());
            }
        }
        Element asanEnableEle = element.getChild("ASAN_ENABLE_DATA");
        if (asanEnableEle != null)
        {
            isAsanEnable = "true".equals(asanEnableEle.getText());
        }
        // Reached only when MODULE_NAME, DEBUGGER_TYPE, DEPLOY_MULTI_HAP and REINSTALL_APPLICATION
        // are all present.
        readNativeTypeData(element);
    }

    /**
     * Follows the same chain: SHOW_STATIC_VARIABLES and then LOGGING_TARGET_CHANNELS are required
     * in turn before the three optional JSON lists are read.
     */
    private void readNativeTypeData(Element element)
    {
        Element mulShowStaticVariables = element.getChild("SHOW_STATIC_VARIABLES");
        if (mulShowStaticVariables == null)
        {
            return;
        }
        isShowStaticVariables = "true".equals(mulShowStaticVariables.getText());
        Element loggingTargetChannelsEle = element.getChild("LOGGING_TARGET_CHANNELS");
        if (loggingTargetChannelsEle == null)
        {
            return;
        }
        loggingTargetChannels = loggingTargetChannelsEle.getText();
        Element userPostAttachCommandsEle = element.getChild("USER_POST_ATTACH_COMMANDS");
        if (userPostAttachCommandsEle != null)
        {
            String userPostAttachCommandsJson = userPostAttachCommandsEle.getText();
            try
            {
                userPostAttachCommands = JSON.parseArray(userPostAttachCommandsJson, String.class);
            }
            catch (JSONException ex)
            {
                LOG.warn(ex.getMessage());
            }
        }
        Element userStartupCommandsEle = element.getChild("USER_STARTUP_COMMANDS");
        if (userStartupCommandsEle != null)
        {
            String userStartupCommandsJson = userStartupCommandsEle.getText();
            try
            {
                userStartupCommands = JSON.parseArray(userStartupCommandsJson, String.class);
            }
            catch (JSONException ex)
            {
                LOG.warn(ex.getMessage());
            }
        }
        Element symbolDirsEle = element.getChild("SYMBOL_DIRS");
        if (symbolDirsEle != null)
        {
            String symbolDirsJson = symbolDirsEle.getText();
            try
            {
                symbolDirs = JSON.parseArray(symbolDirsJson, String.class);
            }
            catch (JSONException ex)
            {
                LOG.warn(ex.getMessage());
            }
        }
    }

    /**
     * Only the product and target check runs here; module, device and runtime checks happen at
     * launch in getState. A failure is turned into a RuntimeConfigurationError carrying the quick
     * fix from ConfigurationValidation.
     */
    @Override
    public void checkConfiguration() throws RuntimeConfigurationException
    {
        String errorMsg = validateProductAndTarget();
        if (errorMsg.isEmpty())
        {
            return;
        }
        ConfigurationValidation validation = ConfigurationValidation.error(errorMsg);
        throw new RuntimeConfigurationError(validation.getMessage(), validation.getQuickfix());
    }

    /**
     * Every element is written on each save, so the required chain in readExternal finds all of
     * them. The write order differs from the read order, which is harmless because getChild looks
     * elements up by name.
     */
    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException
    {
        super.writeExternal(element);
        try
        {
            // A serialisation failure only logs a warning, leaving SYMBOL_DIRS absent from the
            // saved data.
            element.addContent(new Element("SYMBOL_DIRS").setText(JSON.toJSONString(symbolDirs)));
        }
        catch (JSONException ex)
        {
            LOG.warn(ex.getMessage());
        }
        element.addContent(new Element("MODULE_NAME").setText(moduleName));
        element.addContent(new Element("DEPLOY_MULTI_HAP").setText(String.valueOf(isDeployMultiHap)));
        element.addContent(new Element("REINSTALL_APPLICATION").setText(String.valueOf(isReinstall)));
        element.addContent(new Element("DEBUGGER_TYPE").setText(debugType));
        try
        {
            element.addContent((new Element("MULTI_HAP_MODULE_DATA")).setText(JSON.toJSONString(multiHapModels)));
        }
        catch (JSONException ex)
        {
            LOG.warn(ex.getMessage());
        }
        element.addContent(new Element("SHOW_STATIC_VARIABLES").setText(String.valueOf(isShowStaticVariables)));
        element.addContent(new Element("LOGGING_TARGET_CHANNELS").setText(loggingTargetChannels));
        element.addContent(new Element("ASAN_ENABLE_DATA").setText(String.valueOf(isAsanEnable)));
        try
        {
            element.addContent((new Element("USER_POST_ATTACH_COMMANDS")).setText(JSON.toJSONString(userPostAttachCommands)));
        }
        catch (JSONException ex)
        {
            LOG.warn(ex.getMessage());
        }
        try
        {
            element.addContent((new Element("USER_STARTUP_COMMANDS")).setText(JSON.toJSONString(userStartupCommands)));
        }
        catch (JSONException ex)
        {
            LOG.warn(ex.getMessage());
        }
    }

    public boolean isShowStaticVariables()
    {
        return isShowStaticVariables;
    }

    public void setShowStaticVariables(boolean showStaticVariables)
    {
        isShowStaticVariables = showStaticVariables;
    }

    public String getLoggingTargetChannels()
    {
        return loggingTargetChannels;
    }

    public void setLoggingTargetChannels(String loggingTargetChannels)
    {
        this.loggingTargetChannels = loggingTargetChannels;
    }

    public List<String> getUserPostAttachCommands()
    {
        return userPostAttachCommands;
    }

    public void setUserPostAttachCommands(List<String> userPostAttachCommands)
    {
        this.userPostAttachCommands = userPostAttachCommands;
    }

    public List<String> getUserStartupCommands()
    {
        return userStartupCommands;
    }

    public void setUserStartupCommands(List<String> userStartupCommands)
    {
        this.userStartupCommands = userStartupCommands;
    }

    public List<String> getSymbolDirs()
    {
        return symbolDirs;
    }

    public void setSymbolDirs(List<String> symbolDirs)
    {
        this.symbolDirs = symbolDirs;
    }

    public boolean getIsDeployMultiHap()
    {
        return isDeployMultiHap;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException; setReinstall
     * behaves the same way.
     */
    public void setIsDeployMultiHap(Boolean isDeployMultiHap)
    {
        this.isDeployMultiHap = isDeployMultiHap;
    }

    /**
     * Returns the live list, so changes made through it are saved and affect validation.
     */
    public List<MultiHapModel> getMultiHapModelList()
    {
        return multiHapModels;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not affect this configuration.
     */
    public void setMultiHapModelList(List<MultiHapModel> multiHapModelList)
    {
        multiHapModels = new ArrayList<MultiHapModel>(multiHapModelList);
    }

    /**
     * Returns the select flag of the first entry whose module name matches, and false when no
     * entry matches.
     */
    public Boolean checkModuleIsSelect(String moduleName)
    {
        for (MultiHapModel multiHapModel : multiHapModels)
        {
            if (multiHapModel.getModuleName().equals(moduleName))
            {
                return multiHapModel.getSelect();
            }
        }
        return false;
    }

    public boolean getIsReinstall()
    {
        return isReinstall;
    }

    public void setReinstall(Boolean isReinstall)
    {
        this.isReinstall = isReinstall;
    }

    public OhosModuleModel getModule()
    {
        return module;
    }

    public void setModule(OhosModuleModel module)
    {
        this.module = module;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }

    /**
     * The automatic type defers to autoDebugType when one has been set. For example, with
     * debugType at the automatic name and autoDebugType "X", this returns "X"; once debugType is
     * set explicitly, autoDebugType is ignored.
     */
    public String getDebugType()
    {
        if (debugType.equals(OpenHarmonyAutoDebugger.DISPLAY_NAME) && autoDebugType != null)
        {
            return autoDebugType;
        }
        return debugType;
    }

    /**
     * Despite the parameter name, this sets autoDebugType, not debugType.
     */
    public void setAutoDebugType(String debugType)
    {
        this.autoDebugType = debugType;
    }

    public void setDebugType(String debugType)
    {
        this.debugType = debugType;
    }

    /**
     * A new editor is created on each call, bound to this instance.
     */
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor()
    {
        final Project project = getProject();
        return new OpenHarmonyRunConfigurationEditor<OpenHarmonyRunConfiguration>(project, this);
    }

    /**
     * Keeps the existing context while its type still matches debugType; otherwise it builds a new
     * one. Because the type is compared with debugType rather than with getDebugType, an
     * autoDebugType value does not change the context type.
     */
    public OpenHarmonyDebuggerContext getHarmonyDebuggerContext()
    {
        myOpenHarmonyDebuggerContext = (myOpenHarmonyDebuggerContext.getDebuggerType().equals(debugType)) ?
                myOpenHarmonyDebuggerContext : new OpenHarmonyDebuggerContext(debugType);
        return myOpenHarmonyDebuggerContext;
    }

    public boolean isAsanEnable()
    {
        return isAsanEnable;
    }

    public void setAsanEnable(boolean asanEnable)
    {
        isAsanEnable = asanEnable;
    }

}
