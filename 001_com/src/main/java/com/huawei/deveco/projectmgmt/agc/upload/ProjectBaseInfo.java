/*
 * Collects the current project's base path, bundle name and application version when constructed,
 * and picks a help tip describing where that version comes from. The version is read from
 * AppScope/app.json5 for the stage API type and from entry/src/main/config.json otherwise, parsed
 * through the PSI JSON tree. Any IllegalStateException along the way is logged and replaced by the
 * text "Get Application version failed!", so the constructor still completes; other exceptions
 * propagate.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;

/**
 * Base Information of current hos project
 */
class ProjectBaseInfo {
    private static final Logger LOG = Logger.getInstance(ProjectBaseInfo.class);

    /**
     * IDEA 工程路径
     */
    private final String projectPath;

    /**
     * Hos 工程BundleName
     */
    private final String bundleName;

    /**
     * Hos 工程版本号
     */
    private final String projectVersion;

    /**
     * 版本号提示信息，根据不同的工程，会有不同提示信息展示给用户看
     */
    private String projectVersionHelpTip;

    /**
     * projectPath is assigned before initProjectVersion reads it, and the help tip is set only as
     * a side effect of that call.
     */
    public ProjectBaseInfo(Project project) {
        this.projectPath = project.getBasePath();
        this.bundleName = getHosProject(project).getBundleName();
        this.projectVersion = initProjectVersion(project, projectPath);
    }

    public String getProjectPath() {
        return projectPath;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    /**
     * Stays null when the project or base path is missing, since that check throws before either
     * tip is chosen.
     */
    public String getProjectVersionHelpTip() {
        return this.projectVersionHelpTip;
    }

    private ProjectModel getHosProject(Project project) {
        return ProjectModelManager.getInstance().getTargetProjectModel(project);
    }

    private String initProjectVersion(Project project, String basePath) {
        try {
            if (project == null || basePath == null) {
                throw new IllegalStateException("can't get project base path!");
            }
            String apiType = CommonProjectUtil.getApiType(getHosProject(project));
            LOG.info("apiType: " + apiType);
            // Only the exact string "stageMode" selects stage handling; any other API type falls
            // back to the FA layout.
            if (apiType.equals("stageMode")) { // StageMode
                projectVersionHelpTip = UploadNeedLocalString.STAGE_MODE_HELP_TIP;
                return getStageModeProjectVersion(project, basePath);
            } else { // FAMode
                projectVersionHelpTip = UploadNeedLocalString.FA_MODE_HELP_TIP;
                return getFAModeProjectVersion(project, basePath);
            }
        } catch (IllegalStateException e) {
            LOG.warn(e);
            return "Get Application version failed!";
        }
    }

    private String getStageModeProjectVersion(Project project, String basePath) {
        // For the basePath "/work/Demo", this looks up "/work/Demo/AppScope/app.json5" in the
        // local virtual file system.
        VirtualFile virtualFile = LocalFileSystem.getInstance().
                findFileByNioFile(Path.of(basePath, "AppScope", "app.json5"));
        if (virtualFile != null && virtualFile.isValid()) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            // A file that exists but is not JSON PSI fails the same way as a missing one, since
            // JsonUtil.parseFrom needs a JsonFile.
            if (psiFile == null || !psiFile.isValid() || !(psiFile instanceof JsonFile)) {
                throw new IllegalStateException("StageMode: can't find AppScope/app.json5!");
            }
            StageModelProjectAppInfo hosProjectAppInfo = JsonUtil.parseFrom(
                    (JsonFile) psiFile, StageModelProjectAppInfo.class);
            // Stage files keep the version string at app.versionName.
            return hosProjectAppInfo.getApp().getVersionName();
        } else {
            throw new IllegalStateException("StageMode: can't find AppScope/app.json5!");
        }
    }

    private String getFAModeProjectVersion(Project project, String basePath) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().
                findFileByNioFile(Path.of(basePath, "entry", "src", "main", "config.json"));
        if (virtualFile != null && virtualFile.isValid()) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null || !psiFile.isValid() || !(psiFile instanceof JsonFile)) {
                throw new IllegalStateException("FAMode: can't find config.json!");
            }
            FAModelProjectAppInfo faModelProjectAppInfo = JsonUtil.parseFrom(
                    (JsonFile) psiFile, FAModelProjectAppInfo.class);
            // FA files nest it one level deeper, at app.version.name.
            return faModelProjectAppInfo.getApp().getVersion().getName();
        } else {
            throw new IllegalStateException("FAMode: can't find config.json!");
        }
    }
}
