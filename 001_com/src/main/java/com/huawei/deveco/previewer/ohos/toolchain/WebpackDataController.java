/*
 * Resolves, for one module of a project, the filesystem paths a webpack preview build needs:
 * source root, build output, app resources, profile and module JSON. getInstance reuses the
 * controller registered in the project's PreviewData and retargets it to the requested module, or
 * else creates a new one and registers it. updateProperties derives every path from the module
 * into a WebpackDataModel. The public getters read that model through the inherited
 * getAfterUpdate. Switching to a different module recomputes the paths at once.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

import com.huawei.deveco.previewer.ohos.build.BuildUtil;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.data.DataController;
import com.huawei.deveco.previewer.ohos.data.PreviewData;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Datacontroller of WebpackDataModel
 *
 */
public class WebpackDataController extends DataController {
    private static final Logger LOG = Logger.getInstance(WebpackDataController.class);
    private static final String ETS_LANGUAGE = "eTS";
    private static final String HML_FILE_TYPE = "hml";
    private static final String JS_FILE_TYPE = "js";
    private static final String JS_LANGUAGE = "JS";
    @NotNull
    private final WebpackDataModel model;
    @NotNull
    private OhosModuleModel module;
    /**
     * Last-modified time of the module's src/main/module.json5, captured at the end of each full
     * property update.
     */
    private long moduleFileTimestamp;

    private WebpackDataController(@NotNull Project project, @NotNull OhosModuleModel module) {
        super(project);
        this.module = module;
        this.model = new WebpackDataModel();
    }

    /**
     * Get WebpackDataController Instance
     *
     * @param project Target project
     * @param module Target module
     *
     * @return WebpackDataController Instance
     */
    @NotNull
    public static WebpackDataController getInstance(@NotNull Project project, @NotNull OhosModuleModel module) {
        Optional<PreviewData> previewData = PreviewData.getInstance(project);
        // Null when there is no PreviewData or no controller of this class is registered in it.
        DataController controller = previewData.map(data -> data.getController(WebpackDataController.class)).orElse(null);
        // An existing controller is reused and retargeted, so one instance per project serves
        // whichever module was requested last.
        if (controller instanceof WebpackDataController) {
            ((WebpackDataController) controller).setModule(module);
            return (WebpackDataController) controller;
        }
        WebpackDataController dataController = new WebpackDataController(project, module);
        // Without PreviewData the new controller is still returned but not registered, so the next
        // call creates another one.
        previewData.ifPresent(data -> {
            data.add(dataController);
        });
        return dataController;
    }

    @Override
    protected void updateProperties() {
        final String language = module.getLanguage();
        // An empty or null language leaves every model path as it was; an unsupported language
        // below does the same.
        if (StringUtil.isEmpty(language)) {
            LOG.warn("Language is empty");
            return;
        }
        String dir = "ets";
        // Matching is case-sensitive, so "JS" and "js" match but "Js" does not. For example, "JS"
        // with module path /p/entry gives aceModuleRoot /p/entry/src/main/js, while "eTS" gives
        // /p/entry/src/main/ets.
        switch (language) {
            case HML_FILE_TYPE:
            case JS_FILE_TYPE:
            case JS_LANGUAGE:
                dir = "js";
                break;
            case "ets":
            case ETS_LANGUAGE:
                dir = "ets";
                break;
            default:
                LOG.warn(String.format(Locale.ENGLISH, "Unsupported language %s", language));
                return;
        }
        model.setAceModuleRoot(Path.of(module.getModulePath(), "src/main", dir).toString());

        String moduleRootPath = AceModuleDataController.getInstance(project, module).getModuleRootPath();
        model.setAppResourcePath(BuildUtil.getAppResourceDir(module));
        model.setAceProfilePath(BuildUtil.getAceProfilePath(module));
        // The build output always sits in the ets subtree under the module root's .preview folder,
        // whatever the language.
        model.setAceModuleBuild(FileUtil.joinWithPlatform(moduleRootPath, ".preview", "default/intermediates/assets",
                "default", "ets"));
        model.setAceModuleJsonPath(BuildUtil.getModuleJsonPath(module));

        moduleFileTimestamp = FileUtil.lastModified(module.getModulePath(), "/src/main/module.json5");
    }

    private void setModule(@NotNull OhosModuleModel module) {
        // Only a module that is not equal to the current one causes the paths to be recomputed.
        if (this.module.equals(module)) {
            return;
        }
        this.module = module;
        updateProperties();
    }

    public String getAceModuleRoot() {
        return getAfterUpdate(model::getAceModuleRoot);
    }

    public String getAceModuleBuild() {
        return getAfterUpdate(model::getAceModuleBuild);
    }

    public String getAppResourcePath() {
        return getAfterUpdate(model::getAppResourcePath);
    }

    public String getAceProfilePath() {
        return getAfterUpdate(model::getAceProfilePath);
    }

    public String getAceModuleJsonPath() {
        return this.getAfterUpdate(model::getAceModuleJsonPath);
    }
}
