/*
 * Migration task that places a component under the "hmscore" directory of the SDK root.
 */
package com.huawei.deveco.sdkmanager.hos.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.AbstractMigrateComponentTask;
import com.huawei.deveco.sdkmanager.hos.core.loader.HosLocationMapper;

import java.nio.file.Path;

public class HosMigrateComponentTask extends AbstractMigrateComponentTask {
    public HosMigrateComponentTask(Component component, SdkSettings sdkSettings) {
        super(component, sdkSettings);
    }

    @Override
    protected Path getTargetLocation() {
        // Example: with SDK root R, the target is R/hmscore joined with the relative path
        // HosLocationMapper derives from the component.
        return getSdkRoot().resolve("hmscore").resolve(HosLocationMapper.generatePath(getComponent()));
    }
}
