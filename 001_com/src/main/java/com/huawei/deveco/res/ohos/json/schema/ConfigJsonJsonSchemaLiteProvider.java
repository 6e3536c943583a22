/*
 * Chooses the lite config schema for a config.json whose device types resolve to the lite kind, or
 * to the mixed lite-rich kind when no package is declared; the rich provider's test is the exact
 * opposite for the mixed case, so both never claim the same file.
 */
package com.huawei.deveco.res.ohos.json.schema;

import com.huawei.deveco.res.utils.DeviceKindUtils;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class ConfigJsonJsonSchemaLiteProvider extends ConfigJsonSchemaProvider {
    /**
     * Constructor
     *
     * @param project project
     * @param schemaFileName schema file name
     */
    public ConfigJsonJsonSchemaLiteProvider(final Project project, final String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp) {
        final DeviceKindUtils.DeviceKind deviceKind = DeviceKindUtils.getDeviceKind(deviceType);
        // Example: device types resolving to LITE_RICH with no package give true here and false in
        // the rich provider.
        return (deviceKind == DeviceKindUtils.DeviceKind.LITE)
            || ((deviceKind == DeviceKindUtils.DeviceKind.LITE_RICH) && !isContainPackageProp);
    }
}
