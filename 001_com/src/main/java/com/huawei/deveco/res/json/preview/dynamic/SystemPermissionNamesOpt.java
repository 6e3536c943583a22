/*
 * Serves SYSTEM_PERMISSION_NAMES preview requests with the system permission names PermissionUtil
 * returns for the module; rawValue is not used.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.inspection.clazz.checkpermission.PermissionUtil;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class SystemPermissionNamesOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return PermissionUtil.getAllSystemPermissionsName(module);
    }
}
