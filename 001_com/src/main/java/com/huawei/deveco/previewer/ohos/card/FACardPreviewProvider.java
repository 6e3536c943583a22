/*
 * Decides whether a file open in an FA-mode OpenHarmony module is a card (form) page, and if so
 * prepares card-specific preview arguments. isEnablePreview reaches isCardPage, which checks the
 * file's extension and location, then derives jsComponentName and url from its path and copies the
 * matching form's supported dimensions into cardDimension. isVerificationPassed then checks the
 * API version and that config.json lists url among the form component's pages. It reads the fields
 * the earlier check left behind, so it must run after isEnablePreview for the same file. The
 * stored fields later feed the start arguments, the front-end URL and the nested compile-argument
 * model.
 */
package com.huawei.deveco.previewer.ohos.card;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.js.JSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.parser.entity.Form;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Preview card page in FA mode.
 *
 */
public class FACardPreviewProvider extends JSFAPreviewProvider implements CardPreviewProvider {
    private static final Logger LOG = Logger.getInstance(FACardPreviewProvider.class);

    /**
     * Comma-joined supported dimensions of the matched form; reset to an empty string at the start
     * of each updateDimension call, so it stays empty when no form matches.
     */
    private String cardDimension;

    /**
     * First path segment under src/main/js or src/main/supervisual; if the file sits directly
     * under that root, it keeps the whole relative path and the lookup fails.
     */
    private String jsComponentName;

