/*
 * Decides whether an opened ArkTS file is a stage-model service card listed in the module's widget
 * configuration, then prepares and runs a card preview for it. isEnablePreview calls
 * isETSCardPage, which maps the file path to a "./ets/..." url and looks up the matching widget.
 * That lookup stores src, url and widget in fields that isVerificationPassed and
 * getStartPreviewArgs read later, so the check must run first. init sets build roots, build runs
 * the router build, and compile clears cached output folders before the parent compile;
 * getStartPreviewArgs then fills engine, global and pending arguments from module data.
 */
package com.huawei.deveco.previewer.ohos.card;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.build.BuildProcess;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.CommonETSPreviewProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackDataController;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * description ets形态卡片的预览触发及处理-服务卡片
 *
 */
public class ETSStageCardPreviewProvider extends CommonETSPreviewProvider implements CardPreviewProvider {
    private static final Logger LOG = Logger.getInstance(ETSStageCardPreviewProvider.class);

    private static final String ETS_DOC = "ets/";
    /**
     * ETS_URL_DIR and ETS_URL_START both evaluate to "./ets/": the first builds card urls and the
     * second strips that prefix again when jsUrl is made.
     */
    private static final String ETS_URL_DIR = "./" + ETS_DOC;
    private static final String ETS_URL_START = "./ets/";
    private static final String SYNTAX_ARK_TS = "arkts";

    /**
     * Set by isVerificationPassed from the widget profile file name and sent as the "-pages"
     * engine argument.
     */
    private String pagesFileName;
    private String jsBundle;
    /**
     * Card url computed by getETSCardSrc during the card check; isVerificationPassed compares it
     * with the widget's src.
     */
    private String src;
    /**
     * Assigned only when a widget matching src is found; getStartPreviewArgs reads its dimensions.
     */
    private OhosWidget widget;


