/*
 * Static helpers for the HarmonyOS/OpenHarmony debugger plugin: posting IDE notifications,
 * creating run consoles, detaching or stopping running processes, reading config files out of HAP
 * archives, comparing SDK and device versions, and driving hot reload. The notification helpers
 * feed clickable actions that open the signing dialog, the SDK manager or a help page. The HAP
 * reading chain goes getJSONByHap → getStringByHap → dealWithInputStreamReader, and each step
 * enforces an entry count or size limit. The hot reload path goes checkPreconditions →
 * execHotreload → printRestartLink, and it shares the per-project clicked flag of the
 * "HotReloadButton" action and the webpack watch.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.util.StringUtils;
import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.action.HotReloadAction;
import com.huawei.deveco.debugger.ohos.build.HosInfoManager;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.DeviceSelector;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutor;
import com.huawei.deveco.debugger.ohos.executor.HotReloadExecutorManager;
import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.huawei.deveco.debugger.ohos.options.HotReloadOnSaveActionInfo;
import com.huawei.deveco.debugger.ohos.resources.DebugConfigBundle;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeListener;
import com.huawei.deveco.debugger.ohos.webpack.HotReloadFileChangeManager;
import com.huawei.deveco.debugger.ohos.webpack.WebpackManager;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.res.ohos.utils.OpenSdkManagerUtil;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Debug相关的工具类
 */
public class DebuggerUtil {
    /**
     * 编译SDK版本号
     */
    public static final int COMPILE_SDK_VERSION = 8;

    /**
     * Shared logger for every helper here; failures while closing streams or parsing HAPs are
     * logged, not rethrown.
     */
    private static final Logger LOG = Logger.getInstance(DebuggerUtil.class);

    /**
     * Platform codes are only compared with each other; their numeric values carry no meaning
     * beyond being distinct.
     */
    private static final int PLATFORM_UNKNOWN = 0;

    private static final int PLATFORM_LINUX = 1;

    private static final int PLATFORM_WINDOWS = 2;

    private static final int PLATFORM_DARWIN = 3;

    /**
     * Worked out once at class initialisation from the "os.name" property, so ext() never re-reads
     * it; currentPlatform depends on no other static field, so the declaration order is safe.
     */
    private static final int CURRENT_PLATFORM = currentPlatform();

    /**
     * A version string must split into exactly this many dot-separated parts, or compareSdkVersion
     * rejects it.
     */
    private static final int SDK_LENGTH = 4;

    /**
     * Fallback for a missing SDK version; it has four parts, so it passes the length check, but it
     * fails against any limit that has a non-zero part.
     */
    private static final String DEFAULT_SDK_VERSION = "0.0.0.0";

    private static final Pattern DEVICE_VERSION_PATTERN = Pattern.compile("[^\\d\\\\.]");

    /**
     * Splits on a literal dot; pattern() hands the escaped text to String.split, which treats it
     * as a regex again.
     */
    private static final Pattern SDK_SPLIT_PATTERN = Pattern.compile("\\.");
    // 通知类型
    private static final String NOTIFICATION_TYPE = "App Launch";
    /**
     * Group and title for notifications posted through prepareNotifyError, kept apart from the
     * "App Launch" group.
     */
    private static final String PREPARE_NOTIFICATION_TYPE = "Prepare Project";
    /**
     * 允许包的文件数量
     */
    private static final long MAX_FILE_COUNT = 1000000;
    /**
     * 允许的配置文件大小
     */
    private static final long MAX_CONFIG_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * 文件读取buf长度
     */
    private static final int BUF_LENGTH = 10 * 1024;

    /**
     * error信息提示
     *
     * @param content 返回信息内容
     * @param project 对应project
     */
    public static void notifyError(String content, Project project) {
        // Plain error notification with no action, posted under the "App Launch" group.
        notify(content, project, NotificationType.ERROR);
    }

    /**
     * 提示信息
     *
     * @param content 返回信息内容
     * @param project 对应project
     * @param type    提示信息类型
     */
    public static void notify(String content, Project project, NotificationType type) {
        // The group id and the title are both NOTIFICATION_TYPE, so every message from this
        // overload shows the same heading.
        Notifications.Bus.notify(new Notification(NOTIFICATION_TYPE, NOTIFICATION_TYPE, content, type), project);
    }

    /**
     * error信息提示
     *
     * @param content 返回信息内容
     * @param project 对应project
     * @param type    提示信息类型
     * @param isHosSdk 是否为HOS SDK
     */
    public static void prepareNotifyError(String content, Project project, NotificationType type, boolean isHosSdk) {
        // Built first and posted only after OpenSdkManagerUtil.doAction has received it along with
        // the HOS flag, so anything that call sets on the notification is in place when it is
        // shown.
        Notification notification = new Notification(PREPARE_NOTIFICATION_TYPE, PREPARE_NOTIFICATION_TYPE, content,
                type);
        OpenSdkManagerUtil.doAction(isHosSdk, notification);
        Notifications.Bus.notify(notification, project);
    }