    protected FACardPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        if (!"faMode".equals(module.getApiType())) {
            return false;
        }
        return isCardPage(module, file);
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // API versions below 8 are rejected, and the prompt text is kept in unsupportedMsg for
        // display.
        if (ProjectDataController.getInstance(project).getApiVersion() < 8) {
            unsupportedMsg = PreviewPrompt.message("open.sdk.compile.version");
            return false;
        }
        Config config = ConfigJsonParser.getInstance(module).getConfig();
        // Relies on cardDimension, jsComponentName and url set by the earlier isCardPage call.
        if (!pagesContainUrl(config)) {
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            unsupportedMsg =
                String.format(Locale.ENGLISH, PreviewPrompt.message("fa.card.path.range"), configPath);
            return false;
        }
        // Module and file are stored only after every check passes; build and getFrontEndUrl read
        // them later.
        this.module = module;
        this.file = file;
        return true;
    }

    @Override
    public boolean inspectorUnsupported() {
        return true;
    }

    /**
     * Check whether the current file is a Card page.
     *
     * @param module the input module.
     * @param file the input file.
     * @return true if the current file is a Card page, false otherwise.
     */
    public boolean isCardPage(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Short-circuit order matters: updateDimension mutates the card fields, so it runs only
        // for valid files in entry or feature modules.
        return isFileValid(module, file) && List.of("entry", "feature").contains(module.getModuleType())
            && updateDimension(module, file);
    }

    /**
     * Mirrors a path under src/main/js into src/main/supervisual, e.g.
     * <module>/src/main/js/widget/pages/index/index.hml becomes
     * <module>/src/main/supervisual/widget/pages/index/index.hml; empty when the file lies outside
     * src/main/js.
     */
    private Optional<Path> getVisualFilePath(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        try {
            Path filePath = Path.of(file.getPath());
            Path jsPath = Path.of(module.getModulePath(), "src/main/js");
            if (!filePath.startsWith(jsPath)) {
                return Optional.empty();
            }

            Path visualPath =
                Path.of(module.getModulePath(), "src/main/supervisual").resolve(jsPath.relativize(filePath));
            return Optional.of(visualPath);
        } catch (IllegalArgumentException exception) {
            LOG.warn("Get visual file path failed:" + exception.getMessage());
            return Optional.empty();
        }
    }

    private boolean isFileValid(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (extension == null) {
            return false;
        }

        // A json, hml or css page counts only when no same-named .visual file exists in the
        // supervisual mirror; e.g. index.hml is rejected if supervisual/.../index.visual exists,
        // so such a page is previewed through its .visual file.
        if (List.of("json", "hml", "css").contains(extension)) {
            Optional<Path> visualPath = getVisualFilePath(module, file);
            if (visualPath.isEmpty()) {
                return false;
            }
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex < 0) {
                return false;
            }
            fileName = fileName.substring(0, dotIndex);
            Path parent = visualPath.get().getParent();
            return parent != null && Files.notExists(parent.resolve(fileName + ".visual"));
        } else if ("visual".equals(extension)) {
            // Any .visual file under src/main/supervisual is accepted without further checks.
            return Path.of(file.getPath()).startsWith(Path.of(module.getModulePath(), "src/main/supervisual"));
        }
        return false;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
    }

    private boolean updateDimension(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        cardDimension = "";

        Config config = ConfigJsonParser.getInstance(module).getConfig();

        Ability[] abilities = Optional.ofNullable(config).map(Config::getModule).map(ConfigModule::getAbilities)
            .orElse(null);

        if (abilities == null) {
            return false;
        }

        // Must run before the loop, which compares each form against the jsComponentName set here.
        if (!updateJsComponentNameAndUrl(module, file)) {
            return false;
        }

        for (Ability ability : abilities) {
            Boolean isEnabled = ability.getFormsEnabled();
            // A null formsEnabled flag is treated as disabled.
            if (isEnabled == null || !isEnabled) {
                continue;
            }

            Form[] forms = ability.getForms();
            if (forms == null) {
                continue;
            }

            for (Form form : forms) {
                // The first matching form across all enabled abilities wins.
                if (Objects.equals(jsComponentName, form.getJsComponentName())) {
                    // For example, supported dimensions {"x", "y"} become "x,y".
                    cardDimension = String.join(",", form.getSupportDimensions());
                    return true;
                }
            }
        }

        return false;
    }

    private boolean pagesContainUrl(Config config) {
        // An empty dimension means isCardPage found no matching form, so the file is not treated
        // as a card.
        if (Objects.equals(cardDimension, "")) {
            return false;
        }
        if (config == null) {
            return false;
        }
        ConfigJs[] configJs =
            Optional.ofNullable(config.getModule()).map(ConfigModule::getJs).orElse(null);
        if (configJs == null) {
            return false;
        }
        for (ConfigJs js : configJs) {
            if (!Objects.equals(jsComponentName, js.getName())) {
                continue;
            }
            // Only js entries named after the component and typed "form" are searched.
            if (!"form".equals(js.getType())) {
                continue;
            }
            String[] pages = js.getPages();
            // The url must match a page entry exactly, such as "pages/index/index", with no
            // extension.
            if (List.of(pages).contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the root by extension, records the first segment as jsComponentName and returns the
     * rest; e.g. src/main/js/widget/pages/index/index.hml sets "widget" and returns
     * pages/index/index.hml.
     */
    private Optional<Path> getPathRelativeToJsComponent(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        try {
            Path filePath = Path.of(file.getPath());
            Path rootPath = Path.of(module.getModulePath(),
                "visual".equals(file.getExtension()) ? "src/main/supervisual" : "src/main/js");
            if (!filePath.startsWith(rootPath)) {
                return Optional.empty();
            }

            Path subPath = rootPath.relativize(filePath);
            jsComponentName = subPath.toString();
            // Path.toString uses the platform separator, hence File.separator rather than a fixed
            // slash.
            int separatorIndex = jsComponentName.indexOf(File.separator);
            if (separatorIndex == -1) {
                return Optional.empty();
            }

            jsComponentName = jsComponentName.substring(0, separatorIndex);
            Path restPath = Path.of(jsComponentName).relativize(subPath);
            return Optional.of(restPath);
        } catch (IllegalArgumentException exception) {
            LOG.warn("Getfile path relative to jsComponent failed:" + exception.getMessage());
            return Optional.empty();
        }
    }

    private boolean updateJsComponentNameAndUrl(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        Optional<Path> subPath = getPathRelativeToJsComponent(module, file);
        if (subPath.isEmpty()) {
            return false;
        }

        url = subPath.get().toString();
        // A rest path without a dot has no extension to strip and is rejected.
        int dotIndex = url.lastIndexOf(".");
        if (dotIndex == -1) {
            return false;
        }
        // Drops the extension and normalises separators, e.g. pages\index\index.hml becomes
        // pages/index/index.
        url = PathUtil.toSystemIndependentName(url.substring(0, dotIndex));
        return true;
    }

    @Override
    protected void build() {
        super.build();
        // Replaces the model created by super.build with the card variant, so it must follow that
        // call.
        model = new FACardCompileArgModel(device);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();
        // The dimension goes into the global arguments and the component name into the pending
        // ones, both taken from the last successful card check.
        JSONObject globalArgs = getGlobalArgs(args);
        JSONObject pendingArgs = getPendingArgs(args);
        globalArgs.put("cardDimension", cardDimension);
        pendingArgs.put("jsComponentName", jsComponentName);
        return args;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Fills the URL template with the server port, a theme-dependent page name (card or
        // card_dark), the API version and the run type.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + JS_PREVIEW_PATH,
            ServerDataController.getInstance(project, module).getPort(), UIUtil.isUnderDarcula() ? "card_dark" : "card",
            ProjectDataController.getInstance(project).getApiVersion(), getRunType());
    }

    /**
     * Non-static so that getEnvArgs reads the outer module and jsComponentName at call time, not
     * at construction.
     */
    private class FACardCompileArgModel extends JSFACompileArgModel {
        public FACardCompileArgModel(String type) {
            super(type);
        }

        @Override
        public Map<String, String> getEnvArgs() {
            // Starts from the base environment arguments and adds or overrides the loader, source,
            // supervisual, build-output and manifest paths for the single card component.
            Map<String, String> args = super.getEnvArgs();
            Path loader =
                Path.of(BuildUtil.getWorkerLoaderPathForFAMode(module, jsComponentName));
            args.put("aceBuildJson", loader.toString());
            args.put("aceModuleRoot", Path.of(module.getModulePath(), "src/main/js", jsComponentName).toString());
            args.put("aceSuperVisualPath",
                Path.of(module.getModulePath(), "src/main/supervisual", jsComponentName).toString());
            // Build output goes under the module's
            // .preview/intermediates/res/debug/rich/assets/js/<component> directory.
            args.put("aceModuleBuild", Path.of(module.getModulePath(), ".preview", "intermediates", "res", "debug",
                "rich", "assets", "js", jsComponentName).toString());
            args.put("aceManifestPath", BuildUtil.getManifestJsonPath(module, jsComponentName));
            return args;
        }

        @Override
        public String getPageType() {
            // Reports "card" as the page type instead of the inherited value.
            return "card";
        }
    }
}
