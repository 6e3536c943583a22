/*
 * Drives a JavaScript/eTS page preview for one module: it stores the chosen file and module,
 * compiles, copies the module's manifest into the preview folder, runs a webpack process and tells
 * the preview server to start, restart or stop the simulator. The file and module set in
 * isEnablePreview feed every later step, and the page URL found by isSupportedUrl (or replaced in
 * putEngineArgs) is reused for the launch arguments and hasRouter. JsWebpackCallable links the
 * webpack process back to this class: its callbacks set isWebpackSuccess, which runWebpack reads
 * once run returns, and release the inherited semaphore that startWebpack drains. The nested
 * compile-argument model builds the environment map webpack gets, including the manifest path that
 * copyManifest writes to.
 */
package com.huawei.deveco.previewer.hos.core;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.previewer.hos.GradlePreviewProvider;
import com.huawei.deveco.previewer.hos.data.JSModuleDataController;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradleIdeProperties;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosLogRegularExpression;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.TaskResultCallable;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.live.LivePreviewManager;
import com.huawei.deveco.previewer.ohos.log.LogKey;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogFilterModel;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.CompileArgModel;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackProcess;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.RegularExpression;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gradle环境下ACE预览流程，由多个步骤组成：如构建、展示等步骤。将前端和后端的动作进行整合。需要根据首次执行或刷新预览，采取不同的动作。
 */
public class AceGradlePreviewManager extends GradlePreviewProvider {
    protected static final int GRADLE_MAX_VERSION = 7;
    protected static final int GRADLE_SUPPORT_OHOS_VERSION = 7;
    private static final Logger LOG = Logger.getInstance(AceGradlePreviewManager.class);

    private static final String WEB_HOST_URL = GradleIdeProperties.getInstance().getProperty("web_host_url");
    private static final String ACE_PREVIEW_PATH = GradleIdeProperties.getInstance().getProperty("ace_preview_path");
    private static final String IGNORE_JS_APP_SUPERFLUOUS = "app Log: START JS FRAMEWORK 0.20.6.";
    private static final String FILE_DARK = "profile_dark";
    private static final String FILE_LIGHT = "profile";
    private static final String JS_ENGINE_TYPE = "js";
    private static final String ETS_FILE_TYPE = "ets";
    private static final String JS_FILE_TYPE = "javascript";

    /**
     * app.ets 相对于工程的路径地址
     */
    private static final String PREVIEW_ENTRY_APP_ETS = "/app.ets";
    private static final String PREVIEW_ENTRY_TYPE_APP = "app";
    private static final String PREVIEW_ENTRY_TYPE_PAGE = "page";
    private static final String LOG_FORMAT = "[Previewer Plugin][time stamp][%s] Notify Server.";
    private static final String PATH_MAIN_FEST = "/manifest.json";
    private static final String PATH_JS_MANIFEST = "/.preview/jsManifest/";
    private static final String PATH_ACE_BUILD = "build/";
    private static final int TIME_LEN = 23;
    private static final int LIMIT_JUMP_PAGE_VERSION = 5;

    protected WebpackProcess webpackProcess;
    /**
     * Written by the JsWebpackCallable callbacks and read by runWebpack after the process returns,
     * so it is volatile; runWebpack sets it back to false after a successful check.
     */
    protected volatile boolean isWebpackSuccess;
    protected CompileArgModel model;
    protected String url;
    /**
     * Module-relative source folder prefixes with a trailing slash, filled by initRourcePath; they
     * stay null until that runs and a facet reports the folder.
     */
    private String jsResourcePath;
    private String etsResourcePath;
    private String visualResourcePath;

    protected AceGradlePreviewManager(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Every other method reads these two fields, so this must be called first; it never
        // rejects a file.
        this.file = file;
        this.module = module;
        return true;
    }

