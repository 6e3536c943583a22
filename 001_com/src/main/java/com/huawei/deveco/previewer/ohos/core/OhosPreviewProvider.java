/*
 * Abstract base for previewing a file of an OpenHarmony module in the IDE: it checks the file,
 * checks the module's device setup, builds and compiles the sources with a build tool, and drives
 * the preview server through JSON commands. Calls run in order. isEnablePreview binds the module
 * field, init validates device types, beforePreview subscribes log and command listeners,
 * compile(file) builds and then starts the compile tool, and afterPreview stops it. Compile
 * outcomes come back through MyResultCallable, which sets the shared isSuccess flag that compile()
 * checks. Subclasses supply the module checks, build() and the per-module init.
 */
package com.huawei.deveco.previewer.ohos.core;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.common.message.previewer.PreviewerStatusEntity;
import com.huawei.deveco.common.message.previewer.PreviewerStatusTopic;
import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.live.LivePreviewManager;
import com.huawei.deveco.previewer.ohos.log.LogKey;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogFilterModel;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.quickpreview.QuickPreviewManager;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.BuildService;
import com.huawei.deveco.previewer.ohos.toolchain.BuildTool;
import com.huawei.deveco.previewer.ohos.toolchain.BuildToolFactory;
import com.huawei.deveco.previewer.ohos.toolchain.CompileArgModel;
import com.huawei.deveco.previewer.ohos.toolchain.ETSModel;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.RegularExpression;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 预览类：OhosPage
 */
public abstract class OhosPreviewProvider implements PreviewProvider {
    /**
     * 远端地址
     */
    protected static final String WEB_HOST_URL = IdeProperties.getProperty("web_host_url");
    /**
     * 发送到预览器
     */
    protected static final String ACTION_UPDATE_COMPONENT = "updateCurrentComponents";
    /**
     * Sent to the preview server when it reports initPreview, but only if the module lists native
     * dependencies and the matched provider is not a card previewer.
     */
    protected static final String ACTION_USE_NATIVE_METHODS = "useNativeMethodsAction";
    /**
     * 初始化预览窗口事件
     */
    protected static final String ACTION_INIT_PREVIEW = "initPreview";
    protected static final String DATA = "data";
    private static final Logger LOG = Logger.getInstance(OhosPreviewProvider.class);
    /**
     * The %s receives the current local time, cut to at most TIME_LEN characters, each time
     * restartSimulator sends a restart.
     */
    private static final String LOG_FORMAT = "[Previewer Plugin][time stamp][%s] Notify Server.";
    private static final String MODULE_JSON_NAME = "module.json5";
    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String SYSCAP_FILE_NAME = "syscap.json";
    private static final String PREVIEW_ENTRY_APP_ETS = "/app.ets";
    private static final String PREVIEWER_START = "PREVIEWER_START";
    /**
     * LocalDateTime.toString gives the form yyyy-MM-ddTHH:mm:ss followed by a fraction. Cutting at
     * 23 keeps milliseconds and drops any finer digits. Shorter strings, such as one with no
     * fraction, are kept whole because of Math.min.
     */
    private static final int TIME_LEN = 23;
    /**
     * 每次尝试获取锁的最大等待时间（毫秒）
     */
    private static final int MAX_WAIT_TIME = 500;
    /**
     * One publisher is obtained when the class loads and is shared by every instance.
     * publishDeviceTypeList only sends through it when it is non-null.
     */
    private static PreviewerStatusTopic topicReturn = BackgroundTaskUtil.syncPublisher(PreviewerStatusTopic.PREVIEWER_STATUS_TOPIC);
    protected String url;
    @NotNull
    protected final Project project;
    protected OhosModuleModel module;
    protected CompileArgModel model;
    protected BuildTool compileTool;
    protected BuildTaskRouterParam routerParam;
    /**
     * Written from MyResultCallable, afterPreview and onStop, which may run on other threads, and
     * read by compile() right after run(). volatile makes each write visible to the reading
     * thread.
     */
    protected volatile boolean isSuccess;
    protected String incrementalRoot;
    protected String visualRoot;
    /**
     * getRefreshPreviewArgs fills in arguments only while this is true. Otherwise it returns an
     * empty object and restartSimulator sends nothing.
     */
    protected boolean shouldRestart;
    protected VirtualFile file;
    protected String deviceType;
    protected Boolean isPureNDevice;
    protected String unsupportedMsg;
    /**
     * When true, restartSimulator returns before sending the restart command.
     */
    protected boolean isComponentMode;