    protected ETSStageCardPreviewProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (PropertyUtil.isOpenHarmonyModule(project, file) && "stageMode".equals(module.getApiType())
            && isETSCardPage(module, file)) {
            return true;
        }
        return false;
    }

    /**
     * 检查形态文件是否为配置文件中的ets卡片页面文件
     *
     * @param module tree结构使用的模块model
     * @param file 形态文件对象
     * @return 是否为ets卡片页面文件
     */
    public boolean isETSCardPage(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (extension == null) {
            return false;
        }
        // Only entry and feature modules can hold cards.
        if ("ets".contains(extension)
            && (List.of("entry", "feature").contains(module.getModuleType()))) {
            // Any read, JSON, cast or path failure is logged and the file is treated as not a card
            // page.
            try {
                if (!isETSCardInvalid(module, file)) {
                    return true;
                }
            } catch (IOException exception) {
                LOG.warn("Read form-configured file error, exception: " + exception.getMessage());
            } catch (JSONException exception) {
                LOG.warn("Parse json file error, exception: " + exception.getMessage());
            } catch (ClassCastException exception) {
                LOG.warn("Json structure error, exception: " + exception.getMessage());
            } catch (IllegalArgumentException exception) {
                LOG.warn("Get arkTS card file path failed:" + exception.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean inspectorUnsupported() {
        return true;
    }

    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Stage cards need API version 9 or higher; lower versions get an explanatory
        // unsupportedMsg.
        if (ProjectDataController.getInstance(project).getApiVersion() < 9) {
            unsupportedMsg = PreviewPrompt.message("stage.sdk.compile.version");
            return false;
        }
        try {
            // Rejects the file when no widget was found or the stored widget's src no longer
            // equals the path-derived src.
            if (widget == null || !src.equals(widget.getSrc())) {
                unsupportedMsg = PreviewPrompt.message("stage.card.path.range");
                return false;
            }
            Path pagesProfileName = PropertyUtil.getWidgetProfileName(module);
            // Keeps only the base name, e.g. a profile path ending in "form_config.json" gives
            // "form_config"; a null profile path gives an empty name.
            pagesFileName = FileUtil.getNameWithoutExtension(
                Optional.ofNullable(pagesProfileName).map(Path::getFileName).map(Path::toString).orElse(""));
        } catch (JSONException | IOException exception) {
            LOG.warn("Parse json file error, exception: " + exception.getMessage());
            return false;
        }
        // The file is recorded only after all checks pass, so init and argument building use a
        // verified card file.
        this.file = file;
        return true;
    }

    private boolean isETSCardInvalid(@NotNull OhosModuleModel module, @NotNull VirtualFile file)
        throws JSONException, IOException, ClassCastException, IllegalArgumentException {
        src = getETSCardSrc(module, file);
        if (StringUtil.isNotEmpty(src)) {
            // url is overwritten only for a non-empty src, so an empty result leaves any earlier
            // url in place.
            url = src;
        }
        if (StringUtil.isEmpty(src)) {
            return true;
        }
        // Returns true, meaning invalid, when the file is outside ets/ or is not an ArkTS widget
        // source.
        return !isETSWidgetSrc(src);
    }

    private boolean isETSWidgetSrc(String src) throws IOException, JSONException {
        // The forms array is used only to confirm that a widget configuration exists.
        JSONArray forms = PropertyUtil.getWidgetConfigFrom(module);
        if (forms == null) {
            return false;
        }
        OhosWidget widgetBySrc = PropertyUtil.getOhosWidget(module, src);
        if (widgetBySrc == null) {
            return false;
        }
        widget = widgetBySrc;
        String widgetSrc = widget.getSrc();
        if (StringUtil.isEmpty(widgetSrc)) {
            return false;
        }
        // Only widgets whose uiSyntax is exactly "arkts" count as ETS cards.
        return SYNTAX_ARK_TS.equals(widget.getUiSyntax());
    }

    private String getETSCardSrc(@NotNull OhosModuleModel module, @NotNull VirtualFile file)
        throws JSONException, ClassCastException, IllegalArgumentException {
        // Example: module path /p/entry and file /p/entry/src/main/ets/widget/pages/Card.ets give
        // "ets/widget/pages/Card.ets", returned below as "./ets/widget/pages/Card.ets"; relativize
        // throws IllegalArgumentException when the paths cannot be related.
        String subUrl = Path.of(module.getModulePath(), "src/main").relativize(Path.of(file.getPath())).toString();
        // Separators become '/' so the "ets/" prefix test also works with Windows paths.
        subUrl = PathUtil.toSystemIndependentName(subUrl);
        if (!subUrl.startsWith(ETS_DOC)) {
            return "";
        }
        subUrl = subUrl.substring(ETS_DOC.length());
        return ETS_URL_DIR + subUrl;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // SDK setup runs only for OpenHarmony modules and relies on the file stored by
        // isVerificationPassed.
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            initSdk();
        }
        // Incremental compilation is rooted at the module's src/main/ets folder.
        incrementalRoot = Path.of(module.getModulePath(), "src/main/ets").toString();
        model = new ETSCardCompileArgModel();
        nodePath = ProjectDataController.getInstance(project).getNodePath();
        // The ace module build directory, whose cache folders compile clears before each run.
        jsBundle = WebpackDataController.getInstance(project, module).getAceModuleBuild();
    }

    @Override
    protected void build() {
        BuildProcess buildProcess = new BuildProcess(project, module);
        buildProcess.runWithRouter();
        // A failed build opens the run log and throws PreviewInterruptedException to stop the
        // preview.
        if (buildProcess.isBuildFailed()) {
            PreviewerLogToolWindow.openRunLogWindow(project);
            throw new PreviewInterruptedException("ArkTS card build failed.");
        }
    }

    @Override
    protected void compile() {
        // 清理上次编译输出中的缓存目录
        try {
            // A null jsBundle returns from compile entirely, so super.compile() is skipped as
            // well.
            if (jsBundle == null) {
                return;
            }
            // Removes the i18n and common output folders left by the previous compile; a deletion
            // failure is only logged and compilation continues.
            FileUtils.deleteDirectory(Path.of(jsBundle, "i18n").toFile());
            FileUtils.deleteDirectory(Path.of(jsBundle, "common").toFile());
        } catch (InvalidPathException | IOException e) {
            LOG.warn("Delete cache file error, exception: " + e.getMessage());
        }
        super.compile();
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        JSONObject cardRefreshArgs = new JSONObject();
        cardRefreshArgs.put("projectType", "ohos");
        // Refresh sends a "restart" command carrying projectType "ohos".
        return ServerManager.decorateCommand("restart", cardRefreshArgs);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        JSONObject args = super.getStartPreviewArgs();
        JSONObject engineArgs = getLaunchStageArg(args);
        engineArgs
            .put("-n", AceModuleDataController.getInstance(project, module).getName());
        engineArgs.put("-arp",
            WebpackDataController.getInstance(project, module).getAppResourcePath());
        engineArgs.put("-pm", "Stage");
        // url and pagesFileName come from the card check and verification steps, so both must have
        // run first.
        engineArgs.put("-url", url);
        engineArgs.put("-pages", pagesFileName);
        JSONObject globals = getGlobalArgs(args);
        if (PropertyUtil.isOpenHarmonyModule(project, file)) {
            String previewerVersion = SdkManager.getInstance(project)
                                                .map(SdkManager::getSdkProvider)
                                                .map(SdkProvider::getPreviewerVersion)
                                                .orElse("");
            globals.put("apiVersion", ProjectDataController.getInstance(project).getApiVersion());
            globals.put("sdkVersion", previewerVersion);
        }
        try {
            List<String> supportDimensions = widget.getSupportDimensions();
            if (supportDimensions != null) {
                // Dimensions are joined with commas, e.g. ["2*2", "2*4"] becomes "2*2,2*4"; a
                // malformed form entry only logs a warning.
                globals.put("cardDimension", String.join(",", supportDimensions));
            }
        } catch (ClassCastException e) {
            LOG.warn("Form object syntax error, form: " + widget.toString());
        }
        JSONObject pendingArgs = getPendingArgs(args);
        // Points the previewer at the card bundle under the module's
        // .preview/default/intermediates/assets/default folder.
        pendingArgs.put("jsBundle",
            com.huawei.deveco.previewer.ohos.util.FileUtil.joinWithPlatform(module.getModulePath(), ".preview",
                "default/intermediates/assets", "default"));
        // Example: "./ets/widget/pages/Card.ets" becomes "ets/widget/pages/Card.ets"; other urls
        // pass through unchanged.
        pendingArgs.put("jsUrl", url.startsWith(ETS_URL_START) ? url.replaceFirst(ETS_URL_START, ETS_DOC) : url);
        return args;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // Fills the URL template with the server port, the theme ("card_dark" under Darcula,
        // otherwise "card"), the API version and "page", in that order.
        return String.format(Locale.ENGLISH, WEB_HOST_URL + ETS_PREVIEW_PATH,
            ServerDataController.getInstance(project, module).getPort(),
            UIUtil.isUnderDarcula() ? "card_dark" : "card", ProjectDataController.getInstance(project).getApiVersion(),
            "page");
    }

    /**
     * description 页卡片编译所需的参数
     *
     */
    class ETSCardCompileArgModel extends ETSCommonCompileArgModel {

        @Override
        public Map<String, String> getEnvArgs() {
            // A null map from the parent is returned unchanged, without card entries.
            Map<String, String> cardWebpackArgs = super.getEnvArgs();
            if (cardWebpackArgs != null) {
                // The environment path entry gets the node directory with a trailing separator.
                cardWebpackArgs.put(PropertyUtil.getEnvPathKeyName(),
                    Path.of(ProjectDataController.getInstance(project).getNodePath()) + File.separator);
                WebpackDataController controller = WebpackDataController.getInstance(project, module);
                cardWebpackArgs.put("aceModuleRoot", controller.getAceModuleRoot());
                cardWebpackArgs.put("aceModuleBuild", controller.getAceModuleBuild());
                // The resource index is ResourceTable.txt when the project uses a resource table,
                // otherwise R.txt.
                cardWebpackArgs.put("appResource",
                    Path.of(controller.getAppResourcePath(), PropertyUtil.isResourceTable(project)
                                                             ? "ResourceTable.txt"
                                                             : "R.txt")
                        .toString());
                cardWebpackArgs.put("aceProfilePath", controller.getAceProfilePath());
                cardWebpackArgs.put("aceModuleJsonPath",
                    WebpackDataController.getInstance(project, module).getAceModuleJsonPath());
            }
            return cardWebpackArgs;
        }

        @Override
        public List<String> getCommandParams() {
            // nodePath is re-read from project data on each call, before the parent builds the
            // parameter list.
            nodePath = ProjectDataController.getInstance(project).getNodePath();
            List<String> params = super.getCommandParams();
            // Adds checkEntry=true to the parameters inherited from the parent.
            params.add("checkEntry=true");
            return params;
        }

        @Override
        public String getPageType() {
            // Marks this compile as a card compile rather than a page compile.
            return "card";
        }
    }
}
