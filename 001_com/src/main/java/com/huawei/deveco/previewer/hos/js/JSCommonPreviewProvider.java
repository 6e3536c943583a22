/*
 * Decides whether a JS source file in a module of a non-OHOS Gradle project can be previewed, then
 * builds it for the previewer. compile runs the inherited compile step and picks a rich or lite
 * build from the module's device type. It then starts webpack with a JSCompileArgModel, may start
 * a second lite webpack, and finally loads the css.json dependency map. That map is state shared
 * between compile and incrementalCompile: when an edited file is a key in it, every file listed
 * for it gets a fresh timestamp. afterPreview stops the extra lite webpack, and
 * getStartPreviewArgs adds lite resource, ACE type and component entries to the launch arguments.
 */
package com.huawei.deveco.previewer.hos.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.core.AceGradlePreviewManager;
import com.huawei.deveco.previewer.hos.data.JSModuleDataController;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.DeviceTypeLevel;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.toolchain.JSModel;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackProcess;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * js common 启动（ohos js sdk 启动 与 compile sdk启动）
 *
 */
public class JSCommonPreviewProvider extends AceGradlePreviewManager {
    /**
     * webpack 使用新 变量参数格式接口 适配层级
     */
    private static final int WEBPACK_UPDATE_API = 6;

    /**
     * 当前 ace loader api 接口适配层级
     */
    protected static final int NEED_UPDATE_API = 4;

    /**
     * js ohos 资源相对路径
     */
    protected static final String JS_RESOURCE_PATH = "/src/main/js/";

    /**
     * ace loader 相对sdk路径
     */
    protected static final String JS_ACE_LOADER = "/build-tools/ace-loader";
    private static final Logger LOG = Logger.getInstance(JSCommonPreviewProvider.class);
    /**
     * Maps a source file path, as written in css.json, to the paths whose timestamps are bumped
     * when that file changes. Only updateCssMap fills it and nothing clears it, so an entry from
     * an earlier compile stays until the same key is written again.
     */
    private final Map<String, List<String>> cssMap = new HashMap<>();
    /**
     * Location of css.json under <module>/.preview/cache/.rich_cache or .lite_cache. It is null
     * until compile sets it, so updateCssMap must only run after that.
     */
    private Path cssPath;
    /**
     * Second webpack process for the lite target, started only for rich builds on liteWearable or
     * smartVision device types. runLiteWebpack and afterPreview stop it and set it to null, so at
     * most one of these is held at a time.
     */
    private WebpackProcess liteWebpack;

    /**
     * 文件后缀类型
     */
    enum Extension {
        /**
         * 布局
         */
        hml,

        /**
         * 样式
         */
        css,

        /**
         * 功能代码
         */
        js,

        /**
         * visual卡片
         */
        visual
    }

    /**
     * 构造方法
     *
     * @param project project
     */
    protected JSCommonPreviewProvider(@NotNull Project project) {
        super(project);
    }

