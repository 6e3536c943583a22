/*
 * Supplies the lite config schema for a module config.json, covering the cases the rich provider
 * leaves out.
 */
package com.huawei.deveco.res.json.schema;

import com.huawei.deveco.res.utils.DeviceKindUtils;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class HarmonyConfigSchemaLiteProvider extends HarmonyConfigSchemaProvider {
    public HarmonyConfigSchemaLiteProvider(Project project, String schemaFileName) {
        super(project, schemaFileName);
    }

    @Override
    protected boolean isTargetDeviceType(@NotNull Collection<String> deviceType, boolean isContainPackageProp) {
        final DeviceKindUtils.DeviceKind deviceKind = DeviceKindUtils.getDeviceKind(deviceType);
        // Because && binds tighter than ||, a LITE kind always matches, and a LITE_RICH kind
        // matches only when the module declares no package name.
        return deviceKind == DeviceKindUtils.DeviceKind.LITE ||
                deviceKind == DeviceKindUtils.DeviceKind.LITE_RICH && !isContainPackageProp;
    }
}
