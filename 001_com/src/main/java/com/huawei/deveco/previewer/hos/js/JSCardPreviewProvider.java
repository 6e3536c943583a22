/*
 * Decides whether an open file is a previewable JS card page, then builds and starts its preview.
 * isEnablePreview must run first: it stores module and file, and through updateDimension it sets
 * jsComponentName, url and cardDimension from the file path and config.json. isVerificationPassed
 * then checks the SDK API version and replaces url with the page path from the config. compile
 * runs jsCompiler and then webpack through CardCompileArgModel, whose paths depend on
 * jsComponentName. getStartPreviewArgs passes the card dimensions and the component name on to the
 * previewer.
 */
package com.huawei.deveco.previewer.hos.js;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJs;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.previewer.ohos.parser.entity.Form;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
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

public class JSCardPreviewProvider extends JSCommonPreviewProvider implements CardPreviewProvider {
    /**
     * First directory name under src/main/js or src/main/supervisual. It is used to match the
     * form, the form-type js entry and the compile output directories.
     */
    private String jsComponentName;

    /**
     * Stays "" when no matching form is found, and pagesContainUrl treats "" as failure.
     */
    private String cardDimension; // 代表卡片支持尺寸的字符串，以逗号分隔

    protected JSCardPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // isFileValid runs first, and updateDimension runs only for files the parser reports as
        // cards, because the && stops at the first false check.
        if (isFileValid(module, file)) {
            PsiFile psiFile = GradlePreviewUtil.fileVirtualToPsi(project, file);
            if (ConfigJsonParser.getInstance(module).isCard(psiFile) && updateDimension(module, file)) {
                // 是卡片文件，找到了对应组件的form，并且当前页面路由位于该组件的pages中
                this.module = module;
                this.file = file;
                return true;
            }
        }
        // On rejection, module and file keep their earlier values and any earlier message is
        // cleared.
        this.unsupportedMsg = null;
        return false;
    }

    @Override
    public boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile visualFile) {
        // Only API versions 5 to 7 are accepted: above 7 gives the compile-version prompt, and 4
        // or below gives the API 4 prompt.
        if (GradleSdkWrapper.getApiVersion(module.getModule()) > 7) {
            this.unsupportedMsg = HosPreviewPrompt.message("hos.sdk.compile.version");
            return false;
        }
        if (GradleSdkWrapper.getApiVersion(module.getModule()) <= 4) {
            this.unsupportedMsg = HosPreviewPrompt.message("api.4.prompt");
            return false;
        }

        // 先更新预览URL，再检查其是否有效
        String pagePath = ConfigJsonParser.getInstance(module).getPagePath(GradlePreviewUtil.fileVirtualToPsi(project, file));
        this.url = pagePath;
        // Both an empty path and the literal "unsupported" count as a missing route, and the
        // message names the module's config.json.
        if (StringUtil.isEmpty(pagePath) || "unsupported".equals(pagePath)) {
            Path configPath = Path.of(module.getModulePath(), "src/main/config.json");
            this.unsupportedMsg = String.format(PreviewPrompt.message("fa.no.route.in.config"), configPath);
            return false;
        }
        return true;
    }

    public boolean inspectorUnsupported() {
        return true;
    }

    @Override
    public void compile() throws PreviewInterruptedException {
        jsCompiler();
        // isRunSuccess is cleared right after this check, so it no longer holds the jsCompiler
        // result when startWebpack runs.
        if (!isRunSuccess) {
            throw new PreviewInterruptedException(PreviewPrompt.message("provider.compile.error"));
        }
        isRunSuccess = false;
        // The card model makes webpack use directories scoped to jsComponentName.
        model = new CardCompileArgModel();
        startWebpack();
        jsCardTrace();
    }

    /**
     * 获取当前文件对应卡片的尺寸信息，并存于cardDimension处，用作globalArgs；
     * 获取当前卡片所属组件的名字，存于jsComponentName.
     *
     * @param module 传入module信息
     * @param file   传入要操作的文件
     * @return 当前文件的路由是否存在于对应卡片组件的pages中
     */
    private boolean updateDimension(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        // Reset first, so every early return leaves "", which the final pages check rejects.
        this.cardDimension = "";
        Config config = ConfigJsonParser.getInstance(module).getConfig();
        // A null config, module or abilities array rejects the file.
        Ability[] abilities = Optional.ofNullable(config).map(Config::getModule).map(ConfigModule::getAbilities).orElse(null);
        if (abilities == null) {
            return false;
        }
        // Must run before the form loop, which matches forms by jsComponentName.
        if (!updateJsComponentNameAndUrl(module, file)) {
            return false;
        }
        for (Ability ability : abilities) {
            Boolean isEnabled = ability.getFormsEnabled();
            // A null formsEnabled is treated the same as false.
            if (isEnabled == null || !isEnabled) {
                continue;
            }
            // The first ability with a matching form wins, and later abilities are not searched.
            if (isDimensionUpdateSuccess(ability)) {
                break;
            }
        }
        return pagesContainUrl(config);
    }

    /**
     * 判断当前文件对应的卡片尺寸信息是否存在，并将当前文件的卡片尺寸信息存入cardDimension处。
     *
     * @param ability 传入该卡片文件所属的ability
     * @return 当前文件的对应form是否存在
     */
    private boolean isDimensionUpdateSuccess(Ability ability) {
        Form[] forms = ability.getForms();
        if (forms == null) {
            return false;
        }
        for (Form form : forms) {
            if (Objects.equals(jsComponentName, form.getJsComponentName())) {
                // A form with supportDimensions ["1*2", "2*2"] gives cardDimension "1*2,2*2".
                cardDimension = String.join(",", form.getSupportDimensions());
                return true;
            }
        }
        return false;
    }

    // 当前文件的路由是否存在于pages部分
    private boolean pagesContainUrl(Config config) {
        if (Objects.equals(cardDimension, "")) {
            return false;
        }
        if (config == null) {
            return false;
        }
        ConfigJs[] configJs = Optional.ofNullable(config.getModule()).map(ConfigModule::getJs).orElse(null);
        if (configJs == null) {
            return false;
        }
        for (ConfigJs js : configJs) {
            // Only js entries with the same name and type "form" are checked.
            if (!Objects.equals(jsComponentName, js.getName()) || !"form".equals(js.getType())) {
                continue;
            }
            String[] pages = js.getPages();
            // url here is the path-derived route, such as "pages/index/index".
            if (List.of(pages).contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给js组件赋值正确的卡片名组件名和卡片路由。
     *
     * @param module 传入的module信息
     * @param file   传入的文件信息
     * @return 是否成功解析出组件名和路由
     */
    private boolean updateJsComponentNameAndUrl(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        Path filePath = Path.of(file.getPath());
        // .visual files are resolved under src/main/supervisual and all other files under
        // src/main/js.
        Path rootPath = Path.of(module.getModulePath(), "visual".equals(file.getExtension())
            ? "src/main/supervisual"
            : "src/main/js");
        // Files outside the chosen root cannot belong to a card component.
        if (!filePath.startsWith(rootPath)) {
            return false;
        }
        // Example: module /m and file /m/src/main/js/widget/pages/index/index.hml give subPath
        // widget/pages/index/index.hml, jsComponentName "widget" and, once the extension is
        // stripped, url "pages/index/index".
        Path subPath = rootPath.relativize(filePath);
        jsComponentName = subPath.toString();
        int separatorIndex = jsComponentName.indexOf(File.separator);
        // A file lying directly in the root has no component directory, so it is rejected.
        if (separatorIndex == -1) {
            return false;
        }
        jsComponentName = jsComponentName.substring(0, separatorIndex);
        subPath = Path.of(jsComponentName).relativize(subPath);
        url = subPath.toString();
        int dotIndex = url.lastIndexOf(".");
        if (dotIndex == -1) {
            return false;
        }
        // Separators are turned into forward slashes so the route matches the pages entries in
        // config.json on every platform.
        url = PathUtil.toSystemIndependentName(url.substring(0, dotIndex));
        return true;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Used when no ServerManager is present for the project.
        int defaultPort = 30000;
        return String.format(Locale.ENGLISH,
            "http://127.0.0.1:%d/hpreviewer/index.html#/hpreviewer/%s?vm=javascript&api=%d&project=harmony",
            ServerManager.getInstance(project).map(ServerManager::getPort).orElse(defaultPort),
            UIUtil.isUnderDarcula() ? "card_dark" : "card",
            GradleSdkWrapper.getApiVersion(module.getModule()));
    }

    /**
     * 1.若文件为json、hml、css文件，判断其位于js目录下，且supervisual目录中不存在与其对应的.visual文件。
     * 2.否则直接看.visual文件是否位于supervisual目录下。
     *
     * @param module 传入的module信息
     * @param file   传入的文件信息
     * @return 判断该文件是否为有效组件
     */
    private boolean isFileValid(@NotNull HosModuleModel module, @NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (extension == null) {
            return false;
        }

        // 若是json、hml、css文件，判断supervisual目录中不存在与其对应的.visual文件
        if (List.of("json", "hml", "css").contains(extension)) {
            Path filePath = Path.of(file.getPath());
            Path jsPath = Path.of(module.getModulePath(), "src/main/js");
            if (!filePath.startsWith(jsPath)) {
                return false;
            }
            // Example: /m/src/main/js/widget/pages/index/index.hml maps to
            // /m/src/main/supervisual/widget/pages/index/index.visual.
            Path visualPath = Path.of(module.getModulePath(), "src/main/supervisual").resolve(
                jsPath.relativize(filePath));
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex < 0) {
                return false;
            }
            fileName = fileName.substring(0, dotIndex);
            Path parent = visualPath.getParent();
            return parent != null && Files.notExists(parent.resolve(fileName + ".visual"));
        }

        // 直接看文件是否属于supervisual目录
        if ("visual".equals(extension)) {
            return Path.of(file.getPath()).startsWith(
                Path.of(module.getModulePath(), "src/main/supervisual"));
        }

        return false;
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // A null result from the parent is replaced by an empty object, so the puts below always
        // have a target.
        JSONObject startPreviewArgs = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        JSONObject globalArgs = GradlePreviewUtil.getGlobalArgs(startPreviewArgs);
        JSONObject pendingArgs = GradlePreviewUtil.getPendingArgs(startPreviewArgs);
        // The dimensions go into the global arguments and the component name into the pending
        // arguments, each fetched from startPreviewArgs by GradlePreviewUtil.
        globalArgs.put("cardDimension", cardDimension);
        pendingArgs.put("jsComponentName", jsComponentName);
        return startPreviewArgs;
    }

    /**
     * Compile settings for one card component, passing "rich" to the parent model.
     */
    private class CardCompileArgModel extends JSCommonPreviewProvider.JSCompileArgModel {
        private CardCompileArgModel() {
            super("rich");
        }

        @Override
        public Map<String, String> getEnvArgs() {
            Map<String, String> envArgs = super.getEnvArgs();
            String modulePath = module.getModulePath();
            // Source, super-visual, build-output and manifest paths are all scoped to
            // jsComponentName, so only that component is compiled, into
            // .preview/intermediates/res/debug/rich/assets/js/<name>.
            envArgs.put("aceModuleRoot",
                Path.of(modulePath, "src/main/js", jsComponentName).toString());
            envArgs.put("aceSuperVisualPath",
                Path.of(modulePath, "src/main/supervisual", jsComponentName).toString());
            envArgs.put("aceModuleBuild",
                Path.of(modulePath, ".preview", "intermediates", "res",
                    "debug", "rich", "assets", "js", jsComponentName).toString());
            envArgs.put("aceManifestPath",
                Path.of(modulePath, ".preview", "jsManifest",
                    jsComponentName, "manifest.json").toString());
            return envArgs;
        }

        @Override
        public String getPageType() {
            return "card";
        }
    }

    private void jsCardTrace() {
        ConfigJsonParser instance = ConfigJsonParser.getInstance(module);
        PsiFile psiFile = GradlePreviewUtil.fileVirtualToPsi(project, file);
        JSONObject messageData = new JSONObject();
        // The traced dimension comes from ConfigJsonParser for the stored file, not from the
        // cardDimension field.
        messageData.put("CardDimension", instance.getJsCardDimension(psiFile));
        Trace.getInstance(project).ifPresent(
            trace -> trace.trace("CardDimension", messageData));
    }
}
