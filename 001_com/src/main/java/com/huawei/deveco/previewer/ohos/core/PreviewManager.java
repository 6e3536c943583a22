/*
 * Coordinates one preview run per project. performPreview records the file, then on a pooled
 * thread takes previewLock, clears what earlier runs left, saves documents, checks module config
 * files and the SDK version, and picks the first enabled PreviewProvider. That provider is then
 * driven through init, compile, beforePreview, engine start and front-end load. The running
 * provider sits in matchedProvider: stopPreview empties that slot atomically and handlePreview
 * fills it, so a new run stops the old one before taking over. previewStateEnum tracks progress.
 * Inspector, quick preview, log window and line-change announcer are reset in doClear and set up
 * again after a start.
 */
package com.huawei.deveco.previewer.ohos.core;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.data.PreviewData;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.inspector.InspectorActionManager;
import com.huawei.deveco.previewer.ohos.inspector.InspectorProvider;
import com.huawei.deveco.previewer.ohos.inspector.LineChangeAnnouncer;
import com.huawei.deveco.previewer.ohos.live.ResourceBulkFileListener;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogComponentBox;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogFilterModel;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.parser.ModuleJsonParser;
import com.huawei.deveco.previewer.ohos.quickpreview.QuickPreviewManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.server.ServerStateEnum;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.huawei.deveco.previewer.ohos.util.IdeProperties;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 预览管理类
 * <p>
 * 该类负责管控预览功能各模块间联动，每个项目实例化一个。
 */
