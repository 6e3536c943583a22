/*
 * Decides whether a file in a stage-model OpenHarmony module is a card page, then builds, compiles
 * and starts a preview of it. isEnablePreview runs isCardPage, which calls getFileSrc and
 * isMatchedWidgetSrc and stores src, url, formSrc and matchedForm as side effects.
 * isVerificationPassed and getStartPreviewArgs read those fields later, so the card check has to
 * run first for the same file. init picks the source root by file type and installs the inner
 * compile model, which supplies webpack environment variables and the node command line. compile
 * clears cached bundle folders before handing over to the parent compile.
 */
package com.huawei.deveco.previewer.ohos.card;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.js.CommonJSPreviewProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.BuildToolManager;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.CompileArgModel;
import com.huawei.deveco.previewer.ohos.toolchain.JSModel;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackDataController;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Stage card preview provider
 */
public class StageCardPreviewProvider extends CommonJSPreviewProvider implements CardPreviewProvider {
    private static final Logger LOG = Logger.getInstance(StageCardPreviewProvider.class);
    /**
     * Source folder under src/main for .visual files; JS_DIR covers the other card extensions, and
     * URL_DIR replaces the stripped prefix so the result can be compared with form config src
     * values.
     */
    private static final String PREFIX_DIR = "supervisual/";
    private static final String JS_DIR = "js/";
    private static final String URL_DIR = "./js/";

    /**
     * Widget profile file name without extension, set in isVerificationPassed and sent as the
     * -pages launch argument.
     */
    private String pagesFileName;
    /**
     * Build output folder read in init; when it is null, compile does nothing.
     */
    private String jsBundle;
    private String src;
    /**
     * Src of the last form isMatchedWidgetSrc examined; after a match it is the matching form's
     * src, otherwise it may be null or an unmatched value.
     */
    private String formSrc;
    /**
     * Stays null until a form config entry matches src; isVerificationPassed rejects the file
     * while it is null.
     */
    private JSONObject matchedForm = null;
    private boolean isSuperVisual;

