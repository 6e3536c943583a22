/*
 * Builds the install, uninstall and migrate tasks for a component, and each is returned inside a
 * SingleTaskWrapper. An install task always starts as an OhInstallTask. When the component's path
 * equals the JS or ETS component path, that task is wrapped in a JsInstallTask or EtsInstallTask;
 * for any other path it is returned as is.
 */
package com.huawei.deveco.sdkmanager.ohos.core.task;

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
 * OhCommonTaskFactory
 *
 */
public class OhCommonTaskFactory implements TaskFactory{
    @Override
    public ComponentTask createInstallTask(Component component, SdkSettings settings, NetClient client) {
        // Callers always receive the wrapper type, whichever install task the helper chose.
        return new SingleTaskWrapper(createInstallTaskHelper(component, settings, client));
    }

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings settings) {
        return new SingleTaskWrapper(new CommonUninstallTask(component, settings));
    }

    @Override
    public ComponentTask createMigrateTask(Component component, SdkSettings settings) {
        return new SingleTaskWrapper(new OhMigrateComponentTask(component, settings));
    }

    /**
     * The constant is on the left of equals, so a component with a null path matches neither
     * branch and gets the plain install task.
     */
    private ComponentTask createInstallTaskHelper(Component remoteComponent, SdkSettings settings, NetClient client) {
        InstallTask installTask = new OhInstallTask(remoteComponent, settings, client);

        if(ComponentPath.JS.value().equals(remoteComponent.getPath())) {
            return new JsInstallTask(installTask);
        } else if(ComponentPath.ETS.value().equals(remoteComponent.getPath())) {
            return new EtsInstallTask(installTask);
        }
        return installTask;
    }
}
