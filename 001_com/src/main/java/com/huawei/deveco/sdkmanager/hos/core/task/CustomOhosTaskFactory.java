/*
 * Task factory shaped like CommonTaskFactory, except that the base install task depends on the
 * provider id and migrations use UniOhMigrateComponentTask. Components from provider "ohos"
 * install with OhInstallTask, and every other provider uses UniOhInstallTaskImpl. Either task is
 * then decorated for JS or ETS paths and wrapped in SingleTaskWrapper.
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
import com.huawei.deveco.sdkmanager.ohos.core.task.OhInstallTask;

/**
 * ohos自定义任务工厂
 */
public class CustomOhosTaskFactory implements TaskFactory {
    @Override
    public ComponentTask createInstallTask(Component component, SdkSettings sdkSettings, NetClient netClient) {
        return new SingleTaskWrapper(createInstallTaskHelper(component, sdkSettings, netClient));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings sdkSettings) {
        // Uninstall does not depend on the provider; every component gets CommonUninstallTask.
        return new SingleTaskWrapper(new CommonUninstallTask(component, sdkSettings));
    }

    private ComponentTask createInstallTaskHelper(Component component, SdkSettings sdkSettings,
                                                  NetClient netClient) {
        InstallTask task;
        // Case-sensitive literal match; a null provider id falls to the else branch because the
        // literal is the receiver of equals.
        if ("ohos".equals(component.getProviderId())) {
            task = new OhInstallTask(component, sdkSettings, netClient);
        } else {
            task = new UniOhInstallTaskImpl(component, sdkSettings, netClient);
        }
        // Example: provider "other" with the JS path gives JsInstallTask around
        // UniOhInstallTaskImpl, while provider "ohos" with an unmatched path returns OhInstallTask
        // unchanged.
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
        return new SingleTaskWrapper(new UniOhMigrateComponentTask(component, sdkSettings));
    }
}
