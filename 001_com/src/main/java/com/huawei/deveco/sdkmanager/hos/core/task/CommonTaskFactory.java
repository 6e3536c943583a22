/*
 * Builds install, uninstall and migrate tasks for a component, each wrapped in SingleTaskWrapper.
 * Installs always start from InstallTaskImpl. They are decorated with JsInstallTask or
 * EtsInstallTask when the component path equals the JS or ETS path constant. Migrations use
 * HosMigrateComponentTask.
 */
package com.huawei.deveco.sdkmanager.hos.core.task;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.CommonUninstallTask;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.EtsInstallTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.JsInstallTask;
import com.huawei.deveco.sdkmanager.core.task.SingleTaskWrapper;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;

/**
 * 通用任务工厂类。创建各种任务
 */
public class CommonTaskFactory implements TaskFactory {
    @Override
    public ComponentTask createInstallTask(Component component, SdkSettings sdkSettings, NetClient netClient) {
        // The wrapper sits outside the JS or ETS decorator, so it wraps whatever
        // createInstallTaskHelper chose.
        return new SingleTaskWrapper(createInstallTaskHelper(component, sdkSettings, netClient));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings sdkSettings) {
        return new SingleTaskWrapper(new CommonUninstallTask(component, sdkSettings));
    }

    private ComponentTask createInstallTaskHelper(Component component, SdkSettings sdkSettings,
                                                  NetClient netClient) {
        InstallTask task = new InstallTaskImpl(component, sdkSettings, netClient);
        // Exact string match on the component path; JS is checked before ETS, and any other path
        // gets the plain task. For example, a path equal to the ETS value yields EtsInstallTask
        // around InstallTaskImpl.
        if (ComponentPath.JS.value().equals(component.getPath())) {
            return new JsInstallTask(task);
        } else {
            if (ComponentPath.ETS.value().equals(component.getPath())) {
                return new EtsInstallTask(task);
            }
            return task;
        }
    }

    @Override
    public ComponentTask createMigrateTask(Component component, SdkSettings sdkSettings) {
        return new SingleTaskWrapper(new HosMigrateComponentTask(component, sdkSettings));
    }
}
