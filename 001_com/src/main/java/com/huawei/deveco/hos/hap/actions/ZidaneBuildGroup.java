/*
 * Controls the Build menu group that holds the app and HAP build actions. The group is shown only
 * for Gradle projects, and it is enabled only when the project has at least one assemble module.
 */
package com.huawei.deveco.hos.hap.actions;

import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Build menu group for building apps or HAPs
 */
public class ZidaneBuildGroup extends DefaultActionGroup {
    private static final Logger LOG = Logger.getInstance(ZidaneBuildGroup.class);

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // The label is set before the project check, so the group keeps its text even when no
        // project is open.
        anActionEvent.getPresentation().setText(HosBuildMenuLabelProperties.message("hos.group.BuildAppOrHap.text"));
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        // only gradle projects show this group
        anActionEvent.getPresentation().setVisible(HosProjectModelDetail.isGradleProject(project));
        // Enable menu only when there is at least one assemble module
        boolean isAssembleActive = OhosProjectModules.getInstance(project).getAssembleModules().size() > 0;
        anActionEvent.getPresentation().setEnabled(isAssembleActive);
    }

    @Override
    public boolean disableIfNoVisibleChildren() {
        return false;
    }
}