    protected StageCardPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // 禁用非OpenHarmony项目
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        // 禁用FA模型
        if (!"stageMode".equals(module.getApiType())) {
            return false;
        }
        // Besides the check, this call stores src and the matched form that later steps rely on.
        if (!isCardPage(module, file)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean inspectorUnsupported() {
        return true;
    }

    /**
     * 判断是否为卡片文件
     *
     * @param module 模块属性对象, 模块类型须为"entry"或"feature"
     * @param file   检查文件, 扩展名须为json、hml、css或visual, 且须匹配卡片配置中的src
     * @return 是否为卡片文件
     */
    public boolean isCardPage(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (extension == null) {
            return false;
        }
        // Only these four extensions can be card sources.
        if (!List.of("json", "hml", "css", "visual").contains(extension)) {
            return false;
        }
        if (!List.of("entry", "feature").contains(module.getModuleType())) {
            return false;
        }
        // Any failure reading or parsing the form config makes the file count as not a card, not
        // an error.
        try {
            return !isCardInvalid(module, file);
        } catch (IOException e) {
            LOG.warn("Read form-configured file error, exception: " + e.getMessage());
            return false;
        } catch (JSONException e) {
            LOG.warn("Parse json file error, exception: " + e.getMessage());
            return false;
        } catch (ClassCastException e) {
            LOG.warn("Json structure error, exception: " + e.getMessage());
            return false;
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get card file path failed:" + exception.getMessage());
            return false;
        }
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Stage cards need API version 9 or higher; unsupportedMsg carries the reason shown to the
        // user.
        if (ProjectDataController.getInstance(project).getApiVersion() < 9) {
            unsupportedMsg = PreviewPrompt.message("stage.sdk.compile.version");
            return false;
        }
        try {
            // Matching was by prefix, but here the paths must be equal. For example, src
            // "./js/widget/pages/ind" matches a form src "./js/widget/pages/index/index" by
            // prefix, yet it is rejected here with the path range message.
            if (matchedForm == null || !src.equals(formSrc)) {
                unsupportedMsg = PreviewPrompt.message("stage.card.path.range");
                return false;
            }
            // A missing profile path yields an empty pagesFileName; otherwise a profile file such
            // as "form_config.json" becomes "form_config".
            Path pagesProfileName = PropertyUtil.getWidgetProfileName(module);
            pagesFileName = FileUtil.getNameWithoutExtension(Optional.ofNullable(pagesProfileName)
                .map(Path::getFileName).map(Path::toString).orElse(""));
        } catch (JSONException | IOException e) {
            LOG.warn("Parse json file error, exception: " + e.getMessage());
            return false;
        }
        isSuperVisual = Objects.equals(file.getExtension(), "visual");
        // Kept so that init and getStartPreviewArgs work on the verified file.
        this.file = file;
        return true;
    }

    private boolean isCardInvalid(@NotNull OhosModuleModel module, @NotNull VirtualFile file)
            throws JSONException, IOException, ClassCastException, IllegalArgumentException {
        src = getFileSrc(module, file);
        // An empty src means the file lies outside the js or supervisual folder.
        if (StringUtil.isEmpty(src)) {
            return true;
        }
        return !isMatchedWidgetSrc(src);
    }

    private String getFileSrc(@NotNull OhosModuleModel module, @NotNull VirtualFile file)
            throws JSONException, ClassCastException, IllegalArgumentException {
        // Path.relativize throws IllegalArgumentException when the two paths differ in type, such
        // as one relative and one absolute; isCardPage catches it.
        String subPath = Path.of(module.getModulePath(), "src/main").relativize(Path.of(file.getPath())).toString();
        subPath = PathUtil.toSystemIndependentName(subPath);
        // Trace: module/src/main/js/widget/pages/index/index.hml gives subPath
        // "js/widget/pages/index/index.hml", url "js/widget/pages/index/index", prefix "js/", and
        // the result "./js/widget/pages/index/index".
        int dotIndex = subPath.lastIndexOf(".");
        if (dotIndex != -1) {
            url = subPath.substring(0, dotIndex);
        } else {
            url = subPath;
        }
        String prefixDir;
        // With no dot, dotIndex is -1, so the whole subPath is compared to "visual" and JS_DIR is
        // chosen.
        if (Objects.equals("visual", subPath.substring(dotIndex + 1))) {
            prefixDir = PREFIX_DIR;
        } else {
            prefixDir = JS_DIR;
        }
        if (!url.startsWith(prefixDir)) {
            return "";
        }
        // The url field keeps the path without its prefix and is later passed as -url.
        url = url.substring(prefixDir.length());
        return URL_DIR + url;
    }

    private boolean isMatchedWidgetSrc(String src) throws IOException, JSONException {
        // Reset so that a match left over from an earlier file cannot carry over.
        formSrc = null;
        matchedForm = null;
        JSONArray forms = PropertyUtil.getWidgetConfigFrom(module);
        if (forms == null) {
            return false;
        }
        // The first form whose src starts with src wins; entries that are not objects, or that
        // have no src, are skipped.
        for (Object form : forms) {
            if (!(form instanceof JSONObject)) {
                continue;
            }
            formSrc = ((JSONObject) form).getString("src");
            if (formSrc == null || !formSrc.startsWith(src)) {
                continue;
            }
            matchedForm = (JSONObject) form;
            return true;
        }
        return false;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // The SDK is set up only for OpenHarmony modules, the same check isEnablePreview applies.
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            initSdk();
        }
        // The incremental root follows the folder the previewed file came from.
        if (isSuperVisual) {
            incrementalRoot = Path.of(module.getModulePath(), "src/main/supervisual").toString();
        } else {
            incrementalRoot = Path.of(module.getModulePath(), "src/main/js").toString();
        }
        model = new StageCardCompileArgModel();
        nodePath = ProjectDataController.getInstance(project).getNodePath();
        jsBundle = WebpackDataController.getInstance(project, module).getAceModuleBuild();
    }

    @Override
    protected void build() {
        // A failed build opens the run log and aborts the preview with
        // PreviewInterruptedException.
        BuildProcess process = new BuildProcess(project, module);
        process.runWithRouter();
        if (process.isBuildFailed()) {
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("Stage card build failed.");
        }
    }

