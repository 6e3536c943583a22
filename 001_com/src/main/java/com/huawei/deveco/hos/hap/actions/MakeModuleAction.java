/*
 * Builds the Gradle task list for the selected modules and runs it through ModulesUtils, and
 * labels the menu item from the same selection. Both update and actionPerformed resolve the
 * modules with ModulesUtils.getModules and pass them to getTasks, so the tasks that decide whether
 * the item is visible are the tasks that later run. When the selected modules yield no tasks,
 * getTasks falls back to the tasks of every module in the project.
 */
package com.huawei.deveco.hos.hap.actions;

import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Make Module Action
 */

public class MakeModuleAction extends AnAction {
    /**
     * Up to three selected modules are named one by one in the menu text; with four or more, a
     * generic label is shown instead.
     */
    private static final int MULTI_MODULES_COUNT = 3;
    private static final int SINGLE_MODULE_COUNT = 1;
    private static final int WITHOUT_MODULE_COUNT = 0;

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // With no open project there is nothing to build, so the action does nothing.
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }
        Module[] modulesList = ModulesUtils.getModules(anActionEvent);
        List<String> toExecuteTasks = getTasks(modulesList, project);
        ModulesUtils.executeTasks(project, toExecuteTasks);
    }

    /**
     * Each ModulesUtils task getter returns an empty list for a module of another type, so a
     * module adds only the tasks of its own kind. For example, an entry module adds its assemble
     * task, and a plain module adds nothing.
     */
    private List<String> getTasks(@NotNull Module[] modulesList, @NotNull Project project) {
        List<String> toExecuteTasks = new ArrayList<>();
        for (Module module : modulesList) {
            toExecuteTasks.addAll(ModulesUtils.getEntryOrFeatureTask(module));
            toExecuteTasks.addAll(ModulesUtils.getJavaLibTask(module));
            toExecuteTasks.addAll(ModulesUtils.getHarTask(module));
        }
        // fall back to the tasks of all modules
        if (toExecuteTasks.isEmpty()) {
            // The fallback also applies to an empty selection, so the list is empty only when the
            // whole project yields no tasks.
            toExecuteTasks.addAll(ModulesUtils.getAllModulesTasks(project));
        }
        return toExecuteTasks;
    }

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

        Module[] modulesList = ModulesUtils.getModules(anActionEvent);
        int moduleCount = modulesList.length;
        Presentation presentation = anActionEvent.getPresentation();
        // With zero modules the item stays visible but disabled, and it shows the plain Make
        // label.
        presentation.setEnabled(moduleCount > 0);
        if (moduleCount == WITHOUT_MODULE_COUNT) {
            presentation.setText(HosBuildMenuLabelProperties.message("hos.actions.Make.text"));
            return;
        }
        // The item is hidden only when even the fallback to all modules produces no tasks.
        if (getTasks(modulesList, project).size() == 0) {
            presentation.setEnabledAndVisible(false);
            return;
        }
        // if more than MULTI_MODULES_COUNT modules are selected, do not list their names
        if (moduleCount > MULTI_MODULES_COUNT) {
            presentation.setText(HosBuildMenuLabelProperties.message("hos.actions.MakeSelected.text"));
            return;
        }

        // if the first selected module is not a HOS module
        if (!isHosModule(modulesList[0])) {
            presentation.setText(HosBuildMenuLabelProperties.message("hos.actions.MakeAllModule.text"));
            return;
        }

        StringBuilder menuContext = new StringBuilder(
            HosBuildMenuLabelProperties.message("hos.actions.MakeModule.text"));
        if (moduleCount > SINGLE_MODULE_COUNT) {
            menuContext = new StringBuilder(
                HosBuildMenuLabelProperties.message("hos.actions.MakeModules.text"));
        }

        // For the modules entry and feature1, the text becomes the MakeModules label followed by "
        // 'entry', 'feature1'".
        menuContext.append(" '").append(modulesList[0].getName()).append("'");
        for (int i = 1; i < moduleCount; i++) {
            Module toMakeModules = modulesList[i];
            menuContext.append(",");
            menuContext.append(" '").append(toMakeModules.getName()).append("'");
        }
        presentation.setText(menuContext.toString());
    }

    private boolean isHosModule(Module module) {
        return ModulesUtils.isEntryOrFeature(module) || ModulesUtils.isJavaLib(module)
            || ModulesUtils.isHar(module);
    }
}
