/*
 * Tracks project open and close for the ACE server. On open, an OHOS project gets a new
 * OhosArkSyncDataListener registered with its sync listener manager; other projects are left
 * alone. On close, clearProjectParamCache drops the cached parameters for that project. It finds
 * the ProjectModel key in OhosProjectSyncImp's parameter map whose project equals the closed one.
 * It removes that key from the map and from PackageSender's dependency map.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.listener.OhosSyncListenerManager;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.NotNull;

public class OhosProjectListener implements ProjectManagerListener {
    private static final Logger LOG = LogThreshold.getLogger(OhosProjectListener.class);

    @Override
    public void projectOpened(@NotNull Project project) {
        // A null model means the project is not OHOS, so no sync listener is registered.
        OhosProjectModel projectModel = ProjectUtils.getOhosProjectModel(project);
        if (projectModel == null) {
            return;
        }
        registerSyncDataListener(projectModel);
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        clearProjectParamCache(project);
    }

    private void registerSyncDataListener(OhosProjectModel projectModel) {
        // A fresh listener is added on each open event, with no check for one already present.
        OhosArkSyncDataListener ohosArkSyncDataListener = new OhosArkSyncDataListener();
        OhosSyncListenerManager manager = OhosSyncListenerManager.getInstance(projectModel);
        manager.addListener(ohosArkSyncDataListener);
    }

    /**
     * 如果project关闭,清理缓存的配置信息
     * @param project 关闭的project
     */
    private void clearProjectParamCache(@NotNull Project project) {
        Map<ProjectModel, Set<JsComponent>> projectParamsMap = OhosProjectSyncImp.getProjectParamsMap();
        ProjectModel removeProjectModel = null;
        // The first model whose project equals the closed project is taken, and the loop stops
        // there.
        for (ProjectModel projectModel : projectParamsMap.keySet()) {
            Project modelProject = projectModel.getProject();
            // ObjectUtils.equals also handles a model whose project is null.
            if (ObjectUtils.equals(project, modelProject)) {
                removeProjectModel = projectModel;
                break;
            }
        }
        // When no cached model matches, nothing is removed and nothing is logged.
        if (removeProjectModel != null) {
            LOG.info(String.format(Locale.ROOT, "The project %s closed,remove it for map.", project.getName()));
            // Removal happens after the loop ends, so the key set is not changed while it is being
            // iterated.
            projectParamsMap.remove(removeProjectModel);
            PackageSender.getProjectDependencyMap().remove(removeProjectModel);
        }
    }
}
