package com.huawei.ace.ohos.contributors;

import com.huawei.ace.rawfileref.ElementPatternUtil;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the string literal of a $rawfile(...) call in an ArkTS file its raw-file references.
 */
public class RawFileReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(ElementPatternUtil.RAW_FILE_REF_PATTERN, new RawFileReferenceProvider());
    }
}