    /**
     * Guards compileIfProcessNotExist and afterPreview so a restart compile and a stop do not run
     * at once. Both use tryLock, so a thread that cannot get the lock skips its work instead of
     * blocking for good.
     */
    private final ReentrantLock processLock;

    /**
     * routerParam starts with two nulls and an empty list, the same value setBuildTaskRouterParam
     * produces later.
     */
    protected OhosPreviewProvider(@NotNull Project project) {
        routerParam = new BuildTaskRouterParam(null, null, new ArrayList<>());
        shouldRestart = false;
        isComponentMode = false;
        processLock = new ReentrantLock();
        this.project = project;
    }

    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Cleared first so a message left from a file checked earlier does not carry over to this
        // one.
        unsupportedMsg = null;
        // The module must be resolved before the subclass check, because that check and the later
        // lifecycle calls read this.module.
        if (!setOhosModule(file)) {
            return false;
        }
        return isEnablePreview(this.module, file);
    }

    /**
     * 前期准备阶段：根据虚拟文件和Project设置模块和Ohos模块
     *
     * @param file 虚拟文件
     * @return true：设置成功，false：设置失败
     */
    protected boolean setOhosModule(@NotNull VirtualFile file) {
        // The field is assigned even when the OpenHarmony check below fails, so a later
        // isVerificationPassed sees this module.
        module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        return (PropertyUtil.isOpenHarmonyModule(project, file));
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile file) {
        // Depends on isEnablePreview having run first, since this.module is the module that call
        // bound.
        return isVerificationPassed(this.module, file);
    }

    public abstract boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file);

    public abstract boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file);

    @Override
    public void init() {
        // Brings this.module in line with the module passed in, before any controller lookup uses
        // it.
        verifyModule(this.module);
        // Old logs are deleted on a pooled thread so init does not wait on file I/O.
        ApplicationManager.getApplication().executeOnPooledThread(PropertyUtil::deleteHistoryLog);
        String runtimeOS = TargetDataController.getInstance(this.project, this.module).getRuntimeOS();
        // The tutorial text is cleared when the runtime OS is empty or is OpenHarmony. For other
        // values it is left alone.
        if (StringUtil.isEmpty(runtimeOS) || "OpenHarmony".equals(runtimeOS)) {
            TutorialManager.getInstance(this.project).ifPresent(manager -> manager.setTutorialText(null));
        }
        String moduleDeviceType = AceModuleDataController.getInstance(this.project, this.module).getConfiguredDeviceType();
        // No configured device type stops the preview. The message names the file to edit:
        // syscap.json if the module has one, else module.json5 in stage mode, else config.json.
        // For example, a stage-mode module without syscap gets module.json5.
        if (StringUtil.isEmpty(moduleDeviceType)) {
            boolean isStageMode = "stageMode".equals(this.module.getApiType());
            boolean isSyscapExist = AceModuleDataController.getInstance(this.project, this.module).isSyscapExist();
            String deviceConfigureFile = "";
            if (isSyscapExist) {
                deviceConfigureFile = SYSCAP_FILE_NAME;
            } else if (isStageMode) {
                deviceConfigureFile = MODULE_JSON_NAME;
            } else {
                deviceConfigureFile = CONFIG_FILE_NAME;
            }
            throw new PreviewInterruptedException(String.format(Locale.ENGLISH, PreviewPrompt.message("device.no.set"), deviceConfigureFile));
        }

        // A changed device type only logs a warning, and init goes on.
        if (AceModuleDataController.getInstance(this.project, this.module).isDeviceTypeChanged()) {
            PreviewerLogToolWindow.warn(this.project, AceModuleDataController.getInstance(this.project, this.module).getUnsupportedTips());
        }

        this.deviceType = TargetDataController.getInstance(this.project, this.module).getDeviceType();
        // An empty target device type stops the preview with the controller's own error text.
        if (StringUtil.isEmpty(this.deviceType)) {
            String targetErrorMsg = TargetDataController.getInstance(this.project, this.module).getDeviceTypeErrorMsg();
            throw new PreviewInterruptedException(targetErrorMsg);
        }
        this.isPureNDevice = AceModuleDataController.getInstance(this.project, this.module).isPureNDevice();

        // The subclass init runs last, after deviceType and isPureNDevice have been set.
        init(this.module);
    }

    /**
     * Splits the comma-separated deviceType, dropping empty pieces and trimming the rest. For
     * example, "phone,,tablet" gives [phone, tablet]. It then publishes a start status tagged with
     * the project's location hash.
     */
    private void publishDeviceTypeList() {
        List<String> deviceTypeList = new ArrayList<>();
        String[] types = this.deviceType.split(",");
        LOG.info(String.format(Locale.ENGLISH, "publish previewer device type list: %s", this.deviceType));
        for (String type : types) {
            if (StringUtil.isNotEmpty(type)) {
                deviceTypeList.add(type.trim());
            }
        }
        String projectName = this.project.getLocationHash();
        PreviewerStatusEntity statusEntity = new PreviewerStatusEntity();
        statusEntity.setStatus(PREVIEWER_START);
        statusEntity.setDeviceTypeList(deviceTypeList);
        statusEntity.setProjectName(projectName);
        if (topicReturn != null) {
            LOG.info(String.format(Locale.ENGLISH, "publish previewer status: %s, project name:  %s", statusEntity.getStatus(), statusEntity.getProjectName()));
            topicReturn.receiveStatus(statusEntity);
        }
    }

    public abstract void init(@NotNull OhosModuleModel module);

    @Override
    public void compile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        // A null lookup keeps the current module. A different non-null module replaces it, so
        // switching files between modules recompiles the right one.
        OhosModuleModel moduleModel = PropertyUtil.getModuleModel(this.project, file);
        if (moduleModel != null && !Objects.equals(this.module, moduleModel)) {
            this.module = moduleModel;
        }
        compile(this.module, file);
        // Reached only when compilation did not throw, so device types are published only after a
        // successful compile.
        publishDeviceTypeList();
    }

    /**
     * 执行build
     */
    protected abstract void build();

    /**
     * Resets the router parameter used by the next compile(). Subclasses can override it to fill
     * in routing data for the Hvigor service path.
     */
    protected void setBuildTaskRouterParam() {
        routerParam = new BuildTaskRouterParam(null, null, new ArrayList<>());
    }

    /**
     * 判断当前的module和插件逻辑准备好的module是否相同
     *
     * @param module 模块模型
     */
    protected void verifyModule(@NotNull ModuleModel module) {
        // Replaces the bound module only when it differs and is an OhosModuleModel. Any other
        // ModuleModel is ignored.
        if (!module.equals(this.module) && module instanceof OhosModuleModel) {
            LOG.warn("The module in use is different from that called in isEnablePreview method, we will replace it");
            this.module = (OhosModuleModel) module;
        }
    }

    /**
     * 检查编译进程，不存在时重新编译
     */
    public void compileIfProcessNotExist() {
        try {
            // Returns without compiling when another thread holds the lock, when no compile tool
            // has been created yet, or when its process is still working.
            if (!this.processLock.tryLock() || this.compileTool == null || this.compileTool.isProcessOnWork()) {
                return;
            }
            // Recompiles only while some preview provider is matched for the project.
            PreviewProvider provider = PreviewManager.getInstance(this.project).map(PreviewManager::getMatchedPreviewProvider).orElse(null);

            if (provider != null) {
                compile();
            }
        } catch (PreviewInterruptedException exception) {
            LOG.warn("The webpack restarted failed when hot loading is triggered after the webpack is disconnected.");
            PreviewerLogToolWindow.printLog(this.project, PreviewPrompt.message("webpack.restart.fail"));
        } finally {
            // The lock is not held when tryLock failed, so it is released only if this thread
            // holds it.
            if (this.processLock.isHeldByCurrentThread()) {
                this.processLock.unlock();
            }
        }
    }

    /**
     * hot compile 执行
     */
    protected void compile() {
        // The old tool is stopped and dropped first, so at most one compile process runs per
        // provider.
        if (this.compileTool != null) {
            this.compileTool.stop();
            this.compileTool = null;
        }
        if (this.model == null) {
            throw new PreviewInterruptedException("Webpack process arg model is null.");
        }
        // routerParam is either what build() left or the fresh value from setBuildTaskRouterParam,
        // depending on the branch taken in compile(module, file).
        this.compileTool = BuildToolFactory.getBuildTool(this.project, this.module, this.model, new MyResultCallable(), routerParam);

        // The listener lambda needs a mutable, effectively final flag that is safe if the tool
        // calls it on another thread. It records whether any log line passed the filter.
        AtomicBoolean hasCompileLogs = new AtomicBoolean(false);
        this.compileTool.setOutputAndErrorLogListener(str -> {
            if (PropertyUtil.isShouldBeFilteredOut(str)) {
                return;
            }
            hasCompileLogs.set(true);
            PreviewerLogToolWindow.printErrLogAndNotify(this.project, PreviewPrompt.message("compile.error.notify"), str);
        });
        this.compileTool.run();

        // isSuccess is still false after run() if onSuccess never set it. The preview is then
        // marked failed, the tool stopped, the tutorial deactivated and a trace sent.
        if (!isSuccess) {
            PreviewManager.getInstance(this.project).ifPresent(manager -> {
                if (manager.getPreviewStateEnum() != PreviewStateEnum.COMPILE_FAILED) {
                    manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED);
                }
            });
            compileTool.stop();
            TutorialManager.getInstance(project).ifPresent(manager -> manager.setPreviewActive(false));
            Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewCompileError", new JSONObject()));
            String compileExceptionMsg = "";
            // With no compile output shown, the user is sent to the run information. Otherwise the
            // message points to the compile errors already printed.
            if (!hasCompileLogs.get()) {
                compileExceptionMsg = PreviewPrompt.message("go.to.run.info");
            } else {
                compileExceptionMsg = PreviewPrompt.message("provider.compile.error");
            }
            throw new PreviewInterruptedException(compileExceptionMsg);
        }
    }

    /**
     * Sends compileResult with status as the string "true" or "false", not a JSON boolean.
     */
    private void sendCompileResult(boolean isSuccess) {
        JSONObject args = new JSONObject();
        args.put("status", isSuccess ? "true" : "false");
        ServerManager.getInstance(this.project).ifPresent(manager -> manager.sendCommand(ServerManager.decorateCommand("compileResult", args)));
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        // Always returns false in this class.
        return false;
    }

    private void restartSimulator() {
        JSONObject args = getRefreshPreviewArgs();
        // Empty arguments mean shouldRestart is false, so no restart is sent.
        if (args == null || args.isEmpty()) {
            return;
        }
        if (isComponentMode) {
            return;
        }
        Trace.getInstance(this.project).ifPresent(logTrace -> logTrace.trace("SendRestart", new JSONObject()));
        ServerManager.getInstance(this.project).ifPresent(manager -> manager.sendCommand(args));
        String now = LocalDateTime.now().toString();
        LOG.info(String.format(Locale.ENGLISH, LOG_FORMAT, now.substring(0, Math.min(TIME_LEN, now.length()))));
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject args = new JSONObject();
        if (!this.shouldRestart) {
            return args;
        }
        args.put("deviceType", this.deviceType);
        args.put("isPureNDevice", this.isPureNDevice);
        args.put("url", this.url);
        return args;
    }

    @Override
    @NotNull
    public String getCurrentPreviewModulePath() {
        // Returns the empty string, never null, when no module or module path is known.
        if (this.module != null && this.module.getModulePath() != null) {
            return this.module.getModulePath();
        }
        return "";
    }

    @Override
    public void afterPreview() {
        LOG.info("afterPreview");
        // Cleared before stopping, so a later compile() cannot read a success left from the
        // previous session.
        this.isSuccess = false;
        try {
            // Waits at most 500 ms for the lock. If it cannot get the lock, the tool is not
            // stopped here.
            if (this.processLock.tryLock(MAX_WAIT_TIME, TimeUnit.MILLISECONDS) && this.compileTool != null) {
                LOG.info("stop webpack process");
                this.compileTool.stop();
            }
        } catch (InterruptedException e) {
            LOG.warn("Try lock failed!");
        } finally {
            if (this.processLock.isHeldByCurrentThread()) {
                this.processLock.unlock();
            }
        }
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
        // The tutorial page loads only on the first tutorial run with a changed tutorial version.
        if (TutorialManager.getIsFirstTutorial() && TutorialManager.isTutorialVersionModified()) {
            ToolWindow window = ToolWindowManager.getInstance(this.project).getToolWindow("Previewer");
            TutorialManager.getInstance(project).ifPresent(manager -> manager.loadTutorialPage(window));
        }

        // Log listeners are added before command listeners.
        addLogListeners();
        addCommandListeners();
    }

    private void addLogListeners() {
        ServerManager.getInstance(this.project).ifPresent(manager -> {
            // Subscribes four log patterns (generic, ACE, lite and incremental) with no handler.
            manager.subscribeLogHandler(RegularExpression.LOG_PATTERN, null);
            manager.subscribeLogHandler(RegularExpression.ACE_LOG_PATTERN, null);
            manager.subscribeLogHandler(RegularExpression.LITE_LOG_PATTERN, null);
            manager.subscribeLogHandler(RegularExpression.INCREMENT_LOG_PATTERN, null);
        });
        PreviewerLogFilterModel filterMod = PreviewerLogFilterModel.getInstance(this.project);
        if (filterMod != null) {
            // Each log level maps to four patterns in the same order (generic, ACE, lite,
            // incremental), matching the server subscriptions above.
            filterMod.addPatternList(LogKey.DEBUG, List.of(RegularExpression.DEBUG_LOG, RegularExpression.ACE_DEBUG_LOG, RegularExpression.LITE_REGEX_JS_DEBUG, RegularExpression.INCREMENT_DEBUG_LOG));
            filterMod.addPatternList(LogKey.INFO, List.of(RegularExpression.INFO_LOG, RegularExpression.ACE_INFO_LOG, RegularExpression.LITE_REGEX_JS_INFO, RegularExpression.INCREMENT_INFO_LOG));
            filterMod.addPatternList(LogKey.WARNING, List.of(RegularExpression.WARNING_LOG, RegularExpression.ACE_WARNING_LOG, RegularExpression.LITE_REGEX_JS_WARN, RegularExpression.INCREMENT_WARNING_LOG));
            filterMod.addPatternList(LogKey.ERROR, List.of(RegularExpression.ERROR_LOG, RegularExpression.ACE_ERROR_LOG, RegularExpression.LITE_REGEX_JS_ERROR, RegularExpression.INCREMENT_ERROR_LOG));
        }
    }

    private void addCommandListeners() {
        // The upload-event listener is added only when the project is not earlier than the minimum
        // version. Exception recording and the initPreview handler are always added.
        if (!PropertyUtil.isEarlierThanMinVersion(this.project)) {
            ServerManager.getInstance(this.project).ifPresent(manager -> manager.subScribeCommandListener(jsonObject ->
                PropertyUtil.handleUploadEvent(jsonObject, this.project, AceModuleDataController.getInstance(project, this.module).getDeviceType())));
        }
        ServerManager.getInstance(this.project).ifPresent(manager -> manager.subScribeCommandListener(jsonObject ->
            PropertyUtil.recordException(jsonObject, this.project)));

        ServerManager.getInstance(this.project).ifPresent(manager -> manager.subScribeCommandListener(jsonObject -> {
            // Only initPreview commands are handled here, and all other actions are ignored.
            if (ACTION_INIT_PREVIEW.equals(jsonObject.getString("action"))) {
                PreviewProvider provider =
                    PreviewManager.getInstance(project).map(PreviewManager::getMatchedPreviewProvider).orElse(null);
                if (provider == null) {
                    return;
                }
                if (hasNativeDependencies() && !(provider instanceof CardPreviewProvider)) {
                    ServerManager.getInstance(project).ifPresent(server ->
                        server.sendCommand(ServerManager.decorateCommand(ACTION_USE_NATIVE_METHODS, null)));
                }
            }
        }));
    }

    private boolean hasNativeDependencies() {
        // Reads module/.preview/cache/nativeDependencies.txt, the same file that getEnvArgs passes
        // as aceSoPath.
        Path nativeDependencies = Path.of(this.module.getModulePath(), ".preview/cache", "nativeDependencies.txt");
        if (Files.notExists(nativeDependencies)) {
            return false;
        }
        String text = null;
        try {
            text = Files.readString(nativeDependencies);
        } catch (IOException e) {
            LOG.warn("Reading file nativeDependencies.txt error, exception: " + e.getMessage());
        }
        // True only when the file exists and holds something other than whitespace. A read error
        // leaves text null and gives false.
        return StringUtil.isNotEmpty(text == null ? null : text.trim());
    }

    public void compile(@NotNull OhosModuleModel module, @NotNull VirtualFile file) throws PreviewInterruptedException {
        // Stored for getRunType, which reads this.file. That makes this call a precondition for
        // getRunType.
        this.file = file;
        verifyModule(module);
        // 需要优化编译时，跳过本次编译
        PreviewManager previewManager = PreviewManager.getInstance(project).orElse(null);
        // The optimize flag is used once: it is reset to false and this refresh skips both build
        // and compile.
        if (previewManager != null && previewManager.isShouldOptimizeCompile()) {
            previewManager.setShouldOptimizeCompile(false);
            LOG.info("Refresh: do nothing");
            return;
        }
        LOG.info("build and compile");
        // 技术选型是ets且rollup可用走Hvigor service构建
        if (!(this.model instanceof ETSModel) || !HvigorService.isRollupAvailable(project, "ets", module)) {
            LOG.info("Build with single hvigor task for previewer.");
            build();
        } else {
            LOG.info("Set router param for hvigor service building.");
            setBuildTaskRouterParam();
        }
        compile();
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = new JSONObject();
        args.put("name", "plugin");
        args.put("command", "launchJsEngine");
        JSONObject launchArgs = getLaunchStageArg(args);
        launchArgs.put("-url", url);

        JSONObject pending = getPendingArgs(args);
        pending.put("moduleName", module.getModuleName());
        pending.put("jsUrl", url);
        return args;
    }

    /**
     * Returns the nested launchEngineArgs object, creating and storing an empty one when it is
     * missing, so writes into the result land inside args.
     */
    protected static JSONObject getLaunchStageArg(@NotNull JSONObject args) {
        JSONObject launchStageArgs = args.getJSONObject("launchEngineArgs");
        if (launchStageArgs == null) {
            launchStageArgs = new JSONObject();
            args.put("launchEngineArgs", launchStageArgs);
        }
        return launchStageArgs;
    }

    protected static JSONObject getGlobalArgs(@NotNull JSONObject args) {
        JSONObject globalArgs = args.getJSONObject("globalArgs");
        if (globalArgs == null) {
            globalArgs = new JSONObject();
            // projectType "ohos" is set only when the object is first created. An existing
            // globalArgs is returned unchanged.
            globalArgs.put("projectType", "ohos");
            args.put("globalArgs", globalArgs);
        }
        return globalArgs;
    }

    protected static JSONObject getPendingArgs(@NotNull JSONObject args) {
        // Works like getLaunchStageArg, but for the pendingArgs key.
        JSONObject pendingArgs = args.getJSONObject("pendingArgs");
        if (pendingArgs == null) {
            pendingArgs = new JSONObject();
            args.put("pendingArgs", pendingArgs);
        }
        return pendingArgs;
    }

    @Override
    public JSONObject getEngineWindowDetail(VirtualFile virtualFile) {
        // The window detail is parsed from the file's config only when a PSI file can be found.
        // Otherwise the default ConfigJSWindow is serialized.
        if (virtualFile != null) {
            PsiFile psiFile = FAUtil.fileVirtualToPsi(project, virtualFile);
            if (psiFile != null) {
                return ConfigJsonParser.getInstance(module).getConfigJSWindow(psiFile);
            }
        }
        Object object = JSONObject.toJSON(new ConfigJSWindow());
        // Falls back to an empty object if serialization does not produce a JSONObject.
        return object instanceof JSONObject ? (JSONObject) object : new JSONObject();
    }

    protected String getRunType() {
        // Files with the visual extension always return "visual".
        if ("visual".equals(this.file.getExtension())) {
            return "visual";
        }
        ConfigJsonParser parser = ConfigJsonParser.getInstance(module);
        String subPath = parser.getSubPath(this.file.getPath());
        String srcPath = FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(this.module.getProjectModel().getProject(), this.file));
        // "app" only when the sub path equals the source path plus "/app.ets". For example,
        // srcPath "src/main/ets" matches "src/main/ets/app.ets". Anything else is "page".
        return (srcPath + PREVIEW_ENTRY_APP_ETS).equals(subPath) ? "app" : "page";
    }

    @Override
    @Nullable
    public String getUnsupportedMsg() {
        return unsupportedMsg;
    }

    /**
     * Adds three module-specific paths to the shared environment from initEnvArgs: the worker
     * loader, the preview cache folder and the native dependencies file inside it.
     */
    protected abstract class OhosCompileArgModel implements CompileArgModel {
        @Override
        public Map<String, String> getEnvArgs() {
            Map<String, String> args = initEnvArgs();
            Path loader = Path.of(BuildUtil.getWorkerLoaderPath(module));
            args.put("aceBuildJson", loader.toString());
            args.put("cachePath", Path.of(module.getModulePath(), ".preview/cache").toString());
            args.put("aceSoPath", Path.of(module.getModulePath(), ".preview/cache", "nativeDependencies.txt").toString());
            return args;
        }

        @Override
        public String getPageType() {
            return "page";
        }
    }

    /**
     * Receives the compile tool's outcomes. It sets isSuccess, updates the preview state and tells
     * the preview server, which is how compile() learns whether run() succeeded.
     */
    public class MyResultCallable implements TaskResultCallable {
        @Override
        public void onSuccess() {
            // While the preview is starting without optimized compile, results are ignored and
            // isSuccess is left as it was.
            if (PreviewManager.getInstance(project).map(PreviewManager::isStartingWithoutOptimize).orElse(false)) {
                LOG.info("ignore hotload compile result when starting without optimize compile");
                return;
            }

            LOG.info(PreviewPrompt.message("performance.log.compile.success"));
            // Set before the live-preview check, so compile() sees success even when no state
            // change or command is sent.
            isSuccess = true;
            if (isDisableLivePreview()) {
                return;
            }
            PreviewManager.getInstance(project).ifPresent(manager -> manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_SUCCEED));
            // On success, temporary quick-preview changes are cleared before the restart command
            // and the compile result are sent.
            clearTemporaryChangeOfQuickPreview();
            restartSimulator();
            sendCompileResult(true);
        }

        @Override
        public void onFailure() {
            if (PreviewManager.getInstance(project).map(PreviewManager::isStartingWithoutOptimize).orElse(false)) {
                LOG.info("ignore hotload compile result when starting without optimize compile");
                return;
            }

            // Recorded before the live-preview check, so compile() throws even when the failure is
            // not sent to the server.
            isSuccess = false;
            if (isDisableLivePreview()) {
                return;
            }
            PreviewManager.getInstance(project).ifPresent(manager -> manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED));
            sendCompileResult(false);
        }

        @Override
        public void onStart() {
            PreviewManager.getInstance(project).ifPresent(manager -> manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_START));
            ServerManager.getInstance(project).ifPresent(server -> server.sendCommand(ServerManager.decorateCommand("compileStart", null)));
        }

        @Override
        public void onStop() {
            // A stopped tool clears isSuccess, so a later check does not read an old success.
            isSuccess = false;
        }

        private boolean isDisableLivePreview() {
            // True when hot mode is off and the preview state is not COMPILING. A missing
            // PreviewManager counts as INITIAL and so also gives true.
            return !LivePreviewManager.getInstance(project).getHotMode() && PreviewManager.getInstance(project).
                    map(PreviewManager::getPreviewStateEnum).orElse(PreviewStateEnum.INITIAL) != PreviewStateEnum.COMPILING;
        }
    }

    /**
     * 预览公用参数
     *
     * @return 公用参数
     */
    public Map<String, String> initEnvArgs() {
        // Builds a new map on each call, so callers can add entries without affecting other calls.
        // Both file paths sit under the project base directory.
        Map<String, String> envArgs = new HashMap<>();
        envArgs.put("watchMode", "true");
        envArgs.put("hapMode", "false");
        envArgs.put("img2bin", "true");
        envArgs.put("projectProfilePath", Path.of(this.project.getBasePath(), "build-profile.json5").toString());
        envArgs.put("localPropertiesPath", Path.of(this.project.getBasePath(), "local.properties").toString());
        return envArgs;
    }

    @Override
    public boolean hasRouter() {
        // True only when url is non-empty and not "unsupported", and the module is not of type
        // "har". this.module must already be bound.
        return !StringUtil.isEmpty(this.url) && !"unsupported".equals(this.url) &&
                !"har".equals(this.module.getModuleType());
    }

    private void clearTemporaryChangeOfQuickPreview() {
        // Does nothing for a disposed project or when no quick-preview manager exists.
        if (project.isDisposed()) {
            return;
        }
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        if (quickPreviewManager == null) {
            return;
        }
        quickPreviewManager.sendClearTemporaryChangeCommandToUI();
    }

    @Override
    public void resetMsg() {
        this.unsupportedMsg = null;
    }

    /**
     * Reports the last value set by MyResultCallable, onStop or afterPreview.
     */
    public boolean isCompileSuccess() {
        return this.isSuccess;
    }

    @Nullable
    public BuildService getRunningBuildTool() {
        // Null when no tool exists or when the tool is not a BuildService.
        return this.compileTool instanceof BuildService ? (BuildService) this.compileTool : null;
    }
}