    /**
     * 选中设备后创建ConsoleView
     *
     * @param handler 进程
     * @param project 项目信息
     * @return 构建的ConsoleView
     */
    public static ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project) {
        // A new console builder per call, so each process handler gets its own console.
        TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);

        ConsoleView console = builder.getConsole();
        // The handler is attached and the schema error filter added only when the builder returned
        // a console; a null console is returned unchanged for the caller to handle.
        if (console != null) {
            console.attachToProcess(handler);
            // Runs SchemaErrorOutputFilter over the process output as it is printed.
            console.addMessageFilter(new SchemaErrorOutputFilter());
        }
        return console;
    }

    /**
     * 获取文件扩展名
     *
     * @param windowsExtension 扩展名
     * @param nonWindowsExtension 非windows扩展名
     * @return windows扩展名或者非windows扩展名
     */
    public static String ext(String windowsExtension, String nonWindowsExtension) {
        // Uses the cached platform code; a platform other than Windows, including an unknown one,
        // gets the non-Windows extension.
        if (CURRENT_PLATFORM == PLATFORM_WINDOWS) {
            return windowsExtension;
        } else {
            return nonWindowsExtension;
        }
    }

    /**
     * Checks the prefixes in order Mac OS, Windows, Linux; any other "os.name" value maps to
     * PLATFORM_UNKNOWN.
     */
    private static int currentPlatform() {
        String os = System.getProperty("os.name");
        if (os.startsWith("Mac OS")) {
            return PLATFORM_DARWIN;
        }
        if (os.startsWith("Windows")) {
            return PLATFORM_WINDOWS;
        }
        if (os.startsWith("Linux")) {
            return PLATFORM_LINUX;
        }
        return PLATFORM_UNKNOWN;
    }

    /**
     * 结束Hdc进程命令
     *
     * @param windowsKillTaskCommand Windows结束Hdc命令
     * @param killTaskCommand 结束Hdc命令
     * @throws IOException IO异常
     */
    public static void killTaskCommand(String windowsKillTaskCommand, String killTaskCommand) throws IOException {
        // Reads "os.name" on every call rather than using CURRENT_PLATFORM; both give the same
        // answer for Windows.
        if (System.getProperty("os.name").startsWith("Windows")) {
            // On Windows an empty command is skipped, so callers can pass "" when no Windows kill
            // is needed.
            if (!StringUtils.isEmpty(windowsKillTaskCommand)) {
                Runtime.getRuntime().exec(windowsKillTaskCommand);
                LOG.info(String.format("Execute command: [%s] to destroy hdc process.", windowsKillTaskCommand));
            }
        } else {
            // Outside Windows the command runs without an emptiness check, and the started process
            // is neither waited on nor read.
            Runtime.getRuntime().exec(killTaskCommand);
            LOG.info(String.format("Execute command: [%s] to destroy hdc process.", killTaskCommand));
        }
    }

    /**
     * 获取选中的run configuration
     *
     * @param project 工程
     * @return 当前选中的运行配置
     */
    public static RunConfiguration getSelectedConfiguration(Project project) {
        // The run configuration currently chosen in the project's run widget, or null when none is
        // chosen.
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project)
                .getSelectedConfiguration();
        // Settings exist but hold the configuration; only a missing selection gives null.
        return settings == null ? null : settings.getConfiguration();
    }

    /**
     * 根据设置的SDK类型和选择调试的模块的SDK类型判断是否匹配。
     *
     * @param ohosModule HOS模块。
     * @return 是否匹配
     */
    public static boolean isMatchedDebugType(OhosModuleModel ohosModule) {
        // A null module counts as a mismatch, so callers can pass lookup results straight in.
        if (ohosModule == null) {
            return false;
        }
        Project project = ohosModule.getProjectModel().getProject();

        // False when getDebuggerContext finds no context, for example with no launch info or with
        // an OHOS module outside an OpenHarmony run configuration.
        OpenHarmonyDebuggerContext debuggerContext = getDebuggerContext(project);
        if (debuggerContext == null) {
            return false;
        }

        Optional<String> selectedDebugger = debuggerContext.getHarmonyDebugger();
        if (selectedDebugger.isEmpty()) {
            return false;
        }

        String debugType = selectedDebugger.get();
        // The only rejected pairing is a non-native module with the native or dual debugger; the
        // user also gets an error notification. For example, a non-native module with the dual
        // debugger selected returns false, while every other pairing returns true.
        if (!ohosModule.isNativeModule() && (debugType.equals(DebugType.NATIVE_DEBUG_TYPE.getDebugType())
                || debugType.equals(DualDebugger.DISPLAY_NAME))) {
            DebuggerUtil.notifyError(DebugMessageBundle.message("DEBUG_TYPE_NOT_MATCH"),
                    ohosModule.getProjectModel().getProject());
            return false;
        }
        return true;
    }

    /**
     * HDC调试，关闭正在运行的process
     *
     * @param environment 运行环境
     */
    public static void detachExistingProcess(@NotNull ExecutionEnvironment environment) {
        // Covers every running process of the project, not only those of one configuration.
        Project project = environment.getProject();
        ProcessHandler[] runningProcesses = ExecutionManager.getInstance(project).getRunningProcesses();
        for (ProcessHandler processHandler : runningProcesses) {
            // 启动，点击Stop然后点击kill process按钮 进程状态为isProcessTerminating，忽略这种情况，或者已经结束的进程
            if (processHandler.isProcessTerminating() || processHandler.isProcessTerminated()) {
                continue;
            }
            // Detaching leaves the process on the device running but disconnects the IDE from it;
            // the loop has no break, so every live handler is detached.
            processHandler.detachProcess();
        }

    }

    /**
     * 运行过程中在切换设备后，原本运行的目标设备的调试过程detach掉。
     *
     * @param environment 运行环境
     * @param displayName 显示名字
     */
    public static void validRunState(@NotNull ExecutionEnvironment environment, @NotNull String displayName) {
        Project project = environment.getProject();
        RunContentManager runContentManager = RunContentManager.getInstance(project);
        List<RunContentDescriptor> descriptors = runContentManager.getAllDescriptors();
        // Nothing to stop when no run contents exist.
        if (descriptors.size() < 1) {
            return;
        }
        detachDebugProcess(descriptors, displayName);
    }

    /**
     * Only descriptors whose display name equals displayName are checked, and among those only
     * debug tabs are stopped, so run tabs of the same module keep running.
     */
    private static void detachDebugProcess(List<RunContentDescriptor> descriptors, @NotNull String displayName) {
        for (RunContentDescriptor descriptor : descriptors) {
            ProcessHandler handler = descriptor.getProcessHandler();
            Content attachedContent = descriptor.getAttachedContent();
            // A missing handler or missing attached content means there is nothing to test or
            // stop.
            if (handler != null && attachedContent != null && displayName.equals(descriptor.getDisplayName())) {
                // displayName相等，说明是刚刚运行的Module
                if ("debugging.DebugWindow".equals(attachedContent.getHelpId()) && !handler.isProcessTerminated()) {
                    // 是调试的Content
                    handler.notifyTextAvailable("Stop the debug process first.", ProcessOutputType.STDOUT);
                    // The notice goes to the process output before the destroy, so it appears in
                    // that tab before the process ends.
                    handler.destroyProcess();
                }
            }
        }
    }

    /**
     * 获取选中的调试器类型
     *
     * @param project 当前IDEA工程
     * @return debug context
     */
    public static OpenHarmonyDebuggerContext getDebuggerContext(Project project) {
        // Stays null when an OpenHarmony run configuration has no context, or when the fallback
        // path sees an OHOS module.
        OpenHarmonyDebuggerContext harmonyDebuggerContext = null;
        RunConfiguration configuration = getSelectedConfiguration(project);
        // 首先拿到对应工程选择的运行配置
        if (configuration instanceof OpenHarmonyRunConfiguration) {
            // The selected OpenHarmony run configuration decides the debugger, and its context is
            // returned as is, even when null.
            harmonyDebuggerContext = ((OpenHarmonyRunConfiguration)configuration).getHarmonyDebuggerContext();
        } else {
            LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
            if (launchAppInfo == null) {
                return null;
            }
            ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
            // For any other configuration type, the module of the last launch decides: non-OHOS
            // modules always get a fresh JS debugger context.
            if (!moduleWrapper.isOhosModule()) {
                // Built on every call, so callers should not rely on its identity.
                return new OpenHarmonyDebuggerContext(OpenHarmonyJsDebugger.DISPLAY_NAME);
            }
        }
        return harmonyDebuggerContext;
    }

    /**
     * 提示链接跳转错误信息
     *
     * @param content 提示内容
     * @param link 跳转文字
     * @param url 跳转链接
     * @param project 工程信息
     */
    public static void notifyError(String content, String link, String url, Project project) {
        // Same as the linked notify overload with the type fixed to ERROR.
        notify(content, link, url, project,NotificationType.ERROR);
    }

    /**
     * 提示链接跳转提示信息
     *
     * @param content 提示内容
     * @param link 跳转文字
     * @param url 跳转链接
     * @param project 工程信息
     * @param type 消息类型
     */
    public static void notify(String content, String link, String url, Project project,
                              NotificationType type) {
        // Uses the same group and title as the plain notify, with one clickable action added.
        Notification notification = new Notification(
                NOTIFICATION_TYPE,
                NOTIFICATION_TYPE,
                content,
                type
        );
        notification.addAction(
                new NotificationAction(link) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent anActionEvent,
                                                Notification cation) {
                        // Expires the notification before acting, so one click removes it from the
                        // balloon and the event log.
                        notification.expire();
                        // The link text is checked against two exact labels; these open IDE
                        // dialogs instead of a web page, and url is ignored for them.
                        if ("Open signing configs".equals(link)) {
                            invokeSignatureAction(project);
                            return;
                        }
                        if ("Open SDK Manager".equals(link)) {
                            invokeOpenSdkAction(project);
                            return;
                        }
                        URL showDetailsUrl = null;
                        try {
                            // For any other link, url is a key that the help URL service resolves
                            // to an address; a malformed result leaves showDetailsUrl null.
                            showDetailsUrl = new URL(
                                    HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(url)
                            );
                        } catch (MalformedURLException exception) {
                            // Only the message is logged; the jump still happens with an empty
                            // address.
                            LOG.warn(exception.getMessage());
                        }
                        // The same key is also looked up in the message bundle to name the FAQ
                        // entry that InfoCenterUtil may open.
                        String fileName = DebugMessageBundle.message(url);
                        InfoCenterUtil.jumpToFaqOrUrl(PlaceEnum.DEBUG,
                                fileName, showDetailsUrl != null ? showDetailsUrl.toString() : "", project);
                    }
                }
        );
        Notifications.Bus.notify(notification, project);
    }

    /**
     * 触发签名action，打开签名窗口
     *
     * @param project 项目信息
     */
    public static void invokeSignatureAction(Project project) {

        // The project structure action id depends on whether add-on plugin support is on; if the
        // action is not registered, nothing happens.
        String actionName = ProjectUtil.isAddOnPluginSupport() ? "Hos.ProjectStructure" : "OHos.ProjectStructure";
        AnAction action = ActionManager.getInstance().getAction(actionName);
        if (action != null && project != null) {
            // The "target" key with value "SIGNATURE" is passed in the data context so the action
            // can open on its signing page; DataKey.create returns the shared key for that name.
            final AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(
                "debug",
                    null,
                    SimpleDataContext.builder()
                    .add(PlatformDataKeys.PROJECT, project)
                    .add(DataKey.create("target"),"SIGNATURE")
                    .build()
        );
            // Runs synchronously on the calling thread, unlike invokeOpenSdkAction, which defers
            // to invokeLater.
            action.actionPerformed(anActionEvent);
        }
    }

    /**
     * 判断一个module是否为HarmonyRunTimeOS
     *
     * @param module HOS模块
     * @return boolean
     */
    public static boolean isHarmonyRunTime(OhosModuleModel module) {
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        // True only for an exact "HarmonyOS" runtime; no target, or any other value, gives false.
        if((target != null) && (target.getRuntimeOS().equals("HarmonyOS"))) {
            return true;
        }
        return false;
    }

    /**
     * 根据入参拿到Module对应的RuntimeOS。
     *
     * @param module Module对象
     * @return 模块Os类型
     */
    public static String getModuleRuntimeOS(ModuleModel module) {
        // Default when the module has no current target or the target reports an empty runtime OS.
        String runtimeOS = "OpenHarmony";
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        if(target != null && !target.getRuntimeOS().isEmpty()) {
            runtimeOS = target.getRuntimeOS();
        }
        return runtimeOS;
    }

    /**
     * 从hap包中读取指定的json文件并解析
     *
     * @param haps 托管目标的hap包
     * @param project 项目信息
     * @param fileName 文件名
     * @return 解析后的json文件
     * @throws HapParseException 异常
     */
    public static Optional<JSONObject> getJSONByHap(String haps, Project project, String fileName)
            throws HapParseException {
        // Null or empty paths and missing files are reported to the user and give an empty result
        // instead of an exception.
        if (haps == null || haps.length() == 0) {
            notifyError("The local package does not exist.", project);
            return Optional.empty();
        }
        File file = new File(haps);
        if (!file.exists()) {
            notifyError("The local package does not exist.", project);
            return Optional.empty();
        }
        // Opening or reading problems arrive as HapParseException from getStringByHap (already
        // notified); an empty result here means no entry matched fileName.
        Optional<String> str = getStringByHap(haps, project, fileName);
        if (str.isEmpty()) {
            notifyError(DebugMessageBundle.message("config.file.not.exist"), project);
            return Optional.empty();
        }
        // Text that equals one of the two limit messages is shown as an error rather than parsed
        // as JSON.
        if (str.get().equals("Make sure the file count in the HAP does not exceed 1,000,000")
                || str.get().equals("Make sure the config.json file in the HAP does not exceed 10 MB.")) {
            notifyError(str.get(), project);
            return Optional.empty();
        }

        JSONObject jsonObject;
        try {
            // fastjson parse errors are logged and rethrown wrapped, so callers handle one
            // exception type.
            jsonObject = JSONObject.parseObject(str.get());
        } catch (JSONException exception) {
            LOG.warn(exception);
            throw new HapParseException(exception);
        }

        // parseObject can return null for input such as empty text, which is reported as empty
        // config content.
        if (jsonObject == null) {
            notifyError(DebugMessageBundle.message("config.file.content.empty"), project);
            return Optional.empty();
        }
        return Optional.of(jsonObject);
    }

    /**
     * 从hap包中读取指定文件的内容
     *
     * @param haps 托管目标的hap包
     * @param project 项目信息
     * @param fileName 文件名
     * @return 文件内容
     * @throws HapParseException 异常
     */
    public static Optional<String> getStringByHap(String haps, Project project, String fileName)
            throws HapParseException {
        // Counts entries scanned until the match, so a match found early stops the count.
        long fileCount = 0;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        InputStreamReader inputStreamReader = null;
        // If no entry matches fileName, hapJson stays null and an empty Optional is returned.
        String hapJson = null;
        try {
            // The zip is opened twice: ZipInputStream walks the entries in stored order, and
            // ZipFile gives a separate input stream for the matched entry.
            zipFile = new ZipFile(haps);
            // This stream is closed in finally; the FileInputStream it wraps is closed through it.
            zipInputStream = new ZipInputStream(new FileInputStream(haps));
            ZipEntry zipEntry;
            // Stops at the first entry whose name equals fileName exactly; a directory prefix must
            // be included, e.g. "ets/config.json" does not match "config.json".
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileCount++;
                if (fileCount > MAX_FILE_COUNT) {
                    // Thrown inside the try, so the catch below also posts this message as a
                    // notification before wrapping it.
                    throw new HapParseException("Make sure the file count in the HAP does not exceed 1,000,000");
                }
                // ZipEntry.toString returns the entry name, so this is an exact, case-sensitive
                // name comparison.
                if (fileName.equals(zipEntry.toString())) {
                    inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry),
                            StandardCharsets.UTF_8);
                    hapJson = dealWithInputStreamReader(inputStreamReader);
                    break;
                }
            }
        } catch (IOException | HapParseException exception) {
            // Each failure is shown to the user here before being rethrown, so callers need not
            // notify again.
            notifyError(exception.getMessage(), project);
            throw new HapParseException(exception);
        } finally {
            // Each resource is closed on its own, and a close failure is only logged, so the later
            // resources still get closed.
            closeStream(zipFile);
            closeStream(inputStreamReader);
            closeStream(zipInputStream);
        }
        return Optional.ofNullable(hapJson);
    }

    /**
     * Reads the whole entry as text, refusing anything over MAX_CONFIG_FILE_SIZE.
     */
    private static String dealWithInputStreamReader(InputStreamReader inputStreamReader)
            throws IOException, HapParseException {
        char[] buff = new char[BUF_LENGTH];
        long fileSize = 0;
        StringBuilder stringBuilder = new StringBuilder();
        int currLen;
        while ((currLen = inputStreamReader.read(buff)) >= 0) {
            fileSize += currLen;
            // The limit counts characters read, not bytes: 10 * 1024 * 1024 = 10,485,760
            // characters. The check runs before appending, so a chunk that crosses the limit is
            // never added.
            if (fileSize > MAX_CONFIG_FILE_SIZE) {
                throw new HapParseException("Make sure the config.json file in the HAP does not exceed 10 MB.");
            }
            stringBuilder.append(buff, 0, currLen);
        }
        return stringBuilder.toString();
    }

    /**
     * Null-tolerant close used by the finally block; an IOException is logged at error level and
     * swallowed.
     */
    private static void closeStream(Closeable is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * 获取列表中的数据
     *
     * @param data 列表数据
     * @param x 位置
     * @param y 位置
     * @param <T> 泛型数据
     * @return 指定位置数据
     */
    public static <T> T getData(List<List<Object>> data, int x, int y) {
        // Out-of-range indexes return null instead of throwing; the cast is unchecked, so a wrong
        // T fails only where the caller uses the value.
        if (x < data.size() && y < data.get(x).size()) {
            return (T)data.get(x).get(y);
        }
        return null;
    }

    /**
     * 获取工程对应的编译SDK版本号
     *
     * @param project 工程模型
     * @return 编译SDK版本号
     */
    public static int getCompileSdkVersion(@NotNull Project project) {
        // The project model comes from ProjectModelManager, and the compile SDK version is read
        // from it directly with no null check.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        return projectModel.getCompileSdkVersion();
    }

    /**
     * 检验hap包是否是release的
     *
     * @param launchAppInfo 启动信息
     * @param project 工程信息
     * @return 是否release的hap包
     */
     public static boolean checkIsReleasePack(LaunchAppInfo launchAppInfo, Project project) {
        // The HAP path and the module come from the launch info; the module's API type decides
        // which config file to read.
        String haps = launchAppInfo.getHapPath();
        ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
        OhosModuleModel ohosModule = moduleWrapper.getOhosModule();

        // Stage-mode modules keep their config in module.json under "app"; other modules use
        // config.json under "deviceConfig" → "default".
        boolean isStageMode = ohosModule.getApiType().equals("stageMode");
        String configName = isStageMode ? "module.json" : "config.json";

        Optional<JSONObject> jsonObj;
        try {
            jsonObj = getJSONByHap(haps, project, configName);
        } catch (HapParseException exception) {
            LOG.error("Failed to parse the hap package.", exception);
            return false;
        }
        if (jsonObj.isEmpty()) {
            LOG.error("The hap package fails to parse the config.json file.");
            return false;
        }
        final Optional<Boolean> isRelease;
        if (isStageMode) {
            // Each map step gives empty when a key is missing, so a missing "app" object or
            // "debug" flag leaves the Optional empty.
            isRelease = jsonObj.map(config -> config.getJSONObject("app"))
                    .map(app -> app.getBoolean("debug"));
        } else {
            // FA-model path: deviceConfig.default.debug; any missing level gives empty.
            isRelease = jsonObj.map(config -> config.getJSONObject("deviceConfig"))
                    .map(deviceConfig -> deviceConfig.getJSONObject("default"))
                    .map(defaultObj -> defaultObj.getBoolean("debug"));
        }
        // True only when no "debug" boolean was found on that path; a debug value of either true
        // or false returns false.
        return isRelease.isEmpty();
    }

    /**
     * Gate for hot reload: a disposed project stops its webpack watch, and a paused DAP debug
     * session is refused with a console message.
     */
    private static boolean checkPreconditions(Project project) {
        // A disposed project cannot be reloaded, so its webpack watch is closed here to stop more
        // change events.
        if (project.isDisposed()) {
            WebpackManager.closeWatch(project);
            return false;
        }
        XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
        // Only a paused session whose process is a DAPXDebugProcess blocks the reload; a running
        // session or another debugger type passes.
        if (debugSession != null && debugSession.isPaused()) {
            XDebugProcess debugProcess = debugSession.getDebugProcess();
            if (debugProcess instanceof DAPXDebugProcess dap) {
                Objects.requireNonNull(dap.getConsolePrinter()).
                        stdout("You are currently in debugging state. Hot reload is not supported.");
                return false;
            }
        }
        // The registered action keeps a per-project clicked flag that says whether the user
        // pressed the hot reload button.
        AnAction anAction = ActionManager.getInstance().getAction("HotReloadButton");
        if (anAction instanceof HotReloadAction) {
            HotReloadAction hotReloadButton = (HotReloadAction) anAction;
            // Reload goes ahead if reload on save is enabled for the project or the button was
            // clicked; otherwise a save alone does not trigger it.
            return HotReloadOnSaveActionInfo.isHotReloadOnSaveEnabled(project)
                    || hotReloadButton.getClicked(project);
        } else {
            // If the action is missing or of another type, there is no flag to check and the
            // reload is allowed.
            return true;
        }
    }

    /**
     * 执行热加载
     *
     * @param project 工程信息
     * @param module 模块信息
     */
    public static void execHotreload(Project project, OhosModuleModel module) {
        // Any failed precheck ends the call after a warning; the clicked flag stays set.
        if (!checkPreconditions(project)) {
            LOG.warn("Hot reload pre-check failed.");
            return;
        }
        AnAction anAction = ActionManager.getInstance().getAction("HotReloadButton");
        if (anAction instanceof HotReloadAction) {
            HotReloadAction hotReloadButton = (HotReloadAction) anAction;
            // Clears the click so that, without reload on save, a later call needs a new button
            // press.
            hotReloadButton.setClicked(project, false);
        }

        HotReloadFileChangeListener fileChangeListener = HotReloadFileChangeManager.getFileChangeListener(project);
        // When the change comparison has not passed, the changes cannot be applied in place, so a
        // restart link is printed instead; printRestartLink also closes the webpack watch.
        if (!fileChangeListener.getIsComparePass()) {
            printRestartLink(project, DebugMessageBundle.message("hotreload.restart.info"));
        } else {
            LOG.info("Start hot reload");
            // The reload runs only if an executor is registered for the project; otherwise the
            // call ends with just the log line.
            if (HotReloadExecutorManager.getHotReloadExecutor(project) != null) {
                HotReloadExecutor.execute(project, module);
            }
        }
    }

    /**
     * 打印错误信息
     *
     * @param project 工程信息
     * @param errorInfo 错误信息
     */
    public static void printErrorInfo(Project project, String errorInfo) {
        // Without an executor for the project there is no console to print to, and the message is
        // dropped.
        HotReloadExecutor hotReloadExecutor = HotReloadExecutorManager.getHotReloadExecutor(project);
        if (hotReloadExecutor == null) {
            return;
        }
        initDebugPrinter(project, hotReloadExecutor);
        hotReloadExecutor.printError("[Compile Result] " + errorInfo);
    }

    /**
     * Points the executor at the console printer of the current DAP debug session, so errors show
     * in the debug console; otherwise the executor keeps its existing printer.
     */
    private static void initDebugPrinter(Project project, HotReloadExecutor hotReloadExecutor) {
        XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
        if (debugSession != null) {
            XDebugProcess debugProcess = debugSession.getDebugProcess();
            if (debugProcess instanceof DAPXDebugProcess) {
                DAPXDebugProcess dap = (DAPXDebugProcess) debugProcess;
                hotReloadExecutor.setDebuggingPrinter(dap.getConsolePrinter());
            }
        }
    }

    /**
     * 打印信息并添加超链接
     *
     * @param project 工程信息
     * @param link 超链接
     */
    public static void printRestartLink(Project project, String link) {
        // No launch info means no known console, so nothing is printed.
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(project);
        if (launchAppInfo == null) {
            return;
        }
        ConsoleView consoleView = null;
        // In run mode the launch's own console is used; in debug mode the current debug session's
        // console is used.
        if (!launchAppInfo.isDebug()) {
            consoleView = launchAppInfo.getConsoleView();
        } else {
            XDebugSession debugSession = XDebuggerManager.getInstance(project).getCurrentSession();
            if (debugSession != null) {
                consoleView = debugSession.getConsoleView();
            }
        }
        if (consoleView == null) {
            return;
        }
        // The hyperlink reruns the matching "Run" or "Debug" action for the project handed to the
        // click callback; nothing happens if that action is not registered.
        consoleView.printHyperlink(link + System.lineSeparator(), tempProject -> {
            AnAction action = ActionManager.getInstance().getAction(launchAppInfo.isDebug() ? "Debug" : "Run");
            final AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(
                    "debug",
                    null,
                    SimpleDataContext.builder()
                            .add(PlatformDataKeys.PROJECT, tempProject)
                            .build()
            );
            if (action != null) {
                action.actionPerformed(anActionEvent);
            }
        });
        // Runs whether or not the link is clicked, so watching stops once a restart is requested.
        WebpackManager.closeWatch(project);
    }

    /**
     * 检查sdk版本
     *
     * @param configuration 运行配置
     * @param sdkVersionLimit 限制的sdk版本
     * @param isHarmony 是否为harmony
     * @return sdk版本是否符合要求
     */
    public static boolean checkSdkVersion(OpenHarmonyRunConfiguration configuration,
                                          String sdkVersionLimit,
                                          boolean isHarmony) {
        // A null configuration or module makes the check fail rather than throw.
        if (configuration == null) {
            return false;
        }

        OhosModuleModel module = configuration.getModule();
        if (module == null) {
            return false;
        }
        String sdkVersion;
        // OpenHarmony SDK versions come from the SDK paths by language; the "ets" language is
        // checked as "ets" and any other language falls back to "js". A missing version becomes
        // DEFAULT_SDK_VERSION.
        if (!isHarmony) {
            if ("ets".equals(module.getLanguage())) {
                sdkVersion = PathUtil.getSdkEtsVersion(configuration.getProject(), "ets")
                        .orElse(DEFAULT_SDK_VERSION);
            } else {
                sdkVersion = PathUtil.getSdkEtsVersion(configuration.getProject(), "js")
                        .orElse(DEFAULT_SDK_VERSION);
            }
        } else if ("ets".equals(module.getLanguage())) {
            // HarmonyOS SDK versions are read from HosInfoManager under separate keys for ets and
            // js.
            sdkVersion = HosInfoManager.getInfo("hosOhSdkVersion");
        } else {
            sdkVersion = HosInfoManager.getInfo("hosJsSdkVersion");
        }
        // True when the version is at least the limit, part by part; see compareSdkVersion.
        return compareSdkVersion(sdkVersion, sdkVersionLimit);
    }

    /**
     * 检查设备版本
     *
     * @param configuration 运行配置
     * @param deviceVersionLimit 限制的设备版本
     * @return sdk版本是否符合要求
     */
    public static boolean checkDeviceVersion(OpenHarmonyRunConfiguration configuration,
                                             String deviceVersionLimit) {
        if (configuration == null) {
            return false;
        }

        // Reads the globally selected device, not one tied to the configuration; no selection
        // fails the check.
        DeviceItem deviceItem = DeviceSelector.getSelectedDeviceItem();
        if (deviceItem == null) {
            return false;
        }
        String sdkVersionCommand = "param get const.product.software.version";
        // Only OpenHarmony devices can be queried; any other device item returns false.
        if (deviceItem instanceof OpenHarmonyDeviceItem) {
            // 获取正确格式的版本号
            String deviceSdkVersion = ((OpenHarmonyDeviceItem)deviceItem).getOpenHarmonyDevice()
                    .getClient()
                    .sendSyncShellCommand(sdkVersionCommand, 3000)
                    .replaceAll(DEVICE_VERSION_PATTERN.pattern(), "");
            return compareSdkVersion(deviceSdkVersion, deviceVersionLimit);
        }
        return false;
    }

    /**
     * Compares two dotted versions part by part as integers, left to right, and returns at the
     * first part that differs.
     */
    private static boolean compareSdkVersion(String sdkVersion, String sdkVersionLimit) {
        String[] sdkVersions = sdkVersion.split(SDK_SPLIT_PATTERN.pattern());
        String[] sdkVersionsLimit = sdkVersionLimit.split(SDK_SPLIT_PATTERN.pattern());
        // Only the checked version must have exactly four parts; "3.1.0" is rejected outright.
        if (sdkVersions.length != SDK_LENGTH) {
            return false;
        }
        for (int i = 0; i < sdkVersions.length; i++) {
            try {
                if (Integer.parseInt(sdkVersions[i]) < Integer.parseInt(sdkVersionsLimit[i])) {
                    return false;
                }
                if (Integer.parseInt(sdkVersions[i]) > Integer.parseInt(sdkVersionsLimit[i])) {
                    return true;
                }
            } catch (NumberFormatException exception) {
                LOG.warn("Failed to check sdk version.");
                return false;
            }
        }
        // Every part equal means the version meets the limit exactly, which counts as passing.
        return true;
    }

    /**
     * Opens the SDK manager that fits the selected module: HarmonyOS runtime modules use an action
     * id from HosInfoManager, and all other cases use "OpenHarmony.Sdk".
     */
    private static void invokeOpenSdkAction(Project project) {
        boolean isHarmony = false;
        OhosModuleModel module = null;
        RunnerAndConfigurationSettings runnerAndConfigurationSettings =
                RunManager.getInstance(project).getSelectedConfiguration();
        if (runnerAndConfigurationSettings != null
                && runnerAndConfigurationSettings.getConfiguration() instanceof OpenHarmonyRunConfiguration) {
            OpenHarmonyRunConfiguration configuration =
                    (OpenHarmonyRunConfiguration) runnerAndConfigurationSettings.getConfiguration();
            module = configuration.getModule();
        }
        if (module != null) {
            isHarmony = isHarmonyRunTime(module);
        }
        String actionName;
        if (isHarmony) {
            // The HarmonyOS SDK action id is configured through HosInfoManager rather than fixed
            // here.
            actionName = HosInfoManager.getInfo("hosSdkID");
        } else {
            actionName = "OpenHarmony.Sdk";
        }
        AnAction action = ActionManager.getInstance().getAction(actionName);
        if (action != null) {
            final AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(
                    "debug",
                    null,
                    SimpleDataContext.builder()
                            .add(PlatformDataKeys.PROJECT, project)
                            .build()
            );
            // Deferred to a later event-queue pass, so the dialog opens after the notification
            // click has finished.
            ApplicationManager.getApplication().invokeLater(() -> action.actionPerformed(anActionEvent));
        }
    }

    /**
     * 鸿蒙是否支持运行Debug
     *
     * @return 是否支持
     */
    public static boolean supportHarmony() {
        // Only the exact text "true" enables support; a missing key or any other value counts as
        // false.
        return "true".equals(DebugConfigBundle.INSTANCE.getValue("asan.support.harmony.project"));
    }
}
