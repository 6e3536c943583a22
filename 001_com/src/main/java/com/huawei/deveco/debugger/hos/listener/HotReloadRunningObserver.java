/*
 * Publishes SDK paths and versions for a project into the shared HosInfoManager store each time
 * update() is called as an Observer. It reads the compile SDK version from the project's target
 * model, resolves values from it, and writes them under fixed keys. ProjectListener registers one
 * instance per opened project and uses getProject() to find and remove it when the project closes.
 */
package com.huawei.deveco.debugger.hos.listener;

import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.ohos.build.HosInfoManager;
import com.huawei.deveco.debugger.ohos.run.configuration.Observer;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Locale;

/**
 * Hot Reload project path
 *
 */
public class HotReloadRunningObserver implements Observer {
    private static final Logger LOG = Logger.getInstance(HotReloadRunningObserver.class);

    private final Project project;

    public HotReloadRunningObserver(Project project) {
        this.project = project;
    }

    @Override
    public void update() {
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Without a target model there is no compile SDK version, so nothing is written and any
        // values already stored stay as they were.
        if (targetProjectModel == null) {
            LOG.warn(String.format(Locale.ENGLISH, "ProjectModel is null, project path: %s", project.getBasePath()));
            return;
        }
        int compileSdkVersion = targetProjectModel.getCompileSdkVersion();
        // Each lookup falls back to an empty string, so every key below is still written even when
        // that SDK value cannot be resolved.
        String rootPath = PathUtils.getRootPath(compileSdkVersion).orElse("");
        String hosOhEtsVersion = PathUtils.getSdkEtsVersion(compileSdkVersion).orElse("");
        String hosOhJsVersion = PathUtils.getSdkJsVersion(compileSdkVersion).orElse("");
        String sdkToolchainsPath = PathUtils.getOhSdkToolChainsPath(compileSdkVersion).orElse("");
        HosInfoManager.addInfo("webpackRootPath", rootPath);
        HosInfoManager.addInfo("hosOhSdkVersion", hosOhEtsVersion);
        HosInfoManager.addInfo("hosJsSdkVersion", hosOhJsVersion);
        // Unlike the other keys, the SDK ID is a fixed value rather than one derived from the
        // project.
        HosInfoManager.addInfo("hosSdkID", "HarmonyOS.Sdk");
        HosInfoManager.addInfo("hosSdkToolChainPath", sdkToolchainsPath);
    }

    public Project getProject() {
        return project;
    }
}
