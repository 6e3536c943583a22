/*
 * Restricts language-server navigation to elements in C, C++ or CCE, so elements in any other
 * language, and null, get no target. Declaration lookups also require the element's file to have a
 * virtual file.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration;

/**
 * CppGotoDeclarationHandler that only resolves targets for C, C++ and CCE elements
 *
 */
public class CppGotoDeclarationHandler extends GotoDeclaration {

    @Nullable
    @Override
    public PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, Editor editor) {
        if (sourceElement != null && isEffective(sourceElement.getLanguage())) {
            // Hands off to the superclass's getGotoDefinitionTarget, so Go to Declaration here
            // lands on the definition the library resolves.
            return super.getGotoDefinitionTarget(sourceElement, editor);
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public PsiElement getDeclarationTarget(PsiElement sourceElement) {
        if (sourceElement != null && isEffective(sourceElement.getLanguage()) && fileNotNull(sourceElement)) {
            return super.getDeclarationTarget(sourceElement);
        } else {
            return null;
        }
    }

    private boolean fileNotNull(PsiElement sourceElement) {
        // A file without a virtual file makes the declaration lookup return null.
        return sourceElement.getContainingFile().getVirtualFile() != null;
    }

    private boolean isEffective(@Nullable Language language) {
        if (language == null) {
            return false;
        } else {
            // Compares by identity with each language's INSTANCE, so only those exact language
            // objects pass.
            return language == CPPLanguage.INSTANCE
                || language == CCELanguage.INSTANCE
                || language == CLanguage.INSTANCE;
        }
    }
}
