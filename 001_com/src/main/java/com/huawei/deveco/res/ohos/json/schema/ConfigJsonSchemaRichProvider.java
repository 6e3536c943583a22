/*
 * Claims config.json files whose device types resolve to the rich kind, or to the mixed lite-rich
 * kind when the file declares a package, the opposite of the lite provider's mixed case.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.res.utils.DeviceKindUtils;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class ConfigJsonSchemaRichProvider extends ConfigJsonSchemaProvider {
    /**
     * Constructor
     *
     * @param project project
     * @param fileName fileName of schema file
     */
    public ConfigJsonSchemaRichProvider(Project project, String fileName) {
        super(project, fileName);
    }

    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp) {
        final DeviceKindUtils.DeviceKind deviceKind = DeviceKindUtils.getDeviceKind(deviceType);
        // Example: LITE_RICH with a package gives true here.
        return (deviceKind == DeviceKindUtils.DeviceKind.RICH)
            || ((deviceKind == DeviceKindUtils.DeviceKind.LITE_RICH) && isContainPackageProp);
    }
}
