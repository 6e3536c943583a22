/*
 * Builds a project model through the handler that OhosSyncInvoker finds for the project, then
 * registers the result with ProjectModelManager. It is reached through one shared instance.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.model.handler.ProjectModelHandler;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectModelLoader
 */
public class ProjectModelLoader {
    private static final Logger LOGGER = Logger.getInstance(ProjectModelLoader.class);

    private static final ProjectModelLoader PROJECT_MODEL_LOADER = new ProjectModelLoader();

    /**
     * 获取ProjectModelLoader对象
     *
     * @return ProjectModelLoader对象
     */
    public static ProjectModelLoader getInstance() {
        return PROJECT_MODEL_LOADER;
    }

    /**
     * 加载工程模型对象
     *
     * @param project 当前的工程对象
     * @return ProjectModel 工程模型
     */
    public ProjectModel loadProjectModel(@NotNull Project project) {
        ProjectModelHandler projectModelHandler = OhosSyncInvoker.findProjectModelHandler(project);
        // Without a handler the project cannot be modelled, so null is returned and nothing is
        // registered.
        if (projectModelHandler == null) {
            LOGGER.warn("can not find ProjectModelHandler " + project.getName());
            return null;
        }
        ProjectModel projectModel = projectModelHandler.loadProjectModel(project);
        // Registration uses putIfAbsent keyed by project path. If a model is already stored for
        // this path, the new one is returned here while the stored one stays in the manager.
        if (projectModel != null) {
            ProjectModelManager.getInstance().addProjectModel(project, projectModel);
        }
        return projectModel;
    }
}
