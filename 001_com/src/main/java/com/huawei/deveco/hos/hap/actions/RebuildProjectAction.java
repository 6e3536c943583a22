/*
 * Offers a rebuild of the whole project for Gradle projects only. actionPerformed builds one
 * Gradle invocation from "clean", then the HAR packaging tasks of every HAR module, then the
 * assemble tasks of the assemble modules, and runs it through ModulesUtils.executeTasks.
 */
package com.huawei.deveco.hos.hap.actions;

import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rebuild Project
 */

public class RebuildProjectAction extends AnAction {

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        // only gradle projects use this action
        if (!HosProjectModelDetail.isGradleProject(project)) {
            anActionEvent.getPresentation().setEnabledAndVisible(false);
            return;
        }
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setText(HosBuildMenuLabelProperties.message("hos.actions.RebuildProject.text"));
        // Unlike the make action, this item does not depend on the selection and is always enabled
        // in a Gradle project.
        presentation.setEnabledAndVisible(true);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        List<String> rebuildProjectTasks = new ArrayList<>();
        List<String> harTask = new ArrayList<>();
        // The assemble tasks use the keys of the assemble-module map as prefixes, while the HAR
        // tasks use each module's Gradle path.
        List<String> allAssembleTasks = ModulesUtils.getAllAssembleTasks(project);

        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        for (Module module : modules) {
            // har package
            if (ModulesUtils.isHar(module)) {
                harTask.addAll(ModulesUtils.getHarTask(module));
            }
        }
        // The list passed to the invoker keeps this order: clean, then the HAR packaging tasks,
        // then the assemble tasks.
        rebuildProjectTasks.add("clean");
        rebuildProjectTasks.addAll(harTask);
        rebuildProjectTasks.addAll(allAssembleTasks);
        ModulesUtils.executeTasks(project, rebuildProjectTasks);
    }

}
