/*
 * Singleton subclass of the common JSON path helper that supplies a file's module path by finding
 * its module model. It returns an empty string rather than null when no module is found, so
 * inherited path logic always receives a string.
 */
package com.huawei.ace.ohos.json;

import com.huawei.ace.json.AceCommonJsonPathUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.psi.PsiFile;

import java.util.Optional;

public class AceOhosJsonPathUtils extends AceCommonJsonPathUtils {
    private static final AceOhosJsonPathUtils INSTANCE = new AceOhosJsonPathUtils();

    private AceOhosJsonPathUtils() {
    }

    public static AceOhosJsonPathUtils getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getModulePath(final PsiFile psiFile) {
        return Optional.ofNullable(ModuleUtils.findModuleModelByPsiElement(psiFile))
                .map(ModuleModel::getModulePath)
                .orElse("");
    }
}
