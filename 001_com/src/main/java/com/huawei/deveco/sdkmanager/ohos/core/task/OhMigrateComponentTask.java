/*
 * Moves a component to the location that LocationMapper gives for that component and the SDK root.
 * The root is passed as a string. All other migration behaviour is inherited from
 * AbstractMigrateComponentTask.
 */
package com.huawei.deveco.sdkmanager.ohos.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.LocationMapper;
import com.huawei.deveco.sdkmanager.core.task.AbstractMigrateComponentTask;

import java.nio.file.Path;

/**
 * OhMigrateComponentTask
 *
 */
public class OhMigrateComponentTask extends AbstractMigrateComponentTask {
    public OhMigrateComponentTask(Component component, SdkSettings settings) {
        super(component, settings);
    }

    @Override
    protected Path getTargetLocation() {
        return LocationMapper.getLocation(getComponent(), getSdkRoot().toString());
    }
}
