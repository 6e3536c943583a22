/*
 * Decides whether a JS file in an FA-mode entry or feature module can be previewed, and either
 * records the page url or builds an explanatory message. It then builds with the router and
 * supplies start and refresh arguments for the previewer. After a full compile it loads a css.json
 * cache that maps page files to the files whose styles they reference. Before each incremental
 * compile it bumps the modification time of those referenced files so they are rebuilt too.
 * isVerificationPassed assigns the inherited file field, which init, the argument methods and the
 * inner compile-arg model then read.
 */
package com.huawei.deveco.previewer.ohos.js;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Preview provider for js fa mode
 *
 */
public class JSFAPreviewProvider extends CommonJSPreviewProvider {
    private static final Logger LOG = Logger.getInstance(JSFAPreviewProvider.class);
    /**
     * Path.compareTo returns 0 only for equal paths, so this marks a match in touchFile.
     */
    private static final int PATH_IS_EQUAL = 0;
    /**
     * Maps a page file path to the paths of files whose styles it references. updateCssMap fills
     * it, replacing the list for each key it reads, but never removes keys.
     */
    private final Map<String, List<String>> cssMap = new HashMap<>();
    /**
     * Set in init to the css.json cache; it stays null until init has run.
     */
    private Path cssPath;

    protected JSFAPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The OpenHarmony module check runs before the FA-specific checks.
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isJSFAPreviewable(module, file);
    }

    /**
     * Check whether the file can be previewed in js fa mode
     *
     * @param module OhosModuleModel
     * @param file VirtualFile
     * @return boolean
     */
    public boolean isJSFAPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The module must be FA mode, of type entry or feature, and use the js language; failing
        // any one rejects the file.
        if (!"faMode".equals(module.getApiType())) {
            return false;
        }
        if (!List.of("entry", "feature").contains(module.getModuleType())) {
            return false;
        }
        if (!"js".equals(module.getLanguage())) {
            return false;
        }

        String extension = file.getExtension();
        // A file without an extension gives null and is rejected; otherwise the extension must
        // equal the lower-cased name of some Extension constant.
        if (extension == null || Arrays.stream(Extension.values())
                .noneMatch(value -> extension.equals(value.toString().toLowerCase(Locale.ENGLISH)))) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // The file is stored before any check, so a failed verification still replaces the
        // previously stored file.
        this.file = file;

        // Projects with an API version below 8 are rejected with a compile-version message.
        if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
            unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
            return false;
        }
        // startsWith compares whole path elements, so module/src/mainX/a.js does not count as
        // under module/src/main.
        if (!Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main"))) {
            // File path does not match
            unsupportedMsg = PreviewPrompt.message("fa.path.range");
            return false;
        }

        ConfigJsonParser parser = ConfigJsonParser.getInstance(module);
        // A file with no ability config gives null and falls through to the generic message below.
        Ability abilityData = parser.getAbilityConfig(file).orElse(null);
        Path configPath = Path.of(module.getModulePath(), "src/main/config.json");

        if (abilityData != null && "page".equals(abilityData.getType())) {
            PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
            // The page path is stored in url; an empty result or the literal "unsupported"
            // triggers a more specific message.
            url = parser.getPagePath(psiFile);
            if (StringUtil.isEmpty(url) || "unsupported".equals(url)) {
                setUnsupportedMsg(module, parser, psiFile);
                return false;
            }
            return true;
        }

        // Reached when no ability matches or the ability type is not page.
        unsupportedMsg = String.format(
                Locale.ENGLISH,
                PreviewPrompt.message("pa.unable.to.preview"),
                configPath);

        return false;
    }

    /**
     * Picks exactly one message in this order: abilities not configured, target pages not a subset
     * of config pages, page missing from config.json, otherwise page missing from the target in
     * build-profile.json5.
     */
    private void setUnsupportedMsg(@NotNull OhosModuleModel module, ConfigJsonParser parser, PsiFile psiFile) {
        String targetName = TargetDataController.getInstance(project, module).getName();
        // A target with no name is reported as "default".
        if (targetName == null) {
            targetName = "default";
        }

        Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
        Path buildProfilePath = Path.of(module.getModulePath(), "build-profile.json5");

        if (!TargetDataController.getInstance(project, module).isAbilitiesConfigured()) {
            unsupportedMsg = String.format(
                    Locale.ENGLISH,
                    PreviewPrompt.message("fa.no.route.in.config"),
                    configPath);
        } else if (!parser.isTargetPagesSubsetOfConfigPages(parser.getJsName(psiFile))) {
            unsupportedMsg = String.format(
                    Locale.ENGLISH,
                    PreviewPrompt.message("target.page.subset.of.config"),
                    targetName, buildProfilePath, configPath);
        }
        else if (parser.isPageNotConfigInConfigJson(psiFile)) {
            unsupportedMsg = String.format(
                    Locale.ENGLISH,
                    PreviewPrompt.message("fa.no.route.in.config.and.target"),
                    configPath, buildProfilePath);
        }  else {
            unsupportedMsg = String.format(
                    Locale.ENGLISH,
                    PreviewPrompt.message("fa.no.route.in.target"),
                    targetName, buildProfilePath);
        }
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);

        // The SDK is initialised only for OpenHarmony modules.
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            initSdk();
        }
        // Visual files use src/main/supervisual as the incremental root; every other extension
        // uses src/main/js.
        incrementalRoot = FAUtil.getAceModuleRoot(module, file,
                Extension.VISUAL.toString().toLowerCase(Locale.ENGLISH).equals(file.getExtension())
                ? "src/main/supervisual" : "src/main/js");

        // The same path is passed to the build as watchCSSFiles, and updateCssMap reads it back
        // after compiling.
        cssPath = Path.of(
                module.getModulePath(),
                ".preview/cache",
                ".rich_cache",
                "css.json"
        );
    }

    @Override
    protected void build() {
        BuildProcess process = new BuildProcess(project, module);

        process.runWithRouter();

        // A failed build prints its error log, opens the run log window and throws, so no new
        // model is created.
        if (process.isBuildFailed()) {
            PreviewerLogToolWindow.printLog(project, process.getErrorLog());
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("JS file Build failed.");
        } else {
            // A fresh compile-arg model is built for the current device after each successful
            // build.
            model = new JSFACompileArgModel(device);
        }
    }

    @Override
    public void compile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        super.compile(file);
        // The cache is reloaded after each full compile; if css.json is missing, the earlier
        // entries are kept.
        updateCssMap();
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        // Referenced files are touched before compiling so they already look modified when the
        // incremental build runs.
        touchFile(file);
        return super.incrementalCompile(file);
    }

    /**
     * update the map of files of the current page file
     * which are referencing styles from another file
     */
    private void updateCssMap() {
        // Expects a JSON object whose values are string arrays and skips any non-array value. Read
        // and parse errors are only logged.
        File css = cssPath.toFile();
        try {
            if (Files.notExists(css.toPath())) {
                LOG.warn("Css file not exist: " + css.getPath());
                return;
            }
            JSONObject object = JSON.parseObject(FileUtil.loadFile(css));
            for (Map.Entry<String, Object> pair : object.entrySet()) {
                Object array = pair.getValue();
                if (array instanceof JSONArray) {
                    cssMap.put(pair.getKey(), ((JSONArray) array).toJavaList(String.class));
                }
            }
        } catch (IOException e) {
            LOG.warn("Read css file error, exception: " + e.getMessage());
        } catch (JSONException e) {
            LOG.warn("Parsing css file error, exception: " + e.getMessage());
        }
    }

    /**
     * if the currentFile references styles from another file, change the modification time of
     * that file
     *
     * @param currentFile VirtualFile
     */
    private void touchFile(@NotNull VirtualFile currentFile) {
        for (Map.Entry<String, List<String>> entry : cssMap.entrySet()) {
            // Path comparison works on the path text, so a key matches only when spelled exactly
            // like the current file's path.
            if (Path.of(currentFile.getPath()).compareTo(Path.of(entry.getKey())) != PATH_IS_EQUAL) {
                continue;
            }

            for (String path : entry.getValue()) {
                File referencedFile = Path.of(path).toFile();
                // setLastModified returns false on failure; this is logged and the remaining files
                // are still touched.
                boolean flag = referencedFile.setLastModified(System.currentTimeMillis());
                if (!flag) {
                    LOG.warn("Set file timestamp error, filePath: " + referencedFile.getName());
                }
            }
        }
    }

    /**
     * Get the json object of the start-preview-url method extended to the fa mode.
     *
     * @return JSONObject
     * @throws PreviewInterruptedException if getting the base arguments is interrupted
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // The helper objects come from the base arguments, and the FA values below are added to
        // them.
        JSONObject commandArgs = super.getStartPreviewArgs();
        JSONObject launchStageArg = getLaunchStageArg(commandArgs);
        JSONObject globalArgs = getGlobalArgs(commandArgs);
        JSONObject pendingArgs = getPendingArgs(commandArgs);

        // Without a module, the base arguments are returned unchanged.
        if (module != null) {
            launchStageArg.put("-n", module.getModuleName());
            launchStageArg.put("-pm", "FA");
            launchStageArg.put("-arp", WebpackDataController.getInstance(project, module).getAppResourcePath());
            if (PropertyUtil.isOpenHarmonyModule(project, file)) {
                // The previewer version falls back to an empty string when no SDK manager or
                // provider is available.
                String previewerVersion = SdkManager.getInstance(project)
                        .map(SdkManager::getSdkProvider)
                        .map(SdkProvider::getPreviewerVersion).orElse("");
                globalArgs.put("apiVersion", ProjectDataController.getInstance(project).getApiVersion());
                globalArgs.put("sdkVersion", previewerVersion);
            }
            pendingArgs.put("jsBundle", FAUtil.getJsBundle(module));
            // The component name is derived from the PSI form of the current file.
            pendingArgs.put("jsComponentName", FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file)));
        }

        return commandArgs;
    }

    /**
     * Get the json object of the refresh-preview-url method extended to the fa mode.
     *
     * @return JSONObject
     */
    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject commandArgs = super.getRefreshPreviewArgs();
        // jsBundle is added only to non-empty arguments, and projectType to any non-null ones; a
        // null result is passed on as null.
        if (commandArgs != null) {
            if (!commandArgs.isEmpty()) {
                commandArgs.put("jsBundle", FAUtil.getJsBundle(module));
            }
            commandArgs.put("projectType", "ohos");
        }

        // wrap args into the restart command
        return ServerManager.decorateCommand("restart", commandArgs);
    }

    /**
     * Check whether the project contains the resourcetable file.
     *
     * @return Check result
     */
    protected boolean isResourceTable() {
        return PropertyUtil.isResourceTable(project);
    }

    /**
     * The command instance passed to the process.
     */
    public class JSFACompileArgModel extends JSCommonCompileArgModel {
        public JSFACompileArgModel(String deviceType) {
            super(deviceType);
        }

        @Override
        public Map<String, String> getEnvArgs() {
            // The node path is refreshed from the project data before the base class builds its
            // environment.
            nodePath = ProjectDataController.getInstance(project).getNodePath();
            Map<String, String> envArgs = super.getEnvArgs();
            // A null environment from the base class is returned without FA entries.
            if (envArgs != null) {
                String jsComponentName = FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(project, file));
                Path aceBuildJson = Path.of(BuildUtil.getWorkerLoaderPathForFAMode(module, jsComponentName));
                envArgs.put("aceBuildJson", aceBuildJson.toString());
                envArgs.put("aceModuleRoot", FAUtil.getAceModuleRoot(module, file, "/src/main/js/"));
                // The node path is stored with a trailing file separator.
                envArgs.put(PropertyUtil.getEnvPathKeyName(), Path.of(nodePath) + File.separator);
                envArgs.put("aceModuleBuild", FAUtil.getAceModuleBuild(module, file, type));
                envArgs.put("aceManifestPath", BuildUtil.getManifestJsonPath(module, jsComponentName));
                envArgs.put("aceSuperVisualPath", FAUtil.getAceSuperVisualPath(module, file));
                envArgs.put("watchCSSFiles", cssPath.toString());

                String appResourcePath = BuildUtil.getAppResourceDir(module);
                // appResource is set only when a resource directory is known, pointing at
                // ResourceTable.txt or R.txt depending on isResourceTable.
                if (StringUtil.isNotEmpty(appResourcePath)) {
                    envArgs.put("appResource", Path.of(appResourcePath, (isResourceTable()
                            ? "ResourceTable.txt" : "R.txt")).toString());
                }
            }
            return envArgs;
        }

        @Override
        public List<String> getCommandParams() {
            // Refreshes the node path so the base command is built with the current value.
            nodePath = ProjectDataController.getInstance(project).getNodePath();
            return super.getCommandParams();
        }
    }
}
