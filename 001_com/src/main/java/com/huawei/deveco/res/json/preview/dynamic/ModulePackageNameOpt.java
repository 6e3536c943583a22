/*
 * Answers MODULE_PACKAGE_NAME requests through PackageFacade.getPackage, and is the one registered
 * handler that forwards rawValue to its lookup.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.json.completion.facade.PackageFacade;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ModulePackageNameOpt implements DynamicDataOpt {
    @Override
    public List<String> handle(@NotNull Module module, String rawValue) {
        return PackageFacade.getPackage(module, rawValue);
    }
}
