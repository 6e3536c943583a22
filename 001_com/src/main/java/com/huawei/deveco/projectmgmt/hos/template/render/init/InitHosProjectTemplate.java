/*
 * Builds the template list for the project-creation event by filling the shared RenderHashMap with
 * project-wide values, then appending one project-category template and finally passing the same
 * list and map to an InitHosModuleTemplate. The map is filled before the module initializer runs,
 * so that initializer receives a map that already holds the tool paths, configured versions, SDK
 * location, help URL and, when one was created, the keyProject entry. shouldRender lets a caller
 * test whether the map's "action" entry matches this initializer's key.
 */
package com.huawei.deveco.projectmgmt.hos.template.render.init;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.render.init.InitProjectTemplate;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * the init Project template
 *
 */
public class InitHosProjectTemplate extends InitProjectTemplate {
    /**
     * event hosCreateProject
     */
    public static final String EVENT_HOS_CREATE_PROJECT = "hosCreateProject";
    /**
     * Passed as the template name together with the project category when the project template is
     * created.
     */
    private static final String PROJECT_TEMPLATE_NAME = "HarmonyOS Project";
    /**
     * Created once in the constructor and reused on every initRenderTemplate call, so its
     * templates are always appended after the project template.
     */
    private final InitHosModuleTemplate moduleTemplate;

    /**
     * InitHosProjectTemplate constructor
     */
    public InitHosProjectTemplate() {
        this.moduleTemplate = new InitHosModuleTemplate();
    }

    @NotNull
    @Override
    public String getInitTemplateKey() {
        // The same constant is the value that shouldRender expects in the map's "action" entry.
        return EVENT_HOS_CREATE_PROJECT;
    }

    public boolean shouldRender(RenderHashMap renderParameterMap) {
        // Calling equals on the constant key means a null action value gives false instead of
        // throwing.
        return getInitTemplateKey().equals(renderParameterMap.getString("action"));
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // add project template
        templates.add(createProjectTemplate(renderParameterMap));
        // add module template
        moduleTemplate.initRenderTemplate(templates, renderParameterMap);
    }

    /**
     * create project template according to Template
     *
     * @param renderParameterMap hash map that contains parameter
     * @return Template
     */
    private Template createProjectTemplate(@NotNull RenderHashMap renderParameterMap) {
        // The map is filled before the template is built, so every entry is in place when
        // initRenderTemplate next hands the map to the module initializer.
        initProjectParameters(renderParameterMap);
        return TemplateUtil.createTemplate(
                renderParameterMap.getString("projectProviderName"),
                Category.PROJECT.value(), PROJECT_TEMPLATE_NAME);
    }

    /**
     * init project parameters
     *
     * @param renderParameterMap hash map that contains parameter
     */
    private void initProjectParameters(@NotNull RenderHashMap renderParameterMap) {
        // Paths are converted to forward-slash form, and put overwrites any value the caller
        // supplied.
        renderParameterMap.put("nodeJsDir", FileUtil.toSystemIndependentName(CommonNpmUtil.getIdeNodeJsPath()));
        renderParameterMap.put("npmConfigDir", FileUtil.toSystemIndependentName(CommonNpmUtil.getNpmConfigFilePath()));
        // add ark flag
        renderParameterMap.put("arkEnable", false);
        // putIfAbsent keeps a caller-supplied visibility; only a missing entry defaults to true.
        renderParameterMap.putIfAbsent("visible", true);
        // sign config help url
        renderParameterMap.put("signConfigHelpUrl",
                HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("signature.configuration.help.url"));
        // SystemStandard is not supported here
        renderParameterMap.put("isSupportSystemStandard", false);
        // config mavenUrl1
        renderParameterMap.put("configMavenUrl1", ConfigManager.getConfigMavenUrl1());
        // config mavenUrl2
        renderParameterMap.put("configMavenUrl2", ConfigManager.getConfigMavenUrl2());
        // config mavenUrl3
        renderParameterMap.put("configMavenUrl3", ConfigManager.getConfigMavenUrl3());
        // config com.huawei.hap
        renderParameterMap.put("configHapVersion", ConfigManager.getConfigHapVersion());
        // config com.huawei.deccTest
        renderParameterMap.put("configDecctestVersion", ConfigManager.getConfigDecctestVersion());
        // config com.huawei.ohos.testing:unittest
        renderParameterMap.put("ohosTestVersion", ConfigManager.getConfigOhosTestVersion());
        // add HarmonyOS SDK DIR
        renderParameterMap.put("hwSdkDir", FileUtil.toSystemIndependentName(SdkUtil.getSdkLocation()));
        // default should not show in service center
        renderParameterMap.putIfAbsent("showInServiceCenter", false);
        // create key tool project, will save as keyProject
        Project project = createProject(renderParameterMap);
        // createProject can return null; in that case keyProject is not written and any earlier
        // value stays in the map.
        if (project != null) {
            renderParameterMap.put("keyProject", project);
        }
    }
}
