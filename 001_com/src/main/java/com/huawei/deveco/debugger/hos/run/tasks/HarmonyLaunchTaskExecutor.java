/*
 * Launches an app on a non-OHOS HarmonyDeviceItem target and then either connects a debugger or
 * only watches the run. perform stores the environment, project, handler and launch info in
 * fields. It then checks the SDK and device, registers a hot-reload executor for API 9 or above,
 * and branches by device kind. Lite devices run through HarmonyAceProgramRunner, router devices
 * get a pushed router and the process is stopped, and other devices are awaited one future at a
 * time, have their launch tasks run, and then get a debug connection or a stop listener. Every
 * later helper, including getTasks, terminateLaunch and isLaunchTerminated, reads the fields that
 * perform sets, so perform has to run first.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.AndroidProcessText;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.ace.debug.hos.run.HarmonyAceProgramRunner;
import com.huawei.deveco.debugger.hos.HarmonyDebugMessageBundle;
import com.huawei.deveco.debugger.hos.debug.ConnectJsDebuggerTask;
import com.huawei.deveco.debugger.hos.debug.JsDebugger;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceItem;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceWrapper;
import com.huawei.deveco.debugger.hos.deployment.LiteDevice;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.hos.utils.TraceDebug;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutorManager;
import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.hos.debugger.CppHarmonyDebugger;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.Strings;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 执行开发板的任务命令 Task,启动调试
 *
 */
public class HarmonyLaunchTaskExecutor implements LaunchTaskExecutor, LaunchTaskRunner {
    /**
     * project的调试执行类MAP
     */
    public static final Map<Project, HarmonyLaunchTaskExecutor> EXECUTOR_MAP = new ConcurrentHashMap<>();
    private static final Logger LOG = Logger.getInstance(HarmonyLaunchTaskExecutor.class);
    /**
     * 环境对象
     */
    protected ExecutionEnvironment env;
    /**
     * 工程
     */
    protected Project project;
    /**
     * 启动应用的相关信息
     */
    protected LaunchAppInfo launchAppInfo;
    /**
     * 控制台内容
     */
    protected ProcessHandlerConsolePrinter consolePrinter;
    /**
     * 加载状态
     */
    protected ProcessHandlerLaunchStatus launchStatus;
    /**
     * 远程设备
     */
    protected IDevice device;
    /**
     * Set in perform and used by stopProcess, the listener helpers and the debug-connect paths
     * whenever they need the run's handler.
     */
    private ProcessHandler processHandler;

    /**
     * 启动应用
     *
     * @param env 环境对象
     * @param indicator 进度条
     * @param task 后台任务
     * @param launchAppInfo 启动应用的相关信息
     * @param processHandler 加载进程
     */
    @Override
    public void perform(ExecutionEnvironment env, ProgressIndicator indicator, Task.Backgroundable task,
                        LaunchAppInfo launchAppInfo, ProcessHandler processHandler) {
        // These fields are stored before the device check because every private helper below reads
        // them instead of taking parameters.
        this.env = env;
        this.project = env.getProject();
        this.processHandler = processHandler;
        this.launchAppInfo = launchAppInfo;
        DeviceItem selectedDeviceItem = launchAppInfo.getDeviceItem();
        // handle only hos devices
        if (selectedDeviceItem == null || selectedDeviceItem.isOhosDevice()
                || !(selectedDeviceItem instanceof HarmonyDeviceItem)) {
            // Returning here leaves consolePrinter and launchStatus unassigned by this call, so
            // nothing is printed and the handler is left untouched.
            return;
        }

        AndroidProcessText.attach(processHandler);
        // The printer writes into processHandler's output and is shared by the hot-reload
        // executor, the API check, the router push and the launch tasks.
        consolePrinter = new ProcessHandlerConsolePrinter(processHandler);

        // compileSdkVersion drives two gates below: the emulator check rejects exactly 8 for
        // native apps, and hot reload plus the device API check apply from 9 upward.
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        int compileSdkVersion = targetProjectModel.getCompileSdkVersion();

        HarmonyDeviceWrapper harmonyDeviceWrapper = ((HarmonyDeviceItem) selectedDeviceItem).getHarmonyDevice();

        // 判断本地仿真器是否能运行api8的native应用
        if (!checkCanRunNativeApp(harmonyDeviceWrapper, compileSdkVersion, launchAppInfo)) {
            // Stopping the handler after the notification ends the run session, because nothing
            // will be launched on this device.
            DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("LOCAL_EMULATOR_NOT_SUPPORT_API8_NATIVE_APP_ERROR"),
                    project);
            stopProcess(processHandler);
            return;
        }

