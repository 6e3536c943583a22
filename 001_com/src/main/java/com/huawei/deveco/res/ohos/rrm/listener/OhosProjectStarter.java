/*
 * On project open, logs the project name and subscribes the project's resource file listener
 * dispatcher, but only when the project model is an OHOS project model. Other projects get no
 * listeners.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Subscribes the resource file listeners when an OHOS project is opened.
 */
public class OhosProjectStarter implements ProjectManagerListener {
    private static final Logger LOG = LogLabelUtil.getLogger(OhosProjectStarter.class);

    @Override
    public void projectOpened(@NotNull Project project) {
        LOG.info(String.format(Locale.ROOT, "the project %s opened", project.getName()));

        ProjectModel projectModel = ProjectUtils.getProjectModel(project);
        // A null model also fails the instanceof test, so a project without a model returns here.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        ResourceFileListenerDispatcher.getInstance(project).subscribe(project);
    }
}