    /**
     * 统一使用{@link GradlePreviewProvider#isEnablePreview()}进行通用逻辑处理
     */
    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        return false;
    }

    public boolean isAvailablePage() {
        // True only when some non-null component is named after the file's source path and its
        // mode type is "pageAbility"; an empty component list gives false.
        final String srcPath = GradlePreviewUtil.getSrcPath(this.module, GradlePreviewUtil.fileVirtualToPsi(this.project, this.file));
        List<OhosJsComponent> jsComponents = this.module.getOhosJsComponent();
        if (jsComponents.isEmpty()) {
            return false;
        }
        return jsComponents.stream().anyMatch(component -> component != null
                && srcPath.equals(component.getName())
                && "pageAbility".equals(component.getOhosJsComponentMode().getType()));
    }

    public boolean isSupportedUrl() {
        // The page path is kept in this.url, which putEngineArgs and hasRouter read later.
        this.url = ConfigJsonParser.getInstance(this.module).getPagePath(
                GradlePreviewUtil.fileVirtualToPsi(this.project, this.file));

        // Both an empty result and the literal "unsupported" count as no route; the error then
        // points the user at src/main/config.json under the module path.
        boolean isValidUrl = !StringUtil.isEmpty(this.url) && !"unsupported".equals(this.url);
        // 如果确切地找到了url地址则判断通过
        if (isValidUrl) {
            return true;
        }
        Path configPath = Path.of(this.module.getModulePath(), "src/main/config.json");
        this.unsupportedMsg = String.format(PreviewPrompt.message("fa.no.route.in.config"), configPath);
        return false;
    }

    public boolean isCardModule() {
        // Asks the config parser whether the page of the current file is a card.
        if (ConfigJsonParser.getInstance(this.module).isCard(
                GradlePreviewUtil.fileVirtualToPsi(this.project, this.file))) {
            return true;
        }
        return false;
    }

    @Override
    public void compile() throws PreviewInterruptedException {
        // The common SDK is fetched before compiling, so the compile step can use it.
        GradleSdkWrapper.downloadCommonSdk(this.module.getModule());
        jsCompiler();
    }

    /**
     * 调用Js/ets工程进行编译
     */
    public void jsCompiler() {
        // The inherited compile runs first, then the manifest is copied; getEnvArgs points webpack
        // at the copied file.
        performCommonCompile("js");

        // 将manifest.json拷贝到/.preview/jsManifest目录下
        copyManifest();
    }

    private void copyManifest() {
        // Example: with source path "default", the manifest is copied from
        // <jsManifest>/default/manifest.json to
        // <module>/.preview/jsManifest/default/manifest.json, the same path getEnvArgs passes as
        // aceManifestPath.
        String suffix = GradlePreviewUtil.getSrcPath(module, GradlePreviewUtil.fileVirtualToPsi(project, file)) + PATH_MAIN_FEST;

        // manifest.json 对应固定目录
        String dest = this.module.getModulePath() + PATH_JS_MANIFEST + suffix;
        String source = null;
        try {
            BuildPathInfo info = new BuildPathInfo(this.module.getModule());
            // 获取jsManifest地址
            HarmonyFacet facet = HarmonyFacet.getInstance(this.module.getModule());
            if (facet != null) {
                source = info.getJsManifest(facet.getFacetProperties().getSelectedBuildVariant());
            }
            // With no facet or no manifest folder for the selected build variant, nothing is
            // copied and no error is logged.
            if (source == null) {
                return;
            }
            Path srcPath = Path.of(source, suffix);
            FileUtil.copy(srcPath.toFile(), Path.of(dest).toFile());
        } catch (IOException | NullPointerException e) {
            LOG.warn("Copy file error, exception: " + e.getMessage());
        }
    }

    public void startWebpack() throws PreviewInterruptedException {
        // Only one webpack process is kept: the old one is stopped before a new one is built from
        // the current model.
        if (this.webpackProcess != null) {
            this.webpackProcess.stop();
            this.webpackProcess = null;
        }
        this.webpackProcess = new WebpackProcess(this.project, this.model, new AceGradlePreviewManager.JsWebpackCallable());
        runWebpack(webpackProcess);
        // 清空信号量中已有的许可
        semaphore.drainPermits();
    }

    // 触发webpack工具
    protected void runWebpack(@NotNull WebpackProcess process) {
        // A disposed project skips the run without error and leaves the success flag untouched.
        if (this.project.isDisposed()) {
            return;
        }
        if (PreviewUtil.isNodeNotExist(this.project)) {
            throw new PreviewInterruptedException(PreviewPrompt.message("ui.error.server.failed"));
        }

        // Every output and error line that PropertyUtil does not filter out is printed to the
        // previewer log window with a compile-error notice.
        process.setOutputAndErrorLogListener(log -> {
            if (PropertyUtil.isShouldBeFilteredOut(log)) {
                return;
            }
            PreviewerLogToolWindow.printErrLogAndNotify(this.project, PreviewPrompt.message("compile.error.notify"), log);
        });
        process.run();

        // The flag is read right after run returns, so only a callback that already ran counts; on
        // failure the state is set to COMPILE_FAILED once, the process is stopped, the tutorial
        // preview is turned off, the error is traced and the preview is aborted by an exception.
        if (!this.isWebpackSuccess) {
            PreviewManager.getInstance(this.project)
                    .ifPresent(manager -> {
                        if (manager.getPreviewStateEnum() != PreviewStateEnum.COMPILE_FAILED) {
                            manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED);
                        }
                    });
            process.stop();
            TutorialManager.getInstance(this.project).ifPresent(manager -> manager.setPreviewActive(false));
            traceCompileError();
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        // Reset so the next run must set the flag again through onSuccess.
        this.isWebpackSuccess = false;
    }

    @Override
    public void before() throws PreviewInterruptedException {
        // Skipped when no server manager exists; the log filter rules below are still added.
        ServerManager.getInstance(this.project).ifPresent(manager -> {
            // 注册预览相关日志等信息订阅处理器
            manager.subscribeLogHandler(RegularExpression.LOG_PATTERN, null);
            manager.subscribeLogHandler(RegularExpression.ACE_LOG_PATTERN, null);
            manager.subscribeLogHandler(HosLogRegularExpression.LITE_LOG_PATTERN, null);
            manager.subscribeLogHandler(HosLogRegularExpression.ACE_LOG_PATTERN, null);
            manager.subscribeLogHandler(HosLogRegularExpression.LITE_ACE_ERROR, null);
            manager.subscribeLogHandler(HosLogRegularExpression.HISTORICAL_ACE_LOG, null);
            manager.subscribeLogHandler(HosLogRegularExpression.JS_APP_LOG, null);

            // 订阅不显示的日志
            manager.addLogBlockList(IGNORE_JS_APP_SUPERFLUOUS);
        });

        PreviewerLogFilterModel logFilterModel = PreviewerLogFilterModel.getInstance(this.project);
        // Without a filter model the log-level patterns are not registered.
        if (logFilterModel == null) {
            return;
        }
        // DEBUG控制台过滤，注册DEBUG日志过滤规则
        logFilterModel.addPatternList(LogKey.DEBUG, List.of(RegularExpression.DEBUG_LOG,
            RegularExpression.ACE_DEBUG_LOG,
            HosLogRegularExpression.LITE_REGEX_JS_DEBUG,
            HosLogRegularExpression.ACE_DEBUG_LOG,
            HosLogRegularExpression.HISTORICAL_DEBUG_LOG,
            HosLogRegularExpression.JS_APP_DEBUG_LOG));
        // INFO . 注册INFO日志过滤规则
        logFilterModel.addPatternList(LogKey.INFO, List.of(RegularExpression.INFO_LOG,
            RegularExpression.ACE_INFO_LOG,
            HosLogRegularExpression.LITE_REGEX_JS_INFO,
            HosLogRegularExpression.ACE_INFO_LOG,
            HosLogRegularExpression.HISTORICAL_INFO_LOG,
            HosLogRegularExpression.JS_APP_INFO_LOG));
        // WARNING 注册WARNING日志过滤规则
        logFilterModel.addPatternList(LogKey.WARNING, List.of(RegularExpression.WARNING_LOG,
            RegularExpression.ACE_WARNING_LOG,
            HosLogRegularExpression.LITE_REGEX_JS_WARN,
            HosLogRegularExpression.ACE_WARNING_LOG,
            HosLogRegularExpression.HISTORICAL_WARNING_LOG,
            HosLogRegularExpression.JS_APP_WARNING_LOG));
        // ERROR 注册ERROR日志过滤规则
        logFilterModel.addPatternList(LogKey.ERROR, List.of(RegularExpression.ERROR_LOG,
            RegularExpression.ACE_ERROR_LOG,
            HosLogRegularExpression.LITE_REGEX_JS_ERROR,
            HosLogRegularExpression.ACE_ERROR_LOG, HosLogRegularExpression.LITE_ACE_ERROR,
            HosLogRegularExpression.HISTORICAL_ERROR_LOG,
            HosLogRegularExpression.JS_APP_ERROR_LOG));
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
        return false;
    }

    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Builds the launch command skeleton with empty argument objects; putEngineArgs fills them
        // through the GradlePreviewUtil getters, which are handed this same object.
        final JSONObject args = new JSONObject();
        args.put("name", "plugin");
        args.put("command", "launchJsEngine");
        args.put("launchEngineArgs", new JSONObject());
        args.put("globalArgs", new JSONObject());
        JSONObject pending = new JSONObject();
        pending.put("moduleName", module.getModuleName());
        args.put("pendingArgs", pending);

        if (this.module != null) {
            putEngineArgs(args);
        }
        return args;
    }

    private void putEngineArgs(JSONObject args) {
        // Below API version 5 the URL found from config.json is replaced by the first page of the
        // first JS component, e.g. "pages/index/index"; with no component or no pages the method
        // returns before any launch argument is written.
        if (GradleSdkWrapper.getApiVersion(module.getModule()) < LIMIT_JUMP_PAGE_VERSION) {
            List<OhosJsComponent> jsComponents = this.module.getOhosJsComponent();
            if (jsComponents.isEmpty()) {
                return;
            }
            OhosJsComponent jsComponent = jsComponents.get(0);
            if (jsComponent == null || jsComponent.getPages().isEmpty()) {
                return;
            }
            this.url = jsComponent.getPages().get(0);
        }
        final JSONObject launchStageArgs = GradlePreviewUtil.getLaunchStageArg(args);

        // The same URL goes in twice: as the -url launch flag and as jsUrl in the pending
        // arguments.
        launchStageArgs.put("-url", this.url);
        launchStageArgs.put("-n", this.module.getModuleName());
        // 当前模型暂存在FA中
        launchStageArgs.put("-pm", "FA");
        launchStageArgs.put("-arp", PreviewUtil.getAppResourcePath(this.module));

        final JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
        globalArgs.put("deviceType", GradlePreviewUtil.getDeviceType(this.module));
        globalArgs.put("cardDimension", "unsupported");
        // The card flag is sent as the string "true" or "false", not as a boolean.
        globalArgs.put("bali", String.valueOf(
                ConfigJsonParser.getInstance(this.module).isBaliCard(
                        GradlePreviewUtil.fileVirtualToPsi(this.project, this.file))));
        globalArgs.put("previewerType", "js");
        globalArgs.put("apiVersion", GradleSdkWrapper.getApiVersion(module.getModule()));

        // With no SDK manager or provider the SDK version and path are sent as empty strings.
        String sdkVersion = SdkManager.getInstance(this.project)
                .map(SdkManager::getSdkProvider)
                .map(SdkProvider::getPreviewerVersion)
                .orElse("");
        globalArgs.put("sdkVersion", sdkVersion);

        final JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
        String sdkPath = (SdkManager.getInstance(this.project))
                .map(SdkManager::getSdkProvider)
                .map(SdkProvider::getPreviewerPath)
                .orElse("");
        pendingArgs.put("sdkPath", sdkPath);
        pendingArgs.put("jsBundle", GradlePreviewUtil.getJsBundle(this.module));
        pendingArgs.put("jsUrl", this.url);
    }

    @Nullable
    public JSONObject getStopPreviewArgs() {
        final JSONObject stopArgs = new JSONObject();
        // The flag is sent as the string "false"; decorateCommand wraps it as a stopSimulator
        // command.
        stopArgs.put("isStreamPrinted", "false");

        return ServerManager.decorateCommand("stopSimulator", stopArgs);
    }


    /**
     * 获取刷新预览消息体
     *
     * @return 刷新预览命令
     */
    @Override
    public JSONObject getRefreshPreviewArgs() {
        final JSONObject refreshArgs = new JSONObject();

        // The bundle comes from the module's data controller, not from GradlePreviewUtil as in the
        // launch command; restartSimulator sends this after each successful rebuild.
        refreshArgs.put("jsBundle", JSModuleDataController.getInstance(module).getJsBundle());
        refreshArgs.put("projectType", "hos");
        return ServerManager.decorateCommand("restart", refreshArgs);
    }

    @NotNull
    public String getFrontEndUrl() {
        // 获取不到Port时，默认端口号为30000
        int defaultPort = 30000;
        // The two properties are joined into one format string that takes, in order, the server
        // port, the theme profile, the file type, the API version and the run type. Example: no
        // server port, light theme and a .js file give 30000, "profile", "javascript"; any
        // extension other than "ets" is sent as "javascript".
        return String.format(Locale.ENGLISH, WEB_HOST_URL + ACE_PREVIEW_PATH,
                ServerManager.getInstance(this.project).map(ServerManager::getPort).orElse(defaultPort),
                UIUtil.isUnderDarcula() ? FILE_DARK : FILE_LIGHT,
                ETS_FILE_TYPE.equals(this.file.getExtension()) ? ETS_FILE_TYPE : JS_FILE_TYPE,
                Integer.valueOf(GradleSdkWrapper.getApiVersion(this.module.getModule())),
                getRunType());
    }

    public void afterPreview() {
        // Stops and forgets the watch process so a later startWebpack begins fresh.
        if (webpackProcess != null) {
            this.webpackProcess.stop();
            this.webpackProcess = null;
        }
    }

    /**
     * 返回当前插件运行模式
     */
    protected String getRunType() {
        // Files with the "visual" extension always run in visual mode, whatever their path.
        if ("visual".equals(this.file.getExtension())) {
            return "visual";
        }
        String subPath = getSubPath(this.file.getPath());
        final String srcPath = GradlePreviewUtil.getSrcPath(this.module, GradlePreviewUtil.fileVirtualToPsi(this.project, this.file));
        // Example: module /m, eTS folder /m/src/main/ets, source path "default" and file
        // /m/src/main/ets/default/app.ets give the sub path "default/app.ets", which equals
        // "default" + "/app.ets", so the mode is "app"; any other file is "page".
        return (srcPath + PREVIEW_ENTRY_APP_ETS).equals(subPath) ? PREVIEW_ENTRY_TYPE_APP : PREVIEW_ENTRY_TYPE_PAGE;
    }

    private String getSubPath(String path) {
        String subPath = StringUtil.notNullize(path);
        String moduleRootPath = this.module.getModulePath();
        // The module root is cut off only as a prefix; a path outside the module is kept whole.
        if (subPath.startsWith(moduleRootPath)) {
            subPath = subPath.substring(moduleRootPath.length());
        }

        // Folders are read again from the facet each time, so changed settings apply; the first of
        // JS, visual and eTS that prefixes the path is cut off.
        initRourcePath();
        if (jsResourcePath != null && subPath.startsWith(jsResourcePath)) {
            return subPath.substring(jsResourcePath.length());
        } else if (visualResourcePath != null && subPath.startsWith(visualResourcePath)) {
            return subPath.substring(visualResourcePath.length());
        } else if (etsResourcePath != null && subPath.startsWith(etsResourcePath)) {
            return subPath.substring(etsResourcePath.length());
        }
        return subPath;
    }

    /**
     * 获取资源路径并截取文件名
     */
    public void initRourcePath() {
        // With no facet the fields keep their earlier values, which may still be null.
        HarmonyFacet facet = HarmonyFacet.getInstance(this.module.getModule());
        String modulePath = this.module.getModulePath();
        if (facet != null) {
            String jsPath = facet.getFacetProperties().getJsSourceDirPath();
            String etsPath = facet.getFacetProperties().getEtsSourceDirPath();
            String superVisualPath = facet.getFacetProperties().getSuperVisualSourceDirPath();
            if (jsPath != null) {
                // Example: JS folder /m/src/main/js in module /m becomes "/src/main/js/"; replace
                // removes every occurrence of the module path, not only the leading one.
                jsResourcePath = PathUtil.toSystemIndependentName(jsPath.concat("/")).replace(modulePath, "");
            }
            if (etsPath != null) {
                etsResourcePath = PathUtil.toSystemIndependentName(etsPath.concat("/")).replace(modulePath, "");
            }
            if (superVisualPath != null) {
                visualResourcePath =
                        PathUtil.toSystemIndependentName(superVisualPath.concat("/")).replace(modulePath, "");
            }
        }
    }

    /**
     * js/hybrid/dynamic转译工程的Webpack编译参数模型
     */
    protected abstract class AceGradleCompileArgModel implements CompileArgModel {
        // 资源参数设置：设置Node和元能力的path，以及app的R文件路径等
        public Map<String, String> getEnvArgs() {
            Map<String, String> webpackArgs = new HashMap<>();
            String nodePath = GradlePreviewUtil.getNodePath(AceGradlePreviewManager.this.project);
            // The node folder always ends with the platform separator.
            webpackArgs.put(PropertyUtil.getEnvPathKeyName(), Path.of(nodePath) + File.separator);
            webpackArgs.put("watchMode", "true");
            webpackArgs.put("hapMode", "false");
            webpackArgs.put("img2bin", "true");
            String aceSuperVisualPath = GradlePreviewUtil.getAceSuperVisualPath(AceGradlePreviewManager.this.module,
                    AceGradlePreviewManager.this.file);
            webpackArgs.put("aceSuperVisualPath", aceSuperVisualPath);
            // The webpack cache lives in .preview/cache under the module.
            webpackArgs.put("cachePath",
                    Path.of(AceGradlePreviewManager.this.module.getModulePath(), ".preview", "cache").toString());

            // 应用资源路径
            String appResourcePath = PreviewUtil.getAppResourcePath(AceGradlePreviewManager.this.module);

            // manifest 拷贝到/.preview/jsManifest目录下
            String aceManifestPath =
                    AceGradlePreviewManager.this.module.getModulePath() + PATH_JS_MANIFEST + GradlePreviewUtil.getSrcPath(AceGradlePreviewManager.this.module, GradlePreviewUtil.fileVirtualToPsi(AceGradlePreviewManager.this.project, AceGradlePreviewManager.this.file)) + PATH_MAIN_FEST;
            webpackArgs.put("aceManifestPath", aceManifestPath);

            // With no application resource path, no appResource entry is added.
            if (StringUtil.isNotEmpty(appResourcePath)) {
                String version = SdkManager.getInstance(AceGradlePreviewManager.this.project)
                        .map(SdkManager::getSdkProvider)
                        .map(SdkProvider::getToolchainsVersion)
                        .orElse("");
                boolean isResNameChanged = StringUtil.isNotEmpty(version)
                        && isLater(version, new int[]{3, 1, 0, 0});
                webpackArgs.put("appResource",
                        appResourcePath + File.separator + (isResNameChanged ? "ResourceTable.txt" : "R.txt"));
            }

            return webpackArgs;
        }

        public String getPageType() {
            return "page";
        }
    }

    private static boolean isLater(String version, int[] smallestVersion) {
        try {
            // Splits on dots and parses each part; a part that is not a number throws and ends in
            // the logged false result below.
            int[] versions = Arrays.stream(version.split("\\."))
                    .mapToInt(Integer::parseInt)
                    .toArray();
            // A version whose part count differs from the minimum, such as "3.1", is treated as
            // later without comparing numbers.
            if (versions.length != smallestVersion.length) {
                return true;
            }
            return isLaterVersion(versions, smallestVersion);
        } catch (NumberFormatException e) {
            LOG.warn("Sdk version format failed.");
        }
        return false;
    }

    private static boolean isLaterVersion(int[] versions, int[] smallestVersion) {
        // Compares part by part, and the first differing part decides; a version equal to the
        // minimum counts as later, so the check is inclusive.
        for (int versionNum = 0; versionNum < smallestVersion.length; versionNum++) {
            if (versions[versionNum] != smallestVersion[versionNum]) {
                return versions[versionNum] > smallestVersion[versionNum];
            }
        }
        return true;
    }

    /**
     * 编译结果确认
     */
    public class JsWebpackCallable implements TaskResultCallable {
        public void onSuccess() {
            // The flag is set before any early return, so runWebpack sees success even when live
            // preview is off.
            AceGradlePreviewManager.this.isWebpackSuccess = true;
            // When hot mode is off and the preview is not compiling, only the flag is set: state,
            // simulator, result message and semaphore are left untouched.
            if (isDisableLivePreview()) {
                return;
            }
            PreviewManager.getInstance(AceGradlePreviewManager.this.project).ifPresent(
                    manager -> manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_SUCCEED));
            // Without a build folder under the module there is nothing to show, so the user is
            // told and the simulator is not restarted.
            boolean isPathExist = Files.exists(Path.of(AceGradlePreviewManager.this.module.getModulePath(), PATH_ACE_BUILD));
            if (!isPathExist) {
                PreviewerLogToolWindow.printLogAndNotify(AceGradlePreviewManager.this.project,
                        HosPreviewPrompt.message("build.product.not.exist"));
                return;
            }
            AceGradlePreviewManager.this.restartSimulator();
            // 刷新预览后将编译结果反馈给前端
            AceGradlePreviewManager.this.sendCompileResult(true);
            onResult();
        }

        public void onFailure() {
            // Cleared so runWebpack aborts the preview if this was the run it waits on.
            AceGradlePreviewManager.this.isWebpackSuccess = false;
            if (isDisableLivePreview()) {
                return;
            }
            PreviewManager.getInstance(AceGradlePreviewManager.this.project).ifPresent(
                    manager -> manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED));
            AceGradlePreviewManager.this.sendCompileResult(false);
            onResult();
        }

        public void onStop() {
            // 用户终止编译时，也将isSuccess设置为false
            AceGradlePreviewManager.this.isWebpackSuccess = false;
            // A stop always releases a permit, with no live-preview check.
            onResult();
        }

        private boolean isDisableLivePreview() {
            // True when hot mode is off and the preview state is anything but COMPILING; with no
            // preview manager the state counts as INITIAL, which also disables.
            return !LivePreviewManager.getInstance(AceGradlePreviewManager.this.project).getHotMode() &&
                    PreviewManager.getInstance(AceGradlePreviewManager.this.project).
                            map(PreviewManager::getPreviewStateEnum).orElse(PreviewStateEnum.INITIAL)
                            != PreviewStateEnum.COMPILING;
        }

        private void onResult() {
            // Each release lets one waiter on the shared semaphore go on after a compile result.
            AceGradlePreviewManager.this.semaphore.release();
        }
    }

    private void sendCompileResult(boolean isCompileSuccess) {
        JSONObject args = new JSONObject();
        // The status is sent as the string "true" or "false" in a compileResult command; nothing
        // is sent without a server manager.
        args.put("status", isCompileSuccess ? "true" : "false");
        ServerManager.getInstance(this.project).ifPresent(manager -> {
            manager.sendCommand(ServerManager.decorateCommand("compileResult", args));
        });
    }

    // 向服务端发送刷新预览命令
    private void restartSimulator() {
        // A null body sends nothing and logs nothing.
        final JSONObject args = getRefreshPreviewArgs();
        if (args == null) {
            return;
        }
        ServerManager.getInstance(this.project)
                .ifPresent(serverManager -> serverManager.sendCommand(args));
        String now = LocalDateTime.now().toString();
        // The timestamp is cut to at most 23 characters, which keeps up to the milliseconds of the
        // ISO form; a shorter string is kept whole.
        LOG.info(String.format(Locale.ENGLISH, LOG_FORMAT, now.substring(0, Math.min(now.length(), TIME_LEN))));
    }

    public boolean hasRouter() {
        // Uses the same test as isSupportedUrl but reads only the stored URL, so it reflects the
        // last isSupportedUrl or putEngineArgs call.
        boolean isValidUrl = !StringUtil.isEmpty(this.url) && !"unsupported".equals(this.url);
        // 如果url合法，则返回合法的判断
        if (isValidUrl) {
            return true;
        }
        return false;
    }
}
