/*
 * Returns true for a non-null element that is not itself a JavaScriptFile but sits in a file whose
 * language is JavaScript, TypeScript or the extended TypeScript language. A null element or a
 * JavaScriptFile gives false.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.Optional;

/**
 * 判断元素，控制是否进行UE的重命名操作
 *
 */
public class LspVetoRenameCondition implements Condition<PsiElement> {
    @Override
    public boolean value(PsiElement element) {
        // An element without a containing file drops out at the map step and also yields false.
        return Optional.ofNullable(element)
                .filter(psiElement -> !(psiElement instanceof JavaScriptFile))
                .map(PsiElement::getContainingFile)
                .map(PsiElement::getLanguage)
                .filter(language -> language instanceof ExtendTypeScriptLanguage
                        || language instanceof TypeScriptLanguage
                        || language instanceof JavaScriptLanguage)
                .isPresent();
    }
}
