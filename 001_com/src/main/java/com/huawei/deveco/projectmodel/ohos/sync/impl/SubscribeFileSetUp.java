/*
 * During project setup, registers the project model with the project's file listener so that
 * changes to project files are followed. Disposing this object does nothing.
 */
package com.huawei.deveco.projectmodel.ohos.sync.impl;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Subscribe to the change of the project file.
 */
public class SubscribeFileSetUp implements ProjectSetUp, Disposable {
    /**
     * constructor
     */
    public SubscribeFileSetUp() {
    }

    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
        Project project = projectModel.getProject();
        // A null or already disposed project has no file listener to subscribe to, so setup stops
        // here.
        if (project == null || project.isDisposed()) {
            return;
        }
        ProjectFileListener.getInstance(project).subscribe(projectModel);
    }

    @Override
    public void dispose() {
        // no need to do anything
    }
}
