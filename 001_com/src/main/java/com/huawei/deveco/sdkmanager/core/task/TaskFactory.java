/*
 * Builds install and uninstall tasks for a component from SDK settings; the install task also
 * receives a NetClient.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;

public interface TaskFactory {

    ComponentTask createInstallTask(Component component, SdkSettings settings, NetClient netClient);

    ComponentTask createUninstallTask(Component component, SdkSettings settings);

    /**
     * Migration is optional, and factories that don't override this method return null instead of
     * a task.
     */
    default ComponentTask createMigrateTask(Component component, SdkSettings settings) {
        return null;
    }

}
