/*
 * Previews ArkTS (.ets) pages in FA-mode OpenHarmony modules. isEnablePreview filters modules and
 * files. isVerificationPassed resolves the page url from config.json, falling back to a non-route
 * lookup by the file's path inside its ability folder, and only then stores module and file. init
 * checks decorators and prepares the compile model, build runs the build process with router
 * parameters, and the start and refresh methods assemble previewer commands. The isNonRoutePage
 * flag and srcPath set during verification later drive the router parameters, beforePreview
 * warnings, hasRouter and the checkEntry compile flag, so verification has to run first.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildTaskRouterParam;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewNotSupportException;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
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
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ets文件预览
 *
 */
public class ETSFAPreviewProvider extends CommonETSPreviewProvider {
    private static final Logger LOG = Logger.getInstance(ETSFAPreviewProvider.class);
    /**
     * Equals 3; used to cut the "app" segment out of a file path in checkFAAppETS.
     */
    private static final int APP_LENGTH = "app".length();

    /**
     * Set by isVerificationPassed: true when config.json gives no route for the page
     * ("unsupported") but a non-route url was found from the file path.
     */
    protected boolean isNonRoutePage = false;
    /**
     * Ability source folder of the file, set only on the non-route path and handed to the build as
     * the router srcPath.
     */
    protected String srcPath;