public class PreviewManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(PreviewManager.class);
    /**
     * Key under which the provider's window detail for currentFile is added to the start args sent
     * to the engine.
     */
    private static final String ARG_WINDOW_DETAIL = "windowDetail";
    /**
     * Projects whose compileSdkVersion is below this are refused in checkSdkVersion with a
     * WARN-level interruption.
     */
    private static final int OHOS_MIN_SUPPORT_SDK_VERSION = 8;

    /**
     * Only at exactly this compile SDK version is an OpenHarmony module's previewer version
     * compared against UI_SYNTAX_CHANGE_MIN_VERSION.
     */
    private static final int UI_SYNTAX_CHANGE_SDK_VERSION = 9;

    /**
     * Minimum passed to PropertyUtil.isEqualOrGreater; a lower previewer version only prints a log
     * line and the preview continues.
     */
    private static final int[] UI_SYNTAX_CHANGE_MIN_VERSION = {3, 2, 5, 5};

    // 当前预览引擎的状态
    private PreviewStateEnum previewStateEnum = PreviewStateEnum.INITIAL;

    /**
     * Serializes preview runs on pooled threads. A run that finds other runs queued behind it
     * aborts, so the newest request wins. Exposed through getPreviewLock.
     */
    private final ReentrantLock previewLock = new ReentrantLock();

    @NotNull
    private final Project project;

    /**
     * Reprinted by doClear right after the log is wiped, so it survives the clear; resetStatus
     * sets it back to empty.
     */
    private String refreshPromptMsg = "";

    /**
     * Set on the caller's thread in performPreview and again in showWindow; read by startPreview,
     * checkSdkVersion and quick preview initialization.
     */
    private VirtualFile currentFile;

    /**
     * Evaluated once per instance: region "CN" picks the cn property and any other region picks
     * the en one. Shown as the link of the unsupported-page message.
     */
    private final String errorUrl = "CN".equals(CountryRegionSetting.getInstance().getUserCountryRegion())
        ? IdeProperties.getProperty("ets_unsupport_cn_url") : IdeProperties.getProperty("ets_unsupport_en_url");

    /**
     * When true, stopPreview(false) skips provider.afterPreview. The finally block of
     * performPreview resets it to false after every run.
     */
    private volatile boolean shouldOptimizeCompile = false;

    /**
     * Set to false whenever a preview is requested; other components change it through
     * setResourceHasChanged.
     */
    private volatile boolean resourceHasChanged = true;

    /**
     * Taken from globalArgs.isPureNDevice of the last start args (false when missing) and passed
     * to PreviewUI.loadUrl.
     */
    private volatile boolean isPureNPreview = false;

    /**
     * Keyed by jsBundle name; this class only clears and queries it.
     */
    private final Map<String, Boolean> fileChangeMap = new HashMap<>();

    /**
     * Provider whose preview is running, or null. Compare-and-set loops keep "stop" (provider to
     * null) and "claim" (null to provider) atomic between threads.
     */
    private final AtomicReference<PreviewProvider> matchedProvider = new AtomicReference<>();

    /**
     * Created once per manager; destroyed in stopPreview and initialized again in
     * initializeHandlers after each start.
     */
    private LineChangeAnnouncer lineChangeAnnouncer;

    /**
     * First InspectorProvider that supports the previewed file; chosen in setInspectorProvider and
     * released by clearInspectorProvider.
     */
    private InspectorProvider inspectorProvider;

    // 曾经预览的Provider, 以此辨别是否刷新预览或启动预览
    private PreviewProvider historicalProvider;

    /**
     * Private; callers obtain the instance through project.getService in getInstance.
     */
    private PreviewManager(@NotNull Project project) {
        this.project = project;
        lineChangeAnnouncer = new LineChangeAnnouncer(project);
    }

    /**
     * get project-level PreviewManager instance
     *
     * @param project current project
     * @return current ProjectIns or empty
     */
    @NotNull
    public static Optional<PreviewManager> getInstance(@NotNull Project project) {
        // A disposed project yields empty, so callers skip work through ifPresent instead of
        // querying its service container.
        if (project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.ofNullable(project.getService(PreviewManager.class));
    }

    /**
     * 作用：向引擎发送启动预览命令
     *
     * @param provider provider
     */
    private void startPreview(@NotNull PreviewProvider provider) {
        LOG.info("The provider starts sending args to server.");
        JSONObject args = provider.getStartPreviewArgs();
        // Null start args mean no command is sent, but loadFrontEnd still runs afterwards in
        // handlePreview.
        if (args != null) {
            // Missing globalArgs gives an empty Optional, so isPureNPreview falls back to false
            // and cardDimension to "".
            Optional<JSONObject> global = Optional.of(args).map(json -> json.getJSONObject("globalArgs"));
            isPureNPreview = global.map(json -> json.getBooleanValue("isPureNDevice")).orElse(false);
            if (provider instanceof CardPreviewProvider) {
                String cardDimension = global.map(json -> json.getString("cardDimension")).orElse("");
                JSONObject traceInfo = new JSONObject();
                traceInfo.put("CardDimension", cardDimension);
                Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewCard", traceInfo));
            }

            // 传递窗口的详情信息
            args.put(ARG_WINDOW_DETAIL, provider.getEngineWindowDetail(currentFile));
            LOG.info(String.format(Locale.ENGLISH, "Start engine args: %s", args));
            Trace.getInstance(project).ifPresent(trace -> trace.trace("SendStartEngine", new JSONObject()));
            ServerManager.getInstance(project).ifPresent((server) -> server.sendCommand(args));
        }
    }

    /**
     * 作用：切换菜单/文件/恢复初始页面时，需要停止之前正在预览的资源
     */
    private void stopPreview(boolean shouldKillCompileTool) {
        // Reads the slot and retries until it swaps that value for null. If two callers stop at
        // once, only one receives the non-null provider and sends its stop args.
        PreviewProvider provider;
        do {
            provider = matchedProvider.get();
        } while (!matchedProvider.compareAndSet(provider, null));

        // Nothing is running, so the line-change announcer is left untouched.
        if (provider == null) {
            return;
        }
        JSONObject args = provider.getStopPreviewArgs();
        if (args != null) {
            ServerManager.getInstance(project).ifPresent((server) -> server.sendCommand(args));
        }
        // afterPreview runs when the caller asks to kill the compile tool or when optimized
        // compile is off. Example: doClear calls stopPreview(false), so with shouldOptimizeCompile
        // true afterPreview is skipped.
        if (shouldKillCompileTool || !isShouldOptimizeCompile()) {
            provider.afterPreview();
        }
        lineChangeAnnouncer.destroy();
    }

    /**
     * 作用：加载预览前端页面（url附带sid参数）
     */
    private void loadFrontEnd(@NotNull PreviewProvider provider) {
        LOG.info("The provider starts loading front-end.");
        setPreviewStateEnum(PreviewStateEnum.LOADING_FRONTEND);
        // The sid is appended with "&": url "page?a=1" with sid "x" becomes "page?a=1&sid=x".
        // Without a ServerManager or sid, the url is used unchanged.
        String url = provider.getFrontEndUrl();
        String uuid = ServerManager.getInstance(project).map(ServerManager::getSid).orElse(null);
        String addressUrl = uuid == null ? url : url + "&sid=" + uuid;
        PreviewUI.getInstance(project).ifPresent(previewUI -> previewUI.loadUrl(addressUrl, null, isPureNPreview));
        TutorialManager.getInstance(project).ifPresent(tutor -> tutor.setPreviewActive(true));
    }

    @Override
    public void dispose() {
        // The inspector is released first, then stopPreview(true) forces afterPreview whatever the
        // optimize flag is.
        clearInspectorProvider();
        stopPreview(true);
    }

    public ReentrantLock getPreviewLock() {
        return previewLock;
    }

    public VirtualFile getCurrentFile() {
        return currentFile;
    }

    /**
     * 判断当前provider是否为历史provider并更新
     *
     * @return true 当前provider与历史provider相同, false 当前provider与历史provider不相同
     */
    public boolean isSameAsHistoricalProvider() {
        // True when the running provider equals the remembered one, both null included. Otherwise
        // it remembers the running one and returns false, so a second call with no change returns
        // true.
        if (Objects.equals(matchedProvider.get(), historicalProvider)) {
            return true;
        }
        historicalProvider = matchedProvider.get();
        return false;
    }

    /**
     * 清空暂存的资源变化列表
     */
    public void clearFileChangeStatue() {
        fileChangeMap.clear();
    }

    /**
     * 根据jsBundle的名称查询对应资源是否发生变化
     *
     * @param jsBundleName 相应的jsBundle名称
     * @return 如果查到jsBundle名对应的资源变化标识则返回Optional<Boolean>, 否则返回Optional<empty>
     */
    public Optional<Boolean> getFileChangeStatueByKey(String jsBundleName) {
        // An empty map gives empty, and so does a key with no entry, through ofNullable.
        if (fileChangeMap.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(fileChangeMap.get(jsBundleName));
    }

    public PreviewProvider getMatchedPreviewProvider() {
        return matchedProvider.get();
    }

    public InspectorProvider getInspectorProvider() {
        return inspectorProvider;
    }

    private boolean checkSdkVersion() {
        // Project models that are not OhosProjectModel skip every check.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof OhosProjectModel)) {
            return true;
        }
        int compileSdkVersion = projectModel.getCompileSdkVersion();

        // compileSdkVersion低于8, 不支持预览, 需要提示ETS工程不支持预览
        if (compileSdkVersion < OHOS_MIN_SUPPORT_SDK_VERSION) {
            // Thrown instead of returned; performPreview's catch shows the error UI and logs it at
            // this level.
            throw new PreviewInterruptedException(PreviewPrompt.message("ohos.api.not.supported"), LogLevelEnum.WARN);
        }

        // compileSdkVersion为9, 判断编译SDK版本是否支持新增的ui语法
        if (compileSdkVersion == UI_SYNTAX_CHANGE_SDK_VERSION && PropertyUtil.isOpenHarmonyModule(project, currentFile)) {
            // A PreviewInterruptedException during the version lookup or comparison is reported as
            // a compile notification and does not stop the preview. An empty version string skips
            // the comparison.
            try {
                String versionStr = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getPreviewerVersion).orElse("");
                if (!StringUtil.isEmpty(versionStr) && !PropertyUtil.isEqualOrGreater(versionStr,
                    UI_SYNTAX_CHANGE_MIN_VERSION)) {
                    PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("sdk.version.not.match"));
                }
            } catch (PreviewInterruptedException exception) {
                PreviewerLogToolWindow.printErrLogAndNotify(project, PreviewPrompt.message("compile.error.notify"),
                    exception.getMessage());
            }
        }
        // Every path that does not throw ends here, so the caller's false branch is only reachable
        // through this return value.
        return true;
    }

    /**
     * 作用：提供外界启动预览的入口
     */
    public void performPreview(@NotNull VirtualFile virtualFile) {
        // State, resource flag and currentFile are set on the caller's thread before scheduling,
        // so readers see STARTING at once.
        setPreviewStateEnum(PreviewStateEnum.STARTING);
        setResourceHasChanged(false);
        currentFile = virtualFile;
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // Each request has its own pooled task, and the tasks wait here in turn.
            previewLock.lock();
            try {
                // 存在阻塞的线程时, 主动中断当前线程
                if (previewLock.hasQueuedThreads()) {
                    throw new PreviewInterruptedException("A new preview is going to be started. wait loading");
                }
                doClear();
                // Blocks this pooled thread until the event thread has saved all documents, so
                // config checks and compile read saved content.
                ApplicationManager.getApplication().invokeAndWait(
                    () -> FileDocumentManager.getInstance().saveAllDocuments());
                PreviewUI.getInstance(project).ifPresent(PreviewUI::loading);
                // A missing config file throws PreviewInterruptedException and ends the run
                // through the error branch.
                checkConfigFile(virtualFile); // 校验当前配置文件
                // 当前sdk版本不支持ui语法
                if (!checkSdkVersion()) {
                    return;
                }
                // Null means no provider matched or verification failed; getCurrentProvider has
                // already reported it.
                PreviewProvider provider = getCurrentProvider(virtualFile);
                if (provider == null) {
                    return;
                }
                showWindow(provider, virtualFile);
                Trace.getInstance(project).ifPresent(
                    trace -> trace.sendTraceMapToFront("setFirstFrameUIActionData", "drawnFirstFrameUI"));
            } catch (PreviewNotSupportException ex) {
                LOG.warn("current file not support preview: " + ex.getMessage());
                // Shows the unsupported-page message with errorUrl as its link instead of the
                // generic error.
                PreviewUI.getInstance(project).ifPresent(ui -> ui.showETSUnsupportMsg(
                    PreviewPrompt.message("page.unsupport.preview"), PreviewPrompt.message("page.preview.link"),
                    errorUrl, "ets page have no @Entry or @Preview decorator "));
            } catch (PreviewInterruptedException e) {
                LOG.warn("Preview interrupted, interrupt message: " + e.getMessage());
                // The error UI and log are shown only when no newer request waits, so a stale
                // aborted run stays silent.
                if (!previewLock.hasQueuedThreads()) {
                    PreviewUI.getInstance(project).ifPresent(ui -> ui.showErrorMessage(
                        PreviewPrompt.message("ui.error.title"), PreviewPrompt.message("ui.error.msg"),
                        "Preview Exception"));
                    PreviewerLogToolWindow.printLogWithLevel(project, e);
                }
            } finally {
                // 执行过程中被中断导致没有发送停止预览命令
                if (getPreviewStateEnum().isStartingIncomplete()) {
                    setPreviewStateEnum(PreviewStateEnum.START_EXCEPTION);
                }
                setShouldOptimizeCompile(false);
                // Unlocked in finally so queued requests always proceed, even after an exception.
                previewLock.unlock();
            }
        });
    }

    private PreviewProvider getCurrentProvider(@NotNull VirtualFile virtualFile) {
        // When no provider matches, the file is logged as unsupported, the window is closed and
        // the file is traced.
        PreviewProvider provider = getMatchedProvider(virtualFile);
        if (provider == null) {
            PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("preview.not.support"));
            PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
            Trace.getInstance(project).ifPresent(trace -> trace.traceNotSupport(virtualFile));
            return null;
        }
        LOG.info("get current provider: " + provider.getClass().getName());
        // On verification failure the provider's message decides the output. Empty prints the
        // generic text, "NoInformation" prints nothing, and anything else is printed and notified.
        if (!provider.isVerificationPassed(virtualFile)) {
            PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
            Trace.getInstance(project).ifPresent(trace -> trace.traceNotSupport(virtualFile));
            String msg = provider.getUnsupportedMsg();
            if (StringUtil.isEmpty(msg)) {
                PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("preview.not.support"));
            } else if (!"NoInformation".equals(msg)) {
                PreviewerLogToolWindow.printLogAndNotify(project, msg);
            }
            return null;
        }
        return provider;
    }

    private void checkConfigFile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        OhosModuleModel module = PropertyUtil.getModuleModel(project, file);
        // A file outside a known module, or a module without a path, skips every config check.
        if (module == null || module.getModulePath() == null) {
            return;
        }
        // har工程校验降级
        if ("har".equals(module.getModuleType())) {
            return;
        }

        // Resolved, and possibly thrown from, for every remaining module, whatever its api type.
        String resource = getResourcePath(module);

        // 校验配置文件是否齐全
        if ("stageMode".equals(module.getApiType())) {
            // Stage mode needs module.json5 and the main page profile under the resource
            // directory.
            Path moduleFile = Path.of(module.getModulePath(), "src/main/module.json5");
            fileNotExistError(moduleFile);
            checkMainPageJsonFile(module, resource);
        }

        if ("faMode".equals(module.getApiType())) {
            // FA mode needs config.json.
            Path configFile = Path.of(module.getModulePath(), "src/main/config.json");
            fileNotExistError(configFile);
        }
    }

    private String getResourcePath(@NotNull OhosModuleModel module) {
        // 资源路径校验, 仅使用第一个资源目录
        List<String> resourceList = TargetDataController.getInstance(project, module).getResourceList();
        if (resourceList.size() == 0) {
            resourceList.add("./src/main/resources");
        }

        String configFile = Path.of(module.getModulePath(), "build-profile.json5").toString();
        for (String resource : resourceList) {
            // Entries of two characters or fewer after trimming, such as "./" or ".", are rejected
            // with the build-profile.json5 path in the message.
            if (resource.trim().length() <= "./".length()) {
                throw new PreviewInterruptedException(
                    String.format(Locale.ENGLISH, PreviewPrompt.message("target.resource.config.error"), resource,
                        configFile));
            }
            // The leading "." is dropped, so "./src/main/resources" becomes "/src/main/resources",
            // which Path.of joins under the module path.
            if (resource.startsWith(".")) {
                resource = resource.substring(".".length());
            }
            if (Files.notExists(Path.of(module.getModulePath(), resource))) {
                throw new PreviewInterruptedException(
                    String.format(Locale.ENGLISH, PreviewPrompt.message("target.resource.config.error"), resource,
                        configFile));
            }
            // Returns inside the loop, so only the first entry is ever checked and used.
            return Path.of(module.getModulePath(), resource).toString();
        }
        return "";
    }

    private void checkMainPageJsonFile(@NotNull OhosModuleModel module,
        String resource) throws PreviewInterruptedException {
        String mainPage = ModuleJsonParser.getInstance(module).getMainPageName();
        // For main page "index" and resource path R, the file checked is
        // R/base/profile/index.json.
        Path mainPageJsonFile = Path.of(resource, "base/profile", mainPage + ".json");
        fileNotExistError(mainPageJsonFile);
    }

    private void fileNotExistError(@NotNull Path path) throws PreviewInterruptedException {
        if (Files.notExists(path)) {
            // The message is the path followed by " not exist.", thrown as
            // PreviewInterruptedException.
            throw new PreviewInterruptedException(String.format(Locale.ENGLISH, "%s not exist.", path));
        }
    }

    /**
     * The log is cleared before the refresh prompt is printed, so the prompt is kept.
     * stopPreview(false) may keep the compile tool under optimized compile.
     */
    private void doClear() {
        // clear listener remembered change files
        ResourceBulkFileListener.clearChangeFileMap(project);

        // open previewer log window
        PreviewerLogToolWindow.openPreviewLogWindow(project);

        // clear the cache in server manager and clear log
        ServerManager.getInstance(project).ifPresent(ServerManager::reset);
        PreviewerLogToolWindow.clearLog(project);

        // clear logFilter pattern
        PreviewerLogFilterModel filterMod = PreviewerLogFilterModel.getInstance(project);
        // Its pattern list is cleared only when an instance exists.
        if (filterMod != null) {
            filterMod.clearPatternList();
        }

        // clear custom pattern, reset backup logs and device/log level model
        PreviewerLogFilterModel.getInstance(project).clearPatternList();
        PreviewerLogComponentBox.getInstance(project).ifPresent(logBox -> {
            logBox.clearBackupLogList();
            logBox.updateDeviceOrLogLevelModel();
        });

        // handle log prompt (because log has been cleared)
        if (StringUtil.isNotEmpty(getRefreshPromptMsg())) {
            PreviewerLogToolWindow.printLog(project, getRefreshPromptMsg());
        }

        // clear inspector window
        clearInspectorProvider();

        // disconnect quickPreview
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        if (quickPreviewManager != null) {
            quickPreviewManager.disconnect();
        }
        stopPreview(false);

        SdkManager.getInstance(project).ifPresent(SdkManager::reset);
        PreviewData.resetAll(project);

        // 清空底表展示的数据
        for (PreviewProvider provider : PreviewProvider.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)) {
            provider.resetMsg();
        }
    }

    private void setInspectorProvider(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // The action button is added before the search. If no provider supports the file, the
        // field keeps its value, which is null after doClear.
        InspectorActionManager.getInstance(project).addActionButton();

        InspectorProvider[] inspectorProviders = InspectorProvider.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)
            .toArray(new InspectorProvider[0]);
        for (InspectorProvider provider : inspectorProviders) {
            if (provider.isInspectorSupported(project, virtualFile)) {
                inspectorProvider = provider;
                break;
            }
        }
    }

    @Nullable
    public PreviewProvider getMatchedProvider(@NotNull VirtualFile file) {
        // Extension order decides: the first provider whose isEnablePreview is true wins.
        PreviewProvider[] providers = PreviewProvider.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)
            .toArray(new PreviewProvider[0]);
        for (PreviewProvider previewProvider : providers) {
            if (previewProvider.isEnablePreview(file)) {
                return previewProvider;
            }
        }
        return null;
    }

    private void showWindow(@NotNull PreviewProvider provider, @NotNull VirtualFile virtualFile)
        throws PreviewInterruptedException {
        if (ServerManager.getInstance(project).isEmpty()) {
            LOG.error("ServerManager is empty");
            return;
        }
        currentFile = virtualFile;
        ServerManager serverManager = ServerManager.getInstance(project).get();

        // With the executor full, the user is notified, the window is closed and nothing starts.
        if (serverManager.isExecutorFull()) {
            PreviewerLogToolWindow.printLogAndNotify(project, PreviewPrompt.message("previewers.reached.upper.limit"));
            PreviewUI.getInstance(project).ifPresent(PreviewUI::closeWindow);
            return;
        }

        Future<ServerStateEnum> serverFuture = null;
        // A dead server is restarted on another pooled thread alongside compile; checkServer waits
        // for its Future only after beforePreview.
        if (!serverManager.isAlive()) {
            serverFuture = ApplicationManager.getApplication()
                .executeOnPooledThread((Callable<ServerStateEnum>) serverManager::restartProcess);
        }

        // While a project sync runs, the window is hidden and the run returns; a restart already
        // submitted keeps running.
        boolean syncStatus = SyncState.getInstance(project).isInSyncProcess();
        if (syncStatus) {
            PreviewerLogToolWindow.warn(project, PreviewPrompt.message("ui.sync.msg"));
            LOG.warn("Preview file is sync, wait ");
            hideWindow();
            return;
        }

        // Handlers are initialized only after handlePreview returns normally; a throw from
        // checkServer skips them.
        handlePreview(provider, virtualFile, serverFuture);
        initializeHandlers(provider);
    }

    private void hideWindow() {
        ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow("Previewer");
        if (window != null) {
            ApplicationManager.getApplication().invokeLater(window::hide);
        }
    }

    private void initializeHandlers(PreviewProvider provider) {
        // init line change handler
        lineChangeAnnouncer.init();

        // init component tree
        ComponentTreeDataController treeDataController = ComponentTreeDataController.getInstance(project);
        if (treeDataController != null) {
            treeDataController.initialize();
        }

        // init inspector
        if (inspectorProvider != null) {
            inspectorProvider.init(project);
        }

        // init quickPreviewManager
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        // The isInitialized guard means quick preview is initialized once until it is disconnected
        // elsewhere.
        if (quickPreviewManager != null && !quickPreviewManager.isInitialized()) {
            quickPreviewManager.initialize(project, provider, currentFile);
        }
    }

    private void handlePreview(@NotNull PreviewProvider provider, @NotNull VirtualFile virtualFile,
        Future<ServerStateEnum> serverFuture) {
        LOG.info("The provider starts initialization");
        // Init and compile run before the provider claims the slot, so a compile failure leaves
        // matchedProvider as doClear left it.
        provider.init();

        setProgressByKey("compile.preview.resources");
        LOG.info("The provider starts compilation");
        setPreviewStateEnum(PreviewStateEnum.COMPILING);
        provider.compile(virtualFile);

        // 确保停止上次预览执行完成后再设置当前provider
        while (!matchedProvider.compareAndSet(null, provider)) {
            stopPreview(true);
        }
        LOG.info("The provider starts calling beforePreview");
        provider.beforePreview();

        setInspectorProvider(project, virtualFile);
        // Another thread, for example resetStatus through stopPreview, may have emptied or
        // replaced the slot since the claim; the engine is then not started.
        if (provider != matchedProvider.get()) {
            LOG.warn("provider is not equals to matchedProvider");
            return;
        }
        setProgressByKey("start.preview");
        // The start command waits for any server restart to finish.
        checkServer(serverFuture);
        startPreview(provider);
        loadFrontEnd(provider);
    }

    private void setProgressByKey(String key) {
        // Posted to the event thread with invokeLater, so the worker does not wait for the label
        // update.
        ApplicationManager.getApplication().invokeLater(
            () -> PreviewUI.getInstance(project).ifPresent(ui -> ui.setProgressLabelText(PreviewPrompt.message(key))));
    }

    private void checkServer(Future<ServerStateEnum> serverFuture) throws PreviewInterruptedException {
        if (serverFuture == null) {
            return;
        }
        // Starts as START_FAILED, so an interrupted or failed Future counts as a failed start.
        ServerStateEnum result = ServerStateEnum.START_FAILED;
        try {
            result = serverFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn("get server start state failed, " + e.getMessage());
        }
        if (result != ServerStateEnum.START_SUCCEED) {
            setPreviewStateEnum(PreviewStateEnum.START_SERVER_FAILED);
            // A missing free port gets its own message; any other failure prints a generic log
            // line first, then throws.
            if (result == ServerStateEnum.NO_AVAILABLE_PORT) {
                throw new PreviewInterruptedException(PreviewPrompt.message("no.unused.port.obtained"));
            } else {
                PreviewerLogToolWindow.printLog(project, PreviewPrompt.message("ui.error.server.failed"));
                throw new PreviewInterruptedException("Server start failed.");
            }
        }
    }

    /**
     * 释放当前的inspectorProvider
     */
    private void clearInspectorProvider() {
        // Disposed and then set to null, so repeated calls do nothing.
        if (inspectorProvider != null) {
            inspectorProvider.dispose();
            inspectorProvider = null;
        }
    }

    /**
     * 刷新预览时重置预览状态
     */
    public void resetStatus() {
        // Does not take previewLock. The loading view is requested from a pooled thread, and
        // stopPreview(true) forces afterPreview.
        setRefreshPromptMsg("");
        setPreviewStateEnum(PreviewStateEnum.INITIAL);
        ResourceBulkFileListener.clearChangeFileMap(project);
        if (inspectorProvider != null) {
            clearInspectorProvider();
        }
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        if (quickPreviewManager != null) {
            quickPreviewManager.disconnect();
        }
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            PreviewUI.getInstance(project).ifPresent(PreviewUI::loading);
        });
        stopPreview(true);
    }

    /**
     * 判断是否为未优化且正在启动
     *
     * @return 是否为未优化且正在启动
     */
    public boolean isStartingWithoutOptimize() {
        // Read through getInstance: on a disposed project the flag defaults to false and the state
        // to INITIAL, so the result is false.
        boolean isShouldOptimize = getInstance(project).map(PreviewManager::isShouldOptimizeCompile).orElse(false);
        return !isShouldOptimize && getInstance(project).map(PreviewManager::getPreviewStateEnum)
            .orElse(PreviewStateEnum.INITIAL) == PreviewStateEnum.STARTING;
    }

    /**
     * 设置刷新提示消息
     */
    public void setRefreshPromptMsg(String promptMsg) {
        this.refreshPromptMsg = promptMsg;
    }

    /**
     * 获取刷新提示消息
     */
    public String getRefreshPromptMsg() {
        return this.refreshPromptMsg;
    }

    /**
     * 获取预览的状态
     */
    public PreviewStateEnum getPreviewStateEnum() {
        return previewStateEnum;
    }

    /**
     * 设置预览的状态
     */
    public void setPreviewStateEnum(PreviewStateEnum previewStateEnum) {
        // Every transition is logged before it is stored.
        LOG.info(String.format(Locale.ENGLISH, "preview state changed to: %s", previewStateEnum.toString()));
        this.previewStateEnum = previewStateEnum;
    }

    public boolean isShouldOptimizeCompile() {
        return shouldOptimizeCompile;
    }

    public void setShouldOptimizeCompile(boolean shouldOptimizeCompile) {
        this.shouldOptimizeCompile = shouldOptimizeCompile;
    }

    public boolean isResourceHasChanged() {
        // Set to false by performPreview at the start of each request; changed elsewhere through
        // the setter.
        return resourceHasChanged;
    }

    public void setResourceHasChanged(boolean resourceHasChanged) {
        this.resourceHasChanged = resourceHasChanged;
    }
}