        // 支持api9或以上的应用，才支持热加载
        if (compileSdkVersion >= 9) {
            // On false, checkApiCorrect has already logged a warning or posted a notification.
            // perform then returns without stopping the handler or creating launchStatus.
            boolean isApiCorrect = checkApiCorrect(compileSdkVersion, harmonyDeviceWrapper);
            if (!isApiCorrect) {
                return;
            }
            // The hot-reload executor is registered for the project before launching and shares
            // the same console printer, so its output appears in this run's console.
            HotReloadExecutor hosHotReloadExecutor = new HosHotReloadExecutor(project,
                    launchAppInfo.getModuleWrapper().getOhosModule(), consolePrinter);
            HotReloadExecutorManager.addHotReloadExecutor(project, hosHotReloadExecutor);
        }

        String lineSeparator = System.lineSeparator();
        String bundleName = launchAppInfo.getBundleName();
        // Month/day and 24-hour time prefix the launch line, which ends with the bundle name.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        consolePrinter.stdout(lineSeparator + dateFormat.format(new Date()) + ": Launching " + bundleName);

        // Created only after the checks above pass. terminateLaunch, isLaunchTerminated,
        // newCheckCanceledThread and getTasks all read this field.
        launchStatus = new ProcessHandlerLaunchStatus(processHandler);

