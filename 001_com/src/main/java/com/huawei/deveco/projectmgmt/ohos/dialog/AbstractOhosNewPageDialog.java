/*
 * Specializes the new-page dialog for OpenHarmony modules, deriving the UI syntax from the module
 * language. Before rendering, parseParams adds the template provider, the ability folder that
 * holds the selection and the page profile file name. traceCreatePage reports whether a page or a
 * visual page was made, and whether the module counts as "oh" or "hos". Subclasses still supply
 * the query handlers.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * New page dialog for OpenHarmony modules
 */
public abstract class AbstractOhosNewPageDialog extends AbstractNewPageDialog {
    /**
     * AbstractOhosNewPageDialog
     *
     * @param eventKey eventKey
     * @param moduleModel moduleModel
     * @param selectedPath selectedPath
     */
    public AbstractOhosNewPageDialog(@NotNull String eventKey, @NotNull ModuleModel moduleModel,
            VirtualFile selectedPath) {
        super(eventKey, moduleModel, selectedPath, UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage()));
    }

    @Override
    protected RenderHashMap parseParams(JSONObject jsonObject) {
        // super fills the shared keys first, and these calls add the provider-specific keys.
        RenderHashMap renderHashMap = super.parseParams(jsonObject);
        renderHashMap.put("templateProviderName", "ohos");
        renderHashMap.put("abilityName", this.getSelectedAbilityDirName());
        renderHashMap.put("pageProfileFileName",getPageProfileFileName());
        return renderHashMap;
    }

    // 获取selectedPath所在的ability目录名
    private String getSelectedAbilityDirName() {
        // Only faMode modules look up an ability folder, and every other API type gets an empty
        // name.
        if (!"faMode".equals(this.moduleModel.getApiType())) {
            return "";
        }
        List<OhosAbility> abilityList = this.moduleModel.getAbilityList();
        // The first ability whose pages folder is a string prefix of the selection wins, checked
        // in both the UI syntax source tree and supervisual. For example, srcPath "default"
        // matches .../src/main/<syntax folder>/default/pages/Index.
        for (OhosAbility ability : abilityList) {
            String abilityDirName = ability.getSrcPath();
            // Abilities without a source path have no pages folder to match and are skipped.
            if (StringUtil.isEmpty(abilityDirName)) {
                continue;
            }
            String abilityPagesPath = FileUtil
                    .toCanonicalPath(Paths.get(this.moduleModel.getModulePath(), "src", "main",
                            UISyntax.getUISyntaxSrcPath(this.uiSyntax), abilityDirName, "pages").normalize().toString());
            String superVisualPagesPath = FileUtil
                    .toCanonicalPath(Paths.get(this.moduleModel.getModulePath(), "src", "main", "supervisual", abilityDirName, "pages")
                            .normalize().toString());
            String selectedCanonicalPath = this.selectedPath.getCanonicalPath();
            if (selectedCanonicalPath != null
                    && (selectedCanonicalPath.startsWith(abilityPagesPath)
                    || selectedCanonicalPath.startsWith(superVisualPagesPath))) {
                return abilityDirName;
            }
        }
        return "";
    }

    /**
     * Module models that are not OhosModuleModel always get the default main_pages.json.
     */
    protected String getPageProfileFileName(){
        if (!(moduleModel instanceof OhosModuleModel)){
            return "main_pages.json";
        }
        return getOhosPageProfileFileName((OhosModuleModel) this.moduleModel);
    }

    private String getOhosPageProfileFileName(OhosModuleModel moduleModel){
        final String apiType = moduleModel.getApiType();
        // Only stageMode modules take the name from their pages config, and other API types fall
        // back to the default.
        if (!"stageMode".equals(apiType)) {
            return "main_pages.json";
        }

        final Path pagesCfgPath = moduleModel.getPagesCfgPath();

        // The configured file's real name is used only when it exists as a regular file; otherwise
        // the default is used.
        if (pagesCfgPath == null || !pagesCfgPath.toFile().isFile()){
            return "main_pages.json";
        }

        return pagesCfgPath.toFile().getName();
    }

    @Override
    protected void traceCreatePage(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("uiSyntax", this.uiSyntax);
        traceJson
            .put("deveco",
                this.moduleModel instanceof OhosModuleModel && !ProjectUtil.isAddOnModule((OhosModuleModel) this.moduleModel) ? "oh"
                    : "hos");
        final String actionName = jsonObject.getString("action");
        // Any action other than "CreatePage", including a missing one, is traced as newVisual.
        TraceUtils.trace("CreatePage".equals(actionName) ? "newPage" : "newVisual", traceJson);
    }
}
