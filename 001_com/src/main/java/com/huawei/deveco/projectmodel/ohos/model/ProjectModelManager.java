/*
 * Process-wide registry of loaded project models, keyed by the path that ProjectUtil derives from
 * each platform Project. Adding is package-private, so registration goes through code in this
 * package such as ProjectModelLoader. Lookup and removal are public.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectModelManager PM项目管理器 提供以下功能：<br>
 * 添加/移除PM项目<br>
 *
 */
public class ProjectModelManager {
    private static final ProjectModelManager INSTANCE = new ProjectModelManager();

    public static ProjectModelManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, ProjectModel> projectModelMap = new ConcurrentHashMap<>();

    void addProjectModel(@NotNull Project project, @NotNull ProjectModel projectModel) {
        // putIfAbsent keeps the first model stored for a path, so replacing it needs
        // removeProjectModel first.
        projectModelMap.putIfAbsent(ProjectUtil.getProjectPath(project), projectModel);
    }

    /**
     * 获取Project对应的ProjectModel对象。
     *
     * @param project 工程
     *
     * @return ProjectModel对象
     */
    public ProjectModel getTargetProjectModel(Project project) {
        // A null project yields null instead of a path lookup.
        if (project == null) {
            return null;
        }
        return projectModelMap.get(ProjectUtil.getProjectPath(project));
    }

    /**
     * 删除Project对应的ProjectModel对象。
     *
     * @param project 工程
     */
    public void removeProjectModel(@NotNull Project project) {
        projectModelMap.remove(ProjectUtil.getProjectPath(project));
    }
}