    @Override
    protected void compile() {
        if (jsBundle == null) {
            return;
        }
        try {
            // i18n and common are cleared from the bundle before each compile; a failed delete is
            // only logged, and compilation still goes ahead.
            FileUtils.deleteDirectory(Path.of(jsBundle, "i18n").toFile());
            FileUtils.deleteDirectory(Path.of(jsBundle, "common").toFile());
        } catch (InvalidPathException | IOException e) {
            LOG.warn("Delete cache file error, exception: " + e.getMessage());
        }
        super.compile();
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // Refreshing sends a restart command instead of starting again from scratch.
        JSONObject args = new JSONObject();
        args.put("projectType", "ohos");
        return ServerManager.decorateCommand("restart", args);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // 1、获取父类构建的启动参数
        JSONObject args = super.getStartPreviewArgs();
        // 2、获取命令行工具参数launchStage
        JSONObject launchStageArgs = getLaunchStageArg(args);
        // Launch settings are written into the launchStage section taken from the parent's
        // arguments.
        launchStageArgs.put("-n", AceModuleDataController.getInstance(project, module).getName());
        launchStageArgs.put("-arp", WebpackDataController.getInstance(project, module).getAppResourcePath());
        launchStageArgs.put("-pm", "Stage");
        // Module-relative page path with prefix and extension removed, e.g.
        // "widget/pages/index/index".
        launchStageArgs.put("-url", url);
        launchStageArgs.put("-pages", pagesFileName);
        // 3、获取全局参数
        JSONObject globalArgs = getGlobalArgs(args);
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            // When no SDK manager or provider is available, sdkVersion is sent as an empty string.
            String previewerVersion = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider).map(SdkProvider::getPreviewerVersion).orElse("");
            globalArgs.put("apiVersion", ProjectDataController.getInstance(project).getApiVersion());
            globalArgs.put("sdkVersion", previewerVersion);
        }
        try {
            // matchedForm comes from isMatchedWidgetSrc and is non-null once verification has
            // passed; supportDimensions ["2*2","2*4"] becomes "2*2,2*4".
            JSONArray array = matchedForm.getJSONArray("supportDimensions");
            if (array != null) {
                globalArgs.put("cardDimension", String.join(",", array.toJavaList(String.class)));
            }
        } catch (ClassCastException e) {
            LOG.warn("Form object syntax error, form: " + matchedForm.toString());
        }
        // 4、获取待定参数
        JSONObject pendingArgs = getPendingArgs(args);
        pendingArgs.put("jsBundle", jsBundle);
        return args;
    }

    protected boolean isResourceTable() {
        return PropertyUtil.isResourceTable(project);
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // The format placeholders are filled with the server port, a theme-dependent page name
        // ("card_dark" under Darcula, otherwise "card"), the API version and the run type.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + JS_PREVIEW_PATH, ServerDataController.getInstance(project, module).getPort(),
            UIUtil.isUnderDarcula() ? "card_dark" : "card", ProjectDataController.getInstance(project).getApiVersion(), getRunType());
    }

    /**
     * Supplies the webpack environment and command used when compiling the card, reading the outer
     * provider's module, project and jsBundle.
     */
    private class StageCardCompileArgModel implements CompileArgModel, JSModel {
        @Override
        public Map<String, String> getEnvArgs() {
            // Starts from the outer provider's base environment and adds the node folder, with a
            // trailing separator, under the platform's path variable name.
            Map<String, String> args = StageCardPreviewProvider.this.initEnvArgs();
            args.put(PropertyUtil.getEnvPathKeyName(),
                Path.of(ProjectDataController.getInstance(project).getNodePath()) + File.separator);
            WebpackDataController controller = WebpackDataController.getInstance(project, module);
            // aceModuleRoot always points at src/main/js, even for .visual files; the supervisual
            // folder is passed separately as aceSuperVisualPath.
            args.put("aceModuleRoot", Path.of(module.getModulePath(), "src/main/js").toString());
            args.put("aceModuleBuild", jsBundle);
            // The resource index file name depends on whether the project uses a resource table.
            args.put("appResource",
                Path.of(controller.getAppResourcePath(),
                    StageCardPreviewProvider.this.isResourceTable() ? "ResourceTable.txt" : "R.txt").toString());
            args.put("aceProfilePath", controller.getAceProfilePath());
            args.put("aceModuleJsonPath",
                WebpackDataController.getInstance(project, module).getAceModuleJsonPath());
            args.put("aceSuperVisualPath", Path.of(module.getModulePath(), "src/main/supervisual").toString());
            return args;
        }

        @Override
        public List<String> getCommandParams() {
            List<String> parameters = new ArrayList<>();
            parameters.add(com.huawei.deveco.previewer.ohos.util.FileUtil.joinWithPlatform(nodePath, "node"));
            // The legacy OpenSSL provider flag is added only when the detected node version needs
            // it.
            if (PropertyUtil.needNodeAddOpenSSL(
                    com.huawei.deveco.previewer.ohos.util.FileUtil.getNodeVersion(nodePath))) {
                parameters.add("--openssl-legacy-provider");
            }
            parameters.add("./node_modules/webpack/bin/webpack.js");
            parameters.add("--config");
            parameters.add("webpack.rich.config.js");
            // Each following entry is a separate key=value pair for webpack's --env option.
            parameters.add("--env");
            parameters.add("deviceType=" + deviceType);
            parameters.add("buildMode=debug");
            parameters.add("note=false");
            parameters.add("logLevel=3");
            parameters.add("isPreview=true");
            // The port is added only when a build tool manager is present.
            BuildToolManager.getInstance(project).ifPresent(buildToolManager ->
                parameters.add("port=" + buildToolManager.getPort()));
            return parameters;
        }

        @Override
        public Path getRootPath() {
            // Path.of joins the leading-slash element under jsSdkPath instead of treating it as
            // absolute, so this resolves to jsSdkPath/build-tools/ace-loader.
            return Path.of(jsSdkPath, "/build-tools/ace-loader");
        }

        @Override
        public String getPageType() {
            return "card";
        }
    }
}
