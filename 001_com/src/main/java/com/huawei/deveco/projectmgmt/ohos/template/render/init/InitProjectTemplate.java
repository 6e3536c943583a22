/*
 * Handles the "ohosCreateProject" action. It fills the render map with build-tool versions and
 * local tool paths, creates a new IDE project, adds the project template, and then lets an
 * InitModuleTemplate append its module templates to the same list. The new Project travels in the
 * map under "keyProject", and getRenderProject later reads it back and schedules it to open.
 * initRenderTemplate must therefore run before getRenderProject, or no project is found.
 */
package com.huawei.deveco.projectmgmt.ohos.template.render.init;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmgmt.ohos.template.Template;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InitProjectTemplate implements InitTemplate {
    /**
     * Also serves as the "action" value that shouldRender matches against.
     */
    public static final String EVENT_OHOS_CREATE_PROJECT = "ohosCreateProject";
    /**
     * Appends the module templates after the project template and works on the same map, so
     * parameters put here are visible to it.
     */
    private final InitModuleTemplate moduleTemplate = new InitModuleTemplate();

    @Override
    @NotNull
    public String getInitTemplateKey() {
        return EVENT_OHOS_CREATE_PROJECT;
    }

    @Override
    public boolean shouldRender(RenderHashMap renderParameterMap) {
        // Beyond the action match, rendering is skipped when "supportHos" is true. For example,
        // action "ohosCreateProject" with supportHos true returns false.
        return getInitTemplateKey().equals(renderParameterMap.getString("action"))
            && !renderParameterMap.getBoolean("supportHos");
    }

    @Override
    public void initRenderTemplate(@NotNull List<Template> templates, @NotNull RenderHashMap renderParameterMap) {
        // Order matters: createProjectTemplate fills the shared map and creates the project first,
        // so the module templates added next see the versions, paths and package name.
        templates.add(createProjectTemplate(renderParameterMap));
        moduleTemplate.initRenderTemplate(templates, renderParameterMap);
    }

    @Override
    public SyncRequest getSyncRequest() {
        return SyncRequest.CREATE_PROJECT;
    }

    @Override
    public Project getRenderProject(@NotNull RenderHashMap renderParameterMap) {
        // Overrides the default lookup to also require a non-empty project path that exists as a
        // directory. Only then is the stored project returned, and its opening is queued with
        // invokeLater so it happens later on the application's event thread rather than during
        // rendering.
        String projectPathStr = renderParameterMap.getString("projectPath");
        if (StringUtil.isEmpty(projectPathStr)) {
            return null;
        }

        Path projectPath = Paths.get(projectPathStr);
        if (!projectPath.toFile().isDirectory()) {
            return null;
        }

        Object projectObject = renderParameterMap.get("keyProject");
        if (!(projectObject instanceof Project)) {
            return null;
        }
        Project project = (Project) projectObject;
        ApplicationManager.getApplication().invokeLater(() -> ProjectManagerEx.getInstanceEx()
            .openProject(projectPath, OpenProjectTask.build().withProject(project)));
        return project;
    }

    private Template createProjectTemplate(@NotNull RenderHashMap renderParameterMap) {
        // Parameters are set before the template is resolved, because initProjectParameters also
        // creates the project that getRenderProject depends on.
        initProjectParameters(renderParameterMap);
        return TemplateUtil.createTemplate(renderParameterMap.getString("projectProviderName"), Category.PROJECT.value(),
            "OpenHarmony Project");
    }

    private void initProjectParameters(@NotNull RenderHashMap renderParameterMap) {
        renderParameterMap.put("buildToolVersion", ConfigManager.getHvigorVersion());
        renderParameterMap.put("buildToolPluginVersion", ConfigManager.getHvigorOhosPluginVersion());
        renderParameterMap.put("hypiumVersion", ConfigManager.getHvigorOhosHypiumVersion());
        renderParameterMap.put("ohSdkDir", FileUtil.toSystemIndependentName(OhPropertyUtil.getSdkLocation()));
        renderParameterMap.put("nodeJsDir", FileUtil.toSystemIndependentName(CommonNpmUtil.getIdeNodeJsPath()));
        renderParameterMap.put("npmConfigDir", FileUtil.toSystemIndependentName(CommonNpmUtil.getNpmConfigFilePath()));
        renderParameterMap.put("arkEnable", true);
        // putIfAbsent keeps values the caller supplied, while the keys above are always
        // overwritten.
        renderParameterMap.putIfAbsent("visible", true);
        // For example, bundleName "com.example.app.hmservice" gives packageName "com.example.app".
        // Every occurrence of the text is removed, not only a trailing one.
        renderParameterMap.putIfAbsent("packageName", renderParameterMap.getString("bundleName").replace(".hmservice", ""));

        // create the new project and keep it in the map for later opening
        Project project = createProject(renderParameterMap);
        // A null project, from a missing path or name, leaves "keyProject" unset, so
        // getRenderProject later returns null.
        if (project != null) {
            renderParameterMap.put("keyProject", project);
        }
    }

    /**
     * Protected, so a subclass can override it. It returns null when either the path or the name
     * is empty; otherwise it asks the project manager for a new project at that path under that
     * name, without opening it here.
     */
    protected Project createProject(@NotNull RenderHashMap renderParameterMap) {
        String projectPathStr = renderParameterMap.getString("projectPath");
        String projectName = renderParameterMap.getString("projectName");

        if (StringUtil.isEmpty(projectPathStr) || StringUtil.isEmpty(projectName)) {
            return null;
        }

        Path projectPath = Paths.get(projectPathStr);
        OpenProjectTask openProjectTask = OpenProjectTask.build()
            .asNewProject()
            .withProjectName(projectName);
        return ProjectManagerEx.getInstanceEx().newProject(projectPath, openProjectTask);
    }
}
