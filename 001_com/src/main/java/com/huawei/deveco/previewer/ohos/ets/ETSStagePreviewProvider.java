/*
 * Decides whether an ArkTS `.ets` page in a Stage-model OpenHarmony module can be previewed, works
 * out the page's route URL, builds the page and supplies the previewer's start, refresh and
 * compile arguments. `isVerificationPassed` sets `url`, `isOutRouteList`, `module` and `file`, and
 * the later calls (`build`, `beforePreview`, `getStartPreviewArgs`, `getRefreshPreviewArgs` and
 * the inner compile-argument model) read that state, so verification has to come first. When the
 * server data gives no route for the file, the file's path relative to `src/main/ets`, without its
 * extension, becomes the only page written to main pages. Otherwise the target's pages are written
 * and `checkEntry=true` is added to the compiler command.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackDataController;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ETSStagePreviewProvider extends CommonETSPreviewProvider {
    private static final Logger LOG = Logger.getInstance(ETSStagePreviewProvider.class);

    /**
     * Module language is accepted as either this spelling or lowercase "ets"; the comparison is
     * case-sensitive, so other spellings are rejected.
     */
    private static final String ETS_LANGUAGE = "eTS";

    /**
     * True when no route page was found for the file and `url` was derived from its path; this
     * switches the router params, the main-pages content, the `checkEntry` flag, the pre-preview
     * warning and `hasRouter`.
     */
    protected boolean isOutRouteList = false;

    protected ETSStagePreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }

        if (primaryInvalid(module, file)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true to reject: extension exactly "ets", module language "ets" or "eTS", apiType
     * "stageMode" and module type entry, feature or shared must all hold for false.
     */
    protected final boolean primaryInvalid(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // 1. 主要是判断文件名是否以ets结尾,语言是非ets的文件进行拦截
        if (!"ets".equals(file.getExtension())) {
            return true;
        }

        // 2.模块类型是ets也可以进行预览功能
        if (!"ets".equals(module.getLanguage()) && !ETS_LANGUAGE.equals(module.getLanguage())) {
            return true;
        }

        // 3.1 mode为非stageMode时不属于Stage范围进行拦截
        if (!"stageMode".equals(module.getApiType())) {
            return true;
        }

        // 3.2 type为非entry, feature, shared时不属于Stage范围进行拦截
        return !List.of("entry", "feature", "shared").contains(module.getModuleType());
    }

    /**
     * Checks run in order: API version, location under `src/main/ets`, target-page consistency,
     * then the non-route fallback; each failure except an empty route leaves a message in
     * `unsupportedMsg`.
     */
    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!isVersionSupported()) {
            return false;
        }

        // `Path.startsWith` compares whole name elements, so a file under `src/main/etsx` does not
        // count as inside `src/main/ets`.
        if (!Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/ets"))) {
            LOG.warn("ArkTS page should place under src/main/ets.");
            this.unsupportedMsg = PreviewPrompt.message("stage.path.range");
            return false;
        }

        if (!setUrl(file)) {
            return false;
        }

        this.isOutRouteList = false;
        // Example of the fallback: module root `/p/entry` and file
        // `/p/entry/src/main/ets/pages/Index.ets` give url "pages/Index".
        if (StringUtil.isEmpty(this.url)) {
            this.url = getNonRoutePage(module, file);
            if ("".equals(this.url)) {
                LOG.warn("ArkTS page url is empty.");
                this.unsupportedMsg = PreviewPrompt.message("stage.path.range");
                return false;
            }
            this.isOutRouteList = true;
        }

        // `module` and `file` are stored only when every check passes.
        this.module = module;
        this.file = file;
        return true;
    }

    /**
     * Returns false only when the target's pages are not all listed in the main pages; an empty
     * route page still returns true and leaves `url` empty so the caller can fall back to a
     * path-derived page.
     */
    protected boolean setUrl(@NotNull VirtualFile virtualFile) {
        Path buildProfilePath = Path.of(module.getModulePath(), "build-profile.json5");
        String mainPagePath = TargetDataController.getInstance(project, module).getMainPagePath();
        if (!isTargetPagesSubsetOfConfigPages()) {
            this.unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("target.page.subset.of.config"),
                getTargetName(), buildProfilePath, mainPagePath);
            return false;
        }
        this.url = ServerDataController.getInstance(project, module).getRoutePage(virtualFile);
        return true;
    }

    /**
     * API versions below 9 are rejected for Stage preview.
     */
    protected boolean isVersionSupported() {
        if (ProjectDataController.getInstance(project).getApiVersion() < 9) {
            LOG.warn(PreviewPrompt.message("stage.sdk.compile.version"));
            this.unsupportedMsg = PreviewPrompt.message("stage.sdk.compile.version");
            return false;
        }
        return true;
    }

    /**
     * Returns "" on any failure: file outside the module root, no dot in the relative path, or an
     * `IllegalArgumentException` from building or relativizing the paths.
     */
    protected String getNonRoutePage(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String filePath = file.getPath();
        String modulePath = AceModuleDataController.getInstance(project, module).getModuleRootPath();

        try {
            if (!Path.of(filePath).startsWith(modulePath)) {
                LOG.warn("File path doesn't start with module path.");
                return "";
            }
            String page = Path.of(modulePath, isSuperVisualFile(file) ? "src/main/supervisual" : "src/main/ets")
                    .relativize(Path.of(filePath)).toString(); //获取文件名称
            // Turns backslashes into forward slashes so Windows paths yield the same URL as other
            // systems.
            page = FileUtil.toSystemIndependentName(page);

            //获取到文件名称
            int dotIndex = page.lastIndexOf(".");
            if (dotIndex >= 0) {
                return page.substring(0, dotIndex);
            }

            LOG.warn("File name has no dot.");
            return "";
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get page path failed:" + exception.getMessage());
            return "";
        }
    }

    /**
     * True only for files ending in `.visual` whose path contains `src/main/supervisual`; such
     * pages are made relative to that directory instead of `src/main/ets`.
     */
    private boolean isSuperVisualFile(@NotNull VirtualFile file) {
        String visualPath = file.getPath();
        return visualPath.contains("src/main/supervisual") && visualPath.endsWith(".visual");
    }

    /**
     * SDK setup runs only for OpenHarmony modules; every call resets component mode, installs a
     * fresh Stage compile-argument model, takes the incremental root from the ace module root and
     * clears `visualRoot`.
     */
    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        if (PropertyUtil.isOpenHarmonyModule(project, this.file)) {
            initSdk();
        }
        this.isComponentMode = false;
        this.model = new ETSStageCompileArgModel();
        this.incrementalRoot = WebpackDataController.getInstance(project, module).getAceModuleRoot();
        this.visualRoot = null;
    }

    /**
     * A non-route page is passed both as the URL and as the single page; a route page passes no
     * URL and all the target's pages.
     */
    @Override
    protected void setBuildTaskRouterParam() {
        ArrayList<String> pages = new ArrayList<>();
        if (this.isOutRouteList) {
            pages.add(this.url);
            this.routerParam = new BuildTaskRouterParam(null, this.url, pages);
        } else {
            pages.addAll(TargetDataController.getInstance(project, module).getTargetPages());
            this.routerParam = new BuildTaskRouterParam(null, null, pages);
        }
    }

    /**
     * `setBuildTaskRouterParam` must run first because `runWithoutRouter` reads `routerParam`. On
     * a failed build the log window opens and the exception is thrown before main pages are
     * rewritten.
     */
    @Override
    protected void build() {
        setBuildTaskRouterParam();
        BuildProcess process = new BuildProcess(project, module);
        List<String> pages = new ArrayList<>();
        process.runWithoutRouter(routerParam.srcPath(), routerParam.url());
        if (this.isOutRouteList) {
            pages.add(this.url);
        } else {
            pages = TargetDataController.getInstance(project, module).getTargetPages();
        }

        if (process.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, process.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("ArkTS file Build failed.");
        }
        com.huawei.deveco.previewer.ohos.util.FileUtil.writeRouterToMainPages(pages,
            WebpackDataController.getInstance(project, module).getAceProfilePath(), module);
    }

    /**
     * Extends the inherited argument object in place through its launch, global and pending
     * sub-objects; nothing is added when `module` is null.
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();

        JSONObject launchStageArgs = getLaunchStageArg(args);
        JSONObject globalArgs = getGlobalArgs(args);
        JSONObject pendingArgs = getPendingArgs(args);

        if (this.module != null) {
            launchStageArgs.put("-n", AceModuleDataController.getInstance(project, module).getName());
            launchStageArgs.put("-arp", WebpackDataController.getInstance(project, this.module).getAppResourcePath());
            launchStageArgs.put("-pm", "Stage");
            launchStageArgs.put("-pages", TargetDataController.getInstance(project, module).getPageFileName());

            // Falls back to "" when there is no SDK manager or provider.
            String previewerVersion = SdkManager.getInstance(project)
                    .map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getPreviewerVersion)
                    .orElse("");

            // OpenHarmony模块时，透传apiVersion和sdkVersion给Previewer
            if (PropertyUtil.isOpenHarmonyModule(project, this.file)) {
                globalArgs.put("apiVersion", ProjectDataController.getInstance(project).getApiVersion());
                globalArgs.put("sdkVersion", previewerVersion);
            }
            pendingArgs.put("jsBundle", ServerDataController.getInstance(project, module).getJsBundle());
        }

        return args;
    }

    /**
     * Warns only for non-route pages that are not pure components; har modules get their own
     * message.
     */
    @Override
    public void beforePreview() throws PreviewInterruptedException {
        super.beforePreview();

        if (this.isOutRouteList) {
            if (this.isPureComponent) {
                return;
            }

            if ("har".equals(module.getModuleType())) {
                PreviewerLogToolWindow.warn(project, PreviewPrompt.message("non.route.page.npm"));
            } else {
                String appendMsg = getPrompMsg();
                PreviewerLogToolWindow.warn(project, appendMsg);
            }
        }
    }

    /**
     * Picks one of three hints: stage source not configured, page missing from the main page list,
     * or page listed in main pages but not in the target.
     */
    private String getPrompMsg() {
        String targetName = getTargetName();
        String mainPagePath = TargetDataController.getInstance(project, module).getMainPagePath();
        Path buildProfilePath = Path.of(module.getModulePath(), "build-profile.json5");
        if (!TargetDataController.getInstance(project, module).isStageSourceConfigured()) {
            return String.format(Locale.ENGLISH,
                PreviewPrompt.message("non.route.page") + PreviewPrompt.message("no.route.check.config"), mainPagePath);
        }

        if (isPageNotConfigInMainPage()) {
            return String.format(Locale.ENGLISH,
                PreviewPrompt.message("non.route.page") + PreviewPrompt.message("no.route.check.config.and.target"),
                mainPagePath, buildProfilePath);
        }

        return String.format(Locale.ENGLISH,
            PreviewPrompt.message("non.route.page") + PreviewPrompt.message("no.route.check.target"), targetName,
            buildProfilePath);
    }

    /**
     * Passes when no stage source is configured or when every source page is in the main page
     * list. Example: main [pages/Index, pages/Second] with source [pages/Index] passes; source
     * [pages/Third] fails.
     */
    private boolean isTargetPagesSubsetOfConfigPages() {
        if (!TargetDataController.getInstance(project, module).isStageSourceConfigured()) {
            return true;
        }
        List<String> mainPageList = TargetDataController.getInstance(project, module).getMainPageList();
        List<String> targetPages = TargetDataController.getInstance(project, module).getSourcePages();
        for (String type : targetPages) {
            if (!mainPageList.contains(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the file resolves to no page against the main page list.
     */
    private boolean isPageNotConfigInMainPage() {
        List<String> mainPageList = TargetDataController.getInstance(project, module).getMainPageList();
        String routePage = ServerDataController.getInstance(project, this.module).getPage(this.file, mainPageList);
        return StringUtil.isEmpty(routePage);
    }

    /**
     * Main pages are rewritten on every refresh, as in `build`, so the previewer reloads the same
     * page set.
     */
    @Override
    public JSONObject getRefreshPreviewArgs() {
        //  API Level大于等于9时，将文件名写回到main-pages文件中
        if (ProjectDataController.getInstance(project).getApiVersion() >= 9) {
            if (this.isOutRouteList) {
                List<String> pageList = new ArrayList<>();
                pageList.add(this.url);
                com.huawei.deveco.previewer.ohos.util.FileUtil.writeRouterToMainPages(pageList,
                    WebpackDataController.getInstance(project, module).getAceProfilePath(), module);
            } else {
                List<String> pages = TargetDataController.getInstance(project, module).getTargetPages();
                com.huawei.deveco.previewer.ohos.util.FileUtil.writeRouterToMainPages(pages,
                        WebpackDataController.getInstance(project, module).getAceProfilePath(), module);
            }
        }

        JSONObject args = super.getRefreshPreviewArgs();
        // 刷新jsBundle
        if (!args.isEmpty()) {
            args.put("jsBundle", FAUtil.getJsBundle(module));
        }
        args.put("projectType", "ohos");

        // 设置command字段
        return ServerManager.decorateCommand("restart", args);
    }

    @Override
    public boolean hasRouter() {
        return !this.isOutRouteList;
    }

    /**
     * Inner class, so it reads and writes the outer provider's `nodePath`, `module`, `project` and
     * `isOutRouteList`.
     */
    class ETSStageCompileArgModel extends ETSCommonCompileArgModel {
        ETSStageCompileArgModel() {
            super();
        }

        /**
         * When the inherited map is null it is returned unchanged; otherwise `nodePath` is
         * refreshed as a side effect and the node directory is stored with a trailing separator.
         */
        @Override
        public Map<String, String> getEnvArgs() {
            Map<String, String> args = super.getEnvArgs();
            if (args != null) {
                ETSStagePreviewProvider.this.nodePath = ProjectDataController.getInstance(project).getNodePath();
                args.put(PropertyUtil.getEnvPathKeyName(), Path.of(ETSStagePreviewProvider.this.nodePath) + File.separator);
                WebpackDataController webpackDataController =
                    WebpackDataController.getInstance(project, ETSStagePreviewProvider.this.module);
                args.put("aceModuleRoot", webpackDataController.getAceModuleRoot());
                args.put("aceModuleBuild", webpackDataController.getAceModuleBuild());
                // The resource file name depends on `isResourceTable`: "ResourceTable.txt" when
                // true, otherwise "R.txt".
                args.put("appResource",
                    Path.of(webpackDataController.getAppResourcePath(),
                        ETSStagePreviewProvider.this.isResourceTable() ? "ResourceTable.txt" : "R.txt").toString());
                args.put("aceProfilePath", webpackDataController.getAceProfilePath());
                args.put("aceModuleJsonPath", WebpackDataController.getInstance(
                        ETSStagePreviewProvider.this.project,
                        ETSStagePreviewProvider.this.module).getAceModuleJsonPath());
                args.put("aceSuperVisualPath", Path.of(ETSStagePreviewProvider.this
                    .module.getModulePath() , "src/main/supervisual").toString());
            }
            return args;
        }

        /**
         * `nodePath` is set before the inherited parameters are built; entry checking is requested
         * only for pages that came from the route list.
         */
        @Override
        public List<String> getCommandParams() {
            ETSStagePreviewProvider.this.nodePath = ProjectDataController.getInstance(project).getNodePath();
            List<String> commandParams = super.getCommandParams();
            if (!ETSStagePreviewProvider.this.isOutRouteList) {
                commandParams.add("checkEntry=true");
            }
            return commandParams;
        }
    }

    /**
     * Chooses between the two resource file names used by the compile environment.
     */
    protected boolean isResourceTable() {
        return PropertyUtil.isResourceTable(project);
    }
}
