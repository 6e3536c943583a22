/*
 * Registers the import/export file reference provider for string literals that sit directly under
 * an import specifier. Once registered, the path text of an import resolves to file references.
 */
package com.huawei.ace.reference;

import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * file of import or export reference
 */
public class ArkFileReferenceContributor extends PsiReferenceContributor {
    /**
     * register reference provider.
     *
     * @param registrar PsiReferenceRegistrar
     */
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // The pattern limits the provider to import-specifier string literals, so other string
        // literals get no file references from it.
        PsiElementPattern.Capture<? extends PsiElement> importSpecifierCapture =
                FilePatternFactory.createImportSpecifierCapture();
        registrar.registerReferenceProvider(importSpecifierCapture, new ImportExportFileReferenceProvider());
    }
}
