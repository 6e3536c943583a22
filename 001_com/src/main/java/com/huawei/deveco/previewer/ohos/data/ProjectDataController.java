/*
 * Collects project-level settings for the previewer (project path, compile API version, local
 * properties, log path and trace pipe name) from the target project model into a ProjectDataModel.
 * One instance per project is created lazily by getInstance and stored in PreviewData, so later
 * calls reuse it. init fills the model once at construction and again on each updateProperties.
 * The public getters read the model through getAfterUpdate, except the node path, which is worked
 * out on every call.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.huawei.deveco.common.trace.PipeNameUtil;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 项目数据集合类
 */
public class ProjectDataController extends DataController {
    private static final Logger LOG = Logger.getInstance(ProjectDataController.class);
    @NotNull
    private final ProjectDataModel model;

    // 监控的build-profile.json5文件的时间戳
    private long buildFileTimestamp;

    // 监控的local.properties文件的时间戳
    private long localPropertiesTimestamp;

    /**
     * The model must exist before init runs, because init writes into it.
     */
    private ProjectDataController(@NotNull Project project) {
        super(project);
        this.model = new ProjectDataModel(project);
        init();
    }

    /**
     * 获取{@link ProjectDataController}实例
     *
     * @param project 获取实例所需的IDEA project
     * @return 项目数据集合实例
     */
    @NotNull
    public static ProjectDataController getInstance(@NotNull Project project) {
        // A null result, from an empty registry or a missing service, fails the instanceof test
        // below and leads to a new controller.
        DataController controller = PreviewData.getInstance(project)
            .map(each -> each.getController(ProjectDataController.class))
            .orElse(null);
        if (controller instanceof ProjectDataController) {
            return (ProjectDataController)controller;
        }
        // If PreviewData is absent, the new controller is returned but never stored, so each call
        // builds and initialises a fresh one.
        ProjectDataController dataController = new ProjectDataController(project);
        PreviewData.getInstance(project).ifPresent(each -> each.add(dataController));
        return dataController;
    }

    private void init() {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(this.project);
        String pipeName = PipeNameUtil.getInstance().getPipeName();
        // A null pipe name is swapped for an empty string, but it is stored only if a project
        // model is found below.
        if (pipeName == null) {
            pipeName = "";
            LOG.warn("Trace pipe name is null");
        }
        // Without a project model nothing is written, so on a first run apiVersion stays at
        // INVALID_API_VERSION and every other field stays null.
        if (projectModel == null) {
            LOG.warn("Project model is null");
            return;
        }
        this.model.setPipeName(pipeName);
        this.model.setProjectPath(projectModel.getProjectPath());
        this.model.setApiVersion(projectModel.getCompileSdkVersion());
        LOG.info(String.format(Locale.ENGLISH, "Api version: %s", this.model.getApiVersion()));
        this.model.setLocalProperties(new LocalProperties(projectModel.getProjectPath()));
        this.model.setLogPath(PathManager.getLogPath());
        // The two file timestamps are refreshed only when a project path is known; otherwise they
        // keep their earlier values, which are zero on a first run.
        String projectPath = this.model.getProjectPath();
        if (StringUtil.isNotEmpty(projectPath)) {
            this.buildFileTimestamp = FileUtil.lastModified(projectPath, "/build-profile.json5");
            this.localPropertiesTimestamp = FileUtil.lastModified(projectPath, "/local.properties");
        }
    }

    @Override
    public void updateProperties() {
        init();
    }

    public String getProjectPath() {
        return getAfterUpdate(model::getProjectPath);
    }

    /**
     * Not cached in the model; FAUtil computes it anew each time.
     */
    public String getNodePath() {
        return FAUtil.getNodePath(project);
    }

    public LocalProperties getLocalProperties() {
        return getAfterUpdate(model::getLocalProperties);
    }

    public String getLogPath() {
        return getAfterUpdate(model::getLogPath);
    }

    public String getPipeName() {
        return getAfterUpdate(model::getPipeName);
    }

    public int getApiVersion() {
        return getAfterUpdate(model::getApiVersion);
    }
}
