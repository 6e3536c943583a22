package com.huawei.deveco.res.reference.clazz;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

/**
 * Package rename refactor function of packages other than the module package, such as the process in config.json file.
 */
public class JsonOtherPackageReferenceProvider extends JsonBasePackageReferenceProvider {
    /**
     * Packages other than the module package, such as process, need no follow-up after a rename.
     */
    @Override
    public void beforeRenameElementEnd(Module module, PsiElement psiElement) {
    }
}