        if (harmonyDeviceWrapper.isLiteDevice()) {
            // LiteDevice
            LiteDevice liteDevice = harmonyDeviceWrapper.getLiteDevice();
            // runForLiteDevice handles a null lite device itself by notifying and stopping the
            // process.
            runForLiteDevice(liteDevice);
        } else if (harmonyDeviceWrapper.isRouterDevice()) {
            // Router devices need only the pushed router, so the handler is stopped right after
            // the push and no debug connection follows.
            new DeployRouterTask(project, launchAppInfo).pushRouter(harmonyDeviceWrapper.getRouterDevice(), consolePrinter);
            stopProcess(processHandler);
        } else {
            DeviceFutures deviceFutures = harmonyDeviceWrapper.getDeviceFutures();
            // Rich devices go through the wait, the launch tasks and the debugger connection for
            // each device future.
            runForRichDevice(deviceFutures, indicator, task);
        }
    }

    /**
     * 本地仿真器不能运行api8的native应用
     *
     * @param harmonyDeviceWrapper 设备信息
     * @param compileSdkVersion 版本
     * @param launchAppInfo 启动应用的相关信息
     */
    private boolean checkCanRunNativeApp(HarmonyDeviceWrapper harmonyDeviceWrapper,
                                         int compileSdkVersion,
                                         LaunchAppInfo launchAppInfo) {
        // May be null, and that case is allowed: the emulator test then fails and the method
        // returns true.
        IDevice harmonyDevice = HarmonyDeviceWrapper.getDevice(harmonyDeviceWrapper);
        // Only OpenHarmonyLaunchAppInfo launches can be rejected. Any other launch info type
        // always passes.
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            OhosModuleModel module = ((OpenHarmonyLaunchAppInfo) launchAppInfo).getModule();
            // A non-null AVD name marks a local emulator. For example, an emulator with
            // compileSdkVersion 8 and a native module returns false, while the same emulator with
            // compileSdkVersion 9 returns true.
            if (harmonyDevice != null && harmonyDevice.getAvdName() != null
                    && compileSdkVersion == 8 && DebuggerUtils.isNativeApp(module)) {
                // 本地仿真器且版本为api 8，native项目
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 单例
     *
     * @param project 工程
     * @return HarmonyLaunchTaskExecutor
     */
    @Override
    public HarmonyLaunchTaskExecutor getInstance(Project project) {
        // Lazily creates one executor per project. The check and the put are separate steps, and
        // the returned instance is read back from the map, so it is whatever the map holds after
        // the put.
        final HarmonyLaunchTaskExecutor executor = EXECUTOR_MAP.get(project);
        if (executor == null) {
            EXECUTOR_MAP.put(project, new HarmonyLaunchTaskExecutor());
        }
        return EXECUTOR_MAP.get(project);
    }

    private boolean checkApiCorrect(int compileSdkVersion, HarmonyDeviceWrapper harmonyDeviceWrapper) {
        // Without a device, no property can be queried, so the user is notified and the launch
        // check fails.
        IDevice selectDevice = HarmonyDeviceWrapper.getDevice(harmonyDeviceWrapper);
        if (selectDevice == null) {
            DebuggerUtil.notifyError("Failed to get device.", project);
            return false;
        }
        // Runs getprop on the device over hdc and uses only the first output line. An empty
        // Optional is only logged, and no user notification is posted.
        Optional<String[]> deviceApiVersion = DebuggerUtils.executeHdcCommand(selectDevice,
                "getprop persist.sys.ohc.apiversion");
        if (deviceApiVersion.isEmpty()) {
            LOG.warn("Cannot get deviceApiVersion");
            return false;
        }
        // If the first property gives an empty line, a second property name is queried as a
        // fallback.
        if (Strings.isEmpty(deviceApiVersion.get()[0])) {
            deviceApiVersion = DebuggerUtils.executeHdcCommand(selectDevice, "getprop hw_sc.build.os.apiversion");
        }
        // An empty result, an empty line, or one of the two hdc error texts counts as failure and
        // produces a user notification.
        if (deviceApiVersion.isEmpty() || Strings.isEmpty(deviceApiVersion.get()[0])
                || "Device has not been authorized.".equals(deviceApiVersion.get()[0])
                || "An error occurred when executing the command.".equals(deviceApiVersion.get()[0])) {
            DebuggerUtil.notifyError("Failed to get the device apiVersion.", project);
            return false;
        }
        int apiVersion = 0;
        try {
            // Non-numeric output is logged and fails the check without notifying the user.
            apiVersion = Integer.parseInt(deviceApiVersion.get()[0]);
        } catch (NumberFormatException e) {
            LOG.warn(e);
            return false;
        }
        // For example, compileSdkVersion 9 on a device reporting 8 fails here, while a device
        // reporting 9 or 10 passes.
        if (compileSdkVersion > apiVersion) {
            // The same error is printed to the console with a hyperlink, and it is also posted as
            // a notification built from content, link, title and url keys.
            final ErrorMessage errorMessage = ErrorMessage.INSTALL_PARSE_FAILED_USESDK_ERROR;
            consolePrinter.stderr(errorMessage.getErrorMessage());
            consolePrinter.stdout(ErrorMessage.getHyperLink(errorMessage));

            String eventLogTips = ErrorMessage.getEventLogTips(errorMessage);
            Map<String, String> map = new HashMap<>();
            map.put("content", eventLogTips);
            map.put("link", ErrorMessage.getHyperLink(errorMessage));
            map.put("title", errorMessage.getErrorMessage());
            map.put("url", ErrorMessage.getUrl(errorMessage));
            SchemaErrorOutputFilter.notifyError(ErrorMessage.getHyperLink(errorMessage),
                    "ide.project.compatible.show.details.url");
            DebuggerUtils.notifyError(map, project, NotificationType.ERROR);

            return false;
        }
        return true;
    }

    /**
     * Lite devices are launched through the ACE program runner instead of the deploy and launch
     * task list.
     */
    private void runForLiteDevice(LiteDevice liteDevice) {
        // LiteDevice
        if (liteDevice == null) {
            DebuggerUtil.notifyError("No device is available for debugging.", project);
            stopProcess(processHandler);
            return;
        }
        // The device type is used both to validate the module and as the runner's device type.
        String type = liteDevice.getDeviceType();

        // validateLiteDeviceType has already notified and stopped the process whenever it rejects
        // the type.
        if (!validateLiteDeviceType(type)) {
            return;
        }

        // start
        ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
        Map<String, String> shapeAndResolution = launchAppInfo.getShapeAndResolution();
        // A missing module wrapper or an empty shape/resolution map ends the lite launch without a
        // notification.
        if (moduleWrapper == null || shapeAndResolution == null || shapeAndResolution.size() == 0) {
            return;
        }

        HarmonyAceProgramRunner aceRunner = new HarmonyAceProgramRunner(env, moduleWrapper,
                null, type, shapeAndResolution);
        // When the runner succeeds, the stop listener is attached to the handler of the returned
        // content descriptor. isOhosApp is false, so no device-change listener is attached.
        aceRunner.execute(launchStatus, launchAppInfo.getBundleName())
                .onSuccess(rc -> addLaunchedProcessListener(rc, null, false, null));
    }

    /**
     * Only HarmonyLaunchAppInfo is checked; every other launch info type passes. A null module
     * fails without a notification, while an unsupported module or a device-type mismatch notifies
     * and stops the process.
     */
    private boolean validateLiteDeviceType(String type) {
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            HarmonyLaunchAppInfo harmonyLaunchAppInfo = (HarmonyLaunchAppInfo) launchAppInfo;
            ModuleInfo moduleInfo = harmonyLaunchAppInfo.getConfigurationModuleLaunchAppInfo();
            Module module = moduleInfo.getModule();
            if (module == null) {
                return false;
            }
            if (!ProjectUtils.isLiteDeviceSupported(module)) {
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("lite.simulator.mismatch"), project);
                stopProcess(processHandler);
                return false;
            }
            if (!DebuggerUtils.matchDeviceType(module, type)) {
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH"), project);
                stopProcess(processHandler);
                return false;
            }
        }
        return true;
    }

    private void runForRichDevice(DeviceFutures deviceFutures, ProgressIndicator indicator,
                                  Task.Backgroundable task) {
        // Device futures are handled in order, and the device field is overwritten on each pass so
        // that getTasks and the connect helpers target the current device.
        List<ListenableFuture<IDevice>> listenableFutures = deviceFutures.get();
        for (ListenableFuture<IDevice> deviceFuture : listenableFutures) {
            indicator.setText("Waiting for target device to come online");
            device = DebuggerUtils.waitForDevice(deviceFuture, indicator, launchStatus);
            if (device == null) {
                // A device that never comes online, or a failed launch task, breaks the loop, so
                // any remaining devices are skipped.
                break;
            }
            if (!performLaunchTasks(indicator, task)) {
                LOG.warn("Some launch tasks failed. Launching the debugger stopped.");
                break;
            }

            // runConfiguration stays null when the run profile is not a RunConfiguration, and it
            // is passed through as null in that case.
            RunProfile runProfile = env.getRunProfile();
            RunConfiguration runConfiguration = runProfile instanceof RunConfiguration ? (RunConfiguration) runProfile
                    : null;
            RunContentDescriptor contentToReuse = env.getContentToReuse();
            // Session info is recorded only when there is content to reuse, tying the handler to
            // that descriptor together with the executor id, action name and execution target.
            if (contentToReuse != null) {
                AndroidSessionInfo.create(processHandler, contentToReuse, runConfiguration,
                        env.getExecutor().getId(), env.getExecutor().getActionName(), env.getExecutionTarget());
            }

            // 执行连接调试命令
            if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
                performOhosAppDebugConnect((OpenHarmonyLaunchAppInfo) launchAppInfo);
            } else if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
                performHosAppDebugConnect((HarmonyLaunchAppInfo) launchAppInfo);
            } else {
                LOG.warn("launchAppInfo is not an instance of harmony or openHarmony.");
            }
        }
    }

    private void performOhosAppDebugConnect(OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo) {
        // In run mode, an OHOS app gets a listener that also carries a device-change listener for
        // the current device.
        if (!openHarmonyLaunchAppInfo.isDebug()) {
            // 如果不是调试模式，则不需要执行连接调试器的命令，但是需要添加停止逻辑
            LaunchTaskRunner.HosDeviceChangeRunListenerImpl hosDeviceChangeListener =
                    new LaunchTaskRunner.HosDeviceChangeRunListenerImpl(processHandler, device);
            addLaunchedProcessListener(null, processHandler, true, hosDeviceChangeListener);
            return;
        }

        // support debug: connect jsDebugger or jsCppDebugger
        Set<String> packageIds = new HashSet<>();
        packageIds.add(openHarmonyLaunchAppInfo.getBundleName());

        // A null task means no debugger context, no debugger state, or an unsupported debugger. In
        // that case the app stays launched but gets no listener.
        DebugConnectorTask debugConnectorTask = getConnectDebuggerTask(packageIds, openHarmonyLaunchAppInfo);
        if (debugConnectorTask == null) {
            return;
        }

        LaunchInfo launchInfo = createLaunchInfo();
        if (launchInfo == null) {
            return;
        }
        // With semi-container support, performOhosApp is used instead of perform. Either call
        // returns the handler that receives the stop listener.
        if (DebuggerUtils.supportSemiContainer(project)) {
            addLaunchedProcessListener(null, debugConnectorTask.performOhosApp(launchInfo, device, launchStatus,
                    consolePrinter),
                    true, null);
        } else {
            addLaunchedProcessListener(null,
                    debugConnectorTask.perform(launchInfo, device, launchStatus, consolePrinter), true, null);
        }
    }

    /**
     * 获取 连接调试器的命令
     *
     * @param packageIds 包名
     * @param openHarmonyLaunchAppInfo ohos 应用启动的相关信息
     * @return DebugConnectorTask 返回连接调试器命令
     */
    @Nullable
    private DebugConnectorTask getConnectDebuggerTask(Set<String> packageIds,
                                                      OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo) {
        // js debugger or js+cpp debugger
        OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
        // Without a debugger context no connector can be built, so null is returned.
        if (debuggerContext == null) {
            return null;
        }
        // An empty selection skips everything else and returns null.
        Optional<String> selectedDebugger = debuggerContext.getHarmonyDebugger();
        if (selectedDebugger.isPresent()) {
            DebuggerState debuggerState = debuggerContext.getDebuggerState(selectedDebugger.get());
            if (debuggerState == null) {
                return null;
            }
            OhosModuleModel moduleModel = openHarmonyLaunchAppInfo.getModule();
            // When the module model is known, the debugger state is refreshed with the current
            // product, target, module wrapper and multi-module wrapper before the task is built.
            // Otherwise the state is used as stored.
            if (moduleModel != null) {
                ProjectModel projectModel = moduleModel.getProjectModel();
                OhosProduct ohosProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
                OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
                ModuleWrapper moduleWrapper = openHarmonyLaunchAppInfo.getModuleWrapper();
                debuggerState.setProduct(ohosProduct);
                debuggerState.setTarget(ohosTarget);
                debuggerState.setModuleWrapper(moduleWrapper);
                debuggerState.setMultiModuleWrapper(ProjectUtil.getDebugStateMultiModuleWrapper(
                        launchAppInfo.getConfiguration(), projectModel, moduleWrapper));
            }

            AndroidDebugger debugger = getHarmonyDebugger(selectedDebugger.get());

            // A JS debugger gets a ConnectJsDebuggerTask that shares the same debugger state.
            if (debugger instanceof JsDebugger) {
                return new ConnectJsDebuggerTask(packageIds, debugger, env.getProject(), debuggerState, true);
            } else if (debugger instanceof CppHarmonyDebugger) {
                // The native path needs two states: the original NativeDebuggerState and a
                // converted copy. If the stored state is not native, null is returned instead.
                NativeAppDebuggerState androidDebugState = new NativeAppDebuggerState();
                NativeDebuggerState nativeDebuggerState = null;
                if (debuggerState instanceof NativeDebuggerState) {
                    nativeDebuggerState = (NativeDebuggerState) debuggerState;
                    androidDebugState = ohosToHosNativeDebuggerState(nativeDebuggerState);
                }
                if (nativeDebuggerState == null) {
                    return null;
                }
                return ((CppHarmonyDebugger) debugger).getConnectDebuggerTask(env,
                        packageIds, nativeDebuggerState, androidDebugState);
            }
            // Any other debugger type is logged and yields null.
            LOG.warn("debugger does not JsDebugger and CppHarmonyDebugger");
        }
        return null;
    }

    /**
     * Scans the extensions in registration order. When the selection is the dual or auto display
     * name, the first extension with id Js is chosen; otherwise the first extension whose display
     * name equals the selection is chosen. For example, a selection equal to
     * DualDebugger.DISPLAY_NAME resolves to the Js extension. If nothing matches, the result is
     * null.
     */
    private AndroidDebugger getHarmonyDebugger(String selectedDebugger) {
        AndroidDebugger result = null;
        List<AndroidDebugger> extensionList = AndroidDebugger.EP_NAME.getExtensionList();
        for (AndroidDebugger debugger : extensionList) {
            if (debugger.getId().equals("Js")
                    && (selectedDebugger.equals(DualDebugger.DISPLAY_NAME)
                    || selectedDebugger.equals(OpenHarmonyAutoDebugger.DISPLAY_NAME))) {
                result = debugger;
                break;
            } else if (debugger.getDisplayName().equals(selectedDebugger)) {
                result = debugger;
                break;
            }
        }
        return result;
    }

    private void performHosAppDebugConnect(HarmonyLaunchAppInfo harmonyLaunchAppInfo) {
        // The readyToAttach project property is reset to false at the start of every HOS connect,
        // including run-only launches.
        PropertiesComponent.getInstance(project).setValue("readyToAttach", false);
        if (!harmonyLaunchAppInfo.isDebug()) {
            // In run mode, only an AndroidProcessHandler is given the target device and a stop
            // listener; any other handler gets neither.
            if (processHandler instanceof AndroidProcessHandler) {
                AndroidProcessHandler androidProcessHandler = (AndroidProcessHandler) processHandler;
                androidProcessHandler.addTargetDevice(device);
                // 如果不是调试模式，则不需要执行连接调试器的命令，但是需要添加停止逻辑
                LaunchTaskRunner.HosDeviceChangeRunListenerImpl hosDeviceChangeListener =
                        new LaunchTaskRunner.HosDeviceChangeRunListenerImpl(processHandler, device);
                addLaunchedProcessListener(null, androidProcessHandler,
                        false, hosDeviceChangeListener);
            }
            return;
        }
        // The debugger context comes from the run configuration currently selected in the project,
        // not from env, so that configuration must be a HarmonyRunConfiguration.
        RunConfiguration configuration = DebuggerUtil.getSelectedConfiguration(project);
        if (configuration instanceof HarmonyRunConfiguration) {
            AndroidDebuggerContext androidDebuggerContext = ((HarmonyRunConfiguration) configuration)
                    .getAndroidDebuggerContext();
            ConfigurationType type = configuration.getType();
            Set<String> packageIds = new HashSet<>();
            packageIds.add(harmonyLaunchAppInfo.getBundleName());
            AndroidDebugger debugger = getCurrentDebugger(androidDebuggerContext);

            ModuleInfo moduleInfo = harmonyLaunchAppInfo.getConfigurationModuleLaunchAppInfo();
            Module module = moduleInfo.getModule();
            // The parameters bundle the environment, module, debugger, context, configuration type
            // and package ids that the connector task needs.
            HarmonyLaunchTaskParameters params = constructParameters(
                    module, androidDebuggerContext, type, packageIds);

            DebugConnectorTask debugConnectorTask = getConnectDebuggerTask(params);
            // support debug: connect jsDebugger or jsCppDebugger
            if (debugConnectorTask == null) {
                return;
            }
            // The debugger, module and device match check is skipped for test launches. A mismatch
            // stops the process before anything is attached.
            if (!isTest(env.getProject()) && !DebuggerUtils.match(debugger, moduleInfo.getModule(), device)) {
                stopProcess(processHandler);
                return;
            }
            // launch for cur module
            if (moduleInfo.needStart()) {
                LaunchInfo launchInfo = createLaunchInfo();
                if (launchInfo == null) {
                    return;
                }
                addLaunchedProcessListener(null,
                        debugConnectorTask.perform(launchInfo, device, launchStatus, consolePrinter),
                        false, null);
                // The debug session is traced only if one is current right after the connector
                // runs, using the start time recorded in the launch info.
                XDebugSession currentSession = XDebuggerManager.getInstance(project).getCurrentSession();
                if (currentSession != null) {
                    long startSingleDeviceDebugTime = harmonyLaunchAppInfo.getStartSingleDeviceDebugTime();
                    new TraceDebug().traceDebugSession(
                            currentSession, device, module, debugger, startSingleDeviceDebugTime);
                }
            }
        } else {
            LOG.error("configuration is not instanceof HarmonyRunConfiguration, transform failed.");
        }
    }

    /**
     * Fills a new parameter object from the arguments plus the env field. The debugger is read
     * from the context again, so it matches the one the caller read.
     */
    private HarmonyLaunchTaskParameters constructParameters(Module module,
                                                            AndroidDebuggerContext androidDebuggerContext,
                                                            ConfigurationType configurationType,
                                                            Set<String> packageIds) {
        HarmonyLaunchTaskParameters params = new HarmonyLaunchTaskParameters();
        params.setEnvironment(env);
        params.setModule(module);
        params.setAndroidDebugger(getCurrentDebugger(androidDebuggerContext));
        params.setAndroidDebuggerContext(androidDebuggerContext);
        params.setConfigurationType(configurationType);
        params.setPackageIds(packageIds);
        return params;
    }

    /**
     * 获取当前的调试器
     * @param androidDebuggerContext 调试器上下文
     */
    protected AndroidDebugger getCurrentDebugger(AndroidDebuggerContext androidDebuggerContext) {
        // Always delegates to the context, which means the debugger follows the configuration's
        // current selection.
        return androidDebuggerContext.getAndroidDebugger();
    }

    /**
     * 给启动的进程添加监听器
     * @param rc 内容描述
     * @param defaultHandler 加载进程
     * @param isOhosApp 是否是ohos应用
     * @param hosDeviceChangeListener 监听器
     */
    private void addLaunchedProcessListener(RunContentDescriptor rc, ProcessHandler defaultHandler,
                                            boolean isOhosApp,
                                            LaunchTaskRunner.HosDeviceChangeRunListenerImpl hosDeviceChangeListener) {
        // A content descriptor's handler takes priority over defaultHandler. If both are null, no
        // listener is added.
        ProcessHandler handler = defaultHandler;
        if (rc != null) {
            handler = rc.getProcessHandler();
        }
        LaunchTaskRunner.LaunchedProcessListener launchedProcessListener;
        // Only OHOS apps get a listener that knows the device and the optional device-change
        // listener. Other apps get a listener built from just the project and bundle name.
        if (isOhosApp) {
            launchedProcessListener =
                    new LaunchTaskRunner.LaunchedProcessListener(project, launchAppInfo.getBundleName(),
                            device, hosDeviceChangeListener);
        } else {
            launchedProcessListener = new LaunchTaskRunner.LaunchedProcessListener(project,
                    launchAppInfo.getBundleName());
        }
        if (handler != null) {
            handler.addProcessListener(launchedProcessListener);
        }
    }

    /**
     * Reads the executor and runner from whichever launch info subtype is present. A missing
     * executor or runner returns null, and callers then skip the connection.
     */
    private LaunchInfo createLaunchInfo() {
        Executor executor = null;
        ProgramRunner runner = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            HarmonyLaunchAppInfo harmonyLaunchAppInfo = (HarmonyLaunchAppInfo) launchAppInfo;
            executor = harmonyLaunchAppInfo.getExecutor();
            runner = harmonyLaunchAppInfo.getRunner();
        } else if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
            executor = openHarmonyLaunchAppInfo.getExecutor();
            runner = openHarmonyLaunchAppInfo.getRunner();
        } else {
            LOG.warn("launchAppInfo is not an instance of harmony or openHarmony.");
        }

        if (executor == null || runner == null) {
            return null;
        }
        ConsoleProvider consoleProvider = getConsoleProvider();
        return new LaunchInfo(executor, runner, env, consoleProvider);
    }

    /**
     * 调试控制台窗口
     */
    protected ConsoleProvider getConsoleProvider() {
        // The provider ignores the disposable and the executor, and creates and attaches a console
        // for the given handler in this project.
        return (disposable, processHandler, executor) -> DebuggerUtils.createAndAttach(processHandler, project);
    }

    /**
     * 获取task任务
     */
    @Override
    public List<LaunchTask> getTasks() {
        // Order matters: the HAP is deployed before the ability is launched. Both tasks capture
        // device, launchStatus and consolePrinter as they are when getTasks is called, so it has
        // to be called after perform sets them.
        List<LaunchTask> launchTasks = Lists.newArrayList();
        launchTasks.add(new DeployHapTask(project, device, launchAppInfo, launchStatus, consolePrinter));
        launchTasks.add(new LaunchAbilityTask(device, project, launchAppInfo, consolePrinter));
        return launchTasks;
    }

    /**
     * 判断是否可以运行
     * @param project 工程
     * @param launchAppInfo 启动应用的相关信息
     */
    @Override
    public boolean canRun(Project project, LaunchAppInfo launchAppInfo) {
        // A launch qualifies only when its device is not an OHOS device and the project is not in
        // test mode.
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        return !deviceItem.isOhosDevice() && !isTest(project);
    }

    /**
     * 是否是测试?
     * @param project 工程
     */
    @Override
    public boolean isTest(Project project) {
        // Reads the per-project launch info that LaunchAppInfo keeps, not the launchAppInfo field
        // of this executor.
        return LaunchAppInfo.getLaunchAppInfo(project).isTest();
    }

    /**
     * 创建检测取消的线程
     * @param indicator 进度条
     * @param taskRunner 任务执行器
     * @return CheckCanceled 监听器
     */
    @Override
    public LaunchTaskExecutor.CheckCanceled newCheckCanceledThread(ProgressIndicator indicator,
                                                                   Task.Backgroundable taskRunner) {
        // Uses the launchStatus created in perform, so this must be called after perform has
        // reached that point.
        return new HarmonyCheckCanceled(indicator, launchStatus, taskRunner);
    }

    /**
     * 终止启动
     * @param errorMessage 错误信息
     * @param hasDestroyProcess 是否进行过销毁
     */
    @Override
    public void terminateLaunch(String errorMessage, boolean hasDestroyProcess) {
        // Delegates to the launch status that wraps processHandler, which records the message and
        // whether the process was already destroyed.
        launchStatus.terminateLaunch(errorMessage, hasDestroyProcess);
    }

    /**
     * 是否终止了启动?
     */
    @Override
    public boolean isLaunchTerminated() {
        return launchStatus.isLaunchTerminated();
    }

    /**
     * Does nothing for a null handler or one that has ended or is ending, so repeated calls are
     * harmless. A handler that detaches by default is detached; any other handler is destroyed.
     */
    private void stopProcess(ProcessHandler processHandler) {
        if (processHandler != null && !processHandler.isProcessTerminated() && !processHandler.isProcessTerminating()) {
            if (processHandler.detachIsDefault()) {
                processHandler.detachProcess();
            } else {
                processHandler.destroyProcess();
            }

            // 关闭JSWatch
            WebpackManager.closeWatch(project);
        }
    }

    /**
     * Copies the five settings shared by both state types into a new NativeAppDebuggerState. The
     * source state is not changed.
     */
    private NativeAppDebuggerState ohosToHosNativeDebuggerState(NativeDebuggerState nativeDebuggerState) {
        NativeAppDebuggerState nativeAppDebuggerState = new NativeAppDebuggerState();
        nativeAppDebuggerState.setShowStaticGlobalVars(nativeDebuggerState.getShowStaticGlobalVars());
        nativeAppDebuggerState.setLoggingTargetChannels(nativeDebuggerState.getLoggingTargetChannels());
        nativeAppDebuggerState.setSymbolDirs(nativeDebuggerState.getSymbolDirs());
        nativeAppDebuggerState.setUserPostAttachCommands(nativeDebuggerState.getUserPostAttachCommands());
        nativeAppDebuggerState.setUserStartupCommands(nativeDebuggerState.getUserStartupCommands());
        return nativeAppDebuggerState;
    }
}
