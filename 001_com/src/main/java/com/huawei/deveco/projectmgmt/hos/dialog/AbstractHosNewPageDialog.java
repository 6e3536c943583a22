/*
 * Base new-page dialog for HOS modules. It adds HOS-specific values to the template render
 * parameters, picks tag sets by the module's language and compile SDK version, and traces page
 * creation. parseParams looks for a component name whose pages folder contains the selected path.
 * It searches abilities when the project supports the system standard and JS components otherwise,
 * then stores the name under an ETS or JS key depending on the UI syntax.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.sdk.HosSdkTagManager;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.dialog.AbstractNewPageDialog;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * AbstractHosNewPageDialog
 */
public abstract class AbstractHosNewPageDialog extends AbstractNewPageDialog {
    /**
     * Same object passed to the base constructor, kept with its HOS type so HOS-only getters such
     * as getAbilityList and getOhosJsComponent can be called.
     */
    protected HosModuleModel hosModuleModel;

    public AbstractHosNewPageDialog(@NotNull String eventKey, @NotNull HosModuleModel hosModuleModel,
        VirtualFile selectedPath, String uiSyntax) {
        super(eventKey, hosModuleModel, selectedPath, uiSyntax);
        this.hosModuleModel = hosModuleModel;
    }

    @Override
    protected RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = super.parseParams(jsonObject);
        renderHashMap.put("templateProviderName", "hos");
        HosProjectModel hosProjectModel = HosCommonProjectUtil.getHosProjectModel(hosModuleModel);
        // With no HOS project model, only the base parameters plus templateProviderName are
        // returned; isSupportSystemStandard, the component name and modulePath stay unset.
        if (hosProjectModel == null) {
            return renderHashMap;
        }
        renderHashMap.put("isSupportSystemStandard", hosProjectModel.isSupportSystemStandard());
        String componentName;
        // System-standard projects match against each ability's source path; other projects match
        // against JS component names.
        if (hosProjectModel.isSupportSystemStandard()) {
            componentName = getAbilityName(hosModuleModel);
        } else {
            componentName = getComponentName(hosModuleModel);
        }
        // uiSyntax is compared by display name: ETS stores etsComponentName, any other syntax
        // stores jsComponentName. An empty string is stored when no candidate matched.
        if (uiSyntax.equals(UISyntax.ETS.getDisplayName())) {
            renderHashMap.put("etsComponentName", componentName);
        } else {
            renderHashMap.put("jsComponentName", componentName);
        }
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        return renderHashMap;
    }

    @Override
    protected Set<String> getAllTags() {
        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        return sdkTagManager.getTags(hosModuleModel.getLanguage(), hosModuleModel.getCompileSdkVersion());
    }

    /**
     * Returns the srcPath of the first ability whose pages folder contains the selected path, or
     * an empty string when the list is null or nothing matches.
     */
    private String getAbilityName(HosModuleModel moduleModel) {
        List<OhosAbility> abilityList = moduleModel.getAbilityList();
        if (abilityList == null) {
            return "";
        }
        for (OhosAbility ability : abilityList) {
            String abilityDirName = ability.getSrcPath();
            if (isValidName(abilityDirName)) {
                return abilityDirName;
            }
        }
        return "";
    }

    /**
     * Same search as getAbilityName but over JS component names; first match wins, otherwise an
     * empty string.
     */
    private String getComponentName(HosModuleModel moduleModel) {
        List<OhosJsComponent> ohosJsComponent = moduleModel.getOhosJsComponent();
        if (ohosJsComponent == null) {
            return "";
        }
        for (OhosJsComponent jsComponent : ohosJsComponent) {
            String componentName = jsComponent.getName();
            if (isValidName(componentName)) {
                return componentName;
            }
        }
        return "";
    }

    /**
     * True when the selected path starts with either <module>/src/main/<syntax source
     * dir>/<name>/pages or <module>/src/main/supervisual/<name>/pages. Example: module /p/entry,
     * name default and selection /p/entry/src/main/supervisual/default/pages/index match the
     * second prefix.
     */
    private boolean isValidName(String abilityDirName) {
        if (StringUtil.isEmpty(abilityDirName)) {
            return false;
        }
        String abilityPagesPath =
            FileUtil.toCanonicalPath(Paths.get(hosModuleModel.getModulePath(), "src", "main", UISyntax.getUISyntaxSrcPath(uiSyntax), abilityDirName,
                "pages").normalize().toString());
        String superVisualPagesPath =
            FileUtil.toCanonicalPath(Paths.get(hosModuleModel.getModulePath(), "src", "main", "supervisual",
                abilityDirName, "pages").normalize().toString());
        // A selected file with no canonical path never matches.
        String canonicalPath = selectedPath.getCanonicalPath();
        return canonicalPath != null && (canonicalPath.startsWith(abilityPagesPath)
            || canonicalPath.startsWith(superVisualPagesPath));
    }

    @Override
    protected void traceCreatePage(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        ProjectModel projectModel = hosModuleModel.getProjectModel();
        traceJson.put("uiSyntax", uiSyntax);
        // The trace records "hos" for HarmonyOS projects and "oh" for all others.
        traceJson.put("deveco", ProjectUtil.isHarmonyOSProject(projectModel) ? "hos" : "oh");
        String actionName = jsonObject.getString("action");
        // Any action other than CreatePage, including a missing one, is traced as newVisual.
        TraceUtils.trace("CreatePage".equals(actionName) ? "newPage" : "newVisual", traceJson);
    }
}
