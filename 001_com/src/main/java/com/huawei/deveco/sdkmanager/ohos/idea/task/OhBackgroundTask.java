/*
 * Builds the component tasks for an SDK background job, keeping only components whose provider id
 * is ohos. The RequiredComponent, SdkSettings and net client come from the BackgroundTask base
 * class, and an OhStudioTaskFactory turns each selected component into a wrapped task. Tasks are
 * listed with all migrations first, then uninstalls, then installs.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 后台任务
 *
 */
public class OhBackgroundTask extends BackgroundTask {
    private static final Logger LOGGER = Logger.getInstance(OhBackgroundTask.class);

    public OhBackgroundTask(Progress progress, String title, SdkSettings sdkSettings,
        RequiredComponent requiredComponent) {
        super(progress, title, sdkSettings, requiredComponent);
    }

    @Override
    public String getTaskId() {
        // Uses the class name, matching OhIdeInternalConstants.OH_BACKGROUND_TASK_ID.
        return OhBackgroundTask.class.getName();
    }

    @Override
    protected List<ComponentTask> createComponentTasks() {
        // Copies into a fresh ArrayList, so callers get a mutable list even when the helper
        // returns the immutable empty list.
        List<ComponentTask> taskList = new ArrayList<>();
        RequiredComponent requiredComponent = getRequiredComponent();
        taskList.addAll(createOhComponentTasks(requiredComponent));
        return taskList;
    }

    private List<ComponentTask> createOhComponentTasks(RequiredComponent requiredComponent) {
        // With no required component nothing is built and an empty list is returned after a
        // warning.
        if (requiredComponent == null) {
            LOGGER.warn("requiredComponent is null");
            return Collections.emptyList();
        }

        final TaskFactory taskFactory = new OhStudioTaskFactory();
        final List<ComponentTask> tasks = new ArrayList<>();

        // Each of the three lists may be null and is then skipped; the order of these blocks fixes
        // the task order, e.g. one migrate, one uninstall and two install components give four
        // tasks in that order, while a component from another provider adds none.
        Optional.ofNullable(requiredComponent.getMigrateComponents())
            .ifPresent(value -> value.stream()
                .filter(component -> "ohos".equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createMigrateTask(component, getSdkSettings()))));

        Optional.ofNullable(requiredComponent.getUninstallComponents())
            .ifPresent(value -> value.stream()
                .filter(component -> "ohos".equals(component.getProviderId()))
                .forEach(component -> tasks.add(taskFactory.createUninstallTask(component, getSdkSettings()))));

        // Only install tasks are handed the net client from the base class.
        Optional.ofNullable(requiredComponent.getInstallComponents())
            .ifPresent(value -> value.stream()
                .filter(component -> "ohos".equals(component.getProviderId()))
                .forEach(component -> tasks
                    .add(taskFactory.createInstallTask(component, getSdkSettings(), getNetClient()))));

        return tasks;
    }
}
