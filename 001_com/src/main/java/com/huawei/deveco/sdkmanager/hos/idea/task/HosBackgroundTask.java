/*
 * Builds the component task list for a background SDK operation by splitting the required
 * components by provider id. Hos components get tasks from StudioTaskFactory and uniOhos
 * components, plus ohos components for installs, get tasks from UniOhStudioTaskFactory. The list
 * holds all hos tasks first, then the uniOhos ones, and within each provider migrate tasks precede
 * uninstall tasks, which precede install tasks.
 */
package com.huawei.deveco.sdkmanager.hos.idea.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class HosBackgroundTask extends BackgroundTask {
    private static final Logger LOGGER = Logger.getInstance(HosBackgroundTask.class);

    public HosBackgroundTask(Progress progress, String title, SdkSettings sdkSettings,
                             RequiredComponent requiredComponent) {
        super(progress, title, sdkSettings, requiredComponent);
    }

    @Override
    public String getTaskId() {
        return HosBackgroundTask.class.getName();
    }

    @Override
    protected List<ComponentTask> createComponentTasks() {
        List<ComponentTask> taskList = new ArrayList<>();
        RequiredComponent requiredComponent = getRequiredComponent();
        taskList.addAll(createHosComponentTasks(requiredComponent));
        taskList.addAll(createUniOhComponentTasks(requiredComponent));

        return taskList;
    }

    /**
     * Each of the migrate, uninstall and install lists may be null and is then skipped; only
     * components whose provider id equals "hos" exactly produce tasks. Example: migrate [hos A]
     * and install [hos B, uniOhos C] give [migrate A, install B], while C is left to the uniOhos
     * helper.
     */
    private List<ComponentTask> createHosComponentTasks(RequiredComponent requiredComponent) {
        if (requiredComponent == null) {
            LOGGER.warn("requiredComponent is null");
            return Collections.emptyList();
        }

        StudioTaskFactory taskFactory = new StudioTaskFactory();
        List<ComponentTask> tasks = new ArrayList<>();
        // The three blocks run in migrate, uninstall, install order, which fixes the task order
        // inside the hos part of the list.
        Optional.ofNullable(requiredComponent.getMigrateComponents())
            .ifPresent(components -> components.stream().filter(component -> "hos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createMigrateTask(component, getSdkSettings()))));
        Optional.ofNullable(requiredComponent.getUninstallComponents())
            .ifPresent(components -> components.stream().filter(component -> "hos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createUninstallTask(component, getSdkSettings()))));
        Optional.ofNullable(requiredComponent.getInstallComponents())
            .ifPresent(components -> components.stream().filter(component -> "hos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory
                .createInstallTask(component, getSdkSettings(), getNetClient()))));
        return tasks;
    }


    /**
     * Mirrors the hos helper with the "uniOhos" provider id and UniOhStudioTaskFactory, except
     * that installs also accept "ohos" components.
     */
    private List<ComponentTask> createUniOhComponentTasks(RequiredComponent requiredComponent) {
        if (requiredComponent == null) {
            LOGGER.warn("requiredComponent is null");
            return Collections.emptyList();
        }

        UniOhStudioTaskFactory taskFactory = new UniOhStudioTaskFactory();
        List<ComponentTask> tasks = new ArrayList<>();
        Optional.ofNullable(requiredComponent.getMigrateComponents())
            .ifPresent(components -> components.stream().filter(component -> "uniOhos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createMigrateTask(component, getSdkSettings()))));
        Optional.ofNullable(requiredComponent.getUninstallComponents())
            .ifPresent(components -> components.stream().filter(component -> "uniOhos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createUninstallTask(component, getSdkSettings()))));
        // An "ohos" component therefore gets an install task here but never a migrate or uninstall
        // task. Example: install [ohos X, hos Y, uniOhos Z] gives install tasks for X and Z, and Y
        // is handled only by the hos helper.
        Optional.ofNullable(requiredComponent.getInstallComponents())
            .ifPresent(components -> components.stream().filter(component -> "ohos"
                .equals(component.getProviderId()) || "uniOhos"
                .equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory
                    .createInstallTask(component, getSdkSettings(), getNetClient()))));
        return tasks;
    }

}