    protected ETSFAPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        if (isInvalidPage(module, file)) {
            return false;
        }
        return true;
    }

    /**
     * For example, a .ts file in an FA ets entry module is invalid because of its extension, even
     * though the module passes primaryInvalid.
     */
    public boolean isInvalidPage(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        return primaryInvalid(module, file) || !"ets".equals(file.getExtension());
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // API versions below 8 are rejected before any config.json parsing.
        if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
            unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
            return false;
        }
        Ability ability = ConfigJsonParser.getInstance(module).getAbilityConfig(file).orElse(null);
        // The file must sit under <module>/src/main/ets/<ability srcPath>. Path.startsWith
        // compares whole name elements, so with srcPath "MainAbility" a file under "MainAbility2"
        // does not match.
        if (ability == null || !Path.of(file.getPath())
            .startsWith(Path.of(module.getModulePath(), "src/main/ets", ability.getSrcPath()))) {
            unsupportedMsg = PreviewPrompt.message("fa.path.range");
            return false;
        }
        PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
        if (psiFile == null) {
            // Clears unsupportedMsg, so this failure carries no reason text.
            unsupportedMsg = null;
            return false;
        }
        // On failure setUrl has already set its own message.
        if (!setUrl(psiFile)) {
            return false;
        }

        // The "unsupported" url marks a page that has no route in config.json. The page is then
        // looked up by its path relative to the ability folder, and hasNonRouteUrl replaces url on
        // success.
        if ("unsupported".equals(url)) {
            isNonRoutePage = true;
            srcPath = FAUtil.getSrcPath(module, psiFile);
            if (!hasNonRouteUrl(srcPath, psiFile)) {
                unsupportedMsg = PreviewPrompt.message("fa.path.range");
                return false;
            }
        } else {
            isNonRoutePage = false;
        }

        // Checked after both branches, so an empty page path from config.json fails here.
        if (StringUtil.isEmpty(url)) {
            unsupportedMsg = PreviewPrompt.message("fa.no.route.in.config");
            return false;
        }
        // Only abilities of type "page" can be previewed; the message is formatted with the
        // config.json path.
        if (!"page".equals(ability.getType())) {
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg = String.format(Locale.ENGLISH, PreviewPrompt.message("pa.unable.to.preview"), configPath);
            return false;
        }
        // module and file are stored only when every check passes; init, build and the argument
        // methods read these fields.
        this.module = module;
        this.file = file;
        return true;
    }

    /**
     * Fails when the target pages in build-profile.json5 are not a subset of the config.json pages
     * for this file's js name. Otherwise url takes the config page path, which may be
     * "unsupported" or empty; the caller handles both.
     */
    protected boolean setUrl(@NotNull PsiFile psiFile) {
        ConfigJsonParser parser = ConfigJsonParser.getInstance(module);
        Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
        Path buildProfilePath = Path.of(module.getModulePath(), "build-profile.json5");
        if (!parser.isTargetPagesSubsetOfConfigPages(parser.getJsName(psiFile))) {
            unsupportedMsg =
                String.format(Locale.ENGLISH, PreviewPrompt.message("target.page.subset.of.config"), getTargetName(),
                    buildProfilePath, configPath);
            return false;
        }
        url = parser.getPagePath(psiFile);
        return true;
    }

    /**
     * Returns the file path relative to <module root>/src/main/ets/<srcPath>, using forward
     * slashes. It returns "" when the file lies outside that folder or a path cannot be built.
     */
    private String getNormalizeFilePath(String srcPath, @NotNull PsiFile file) {
        try {
            Path abilityPath = Path.of(AceModuleDataController.getInstance(project, module).getModuleRootPath(),
                "src/main/ets", srcPath);
            String filePath = file.getVirtualFile().getPath();
            if (filePath.contains("src/main/supervisual") && filePath.endsWith(".visual")) {
                // like: entry/src/main/supervisual/a/b/c/test.visual -> entry/src/main/ets/a/b/c/test.ets
                filePath = filePath.replace("src/main/supervisual", "src/main/ets").replace(".visual", ".ets");
            }
            if (!Path.of(filePath).startsWith(abilityPath)) {
                LOG.warn("File path doesn't start with ability path, filePath: " + filePath + ", abilityPath: "
                    + abilityPath);
                return "";
            }
            // Example: ability path .../src/main/ets/MainAbility and file
            // .../src/main/ets/MainAbility/pages/a.ets give "pages/a.ets".
            filePath = abilityPath.relativize(Path.of(filePath)).toString();
            return FileUtil.toSystemIndependentName(filePath);
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get file path failed:" + exception.getMessage());
            return "";
        }
    }

    /**
     *
     * @param srcPath 待预览文件所属的ability文件夹名
     * @param file  待预览的文件.
     * @return 是否在配置中找到非路由页面的url
     */
    public boolean hasNonRouteUrl(String srcPath, @NotNull PsiFile file) {
        if (StringUtil.isEmpty(srcPath)) {
            LOG.warn("The file doesn't belong to any ability, filePath: " + file.getVirtualFile().getPath());
            return false;
        }
        String filePath = getNormalizeFilePath(srcPath, file);
        if (filePath.length() == 0) {
            return false;
        }
        // The extension is stripped before the config lookup, for example "pages/a.ets" becomes
        // "pages/a".
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex >= 0) {
            String tempUrl = ConfigJsonParser.getInstance(module)
                .getNonRoutePagePathInConfig(file, filePath.substring(0, dotIndex));
            // A "unsupported" answer means config.json has no entry for this path; url is left
            // unchanged.
            if ("unsupported".equals(tempUrl)) {
                return false;
            }
            url = tempUrl;
            return true;
        }
        return false;
    }

    /**
     * Returns false only when all three hold: apiType is "faMode", the module type is "entry" or
     * "feature", and the language is "ets".
     */
    protected boolean primaryInvalid(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!"faMode".equals(module.getApiType())) {
            return true;
        }
        if (!List.of("entry", "feature")
            .contains(module.getModuleType())) {
            return true;
        }
        if (!"ets".equals(module.getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * For a page whose file name is "app", builds the real file path by putting the config page
     * url in place of the last "app" in the path, then runs the decorator check on that file. For
     * example, url "pages/index" turns ".../app.ets" into ".../pages/index.ets". Nothing is
     * checked when the url is "unsupported".
     */
    private void checkFAAppETS(PsiFile psiFile) {
        String url = ConfigJsonParser.getInstance(module).getPagePath(psiFile);
        if (!"unsupported".equals(url)) {
            // 将路径中的app替换为页面路径，得到对应的ets文件路径
            String filePath = file.getPath();
            int appIndex = filePath.lastIndexOf("app");
            StringBuffer sb = new StringBuffer();
            sb.append(filePath.substring(0, appIndex)).append(url).append(filePath.substring(appIndex + APP_LENGTH));
            String realPath = sb.toString();
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(realPath);
            if (virtualFile == null) {
                // If the resolved file does not exist, the preview stops with
                // PreviewNotSupportException.
                throw new PreviewNotSupportException("visual ets file is null");
            }
            PsiFile transPsiFile = FAUtil.fileVirtualToPsi(project, virtualFile);
            super.checkETSFileDecorator(transPsiFile);
        }
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        PsiFile psiFile = getRealPsiFile();
        String fileName = ConfigJsonParser.getInstance(module).getPageFileName(psiFile);
        // Pages named "app" are checked through the file they map to; all other pages are checked
        // directly.
        if ("app".equals(fileName)) {
            checkFAAppETS(psiFile);
        } else {
            checkETSFileDecorator(psiFile);
        }

        // The SDK is initialised only for OpenHarmony modules.
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            initSdk();
        }
        isComponentMode = false;
        // The incremental root is the ace module root under src/main/ets. The visual root is
        // cleared, and a new compile argument model reads this provider's fields when it is asked
        // for arguments.
        incrementalRoot = FAUtil.getAceModuleRoot(module, file, "src/main/ets");
        visualRoot = null;
        model = new ETSFACompileArgModel();
    }

    @Override
    protected void setBuildTaskRouterParam() {
        // A non-route page passes srcPath and url so the build targets that page; routed pages
        // pass nulls.
        if (isNonRoutePage) {
            routerParam = new BuildTaskRouterParam(srcPath, url, new ArrayList<>());
        } else {
            // 初始化路由参数
            routerParam = new BuildTaskRouterParam(null, null, new ArrayList<>());
        }
    }

    @Override
    protected void build() {
        setBuildTaskRouterParam();
        BuildProcess process = new BuildProcess(project, module);
        process.runWithoutRouter(routerParam.srcPath(), routerParam.url());
        // On failure the error log is printed and the run log window opened before throwing, which
        // stops the preview.
        if (process.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, process.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("ArkTS file Build failed.");
        }
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Fills the launch, global and pending sections of the base arguments. When module is
        // null, the base arguments are returned unchanged.
        JSONObject result = super.getStartPreviewArgs();
        JSONObject launch = getLaunchStageArg(result);
        JSONObject global = getGlobalArgs(result);
        JSONObject pending = getPendingArgs(result);
        if (module != null) {
            launch.put("-n", module.getModuleName());
            launch.put("-pm", "FA");
            launch.put("-arp", WebpackDataController.getInstance(project, module).getAppResourcePath());

            // Version fields are sent only for OpenHarmony modules. sdkVersion is "" when there is
            // no SDK manager or provider.
            if (PropertyUtil.isOpenHarmonyModule(project, file)) {
                String previewerVersion = SdkManager.getInstance(project).map(SdkManager::getSdkProvider)
                    .map(SdkProvider::getPreviewerVersion).orElse("");
                global.put("apiVersion", ProjectDataController.getInstance(project).getApiVersion());
                global.put("sdkVersion", previewerVersion);
            }
            pending.put("jsBundle", FAUtil.getJsBundle(module));
            String jsComponentName =
                FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file));
            // When the file belongs to an ability, its srcPath becomes jsComponentName. Otherwise
            // "/rich/assets/js" is appended to jsBundle, so a bundle "/out" becomes
            // "/out/rich/assets/js".
            if (StringUtil.isNotEmpty(jsComponentName)) {
                pending.put("jsComponentName", jsComponentName);
            } else {
                pending.put("jsBundle", pending.get("jsBundle") + "/rich/assets/js");
            }
        }
        return result;
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // 获取默认刷新参数
        JSONObject command = super.getRefreshPreviewArgs();

        // jsBundle is refreshed only when the base command is not empty. projectType is always
        // added, and the result is wrapped as a "restart" command.
        if (!command.isEmpty()) {
            // 更新jsBundle
            command.put("jsBundle", FAUtil.getJsBundle(module));
        }

        command.put("projectType", "ohos");

        return ServerManager.decorateCommand("restart", command);
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
        super.beforePreview();
        // Warns only for non-route pages that are not pure components; har modules get the npm
        // message and other modules get a config-based prompt.
        if (isNonRoutePage) {
            if (isPureComponent) {
                return;
            }
            if ("har".equals(module.getModuleType())) {
                PreviewerLogToolWindow.warn(project, PreviewPrompt.message("non.route.page.npm"));
            } else {
                PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
                PreviewerLogToolWindow.warn(project, getPrompMsg(psiFile));
            }
        }
    }

    /**
     * Picks the hint from three cases. If no abilities are configured for the target, it asks to
     * check config.json. If the page is missing from config.json, it names both config.json and
     * build-profile.json5. Otherwise it names the target in build-profile.json5.
     */
    private String getPrompMsg(PsiFile psiFile) {
        String targetName = getTargetName();
        ConfigJsonParser parser = ConfigJsonParser.getInstance(module);
        Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
        Path buildProfilePath = Path.of(module.getModulePath(), "build-profile.json5");
        if (!TargetDataController.getInstance(project, module).isAbilitiesConfigured()) {
            return String.format(Locale.ENGLISH, PreviewPrompt.message("non.route.page")
                + PreviewPrompt.message("no.route.check.config"), configPath);
        }
        if (parser.isPageNotConfigInConfigJson(psiFile)) {
            return String.format(Locale.ENGLISH,
                PreviewPrompt.message("non.route.page")
                    + PreviewPrompt.message("no.route.check.config.and.target"), configPath, buildProfilePath);
        } else {
            return String.format(Locale.ENGLISH, PreviewPrompt.message("non.route.page")
                + PreviewPrompt.message("no.route.check.target"), targetName, buildProfilePath);
        }
    }

    @Override
    public boolean hasRouter() {
        return !isNonRoutePage;
    }

    protected boolean isResourceTable() {
        return PropertyUtil.isResourceTable(project);
    }

    /**
     * ETSFA模式预览编译需要的参数
     */
    public class ETSFACompileArgModel extends ETSCommonCompileArgModel {
        @Override
        public Map<String, String> getEnvArgs() {
            // nodePath is reloaded from project data before the base call and is also used below
            // for the env path entry.
            nodePath = ProjectDataController.getInstance(project).getNodePath();
            Map<String, String> args = super.getEnvArgs();
            // A null result from the base method is passed through without adding FA entries.
            if (args == null) {
                return args;
            }
            String jsComponentName =
                FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(project, file));
            // The worker loader path comes from the module and the file's ability srcPath.
            Path loader = Path.of(BuildUtil.getWorkerLoaderPathForFAMode(module, jsComponentName));
            args.put("aceBuildJson", loader.toString());
            // The node path gets a trailing separator, for example "/opt/node" becomes
            // "/opt/node/" on Unix.
            args.put(PropertyUtil.getEnvPathKeyName(), Path.of(nodePath) + File.separator);
            args.put("aceModuleRoot", FAUtil.getAceModuleRoot(module, file, "/src/main/ets/"));
            args.put("aceModuleBuild", FAUtil.getAceModuleBuild(module, file, device));
            args.put("aceManifestPath", BuildUtil.getManifestJsonPath(module, jsComponentName));
            args.put("aceSuperVisualPath", FAUtil.getAceSuperVisualPath(module, file));
            String appResourcePath = BuildUtil.getAppResourceDir(module);
            // appResource is set only when a resource directory exists; the file name is
            // ResourceTable.txt or R.txt depending on the project property.
            if (StringUtil.isNotEmpty(appResourcePath)) {
                args.put("appResource", Path.of(appResourcePath,
                    isResourceTable() ? "ResourceTable.txt" : "R.txt").toString());
            }
            return args;
        }

        @Override
        public List<String> getCommandParams() {
            nodePath = ProjectDataController.getInstance(project).getNodePath();
            List<String> params = super.getCommandParams();
            // checkEntry=true is added only for routed pages; non-route pages are compiled without
            // it.
            if (!isNonRoutePage) {
                params.add("checkEntry=true");
            }
            return params;
        }
    }
}