    /**
     * Preview is offered only when all four checks pass: the base checks, a project that is not an
     * OHOS Gradle project (JSOhosPreviewProvider takes that case), a supported extension under
     * src/main, and a module that is not a card module.
     */
    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        if (!super.isEnablePreview(module, file)) {
            return false;
        }
        if (GradlePreviewUtil.isOhosGradleProject(this.project)) {
            return false;
        }
        if (!isMatchExtension()) {
            return false;
        }
        return !isCardModule();
    }

    /**
     * Stores the module for the later steps. A module above API version 7 is rejected and the
     * prompt is kept in unsupportedMsg, so version 7 goes on to the URL check while version 8
     * stops here.
     */
    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        this.module = module;
        int apiVersion = GradleSdkWrapper.getApiVersion(module.getModule());
        if (apiVersion > 7) {
            unsupportedMsg = HosPreviewPrompt.message("hos.sdk.compile.version");
            return false;
        }
        return isSupportedUrl();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Order matters: the JS SDK is downloaded before the inherited compile, and the failure check
     * runs before any webpack is started.
     */
    @Override
    public void compile() throws PreviewInterruptedException {
        GradleSdkWrapper.downloadJsSdk(this.module.getModule());
        super.compile();
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        String deviceType = GradlePreviewUtil.getDeviceType(module);
        DeviceTypeLevel type = PreviewUtil.getLiteOrRich(deviceType);
        // A device type classed RICH uses .rich_cache and any other level uses .lite_cache;
        // JSCompileArgModel.getEnvArgs makes the same folder choice for watchCSSFiles.
        String cacheDir = DeviceTypeLevel.RICH == type ? ".rich_cache" : ".lite_cache";
        cssPath = Path.of(module.getModulePath(), ".preview/cache", cacheDir, "css.json");
        this.model = new JSCompileArgModel(type.toString());
        startWebpack();
        // The success flag is cleared once it has been checked above.
        isRunSuccess = false;
        // Rich builds for device types containing liteWearable or smartVision also need lite
        // output, so a second webpack is run with a lite model.
        if (type == DeviceTypeLevel.RICH
                && Stream.of("liteWearable", "smartVision").anyMatch(
                deviceType::contains)
        ) {
            runLiteWebpack();
        }
        // The CSS map is read last, after the webpack processes have been started.
        updateCssMap();
    }

    @Override
    public void before() throws PreviewInterruptedException {
        super.before();
        // At API version 4 and below an extra prompt is printed to the previewer log, and the
        // preview still goes on.
        int apiVersion = GradleSdkWrapper.getApiVersion(module.getModule());
        if (apiVersion <= NEED_UPDATE_API) {
            PreviewerLogToolWindow.printLog(project, HosPreviewPrompt.message("api.4.prompt"));
        }
    }

    /**
     * Fills cssMap from css.json, a JSON object whose values are arrays of path strings, and skips
     * any entry whose value is not an array. A missing file, a read error or bad JSON is only
     * logged and leaves the map as it was.
     */
    private void updateCssMap() {
        File css = this.cssPath.toFile();
        try {
            if (Files.notExists(css.toPath())) {
                LOG.warn("Css file not exist: " + css.getPath());
                return;
            }
            JSONObject object = JSON.parseObject(FileUtil.loadFile(css));
            for (Map.Entry<String, Object> pair : object.entrySet()) {
                Object array = pair.getValue();
                if (!(array instanceof JSONArray)) {
                    continue;
                }
                this.cssMap.put(pair.getKey(), ((JSONArray) array).toJavaList(String.class));
            }
        } catch (IOException e) {
            LOG.warn("Read css file error, exception: " + e.getMessage());
        } catch (JSONException e) {
            LOG.warn("Parsing css file error, exception: " + e.getMessage());
        }
    }

    /**
     * Stops any lite webpack left from an earlier compile before starting a new one with a "lite"
     * JSCompileArgModel and the shared JS webpack callback.
     */
    private void runLiteWebpack() {
        if (this.liteWebpack != null) {
            this.liteWebpack.stop();
            this.liteWebpack = null;
        }
        this.liteWebpack = new WebpackProcess(this.project, new JSCompileArgModel("lite"),
                new AceGradlePreviewManager.JsWebpackCallable());
        runWebpack(this.liteWebpack);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // A null result from the parent is replaced with an empty object, so the helper lookups
        // below have an object to work on.
        JSONObject args = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(args);
        JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(args);
        // Lite devices also get the lite app resource path as -arp in the launch stage arguments.
        if (PreviewUtil.getLiteOrRich(GradlePreviewUtil.getDeviceType(module)) == DeviceTypeLevel.LITE) {
            JSONObject launchStageArg = GradlePreviewUtil.getLaunchStageArg(args);
            launchStageArg.put("-arp", PreviewUtil.getLiteAppResource(module));
        }

        if (module != null) {
            globalArgs.put("aceType", "ACE1.0");
            // jsComponentName is the source path of the file being previewed, resolved through its
            // PSI file.
            pendingArgs.put("jsComponentName",
                    GradlePreviewUtil.getSrcPath(module, GradlePreviewUtil.fileVirtualToPsi(project, this.file)));
        }
        return args;
    }

    @Override
    public void afterPreview() {
        super.afterPreview();
        // Only the extra lite process is stopped here.
        if (this.liteWebpack != null) {
            this.liteWebpack.stop();
            this.liteWebpack = null;
        }
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException {
        try {
            touchFile(virtualFile);
        } catch (InvalidPathException e) {
            LOG.warn("Path invalid, exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * 判断文件后缀名称
     *
     * @return 后缀是否匹配且文件位于 src/main 下
     */
    public boolean isMatchExtension() {
        String extension = this.file.getExtension();
        if (extension == null) {
            return false;
        }
        // Files whose extension is not one of the four Extension names (hml, css, js, visual) are
        // rejected.
        if (Arrays.stream(Extension.values()).noneMatch(ext -> extension.equals(ext.toString()))) {
            return false;
        }
        // Path.startsWith compares whole name elements, so <module>/src/mainx/a.js does not count
        // as lying under <module>/src/main.
        return Path.of(this.file.getPath()).startsWith(Path.of(this.module.getModulePath(), "src/main"));
    }

    private void touchFile(@NotNull VirtualFile file) throws InvalidPathException {
        // A map entry applies only when its key compares equal to the changed file's path. Each
        // path listed for it gets the current time as last-modified, and a failed update is logged
        // without stopping the loop.
        for (Map.Entry<String, List<String>> entry : this.cssMap.entrySet()) {
            if (Path.of(file.getPath()).compareTo(Path.of(entry.getKey())) != 0) {
                continue;
            }
            for (String path : entry.getValue()) {
                if (!Path.of(path).toFile().setLastModified(System.currentTimeMillis())) {
                    LOG.warn("Set file timestamp error, filePath: " + path);
                }
            }
        }
    }

    /**
     * js ohos ace loader 格式参数
     */
    public class JSCompileArgModel extends AceGradlePreviewManager.AceGradleCompileArgModel implements JSModel {
        /**
         * Build level name passed in by the provider, such as "lite" from runLiteWebpack. It picks
         * the cache folder, the build output and the webpack config file.
         */
        private final String type;

        /**
         * 创建loader参数model
         *
         * @param type 设备类型
         */
        protected JSCompileArgModel(String type) {
            this.type = type;
        }

        @Override
        public Map<String, String> getEnvArgs() {
            Map<String, String> map = super.getEnvArgs();
            map.put("aceModuleRoot", GradlePreviewUtil.getAceModuleRoot(module, file, JS_RESOURCE_PATH));
            map.put("aceModuleBuild", GradlePreviewUtil.getAceModuleBuild(module, file, type));
            // Only the exact string "rich" picks .rich_cache; any other value, including "lite",
            // uses .lite_cache.
            String cacheDir = "rich".equals(type) ? ".rich_cache" : ".lite_cache";
            map.put("watchCSSFiles", Path
                    .of(JSCommonPreviewProvider.this.module.getModulePath(), ".preview/cache", cacheDir, "css.json")
                    .toString());
            return map;
        }

        /**
         * Builds a node command line that runs webpack with a config file named after the type. It
         * returns an empty list when the module data has no device type.
         */
        public List<String> getCommandParams() {
            String nodePath = GradlePreviewUtil.getNodePath(project);
            String deviceType = JSModuleDataController.getInstance(module).getDeviceType();
            if (deviceType == null) {
                return List.of();
            }
            List<String> params = new ArrayList<>();
            params.add(com.huawei.deveco.previewer.ohos.util.FileUtil.joinWithPlatform(nodePath, "node"));
            String nodeVersion = com.huawei.deveco.previewer.ohos.util.FileUtil.getNodeVersion(nodePath);
            if (PropertyUtil.needNodeAddOpenSSL(nodeVersion)) {
                params.add("--openssl-legacy-provider");
            }
            params.add("./node_modules/webpack/bin/webpack.js");
            params.add("--config");
            params.add("webpack." + this.type + ".config.js");
            // At API 7 the tail is --env deviceType=<type> buildMode=debug note=false logLevel=3
            // isPreview=true, while API 6 and below give pairs such as --deviceType <type>
            // --buildMode debug.
            int apiVersion = GradleSdkWrapper.getApiVersion(module.getModule());
            // api6以上，webpack参数使用新格式 --env key=value
            if (apiVersion > WEBPACK_UPDATE_API) {
                params.add("--env");
                params.add("deviceType=" + deviceType);
                params.add("buildMode=debug");
                params.add("note=false");
                params.add("logLevel=3");
                params.add("isPreview=true");
            } else {
                params.addAll(Arrays.asList(
                        "--deviceType", deviceType,
                        "--buildMode", "debug",
                        "--note", "false",
                        "--logLevel", "3",
                        "--isPreview", "true"));
            }
            return params;
        }

        public Path getRootPath() {
            // With no SDK manager or provider, the JS path falls back to an empty string, which
            // leaves only the loader suffix as the root.
            String jsPath = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getJSPath).orElse("");
            return Path.of(jsPath, JS_ACE_LOADER);
        }
    }
}
