/*
 * Resolves the module directory of a PSI file for the shared JSON path helpers, and exposes a
 * single shared instance through getInstance.
 */
package com.huawei.ace.hos.json;

import com.huawei.ace.json.AceCommonJsonPathUtils;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiFile;

import java.util.Optional;

public class AceHosJsonPathUtils extends AceCommonJsonPathUtils {

    private static final AceHosJsonPathUtils INSTANCE = new AceHosJsonPathUtils();

    private AceHosJsonPathUtils() {
    }

    public static AceHosJsonPathUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModulePath(PsiFile psiFile) {
        // This returns an empty string, not null, when the file belongs to no module.
        return Optional.ofNullable(ModuleUtilCore.findModuleForFile(psiFile))
                .map(ModuleUtil::getModulePath)
                .orElse("");
    }
}
