/*
 * Migration task that places a component where LocationMapper puts it under the "openharmony"
 * directory of the SDK root.
 */
package com.huawei.deveco.sdkmanager.hos.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.LocationMapper;
import com.huawei.deveco.sdkmanager.core.task.AbstractMigrateComponentTask;

import java.nio.file.Path;

public class UniOhMigrateComponentTask extends AbstractMigrateComponentTask {
    public UniOhMigrateComponentTask(Component component, SdkSettings sdkSettings) {
        super(component, sdkSettings);
    }

    @Override
    protected Path getTargetLocation() {
        // Unlike HosMigrateComponentTask, the base directory is passed to the mapper as a string
        // instead of being resolved onto the mapper's result.
        return LocationMapper.getLocation(this.getComponent(),
                this.getSdkRoot().resolve("openharmony").toString());
    }
}
