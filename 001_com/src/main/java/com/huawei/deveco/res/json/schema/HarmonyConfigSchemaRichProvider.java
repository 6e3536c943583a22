/*
 * Supplies the rich config schema for a module config.json, the counterpart of the lite provider.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.utils.DeviceKindUtils;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class HarmonyConfigSchemaRichProvider extends HarmonyConfigSchemaProvider {
    public HarmonyConfigSchemaRichProvider(Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp) {
        final DeviceKindUtils.DeviceKind deviceKind = DeviceKindUtils.getDeviceKind(deviceType);
        // Because && binds tighter than ||, a RICH kind always matches, and a LITE_RICH kind
        // matches only when the module declares a package name.
        return deviceKind == DeviceKindUtils.DeviceKind.RICH ||
                deviceKind == DeviceKindUtils.DeviceKind.LITE_RICH && isContainPackageProp;
    }
}
